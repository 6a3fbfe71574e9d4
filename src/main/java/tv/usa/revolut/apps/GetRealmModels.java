/*
 * Reads live channels, movies, series and episodes from the local Realm database and flips their
 * favorite and recent flags. Each public list method switches on a category id and hands off to a
 * private query helper. That helper reopens the database through getRealm, filters by flag,
 * category and a case-insensitive name substring, sorts ascending on the field the caller names,
 * and copies the results into an ArrayList. Write methods look up one record by stream, series id
 * or name inside executeTransaction. Seasons are built by grouping a series' episodes by season
 * name in the static episodeModelHashMap and then emitting them in sorted name order.
 */
package tv.usa.revolut.apps;

import android.content.Context;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.models.EpisodeModel;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.models.SeasonModel;
import tv.usa.revolut.models.SeriesModel;

public class GetRealmModels {

    /**
     * Reassigned by every query and write method in this class before use, so it holds whichever
     * instance getRealm opened last.
     */
    public static Realm realm;

    /**
     * Every call initializes Realm, makes this the default configuration and opens an instance of
     * the named file. deleteRealmIfMigrationNeeded means a schema change wipes stored data instead
     * of failing. allowWritesOnUiThread lets the transactions below run on the main thread.
     * XtreamPlayerAPP.onCreate builds the same configuration, so keep the two in step.
     */
    private static Realm getRealm(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("IboTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);
        return realm;
    }

    // "1000" = recent, "2000" = all, "3000" = favorites; anything else is a real category id
    public static List<EPGChannel> getLiveChannels(Context context, String id, String searchText, String sortOrder) {
        List<EPGChannel> mChannels;
        // A switch on a String throws NullPointerException when id is null. Each branch passes
        // searchText and sortOrder through unchanged.
        switch (id) {
            case Constants.recent_id:
                mChannels = getRecentChannels(context, searchText, sortOrder);
                break;

            case Constants.all_id:
                mChannels = getAllChannels(context, searchText, sortOrder);
                break;

            case Constants.fav_id:
                mChannels = getFavChannels(context, searchText, sortOrder);
                break;

            default:
                mChannels = getChannelsByCategory(context, id, searchText, sortOrder);
                break;
        }

        return mChannels;
    }

    /**
     * Unlike getLiveChannels there is no recent branch, so a recent id falls to the default and is
     * queried as an ordinary category id. No search text is applied in any branch.
     */
    public static List<EPGChannel> getArchiveChannels(Context context, String id, String sortOrder) {
        List<EPGChannel> mChannels;
        switch (id) {
            case Constants.all_id:
                mChannels = getAllArchiveChannels(context, sortOrder);
                break;

            case Constants.fav_id:
                mChannels = getFavArchiveChannels(context, sortOrder);
                break;
            default:
                mChannels = getArchiveCategoryChannels(context, id, sortOrder);
                break;
        }

        return mChannels;
    }

    /**
     * sortOrder is a field name of EPGChannel; Realm rejects a sort on a field that does not
     * exist.
     */
    private static List<EPGChannel> getAllChannels(Context context, String searchText, String sortOrder) {
        List<EPGChannel> list = new ArrayList<>();
        realm = getRealm(context);
        RealmResults<EPGChannel> results = realm
                .where(EPGChannel.class)
                .contains("name", searchText, Case.INSENSITIVE).sort(sortOrder, Sort.ASCENDING).findAll();

        // The copy gives callers a plain mutable list, but its elements are still managed objects
        // bound to the Realm instance opened above.
        if (results != null)
            list = new ArrayList<>(results);
        return list;
    }

    /**
     * tv_archive is stored as a string, so only the exact value "1" counts as archived.
     */
    private static List<EPGChannel> getAllArchiveChannels(Context context, String sortOrder) {
        List<EPGChannel> list = new ArrayList<>();
        realm = getRealm(context);
        RealmResults<EPGChannel> results = realm
                .where(EPGChannel.class)
                .equalTo("tv_archive", "1")
                .sort(sortOrder, Sort.ASCENDING).findAll();
        if (results != null)
            list = new ArrayList<>(results);
        return list;
    }

    /**
     * Combines the favorite flag with the name filter. The results go straight into the copy, with
     * no null check as in the other helpers.
     */
    private static List<EPGChannel> getFavChannels(Context context, String searchText, String sortOrder) {
        realm = getRealm(context);
        RealmResults<EPGChannel> results = realm
                .where(EPGChannel.class)
                .equalTo("is_favorite", true)
                .contains("name", searchText, Case.INSENSITIVE)
                .sort(sortOrder, Sort.ASCENDING).findAll();

        return new ArrayList<>(results);
    }

    private static List<EPGChannel> getFavArchiveChannels(Context context, String sortOrder) {
        realm = getRealm(context);
        RealmResults<EPGChannel> results = realm
                .where(EPGChannel.class)
                .equalTo("is_favorite", true)
                .equalTo("tv_archive", "1")
                .sort(sortOrder, Sort.ASCENDING).findAll();

        return new ArrayList<>(results);
    }

    /**
     * Selection uses only the boolean is_recent flag, so the order comes from sortOrder and not
     * from when a channel was watched.
     */
    private static List<EPGChannel> getRecentChannels(Context context, String searchText, String sortOrder) {
        List<EPGChannel> list = new ArrayList<>();
        realm = getRealm(context);
        RealmResults<EPGChannel> results = realm
                .where(EPGChannel.class)
                .equalTo("is_recent", true)
                .contains("name", searchText, Case.INSENSITIVE)
                .sort(sortOrder, Sort.ASCENDING).findAll();
        if (results != null)
            list = new ArrayList<>(results);
        return list;
    }


    /**
     * The category match is exact on category_id, while the name match is a case-insensitive
     * substring.
     */
    private static List<EPGChannel> getChannelsByCategory(Context context, String category_id, String searchText, String sortOrder) {
        List<EPGChannel> list = new ArrayList<>();
        realm = getRealm(context);
        RealmResults<EPGChannel> results = realm
                .where(EPGChannel.class)
                .equalTo("category_id", category_id)
                .contains("name", searchText, Case.INSENSITIVE)
                .sort(sortOrder, Sort.ASCENDING)
                .findAll();
        if (results != null)
            list = new ArrayList<>(results);

        return list;
    }


    private static List<EPGChannel> getArchiveCategoryChannels(Context context, String category_id, String sortOrder) {
        List<EPGChannel> list = new ArrayList<>();
        realm = getRealm(context);
        RealmResults<EPGChannel> results = realm
                .where(EPGChannel.class)
                .equalTo("category_id", category_id)
                .equalTo("tv_archive", "1")
                .sort(sortOrder, Sort.ASCENDING)
                .findAll();
        if (results != null)
            list = new ArrayList<>(results);

        return list;
    }

    /**
     * The flag is only ever set here, never cleared, so a channel stays in the recent list once
     * played. An unknown stream_id finds nothing, and the transaction commits without changes. The
     * inner check skips the write when the flag is already true.
     */
    public static void setRecentChannel(Context context, String mStream_id) {

        realm = getRealm(context);
        realm.executeTransaction(realm1 -> {
            EPGChannel mChannel = realm1.where(EPGChannel.class).equalTo("stream_id", mStream_id).findFirst();
            if (mChannel != null) {
                if (!mChannel.isIs_recent()) {
                    mChannel.setIs_recent(true);
                }
            }
        });
    }

    /**
     * Toggles rather than sets, so two calls restore the original state. Only the first channel
     * with that stream_id is affected.
     */
    public static void setFavChannel(Context context, String mStream_id) {

        realm = getRealm(context);
        realm.executeTransaction(realm1 -> {
            EPGChannel mChannel = realm1
                    .where(EPGChannel.class)
                    .equalTo("stream_id", mStream_id)
                    .findFirst();
            if (mChannel != null) {

                mChannel.setIs_favorite(!mChannel.is_favorite());
            }
        });
    }


    /**
     * Same dispatch as getLiveChannels, but over MovieModel records.
     */
    public static List<MovieModel> getMovieModels(Context context, String category_id, String searchText, String sortOrder) {
        List<MovieModel> mMovies;
        switch (category_id) {
            case Constants.recent_id:
                mMovies = getRecentMovies(context, searchText, sortOrder);
                break;

            case Constants.all_id:
                mMovies = getAllMovies(context, searchText, sortOrder);
                break;

            case Constants.fav_id:
                mMovies = getFavMovies(context, searchText, sortOrder);
                break;

            default:
                mMovies = getMoviesByCategory(context, category_id, searchText, sortOrder);
                break;
        }

        return mMovies;
    }

    private static List<MovieModel> getRecentMovies(Context context, String searchText, String sortOrder) {
        realm = getRealm(context);
        RealmResults<MovieModel> list = realm
                .where(MovieModel.class)
                .equalTo("is_recent", true)
                .sort(sortOrder, Sort.ASCENDING)
                .contains("name", searchText, Case.INSENSITIVE)
                .findAll();

        return new ArrayList<>(list);
    }

    private static List<MovieModel> getAllMovies(Context context, String searchText, String sortOrder) {
        realm = getRealm(context);
        RealmResults<MovieModel> list = realm
                .where(MovieModel.class)
                .contains("name", searchText, Case.INSENSITIVE)
                .sort(sortOrder, Sort.ASCENDING)
                .findAll();

        return new ArrayList<>(list);
    }

    private static List<MovieModel> getFavMovies(Context context, String searchText, String sortOrder) {
        realm = getRealm(context);
        RealmResults<MovieModel> list = realm
                .where(MovieModel.class)
                .equalTo("is_favorite", true)
                .contains("name", searchText, Case.INSENSITIVE)
                .sort(sortOrder, Sort.ASCENDING).findAll();


        return new ArrayList<>(list);
    }

    /**
     * Filters on category_id only. The M3U category-name handling used for series is not applied
     * to movies.
     */
    private static List<MovieModel> getMoviesByCategory(Context context, String category_id, String searchText, String sortOrder) {
        realm = getRealm(context);
        RealmResults<MovieModel> list = realm
                .where(MovieModel.class)
                .equalTo("category_id", category_id)
                .contains("name", searchText, Case.INSENSITIVE)
                .sort(sortOrder, Sort.ASCENDING).findAll();


        return new ArrayList<>(list);
    }

    /**
     * Toggles the favorite flag of the first movie with this stream_id.
     */
    public static void setFavMovie(Context context, String stream_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm1 -> {
            MovieModel movieModel = realm1.where(MovieModel.class).equalTo("stream_id", stream_id).findFirst();
            if (movieModel != null) {
                movieModel.setIs_favorite(!movieModel.isIs_favorite());
            }
        });
    }

