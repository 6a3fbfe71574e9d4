/*
 * Pairs a stream id with a playback offset. The id is fixed at creation and only the offset
 * changes, so a saved entry can be moved forward in place.
 */
package tv.usa.revolut.models;

/**
 * Where playback of a movie or episode was left, in milliseconds; kept in shared preferences.
 */
public class PositionModel {
    private String stream_id;
    private long position;

    public PositionModel(String stream_id, long position) {
        this.stream_id = stream_id;
        this.position = position;
    }

    public String getStream_id() {
        return stream_id;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
