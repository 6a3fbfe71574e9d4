/*
 * Fetches a provider playlist in one of two ways and replaces the stored catalogue with it.
 * goToLogin uses the Xtream JSON API through RetroClass with synchronous calls, while
 * reloadM3UData downloads an M3U file, parses it with M3UParser and derives channels, movies,
 * series and episodes from it. Both paths end in storeCategories, which writes the three category
 * lists to preferences, and storeModels, which swaps the store's tables in a single transaction.
 * Preferences and the app object are written only after every fetch has succeeded.
 */
package tv.usa.revolut.apps;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import io.realm.Realm;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UParser;

import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.models.EpisodeModel;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.models.SeriesModel;
import tv.usa.revolut.remote.APIService;
import tv.usa.revolut.remote.RetroClass;
import tv.usa.revolut.utils.Utils;

/**
 * Base of the screens that load a playlist. Loading runs on a worker thread; doNextTask is then
 * called on the UI thread with true when the whole playlist was fetched and stored. A failed load
 * leaves what was stored before.
 */
public abstract class LoadingActivity extends AppCompatActivity {

    // An episode name such as "Show Name S01 E02" gives the series "Show Name" and season "1".
    private static final Pattern EPISODE_NAME = Pattern.compile("^(.*?)\\s*S(\\d+)\\s*E(\\d+)", Pattern.CASE_INSENSITIVE);

    /**
     * Subclasses receive the result here, on the UI thread.
     */
    protected abstract void doNextTask(boolean is_success);

    /**
     * url is an Xtream playlist address such as
     * http://host:port/get.php?username=U&password=P&type=m3u_plus&output=ts.
     */
    public void goToLogin(String url) {
        new Thread(() -> {
            boolean success = loadXtream(url);
            runOnUiThread(() -> doNextTask(success));
        }).start();
    }

    public void reloadM3UData(String url) {
        new Thread(() -> {
            boolean success = loadM3U(url);
            runOnUiThread(() -> doNextTask(success));
        }).start();
    }