    /**
     * Marks the movie recent and stores the caller's timestamp. Each call overwrites any earlier
     * recent_mil.
     */
    public static void setRecentMovies(Context context, String stream_id, long recent_mil) {
        realm = getRealm(context);
        realm.executeTransaction(realm1 -> {
            MovieModel movieModel = realm1.where(MovieModel.class).equalTo("stream_id", stream_id).findFirst();
            if (movieModel != null) {
                movieModel.setIs_recent(true);
                movieModel.setRecent_mil(recent_mil);
            }
        });
    }

    /**
     * Maps season name to its episodes. getSeasonFromEpisodes replaces it with a fresh map on each
     * call.
     */
    private static HashMap<String, List<EpisodeModel>> episodeModelHashMap;

    /**
     * Matches episodes by series and season name rather than by id, and applies no sort, so the
     * order is whatever Realm returns.
     */
    public static List<EpisodeModel> getEpisodesBySeason(Context context, String series_name, String season_name) {
        realm = getRealm(context);
        RealmResults<EpisodeModel> realmResults = realm
                .where(EpisodeModel.class)
                .equalTo("series_name", series_name)
                .equalTo("season_name", season_name)
                .findAll();

        return new ArrayList<>(realmResults);
    }


    /**
     * Takes the whole CategoryModel because the category branch may need its name in M3U mode.
     * Only the all branch applies searchText; the recent, favorite and category branches ignore
     * it.
     */
    public static List<SeriesModel> getSeriesModels(Context context, CategoryModel categoryModel, String searchText, String sortOrder) {
        List<SeriesModel> mSeries;
        String category_id = categoryModel.getId();
        switch (category_id) {
            case Constants.recent_id:
                mSeries = getRecentSeries(context, sortOrder);
                break;

            case Constants.all_id:
                mSeries = getAllSeries(context, searchText, sortOrder);
                break;

            case Constants.fav_id:
                mSeries = getFavSeries(context, sortOrder);
                break;

            default:
                mSeries = getSeriesByCategory(context, categoryModel, sortOrder);
                break;
        }

        return mSeries;
    }

