/*
 * Holds app-wide keys and codes: section names, media type codes, fixed ids for the recent, all
 * and favorite categories, a shared timestamp format, and mutable static category fields that
 * other code can change at runtime.
 */
package tv.usa.revolut.apps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Constants {
    public static final String SETTINGS = "settings";
    public static final String MOVIES = "movies";
    public static final String EXIT = "exit";
    public static final String Recently_Viewed = "Recently Viewed";
    public static final String All = "All";
    public static final String Favorites = "Favorites";
    public static final String LIVE = "live";
    public static final String SERIES = "series";
    public static final String REPLAY = "replay";
    public static final String SPORTS_GUIDE = "sports_guide";
    /**
     * Integer media type codes, with NO_MEDIA_TYPE (-1) meaning no media.
     */
    public static final int CHANNEL_TYPE=0;
    public static final int VIDEO_TYPE=1;
    public static final int SERIES_TYPE=2;
    public static final int NO_MEDIA_TYPE =-1;
    /**
     * Fixed string ids for the Recently Viewed, All and Favorites entries.
     */
    public static final String recent_id = "1000";
    public static final String all_id = "2000";
    public static final String fav_id = "3000";
    /**
     * The pattern gives a four-digit year, month and day, followed by 24-hour time to the second.
     */
    public static SimpleDateFormat stampFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * These fields are not final, so they can be reassigned at runtime; "-1000" is only their
     * starting value.
     */
    public static String xxx_vod_category_id="-1000";
    public static String xxx_category_id="-1000";
    public static List<String> xxx_categories=new ArrayList<>();
}