    private boolean loadXtream(String url) {
        try {
            Uri uri = Uri.parse(url);
            String serverUrl = uri.getScheme() + "://" + uri.getEncodedAuthority();
            String username = uri.getQueryParameter("username");
            String password = uri.getQueryParameter("password");
            APIService apiService = RetroClass.getAPIService(serverUrl);
            // execute is synchronous, which is allowed here only because this runs on the worker
            // thread.
            JsonObject login = apiService.login(username, password).execute().body();
            // auth must be exactly 1. A missing user_info makes getAsJsonObject return null, and
            // the resulting exception is caught below, returning false.
            if (login == null || login.getAsJsonObject("user_info").get("auth").getAsInt() != 1) {
                return false;
            }
            List<CategoryModel> liveCategories = apiService.get_live_categories(username, password).execute().body();
            List<CategoryModel> vodCategories = apiService.get_vod_categories(username, password).execute().body();
            List<CategoryModel> seriesCategories = apiService.get_series_categories(username, password).execute().body();
            List<EPGChannel> channels = apiService.get_live_streams(username, password).execute().body();
            List<MovieModel> movies = apiService.get_vod_streams(username, password).execute().body();
            List<SeriesModel> series = apiService.get_series(username, password).execute().body();
            // The six lists are checked before anything is stored, so one missing body fails the
            // whole load.
            if (liveCategories == null || vodCategories == null || seriesCategories == null
                    || channels == null || movies == null || series == null) {
                return false;
            }

            JsonObject serverInfo = login.getAsJsonObject("server_info");
            Utils.setServerTimeOffset(serverInfo.get("timestamp_now").getAsLong(), serverInfo.get("time_now").getAsString());
            XtreamPlayerAPP.instance.getApiClient().setUrl(serverUrl);
            SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
            sharedPreferenceHelper.setSharedPreferenceM3U(url);
            sharedPreferenceHelper.setSharedPreferenceServerUrl(serverUrl);
            sharedPreferenceHelper.setSharedPreferenceUsername(username);
            sharedPreferenceHelper.setSharedPreferencePassword(password);
            storeCategories(sharedPreferenceHelper, liveCategories, vodCategories, seriesCategories);
            // The Xtream API gives no episode list here. The empty list still clears the episode
            // table in storeModels.
            storeModels(channels, movies, series, new ArrayList<>());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean loadM3U(String url) {
        List<M3UItem> items;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream inputStream = connection.getInputStream()) {
                // try-with-resources closes the stream once parsing ends or fails.
                items = new M3UParser().parse(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The stream path tells the kind: /movie/ is a movie, /series/ an episode, the rest live.
        List<M3UItem> channelItems = new ArrayList<>();
        List<M3UItem> videoItems = new ArrayList<>();
        List<M3UItem> seriesItems = new ArrayList<>();
        for (M3UItem item : items) {
            // /movie/ is tested first, so a URL containing both paths counts as a movie.
            if (item.getUrl().contains("/movie/")) {
                videoItems.add(item);
            } else if (item.getUrl().contains("/series/")) {
                seriesItems.add(item);
            } else {
                channelItems.add(item);
            }
        }

        List<EPGChannel> channels = new ArrayList<>();
        for (M3UItem item : channelItems) {
            EPGChannel channel = new EPGChannel();
            // num is the 1-based position in the list, so the first channel gets "1".
            channel.setNum(String.valueOf(channels.size() + 1));
            channel.setName(item.getName());
            channel.setStream_id(getStreamId(item.getUrl()));
            channel.setStream_icon(item.getLogo());
            // The group-title is used as the category id, matching the ids that groupsOf builds,
            // so each item falls into its category.
            channel.setCategory_id(item.getGroupTitle());
            channel.setUrl(item.getUrl());
            channels.add(channel);
        }
        List<MovieModel> movies = new ArrayList<>();
        for (M3UItem item : videoItems) {
            MovieModel movie = new MovieModel();
            movie.setNum(String.valueOf(movies.size() + 1));
            movie.setName(item.getName());
            movie.setStream_id(getStreamId(item.getUrl()));
            movie.setStream_icon(item.getLogo());
            movie.setCategory_id(item.getGroupTitle());
            movie.setUrl(item.getUrl());
            movie.setExtension(getExtension(item.getUrl()));
            movies.add(movie);
        }
        Map<String, SeriesModel> seriesByName = new LinkedHashMap<>();
        List<EpisodeModel> episodes = new ArrayList<>();
        for (M3UItem item : seriesItems) {
            String seriesName = item.getName();
            // When the pattern does not match, the whole name is the series and the season is "1".
            String seasonName = "1";
            Matcher matcher = EPISODE_NAME.matcher(item.getName());
            if (matcher.find()) {
                seriesName = matcher.group(1);
                // parseInt drops leading zeros, so "S01" and "S1" both give season "1".
                seasonName = String.valueOf(Integer.parseInt(matcher.group(2)));
            }
            // The first item of a series sets its icon and category, and later items with the same
            // name only add episodes. series_id follows first appearance, so the first series
            // found gets "1".
            if (!seriesByName.containsKey(seriesName)) {
                SeriesModel seriesModel = new SeriesModel();
                seriesModel.setNum(String.valueOf(seriesByName.size() + 1));
                seriesModel.setSeries_id(String.valueOf(seriesByName.size() + 1));
                seriesModel.setName(seriesName);
                seriesModel.setStream_icon(item.getLogo());
                seriesModel.setCategory_id(item.getGroupTitle());
                seriesModel.setCategory_name(item.getGroupTitle());
                seriesByName.put(seriesName, seriesModel);
            }
            EpisodeModel episode = new EpisodeModel();
            episode.setStream_id(getStreamId(item.getUrl()));
            episode.setTitle(item.getName());
            episode.setUrl(item.getUrl());
            episode.setContainer_extension(getExtension(item.getUrl()));
            // Episodes link to their series by series_name and season_name, not by series_id.
            episode.setSeries_name(seriesName);
            episode.setSeason_name(seasonName);
            episode.setCategory_name(item.getGroupTitle());
            episodes.add(episode);
        }

        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.setSharedPreferenceM3U(url);
        // A live stream URL carries the server and the credentials that EPG and info calls need.
        if (!channels.isEmpty()) {
            Utils.setPlayListUrl(channels.get(0).getUrl(), this);
        }
        XtreamPlayerAPP.getInstance().setM3UChannelsItems(channelItems);
        XtreamPlayerAPP.getInstance().setM3UVideosItems(videoItems);
        XtreamPlayerAPP.getInstance().setM3USeriesItems(seriesItems);
        XtreamPlayerAPP.getInstance().setM3uDate(Constants.stampFormat.format(new Date()));
        storeCategories(sharedPreferenceHelper, groupsOf(channelItems), groupsOf(videoItems), groupsOf(seriesItems));
        storeModels(channels, movies, new ArrayList<>(seriesByName.values()), episodes);
        return true;
    }

    /**
     * Each list starts with All, Favorites and Recently Viewed, then the provider's categories.
     * Adult categories (the name holds "xxx" or "adult") are listed in Constants.xxx_categories.
     */
    private void storeCategories(SharedPreferenceHelper sharedPreferenceHelper, List<CategoryModel> live,
                                 List<CategoryModel> vod, List<CategoryModel> series) {
        // Cleared first so that adult ids from an earlier playlist are dropped. The three calls
        // below refill it.
        Constants.xxx_categories.clear();
        sharedPreferenceHelper.setSharedLiveCategory(withFixedCategories(live));
        sharedPreferenceHelper.setSharedVodCategory(withFixedCategories(vod));
        sharedPreferenceHelper.setSharedSeriesCategory(withFixedCategories(series));
    }

    private List<CategoryModel> withFixedCategories(List<CategoryModel> providerCategories) {
        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.all_id, Constants.All));
        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        categoryModels.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
        for (CategoryModel categoryModel : providerCategories) {
            String name = categoryModel.getName().toLowerCase();
            // The check ignores case, so "Adult Movies" matches. The contains test stops an id
            // shared by two lists from being added twice.
            if ((name.contains("xxx") || name.contains("adult")) && !Constants.xxx_categories.contains(categoryModel.getId())) {
                Constants.xxx_categories.add(categoryModel.getId());
            }
            categoryModels.add(categoryModel);
        }
        return categoryModels;
    }

    /**
     * An M3U category is its group-title, used as both id and name, in order of first appearance.
     */
    private List<CategoryModel> groupsOf(List<M3UItem> items) {
        // LinkedHashMap removes duplicate group-titles and keeps first-appearance order: groups A,
        // B, A give [A, B].
        Map<String, CategoryModel> groups = new LinkedHashMap<>();
        for (M3UItem item : items) {
            if (!groups.containsKey(item.getGroupTitle())) {
                groups.put(item.getGroupTitle(), new CategoryModel(item.getGroupTitle(), item.getGroupTitle()));
            }
        }
        return new ArrayList<>(groups.values());
    }

    private void storeModels(List<EPGChannel> channels, List<MovieModel> movies, List<SeriesModel> series,
                             List<EpisodeModel> episodes) {
        // The instance is opened and closed on this worker thread, because Realm instances are
        // bound to their thread.
        Realm realm = Realm.getDefaultInstance();
        // The deletes and inserts form one transaction. Readers see either the old catalogue or
        // the new one, and if a step throws, Realm cancels the whole transaction.
        realm.executeTransaction(realm1 -> {
            realm1.delete(EPGChannel.class);
            realm1.delete(MovieModel.class);
            realm1.delete(SeriesModel.class);
            realm1.delete(EpisodeModel.class);
            realm1.insert(channels);
            realm1.insert(movies);
            realm1.insert(series);
            realm1.insert(episodes);
        });
        realm.close();
    }

    // ".../live/U/P/101.ts" gives "101".
    private static String getStreamId(String url) {
        String file = Uri.parse(url).getLastPathSegment();
        if (file == null) {
            return "";
        }
        int dot = file.lastIndexOf('.');
        // A name with no dot, or one starting with its only dot such as ".ts", is returned whole.
        // A URL with no path gives "".
        return dot > 0 ? file.substring(0, dot) : file;
    }

    private static String getExtension(String url) {
        String file = Uri.parse(url).getLastPathSegment();
        if (file == null || file.lastIndexOf('.') < 0) {
            return "";
        }
        // "101.ts" gives "ts". No dot, or a trailing dot, gives "".
        return file.substring(file.lastIndexOf('.') + 1);
    }
}
