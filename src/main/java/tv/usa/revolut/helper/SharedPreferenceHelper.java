/*
 * Wraps one private SharedPreferences file named PREF in typed getters and setters for account,
 * playlist, playback and UI state. Numbers, flags and plain strings are stored directly, while
 * lists and objects are turned into JSON with Gson and read back through a TypeToken. Many keys
 * are suffixed with the static USER_ID, which setSharedPreferenceM3U derives from the playlist
 * URL, so each playlist keeps its own categories, positions and dates. Most getters catch failures
 * and fall back to a default such as an empty string, 0, false, an empty list or null.
 */
package tv.usa.revolut.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.models.AppInfoModel;
import tv.usa.revolut.models.CatchUpEpg;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EpisodeModel;
import tv.usa.revolut.models.PositionModel;
import tv.usa.revolut.models.SelectedChannel;
import tv.usa.revolut.utils.Utils;

public class SharedPreferenceHelper {
    /**
     * Opened once in the constructor; every accessor below reads or writes through this handle.
     */
    private SharedPreferences settings;
    private static final String PREF_FILE = "PREF";
    /**
     * Key names. Those joined with USER_ID below become per-playlist keys, such as vod_category
     * followed by the value Utils.getM3uDomain returned for the current M3U URL.
     */
    private static final String M3U_URL = "m3u_url";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String EXPIRE_DATE = "expire_date";
    private static final String SERVER_URL = "server_url";
    private static final String AUTO_START = "auto_start";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String LAST_PLAYLIST_DATE = "last_playlist_date";
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String LAST_PLAYLIST_POSITION = "last_playlist_position";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String VOD_CATEGORY_POS = "vod_category_pos";
    private static final String SERIES_CATEGORY_POS = "series_category_pos";
    private static final String LIVE_CATEGORY_POS = "live_category_pos";
    private static final String CHANNEL_POS = "live_channel_pos";
    private static final String PIN_CODE = "pin_code";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String CURRENT_MOVIES = "current_movies";
    private static final String LAST_EPG_DATE = "last_epg_date";
    private static final String CATCH_UP_MODELS = "catch_up_models";
    private static final String LANGUAGE_POSITION = "language_position";
    private static final String POSITION_MODEL = "position_model";
    private static final String APP_INFO = "app_info";
    private static final String LIVE_CHANNEL_SORT = "live_channel_sort";
    private static final String MOVIE_SORT = "movie_sort";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String TIME_FORMAT = "time_format";
    private static final String PREF_KEY_CHANNEL_NAME = "pref_key_channel_name";
    private static final String PREF_KEY_CHANNEL_NUMBER = "pref_key_channel_number";
    private static final String PREF_KEY_CHANNEL_LOGO = "pref_key_channel_logo";
    private static final String PREF_KEY_CHANNEL_ID = "pref_key_channel_id";
    private static final String IS_M3U = "is_m3u";

    /**
     * Static, so it is shared by every instance. In this class it is assigned only in
     * setSharedPreferenceM3U; until that runs in the process it stays null, and string
     * concatenation then yields keys ending in the text null.
     */
    public static String USER_ID;
    public SharedPreferenceHelper(Context context){
        // Opening the same file name with MODE_PRIVATE means every instance, whatever Context
        // built it, sees the same stored values.
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * One Gson instance per helper, reused for every JSON list or object below.
     */
    Gson gson = new Gson();
    public void deleteSharedPreference(String key_name) {
        // Removes exactly the key given, so a per-playlist entry is removed only if the caller
        // passes the full name with the USER_ID suffix; apply writes in the background.
        settings.edit().remove(key_name).apply();
    }

    public void setSharedPreferencePositionModel(List<PositionModel> positionModels) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(positionModels);
        // Stored under position_model plus USER_ID, so each playlist keeps its own position list.
        prefsEditor.putString(POSITION_MODEL + USER_ID, json);
        prefsEditor.apply();
        // commit after apply writes synchronously on the calling thread, blocking until the file
        // is saved.
        prefsEditor.commit();
    }

