/*
 * Gives ResumePlayerActivity a movie to play. loadItem rebuilds a movie list from the store
 * through GetRealmModels, takes the entry at movie_pos and sets stream_id, title and contentUri,
 * which the base class then plays.
 */
package tv.usa.revolut.activities;

import java.util.List;

import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.utils.Utils;

/**
 * Plays one movie. The movie is found the way MainInfoActivity finds it: the same query
 * (category or all, key, sort key) indexed with "movie_pos".
 */
public class MoviePlayerActivity extends ResumePlayerActivity {

    @Override
    protected void loadItem() {
        String key = getIntent().getStringExtra("key");
        int movie_pos = getIntent().getIntExtra("movie_pos", 0);
        List<MovieModel> movieModelList;
        // When is_all is true the stored category position is ignored and the All id is queried.
        if (getIntent().getBooleanExtra("is_all", false)) {
            movieModelList = GetRealmModels.getMovieModels(this, Constants.all_id, key, Utils.getSortKey(this));
        } else {
            List<CategoryModel> categoryModels = sharedPreferenceHelper.getSharedVodCategoryModels();
            // category_pos indexes the stored VOD category list. In a list written by
            // LoadingActivity, the first three entries are the fixed All, Favorites and Recently
            // Viewed, so position 0 is All.
            int category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
            movieModelList = GetRealmModels.getMovieModels(this, categoryModels.get(category_pos).getId(), key, Utils.getSortKey(this));
        }
        // An index past the end of the rebuilt list throws, as in MainInfoActivity.
        MovieModel movieModel = movieModelList.get(movie_pos);
        // These three fields are what the base class reads right after loadItem returns.
        stream_id = movieModel.getStream_id();
        title = movieModel.getName();
        contentUri = Utils.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
    }
}
