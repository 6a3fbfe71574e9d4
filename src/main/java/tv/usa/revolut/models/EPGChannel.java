/*
 * Describes one live channel. Gson fills it from the JSON keys that match its field names, or
 * setters fill it for M3U entries, and it is then kept in Realm.
 */
package tv.usa.revolut.models;

import io.realm.RealmObject;

/**
 * A live channel (get_live_streams or an M3U live entry), stored in Realm. GetRealmModels queries
 * the fields name, num, category_id, stream_id, tv_archive, is_favorite and is_recent by name.
 */
public class EPGChannel extends RealmObject {
    private String num;
    private String name;
    private String stream_id;
    private String stream_icon;
    /**
     * Fields without getters here are still written by Gson and read by Realm queries through
     * their names, so renaming one breaks both those queries and the JSON mapping.
     */
    private String epg_channel_id;
    private String added;
    private String category_id;
    private String tv_archive;      // "1" when the channel has catch-up
    private String url;             // M3U only: the stream URL
    /**
     * Has no setter; it comes from a JSON id key if there is one.
     */
    private String id;
    private boolean is_favorite;
    private boolean is_recent;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    /**
     * Named like the field rather than isIs_favorite as in the other models, so callers of this
     * class use is_favorite().
     */
    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isIs_recent() {
        return is_recent;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }
}
