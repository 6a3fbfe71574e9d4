/*
 * Describes one movie. Gson fills it from get_vod_streams by field name, the setters fill it for
 * M3U entries, and Realm stores it for listing, sorting and favorites.
 */
package tv.usa.revolut.models;

import io.realm.RealmObject;

/**
 * A movie (get_vod_streams or an M3U movie entry), stored in Realm. GetRealmModels queries and
 * sorts by name, num, added, rating, recent_mil, category_id, stream_id, is_favorite, is_recent.
 */
public class MovieModel extends RealmObject {
    /**
     * num, added, rating, category_id, is_recent and recent_mil have no getter here. Realm reads
     * them by field name, so renaming any of them breaks the queries.
     */
    private String num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String added;
    private String rating;
    private String category_id;
    /**
     * The field keeps the JSON key container_extension, while its accessors are named getExtension
     * and setExtension.
     */
    private String container_extension;
    private String url;             // M3U only: the stream URL
    private boolean is_favorite;
    private boolean is_recent;
    private long recent_mil;        // when it was last played, in seconds

    /**
     * On an object Realm already manages, each setter must run inside a write transaction; on an
     * unmanaged one it only changes the field.
     */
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

    public String getExtension() {
        return container_extension;
    }

    public void setExtension(String extension) {
        this.container_extension = extension;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public void setRecent_mil(long recent_mil) {
        this.recent_mil = recent_mil;
    }
}
