/*
 * Describes one series. Gson fills it from get_series by field name, M3U series are set through
 * the setters, and Realm stores it for listing and sorting.
 */
package tv.usa.revolut.models;

import io.realm.RealmObject;

/**
 * A series (get_series or an M3U series), stored in Realm. GetRealmModels queries and sorts by
 * name, num, last_modified, rating, series_id, category_id, category_name, is_favorite, is_recent.
 */
public class SeriesModel extends RealmObject {
    private String num;
    private String name;
    private String series_id;
    /**
     * Gson reads the JSON cover key into this field, and getStream_icon and setStream_icon read
     * and write it under the name the other models use.
     */
    private String cover;
    /**
     * plot, cast and director come only from JSON and have no setters, so a series built through
     * the setters leaves them null.
     */
    private String plot;
    private String cast;
    private String director;
    private String genre;
    /**
     * Gson maps JSON keys to field names exactly, so this field is filled only from a key spelled
     * releaseDate.
     */
    private String releaseDate;
    private String last_modified;
    private String rating;
    private String category_id;
    private String category_name;   // M3U only: the group the series came from
    private String youtube_trailer;
    private boolean is_favorite;
    private boolean is_recent;

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getStream_icon() {
        return cover;
    }

    public void setStream_icon(String stream_icon) {
        this.cover = stream_icon;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Returns the trailer value exactly as stored.
     */
    public String getYoutube() {
        return youtube_trailer;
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
}
