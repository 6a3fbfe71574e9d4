/*
 * Holds one programme of a channel's EPG as parsed from JSON, and derives its progress and length
 * from the start and end strings.
 */
package tv.usa.revolut.models;

import tv.usa.revolut.apps.XtreamPlayerAPP;
import tv.usa.revolut.utils.Utils;

/**
 * One EPG listing of get_short_epg / get_simple_data_table. Times are server time
 * "yyyy-MM-dd HH:mm:ss"; title and description are base64.
 */
public class CatchUpEpg {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String title;
    private String description;
    private String start;
    private String end;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    /**
     * How far the programme has run, 0..100, with the local clock shifted into server time.
     */
    public int getProgress() {
        // Example: a start of 20:00, an end of 21:00 and a shifted now of 20:15 give 15*100/60 =
        // 25. Before the start the result is negative and clamps to 0; after the end it clamps to
        // 100.
        long startMs = Utils.getDateFromString(TIME_FORMAT, start).getTime();
        long endMs = Utils.getDateFromString(TIME_FORMAT, end).getTime();
        // Equal times would divide by zero, so any end not after the start reports 0.
        if (endMs <= startMs) {
            return 0;
        }
        long now = System.currentTimeMillis() - XtreamPlayerAPP.SERVER_OFFSET;
        long progress = (now - startMs) * 100 / (endMs - startMs);
        return (int) Math.max(0, Math.min(100, progress));
    }

    /**
     * Length of the programme in minutes.
     */
    public int getDuration() {
        long startMs = Utils.getDateFromString(TIME_FORMAT, start).getTime();
        long endMs = Utils.getDateFromString(TIME_FORMAT, end).getTime();
        // Integer division drops a partial minute: 90 seconds give 1.
        return (int) ((endMs - startMs) / 60000);
    }
}
