/*
 * Gives ResumePlayerActivity an episode to play. loadItem picks the episode list by login kind,
 * takes the entry at episode_pos and sets stream_id, title and contentUri, which the base class
 * then plays.
 */
package tv.usa.revolut.activities;

import java.util.List;

import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.models.EpisodeModel;
import tv.usa.revolut.utils.Utils;

/**
 * Plays one episode of a season, "episode_pos" indexing the season's episodes: for Xtream the
 * list SeasonActivity stored as current episodes, for M3U the store's episodes of series_name and
 * season_name.
 */
public class SeriesPlayActivity extends ResumePlayerActivity {

    @Override
    protected void loadItem() {
        int episode_pos = getIntent().getIntExtra("episode_pos", 0);
        List<EpisodeModel> episodeModelList;
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            // M3U episodes are stored with the series_name and season_name that LoadingActivity
            // derives from the episode name. Both extras must equal those stored strings for the
            // list to hold the episode.
            episodeModelList = GetRealmModels.getEpisodesBySeason(this, getIntent().getStringExtra("series_name"),
                    getIntent().getStringExtra("season_name"));
        } else {
            episodeModelList = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
        }
        // An index past the end of the list throws.
        EpisodeModel episodeModel = episodeModelList.get(episode_pos);
        // These three fields are what the base class reads right after loadItem returns.
        stream_id = episodeModel.getStream_id();
        title = episodeModel.getTitle();
        contentUri = Utils.getSeriesUrl(episodeModel, sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
    }
}