    public List<PositionModel> getSharedPreferencePositionModel() {
        try {
            String json = settings.getString(POSITION_MODEL+ USER_ID, "");
            // A missing key yields the empty-string default, so a first run gets a new empty list
            // instead of null.
            if(json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<PositionModel>>() {}.getType();
                // The TypeToken lets Gson rebuild PositionModel elements rather than generic maps;
                // malformed JSON throws and the catch below returns an empty list.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setSharedPreferenceAppInfo( AppInfoModel appInfoModel) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(appInfoModel);
        // Saved without the USER_ID suffix, so one app info object is shared by all playlists.
        prefsEditor.putString(APP_INFO, json);
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public AppInfoModel getSharedPreferenceAppInfo() {
        try {
            String json = settings.getString(APP_INFO, "");
            // Unlike the list getters, missing or unreadable data returns null here, so callers
            // must check for it.
            if(json == null || json.isEmpty()) return null;
            else {
                Type type = new TypeToken<AppInfoModel>() {}.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void setSharedPreferenceLiveChannelSort(int position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(LIVE_CHANNEL_SORT, position);
        prefsEditor.apply();
    }

    public int getSharedPreferenceLiveChannelSort()
    {
        try {
            // Returns 1 when nothing is saved; getInt throws ClassCastException if the key holds a
            // different type, and the catch maps that to 1 as well.
            return settings.getInt(LIVE_CHANNEL_SORT, 1);
        } catch (Exception e) {
            return 1;
        }
    }

    public void setSharedPreferenceMovieSort(int position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(MOVIE_SORT, position);
        prefsEditor.apply();
    }

    public int getSharedPreferenceMovieSort()
    {
        try {
            // Same default of 1 as the live channel sort, for both an unset key and a read
            // failure.
            return settings.getInt(MOVIE_SORT, 1);
        } catch (Exception e) {
            return 1;
        }
    }

    public void setSharedPreferenceMacAddress(String mac_addr)
    {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(MAC_ADDRESS, mac_addr);
        prefsEditor.apply();
    }

    public String getSharedPreferenceMacAddress()
    {
        try {
            // Returns an empty string when nothing is saved or the stored value is not a string.
            return settings.getString(MAC_ADDRESS, "");
        } catch (Exception e) {
            return "";
        }
    }

    public void setSharedPreferenceLanguagePosition(int position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(LANGUAGE_POSITION, position);
        prefsEditor.apply();
    }

    public int getSharedPreferenceLanguagePosition()
    {
        try {
            // Position 0 when no language has been chosen.
            return settings.getInt(LANGUAGE_POSITION, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSharedPreferenceTimeFormat(int type)
    {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(TIME_FORMAT, type);
        prefsEditor.apply();
    }

    public int getSharedPreferenceTimeFormat()
    {
        try {
            // Format 0 when unset.
            return settings.getInt(TIME_FORMAT, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSharedPreferenceServerUrl(String url)
    {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(SERVER_URL, url);
        prefsEditor.apply();
    }

    public String getSharedPreferenceServerUrl()
    {
        try {
            // Callers get an empty string rather than null when no server URL is saved.
            String serverUrl = settings.getString(SERVER_URL, "");
            if(serverUrl == null) return "";
            else return serverUrl;
        } catch (Exception e) {
            return "";
        }
    }

    public void setSharedPreferenceExpireDate(long expire_date)
    {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putLong(EXPIRE_DATE, expire_date);
        prefsEditor.apply();
    }

    public long getSharedPreferenceExpireDate()
    {
        try {
            // 0 when no expiry date has been stored.
            return settings.getLong(EXPIRE_DATE, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSharedPreferenceUsername(String username)
    {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(USERNAME, username);
        prefsEditor.apply();
    }

    public String getSharedPreferenceUsername()
    {
        try {
            // Username, like the password below, is kept under a fixed key without the USER_ID
            // suffix.
            String userName = settings.getString(USERNAME, "");
            if(userName == null) return "";
            else return userName;
        } catch (Exception e) {
            return "";
        }
    }

    public void setSharedPreferencePassword(String password)
    {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(PASSWORD, password);
        prefsEditor.apply();
    }

    public String getSharedPreferencePassword()
    {
        try {
            String password = settings.getString(PASSWORD, "");
            if(password == null) return "";
            else return password;
        } catch (Exception e) {
            return "";
        }
    }

    public void setSharedPreferenceISM3U(boolean is_m3u)
    {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean(IS_M3U, is_m3u);
        prefsEditor.apply();
    }

    public boolean getSharedPreferenceISM3U()
    {
        try {
            // False when the flag was never set.
            return settings.getBoolean(IS_M3U, false);
        } catch (Exception e) {
            return false;
        }
    }

    public void setSharedPreferenceM3U(String m3u_url)
    {
        // Assigns the static USER_ID before saving the URL, so every later per-playlist key in any
        // instance uses this playlist's suffix. This setter does not store USER_ID itself, so
        // after a process restart it is null again until this runs.
        USER_ID = Utils.getM3uDomain(m3u_url);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(M3U_URL, m3u_url);
        prefsEditor.apply();
    }

    public String getSharedPreferenceM3U()
    {
        try {
            String m3uUrl = settings.getString(M3U_URL, "");
            if(m3uUrl == null) return "";
            else return m3uUrl;
        } catch (Exception e) {
            return "";
        }
    }

    public List<CategoryModel> getSharedVodCategoryModels() {
        try {
            // VOD categories are kept per playlist; a missing key or bad JSON returns an empty
            // list.
            String json = settings.getString(VOD_CATEGORY + USER_ID, "");
            if(json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<CategoryModel>>() {}.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setSharedVodCategory(List<CategoryModel> categoryModel) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(categoryModel);
        // Written under vod_category plus USER_ID, the key the getter above reads.
        prefsEditor.putString(VOD_CATEGORY + USER_ID, json);
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public void setSharedLiveCategory(List<CategoryModel> categoryModel) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(categoryModel);
        // Live categories use the same JSON list format and per-playlist key scheme as VOD.
        prefsEditor.putString(LIVE_CATEGORY + USER_ID, json);
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public List<CategoryModel> getSharedLiveCategoryModels() {
        try {
            // Also read by getSharedPreferenceLiveCategoryPos to clamp the saved position.
            String json = settings.getString(LIVE_CATEGORY + USER_ID, "");
            if(json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<CategoryModel>>() {}.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setSharedSeriesCategory(List<CategoryModel> categoryModel) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(categoryModel);
        // Series categories follow the same per-playlist JSON scheme as VOD and live.
        prefsEditor.putString(SERIES_CATEGORY + USER_ID, json);
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public List<CategoryModel> getSharedSeriesCategoryModels() {
        try {
            String json = settings.getString(SERIES_CATEGORY + USER_ID, "");
            if(json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<CategoryModel>>() {}.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setSharedPreferenceLastPlaylistDate(String last_playlist_date) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        // The date is stored as the caller's string, unparsed, separately for each playlist.
        prefsEditor.putString(LAST_PLAYLIST_DATE + USER_ID, last_playlist_date);
        prefsEditor.apply();
    }

    public String getSharedPreferenceLastPlaylistDate()
    {
        try {
            String lastPlaylistDate = settings.getString(LAST_PLAYLIST_DATE + USER_ID, "");
            if(lastPlaylistDate == null || lastPlaylistDate.isEmpty()) return "";
            else return lastPlaylistDate;
        } catch (Exception e) {
            return "";
        }
    }

    public void setSharedPreferenceLastM3uDate(String last_m3u_date) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        // Kept per playlist like the playlist date, under its own key.
        prefsEditor.putString(LAST_M3U_DATE + USER_ID, last_m3u_date);
        prefsEditor.apply();
    }

    public String getSharedPreferenceLastM3uDate()
    {
        try {
            String lastM3uDate = settings.getString(LAST_M3U_DATE + USER_ID, "");
            if(lastM3uDate == null || lastM3uDate.isEmpty()) return "";
            else return lastM3uDate;
        } catch (Exception e) {
            return "";
        }
    }

    public void setSharedPreferenceLastPlaylistPosition(int playlist_position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        // Unlike most playlist state this position has no USER_ID suffix, so a single value is
        // kept for all playlists.
        prefsEditor.putInt(LAST_PLAYLIST_POSITION, playlist_position);
        prefsEditor.apply();
    }

    public void setSharedPreferenceSelectedChannel(SelectedChannel channel) {
        SharedPreferences.Editor      prefsEditor = settings.edit();
        // Set to null
        if (channel == null) {
            // Removing all four keys makes the getter return a channel whose fields are all empty
            // strings.
            prefsEditor.remove(PREF_KEY_CHANNEL_ID);
            prefsEditor.remove(PREF_KEY_CHANNEL_NUMBER);
            prefsEditor.remove(PREF_KEY_CHANNEL_NAME);
            prefsEditor.remove(PREF_KEY_CHANNEL_LOGO);
            prefsEditor.apply();
            prefsEditor.commit();
        } else {
            try {
                // Each field goes under its own key rather than as JSON. The puts are only staged,
                // so an exception while reading the channel skips apply and commit, and the
                // failure is printed instead of saved.
                prefsEditor.putString(PREF_KEY_CHANNEL_ID,     channel.getStream_id());
                prefsEditor.putString(PREF_KEY_CHANNEL_LOGO,     channel.getLogo());
                prefsEditor.putString(PREF_KEY_CHANNEL_NUMBER, channel.getChannel_num());
                prefsEditor.putString(PREF_KEY_CHANNEL_NAME,   channel.getChannel_name());
                prefsEditor.apply();
                prefsEditor.commit();
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return the stored channel, built from the saved channel fields.
     */
    public SelectedChannel getSharedPreferenceSelectedChannel() {
        try {
            // Missing keys default to empty strings, so with nothing saved the result is still a
            // channel object, not null.
            String name     = settings.getString(PREF_KEY_CHANNEL_NAME,   "");
            String logo = settings.getString(PREF_KEY_CHANNEL_LOGO,     "");
            String id     = settings.getString(PREF_KEY_CHANNEL_ID,     "");
            String number = settings.getString(PREF_KEY_CHANNEL_NUMBER, "");

            SelectedChannel currentChannel = new SelectedChannel();
            currentChannel.setChannel_name(name);
            currentChannel.setLogo(logo);
            currentChannel.setChannel_num(number);
            currentChannel.setStream_id(id);

            return currentChannel;
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
        }
        return null;
    }


    public int getSharedPreferenceLastPlaylistPosition()
    {
        try {
            // 0 when no playlist position has been saved.
            return settings.getInt(LAST_PLAYLIST_POSITION, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSharedPreferenceInvisibleVodCategory(List<String> invisible_categories) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(invisible_categories);
        // Hidden VOD category names are saved per playlist as a JSON string array.
        prefsEditor.putString(INVISIBLE_VOD_CATEGORIES + USER_ID, json);
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public void setSharedPreferenceInvisibleLiveCategory(List<String> invisible_categories) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(invisible_categories);
        // Hidden live category names are saved the same way, under their own per-playlist key.
        prefsEditor.putString(INVISIBLE_LIVE_CATEGORIES + USER_ID, json);
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> invisible_categories) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(invisible_categories);
        // Hidden series category names are saved the same way, under their own per-playlist key.
        prefsEditor.putString(INVISIBLE_SERIES_CATEGORIES + USER_ID, json);
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public List<String> getSharedPreferenceInvisibleVodCategory() {
        try {
            String json = settings.getString(INVISIBLE_VOD_CATEGORIES + USER_ID, "");
            if(json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<String>>() {}.getType();
                // Parses the string array back; bad JSON is caught and gives an empty list, so no
                // category is hidden.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        try {
            String json = settings.getString(INVISIBLE_LIVE_CATEGORIES + USER_ID, "");
            if(json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<String>>() {}.getType();
                // Same fallback as the VOD list: missing or bad data means nothing is hidden.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        try {
            String json = settings.getString(INVISIBLE_SERIES_CATEGORIES + USER_ID, "");
            if(json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<String>>() {}.getType();
                // Same fallback as the VOD list: missing or bad data means nothing is hidden.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setSharedPreferenceLiveCategoryPos(int position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        // Saved per playlist so switching playlists does not reuse another playlist's index.
        prefsEditor.putInt(LIVE_CATEGORY_POS + USER_ID, position);
        prefsEditor.apply();
    }

    public int getSharedPreferenceLiveCategoryPos()
    {
        try {
            int lastPos = settings.getInt(LIVE_CATEGORY_POS + USER_ID, 0);
            // Clamps against the current live category count, parsing the stored JSON on each
            // call. With 3 categories, a stored 5 exceeds 2 and becomes 0; with no categories, any
            // non-negative value becomes 0. Only the upper bound is checked, so a negative value
            // is returned as stored.
            if (lastPos > getSharedLiveCategoryModels().size() - 1) {
                lastPos = 0;
            }
            return lastPos;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSharedPreferenceLiveChannelPos(int pos) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(CHANNEL_POS + USER_ID, pos);
        prefsEditor.apply();
    }

    public int getSharedPreferenceLiveChannelPos()
    {
        try {
            // Returned as stored, with no clamp against a channel count, unlike the category
            // positions.
            return settings.getInt(CHANNEL_POS + USER_ID, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSharedPreferenceVodCategoryPos(int position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(VOD_CATEGORY_POS + USER_ID, position);
        prefsEditor.apply();
    }

    public int getSharedPreferenceVodCategoryPos()
    {
        try {
            int lastPos = settings.getInt(VOD_CATEGORY_POS + USER_ID, 0);
            // Same clamp as the live position: with 4 VOD categories, a stored 4 exceeds 3 and
            // becomes 0.
            if (lastPos > getSharedVodCategoryModels().size() - 1) {
                lastPos = 0;
            }
            return lastPos;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSharedPreferenceSeriesCategoryPos(int position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(SERIES_CATEGORY_POS + USER_ID, position);
        prefsEditor.apply();
    }

    public int getSharedPreferenceSeriesCategoryPos()
    {
        try {
            int lastPos = settings.getInt(SERIES_CATEGORY_POS + USER_ID, 0);
            // Same clamp again, checked against the series category list.
            if (lastPos > getSharedSeriesCategoryModels().size() - 1) {
                lastPos = 0;
            }
            return lastPos;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSharedPreferenceAutoStart(boolean is_start) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        // Global flag, read by SettingDlgFragment to choose its toggle label.
        prefsEditor.putBoolean(AUTO_START, is_start);
        prefsEditor.apply();
    }

    public boolean getSharedPreferenceAutoStart()
    {
        try {
            // False when unset, which the settings dialog shows as the auto_on label.
            return settings.getBoolean(AUTO_START, false);
        } catch (Exception e) {
            return false;
        }
    }

    public void setSharedPreferencePinCode(String code) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(PIN_CODE, code);
        prefsEditor.apply();
    }

    public String getSharedPreferencePinCode()
    {
        try {
            // Defaults to 0000 when no PIN has been saved.
            return settings.getString(PIN_CODE, "0000");
        } catch (Exception e) {
            return "0000";
        }
    }

    public void setSharedPreferenceExternalPlayer(int position) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(EXTERNAL_PLAYER, position);
        prefsEditor.apply();
    }

    public int getSharedPreferenceExternalPlayer()
    {
        try {
            // Player choice 0 when unset.
            return settings.getInt(EXTERNAL_PLAYER, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> episodes) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(episodes);
        // Saved under current_movies with no USER_ID suffix, so one episode list is shared across
        // playlists.
        prefsEditor.putString(CURRENT_MOVIES, json);
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes() {
        try {
            String json = settings.getString(CURRENT_MOVIES, "");
            if(json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<EpisodeModel>>() {}.getType();
                // Missing or malformed data gives an empty episode list.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setSharedPreferenceLastEpgDate(String date) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        // Stored per playlist; the getter returns the raw string, or an empty string when none is
        // saved.
        prefsEditor.putString(LAST_EPG_DATE + USER_ID, date);
        prefsEditor.apply();
    }

    public String getSharedPreferenceLastEpgDate()
    {
        try {
            return settings.getString(LAST_EPG_DATE + USER_ID, "");
        } catch (Exception e) {
            return "";
        }
    }

    public void setSharedPreferenceCatchUpModels(List<CatchUpEpg> catchUpEpgs) {
        SharedPreferences.Editor prefsEditor = settings.edit();
        String json = gson.toJson(catchUpEpgs);
        // Catch-up entries are stored globally, not per playlist, as one JSON list.
        prefsEditor.putString(CATCH_UP_MODELS, json);
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public List<CatchUpEpg> getSharedPreferenceCatchUpModels() {
        try {
            String json = settings.getString(CATCH_UP_MODELS, "");
            if(json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<CatchUpEpg>>() {}.getType();
                // The TypeToken rebuilds CatchUpEpg elements; parse failures return an empty list.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
