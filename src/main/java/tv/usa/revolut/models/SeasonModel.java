/*
 * Describes one season of a series, either read by Gson from the seasons array of get_series_info
 * or built from a season key, with its episodes attached afterwards.
 */
package tv.usa.revolut.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A season: from the "seasons" array of get_series_info (Xtream), or built from the stored
 * episodes of an M3U series (GetRealmModels.getSeasonBySeries).
 */
public class SeasonModel {
    private String season_number;
    private String name;
    private String cover;
    /**
     * Gson fills total from episode_count; setTotal sets it for seasons built in the app.
     */
    @SerializedName("episode_count")
    private int total;
    private String category_name;
    private List<EpisodeModel> episodeModels;

    public SeasonModel() {
    }

    // A season known only by its key in the "episodes" object, e.g. "1".
    public SeasonModel(String season_number) {
        // Example: "2" gives a season_number of "2" and the name "Season 2"; the cover stays null.
        this.season_number = season_number;
        this.name = "Season " + season_number;
    }

    public String getSeason_number() {
        return season_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return cover;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Null until setEpisodeModels is called.
     */
    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }
}