    private static List<SeriesModel> getRecentSeries(Context context, String sortOrder) {
        realm = getRealm(context);
        RealmResults<SeriesModel> list = realm
                .where(SeriesModel.class)
                .equalTo("is_recent", true)
                .sort(sortOrder, Sort.ASCENDING).findAll();

        return new ArrayList<>(list);
    }

    private static List<SeriesModel> getAllSeries(Context context, String searchText, String sortOrder) {
        realm = getRealm(context);
        RealmResults<SeriesModel> list = realm
                .where(SeriesModel.class)
                .contains("name", searchText, Case.INSENSITIVE)
                .sort(sortOrder, Sort.ASCENDING).findAll();

        return new ArrayList<>(list);
    }

    private static List<SeriesModel> getFavSeries(Context context, String sortOrder) {
        realm = getRealm(context);
        RealmResults<SeriesModel> list = realm
                .where(SeriesModel.class)
                .equalTo("is_favorite", true)
                .sort(sortOrder, Sort.ASCENDING).findAll();

        return new ArrayList<>(list);
    }


    /**
     * In M3U mode series are matched on category_name using the category's name; otherwise they
     * are matched on category_id using its id.
     */
    private static List<SeriesModel> getSeriesByCategory(Context context, CategoryModel categoryModel, String sortOrder) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        String filter = "category_id";
        String filterValue = categoryModel.getId();
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            filter = "category_name";

