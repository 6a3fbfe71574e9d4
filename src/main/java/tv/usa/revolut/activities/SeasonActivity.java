/*
 * Shows one series' details and a single list that switches between the series' seasons and the
 * episodes of a chosen season, and starts SeriesPlayActivity for the episode that is clicked.
 * onCreate finds the series by loading a series list for a category and taking the intent's
 * position in it. It then fills season_list, either from Realm when the M3U preference is set or
 * on an io thread from getSeriesInfo, which startGetSeries parses. The season adapter is kept in a
 * field so that Back, from the key or the button, can put it back, and is_episode tells which list
 * is showing. seasonSubscription is disposed in onStop and onDestroy, and onStart starts it again
 * if it never delivered.
 */
package tv.usa.revolut.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rishabhharit.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.EpisodeRecyclerAdapter;
import tv.usa.revolut.adapter.SeasonRecyclerAdapter;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.apps.LiveVerticalGridView;
import tv.usa.revolut.apps.XtreamPlayerAPP;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EpisodeInfoModel;
import tv.usa.revolut.models.EpisodeModel;
import tv.usa.revolut.models.SeasonModel;
import tv.usa.revolut.models.SeriesModel;
import tv.usa.revolut.utils.Utils;

public class SeasonActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView image_bg;
    RoundedImageView image_movie;
    TextView txt_name, txt_director, txt_cast, txt_description;
    ImageButton image_back;
    Button btn_play, btn_trailer, btn_favorite;
    LiveVerticalGridView season_list;
    List<SeasonModel> seasonModelList;
    List<SeriesModel> seriesModelList;
    List<CategoryModel> categoryModelList;
    SeasonRecyclerAdapter seasonRecyclerAdapter;
    EpisodeRecyclerAdapter episodeRecyclerAdapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    SeriesModel seriesModel;

    String series_id, series_name;
    /**
     * series_pos indexes seriesModelList and comes from the "position" extra. category_pos is read
     * from shared preferences.
     */
    int series_pos = 0, category_pos = 0;
    /**
     * Holds the highlighted season index, and once episodes are shown, the highlighted episode
     * index. The UP handler sends focus to the back button only when it is 0.
     */
    int season_pos = 0;


    boolean is_all = false;
    // true while the list shows episodes instead of seasons
    boolean is_episode = false;
    /**
     * Passed unchanged to getSeriesModels together with the category and sort key. getStringExtra
     * gives null when the intent has no "key" extra.
     */
    String key = "";

    Disposable seasonSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.checkIsBigSizeVersion(this)) {
            setContentView(R.layout.activity_season);
        } else {
            setContentView(R.layout.activity_season_phone);
        }
        Utils.FullScreenCall(this);

        initView();
        series_pos = getIntent().getIntExtra("position", 0);
        // is_all: currently in the All series category or not
        is_all = getIntent().getBooleanExtra("is_all", false);
        key = getIntent().getStringExtra("key");

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        categoryModelList = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        // With is_all the series list comes from category 0 rather than the stored category
        // position. series_pos must be an index into whichever list is loaded here.
        if (is_all) {
            seriesModelList = GetRealmModels.getSeriesModels(SeasonActivity.this, categoryModelList.get(0), key, Utils.getSeriesSortKey(SeasonActivity.this));
        } else {
            seriesModelList = GetRealmModels.getSeriesModels(SeasonActivity.this, categoryModelList.get(category_pos), key, Utils.getSeriesSortKey(SeasonActivity.this));
        }
        seriesModel = seriesModelList.get(series_pos);
        series_id = seriesModel.getSeries_id();
        series_name = seriesModel.getName();

        txt_name.setText(seriesModel.getName());
        txt_director.setText(seriesModel.getDirector());
        txt_cast.setText(seriesModel.getCast());
        txt_description.setText(seriesModel.getPlot());

        // If the load call itself throws, the default background is loaded instead. A failure
        // during the load is covered by error(), and placeholder() shows while loading.
        try {
            Glide.with(this).load(seriesModel.getStream_icon())
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(image_movie);
        } catch (Exception e) {

            Glide.with(this).load(R.drawable.default_bg)
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(image_movie);
        }

        // In M3U mode the seasons are read from Realm synchronously on the main thread. Otherwise
        // they are fetched from the server in the background.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            seasonModelList = GetRealmModels.getSeasonBySeries(SeasonActivity.this, seriesModel);
            setSeasonAdapter(seasonModelList);
        } else {
            // get seasons, episodes
            seasonSubscription = Observable.fromCallable(() -> {
                return startGetSeries();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(seasonModels -> {
                        setSeasonAdapter(seasonModels);
                    });
        }

        // Kept unfocusable until UP is pressed on the first row of the list.
        image_back.setFocusable(false);
    }

    /**
     * populate the season selection list
     */
    private void setSeasonAdapter(List<SeasonModel> seasonModels) {
        // set season adapter
        this.seasonRecyclerAdapter = new SeasonRecyclerAdapter(SeasonActivity.this, seasonModels, (seasonModel, position, is_clicked) -> {
            // A click records the season and swaps the list to that season's episodes. A plain
            // selection only records season_pos. This method also replaces the
            // seasonRecyclerAdapter field, which onStart checks to see whether a fetch has already
            // delivered.
            if (is_clicked) {
                season_pos = position;
                is_episode = true;
                setEpisodeAdapter(seasonModel);
            } else {
                season_pos = position;
            }
            return null;
        });
        // add to season gridview
        season_list.setAdapter(seasonRecyclerAdapter);
    }

    /**
     * populate the episode selection list
     */
    private void setEpisodeAdapter(SeasonModel seasonModel) {
        // Captured once so the episode callback can pass it to SeriesPlayActivity.
        String season_name = seasonModel.getName();

        this.episodeRecyclerAdapter = new EpisodeRecyclerAdapter(SeasonActivity.this, seasonModel.getEpisodeModels(), series_name,
                season_name, seasonModel.getIcon(), new Function3<EpisodeModel, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(EpisodeModel episodeModel, Integer position, Boolean is_clicked) {
                if (is_clicked) {
                    // When not in M3U mode, the whole episode list of this season is saved to
                    // shared preferences before playback starts. episode_pos is the clicked index
                    // in that list.
                    if (!sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                        sharedPreferenceHelper.setSharedPreferenceCurrentEpisodes(seasonModel.getEpisodeModels());
                    }
                    // The series is recorded as recent before the player activity starts.
                    GetRealmModels.setRecentSeries(SeasonActivity.this, series_id, series_name);
                    Intent intent = new Intent(SeasonActivity.this, SeriesPlayActivity.class);
                    intent.putExtra("episode_pos", position);
                    intent.putExtra("season_name", season_name);
                    intent.putExtra("series_name", series_name);
                    startActivity(intent);
                }
                // Runs for clicks and for selections, so UP on episode 0 also reaches the back
                // button.
                season_pos = position;
                return null;
            }
        });

        season_list.setAdapter(episodeRecyclerAdapter);
        season_list.requestFocus();  // move focus to the episode list
    }

    /**
     * get seasons, episodes
     */
    private List<SeasonModel> startGetSeries() {
        // Runs on the io thread and makes a blocking getSeriesInfo call with the stored username,
        // password and series_id. It reads "seasons" as an array and "episodes" either as an
        // object keyed by season number or, failing that, as an array. It fills the
        // seasonModelList field and returns it.
        try {
            // get the seasons and episodes
            String seasonInfo = XtreamPlayerAPP.instance.getApiClient().
                    getSeriesInfo(sharedPreferenceHelper.getSharedPreferenceUsername(),
                            sharedPreferenceHelper.getSharedPreferencePassword(),
                            series_id);
            // get json
            JSONObject seasonObject = new JSONObject(seasonInfo);

            // to gson parse
            Gson gson = new Gson();
            // models for result
            List<EpisodeModel> episodeModelList;
            // Seasons parsed from "seasons" serve only as a lookup table. The returned list is
            // built from the "episodes" groups.
            List<SeasonModel> tempSeasons = null;
            try {
                // seasons
                JSONArray seasonArray = seasonObject.getJSONArray("seasons");
                // Reset before parsing, so the result's order follows the "episodes" entries. A
                // season listed only under "seasons" is not added.
                seasonModelList = new ArrayList<>();
                tempSeasons = gson.fromJson(seasonArray.toString(), new TypeToken<List<SeasonModel>>() {
                }.getType());

                // episodes
                try {
                    // Object form, for example {"1":[...],"2":[...]}: each key is matched against
                    // season_number through getSeasonByKey.
                    JSONObject obj = seasonObject.getJSONObject("episodes");
                    Iterator<String> iter = obj.keys();
                    while (iter.hasNext()) {
                        // key, e.g. "1"
                        String key = iter.next();
                        // key used to corelate to the season
                        SeasonModel seasonModel = getSeasonByKey(new ArrayList<SeasonModel>(tempSeasons), key);
                        try {
                            JSONArray seasonJsonArray = obj.getJSONArray(key);
                            // for each episode
                            episodeModelList = new ArrayList<>();
                            for (int j = 0; j < seasonJsonArray.length(); j++) {
                                // An episode that fails to parse, for example one without an
                                // "info" object, is skipped while the rest of the season is kept.
                                try {
                                    JSONObject episodeObject = seasonJsonArray.getJSONObject(j);
                                    // each episode
                                    EpisodeModel episodeModel = gson.fromJson(episodeObject.toString(), EpisodeModel.class);
                                    // episode info
                                    EpisodeInfoModel episodeInfoModel = gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class);
                                    // attach info to current episode
                                    episodeModel.setEpisodeInfoModel(episodeInfoModel);
                                    episodeModelList.add(episodeModel);
                                } catch (JSONException e) {
                                    continue;
                                }
                            }
                            // The total counts only parsed episodes. Ten entries with one missing
                            // "info" give a total of 9.
                            seasonModel.setEpisodeModels(episodeModelList);
                            seasonModel.setTotal(episodeModelList.size());
                        } catch (JSONException e) {
                        }
                        // The season is added even if its episode array could not be read. In that
                        // case it keeps whatever episodes it already had.
                        seasonModelList.add(seasonModel);
                    }
                } catch (JSONException e) {
                    // getJSONObject throws when "episodes" is an array, so this branch handles the
                    // array form.
                    e.printStackTrace();
                    try {
                        JSONArray seasonArr = seasonObject.getJSONArray("episodes");
                        for (int i = 0; i < seasonArr.length(); i++) {
                            // In the array form the index is used as the key, so element 0 matches
                            // season_number 0 and element 1 matches season_number 1.
                            SeasonModel seasonModel = getSeasonByKey(new ArrayList<SeasonModel>(tempSeasons), i + "");
                            try {
                                JSONArray seasonJsonArray = seasonArr.getJSONArray(i);
                                // for each episode
                                episodeModelList = new ArrayList<>();
                                for (int j = 0; j < seasonJsonArray.length(); j++) {
                                    try {
                                        JSONObject episodeObject = seasonJsonArray.getJSONObject(j);
                                        // each episode
                                        EpisodeModel episodeModel = gson.fromJson(episodeObject.toString(), EpisodeModel.class);
                                        // episode info
                                        EpisodeInfoModel episodeInfoModel = gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class);
                                        // attach info to current episode
                                        episodeModel.setEpisodeInfoModel(episodeInfoModel);
                                        episodeModelList.add(episodeModel);
                                    } catch (JSONException e2) {
                                        continue;
                                    }
                                }
                                seasonModel.setEpisodeModels(episodeModelList);
                                seasonModel.setTotal(episodeModelList.size());
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            seasonModelList.add(seasonModel);
                        }
                    } catch (JSONException e1) {
                    }
                }
                // If "seasons" is missing or not an array, the JSONException is caught below and
                // an empty list is returned.
                return seasonModelList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as the network call or the outer JSON parse, shows a toast
            // on the UI thread and returns an empty list.
            runOnUiThread(() -> Toasty.error(this, "Failed to load the seasons of this series", Toast.LENGTH_LONG).show());
        }
        return new ArrayList<>();
    }

    /**
     * A linear search that compares key with each season_number converted to a string and returns
     * the first match. When no season matches, for example key "3" with no season 3, it returns a
     * new SeasonModel built from the key, so every episode group still gets a season.
     */
    private SeasonModel getSeasonByKey(List<SeasonModel> seasonModels, String key) {
        for (SeasonModel seasonModel : seasonModels) {
            if (key.equals(String.valueOf(seasonModel.getSeason_number()))) {
                return seasonModel;
            }
        }
        return new SeasonModel(key);
    }

    private void initView() {
        image_movie = findViewById(R.id.image_movie);
        txt_name = findViewById(R.id.txt_name);
        txt_director = findViewById(R.id.txt_director);
        txt_cast = findViewById(R.id.txt_cast);
        txt_description = findViewById(R.id.txt_description);
        image_back = findViewById(R.id.image_back);
        image_bg = findViewById(R.id.image_bg);
        image_back.setOnClickListener(this);

        btn_play = findViewById(R.id.btn_play);
        btn_trailer = findViewById(R.id.btn_trailer);
        btn_favorite = findViewById(R.id.btn_favorite);

        btn_play.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_favorite.setOnClickListener(this);

        season_list = findViewById(R.id.season_list);

        season_list.setLoop(false);
        season_list.setNumColumns(1);
        season_list.setPreserveFocusAfterLayout(true);

        // A one-element array lets the listener swap the remembered row, so only one season or
        // episode row shows as selected.
        final View[] previousSelectedView = {null};
        season_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                previousSelectedView[0] = child.itemView;
                previousSelectedView[0].setSelected(true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fetch that onStop dropped before it delivered is started again.
        if (seasonSubscription != null && seasonSubscription.isDisposed() && seasonRecyclerAdapter == null) {
            seasonSubscription = Observable.fromCallable(this::startGetSeries).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::setSeasonAdapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing drops a fetch that is still running, so its result is never delivered to the
        // adapter; onStart starts it again.
        if (seasonSubscription != null && !seasonSubscription.isDisposed()) {
            seasonSubscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing here stops a running fetch from calling setSeasonAdapter on a destroyed
        // activity.
        if (seasonSubscription != null && !seasonSubscription.isDisposed()) {
            seasonSubscription.dispose();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Back from the episode list restores the kept season adapter and stays open. From
                // the season list it finishes, then still passes the key to super.
                case KeyEvent.KEYCODE_BACK:
                    if (is_episode) {
                        is_episode = false;
                        season_list.setAdapter(seasonRecyclerAdapter);
                        season_list.requestFocus();
                        return true;
                    }
                    finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (season_list.hasFocus() && season_pos == 0) {
                        image_back.setFocusable(true);
                        image_back.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (image_back.hasFocus()) {
                        image_back.setFocusable(false);
                        season_list.requestFocus();
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_favorite) {
            // The message is chosen from the flag as it was read before setFavSeries is called
            // with series_id.
            if (seriesModel.isIs_favorite()) {
                Toasty.info(this, "This series removed from favorite", Toast.LENGTH_SHORT).show();
            } else {
                Toasty.info(this, "This series added to favorite", Toast.LENGTH_SHORT).show();
            }
            GetRealmModels.setFavSeries(this, series_id);

        } else if (id == R.id.btn_trailer) {
            // A trailer id that is null or empty shows an error toast instead of opening a video.
            if (seriesModel.getYoutube() != null && !seriesModel.getYoutube().isEmpty()) {
                MainInfoActivity.watchYoutubeVideo(this, seriesModel.getYoutube());
            } else {
                Toasty.error(this, "This series does not have trailer", Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.image_back) {
            // Matches the BACK key: the episode list returns to the seasons, and the season list
            // closes the activity.
            if (is_episode) {
                is_episode = false;
                season_list.setAdapter(seasonRecyclerAdapter);
                season_list.requestFocus();
                return;
            }
            finish();
        }
    }
}
