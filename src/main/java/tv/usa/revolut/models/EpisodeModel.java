/*
 * Describes one episode. Xtream episodes come from JSON through Gson, while M3U episodes are built
 * with the setters and stored in Realm so they can be grouped by series and season.
 */
package tv.usa.revolut.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * An episode: from get_series_info (Xtream) or an M3U series entry (stored in Realm and queried by
 * series_name and season_name).
 */
public class EpisodeModel extends RealmObject {
    /**
     * Gson reads the episode's JSON id into stream_id, so getStream_id returns that id.
     */
    @SerializedName("id")
    private String stream_id;
    private String title;
    private String container_extension;
    private String url;             // M3U only: the stream URL
    /**
     * Series and season names are set by the setters for M3U episodes. Realm queries match them by
     * text, so both must be written exactly alike for every episode of a season.
     */
    private String series_name;
    private String season_name;
    private String category_name;
    /**
     * Holds the nested info object; setEpisodeInfoModel replaces it.
     */
    private EpisodeInfoModel info;

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setEpisodeInfoModel(EpisodeInfoModel info) {
        this.info = info;
    }
}