            // M3U category names may carry a prefix separated by "!@#%"; keep the part after it
            filterValue = categoryModel.getName();
            // Example: the name "A!@#%B" splits into ["A", "B"], so filterValue becomes "B". With
            // "A!@#%B!@#%C", anything after a second separator is dropped and "B" is used.
            if (filterValue.contains("!@#%")) {
                String[] split = filterValue.split("!@#%");
                filterValue = split[1];
            }

        }


        realm = getRealm(context);

        RealmResults<SeriesModel> list = realm
                .where(SeriesModel.class)
                .equalTo(filter, filterValue)
                .sort(sortOrder, Sort.ASCENDING)
                .findAll();

        return new ArrayList<>(list);
    }

    /**
     * Toggles the favorite flag of the first series with this series_id.
     */
    public static void setFavSeries(Context context, String series_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm1 -> {
            SeriesModel seriesModel = realm1.where(SeriesModel.class).equalTo("series_id", series_id).findFirst();
            if (seriesModel != null) {
                seriesModel.setIs_favorite(!seriesModel.isIs_favorite());
            }
        });
    }

    /**
     * The preference is read inside the transaction. In M3U mode the series is found by name,
     * otherwise by series_id, and the first match is marked recent.
     */
    public static void setRecentSeries(Context context, String series_id, String series_name) {
        realm = getRealm(context);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        realm.executeTransaction(realm1 -> {
            SeriesModel seriesModel;
            if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                seriesModel = realm1.where(SeriesModel.class).equalTo("name", series_name).findFirst();
            } else {
                seriesModel = realm1.where(SeriesModel.class).equalTo("series_id", series_id).findFirst();
            }
            if (seriesModel != null) {
                seriesModel.setIs_recent(true);
            }
        });
    }

    /**
     * Collects every episode whose series_name equals the series' name, then groups them into
     * seasons.
     */
    public static List<SeasonModel> getSeasonBySeries(Context context, SeriesModel seriesModel) {
        realm = getRealm(context);
        RealmResults<EpisodeModel> results = realm
                .where(EpisodeModel.class)
                .equalTo("series_name", seriesModel.getName())
                .findAll();

        List<EpisodeModel> list = new ArrayList<>(results);

        return getSeasonFromEpisodes(list);
    }

    /**
     * Rebuilds the shared map from the given episodes, so an empty list yields an empty result.
     * The TreeSet orders season names as strings, so "10" sorts before "2". Each season takes its
     * category name from its first episode.
     */
    private static List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> list) {

        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel episodeModel : list) {
            addEpisodeToSeason(episodeModel);
        }

        TreeSet<String> seasonNames = new TreeSet<>(episodeModelHashMap.keySet());

        List<SeasonModel> seasonModels = new ArrayList<>();
        for (String seasonName : seasonNames) {
            List<EpisodeModel> episodeModels = episodeModelHashMap.get(seasonName);
            if (episodeModels != null) {
                if (episodeModels.size() > 0) {
                    SeasonModel seasonModel = new SeasonModel();
                    seasonModel.setName(seasonName);
                    seasonModel.setCategory_name(episodeModels.get(0).getCategory_name());
                    seasonModel.setEpisodeModels(episodeModels);
                    seasonModels.add(seasonModel);
                }
            }
        }


        return seasonModels;
    }


    /**
     * Appends the episode to its season's list, creating the list on first sight. Episodes keep
     * their input order within a season. Putting an existing list back stores the same reference
     * again.
     */
    private static void addEpisodeToSeason(EpisodeModel episodeModel) {
        String season_name = episodeModel.getSeason_name();
        List<EpisodeModel> episodeModels = episodeModelHashMap.get(season_name);
        if (episodeModels == null) {
            episodeModels = new ArrayList<>();
        }
        episodeModels.add(episodeModel);
        episodeModelHashMap.put(season_name, episodeModels);
    }

}
