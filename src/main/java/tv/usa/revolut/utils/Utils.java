/*
 * Static helpers shared across the app: pixel conversion, time and duration formatting, stream URL
 * building, preference-driven sort and language keys, device-type detection and file cleanup.
 * Several helpers share state through SharedPreferenceHelper and the static XtreamPlayerAPP
 * fields. setPlayListUrl stores the username, password and server that getLiveChannelUrl later
 * reads back outside M3U mode. setServerTimeOffset fills SERVER_OFFSET, which findNowEvent
 * subtracts from the current time. Most parse and decode helpers catch their own failures and
 * return a fallback value instead of throwing.
 */
package tv.usa.revolut.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.google.common.base.Splitter;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import tv.usa.revolut.R;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.SideMenu;
import tv.usa.revolut.apps.XtreamPlayerAPP;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CatchUpEpg;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.models.EpisodeModel;
import tv.usa.revolut.models.MovieModel;

public class Utils {

    /**
     * Shared formatters used by Offset(long, boolean); the 12-hour pattern has no AM/PM marker, so
     * 13:05 and 01:05 both print as 01:05.
     */
    public static SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat clock12Format = new SimpleDateFormat("hh:mm");

    public static int dp2px(Context context, int value) {
        Resources r = context.getResources();
        // At density 2.0, 10 dp becomes 20 px, and any fraction is truncated.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics()));
    }

    /**
     * Every ':', '/', '.', '?', '=' and '&' is removed from the whole string, not only the domain,
     * so "a.b:80/x?y=1" becomes "ab80xy1". A null input throws inside the try and is returned
     * unchanged.
     */
    public static String getM3uDomain(String m3u){
        try {
            return m3u.replaceAll(":", "").replaceAll("/", "").replaceAll("\\.", "").replaceAll("\\?", "").replaceAll("=", "").replaceAll("\\&", "");
        }catch (Exception e){
            return m3u;
        }
    }

    /**
     * Hides the status bar, keeps the screen on and hides the navigation bar; IMMERSIVE_STICKY
     * lets a swipe show the bars briefly before they hide again.
     */
    public static void FullScreenCall(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Uses the first 12 characters of ANDROID_ID as six colon-separated pairs, so "abcdef012345…"
     * becomes "ab:cd:ef:01:23:45". The loop adds a colon after every pair, and removeTrailingColon
     * drops the last one.
     */
    public static String getDeviceId(Context mContext){
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = androidId.substring(0, 12);
        Iterable<String> splitString = Splitter
                .fixedLength(2)
                .split(androidId);
        StringBuilder builder = new StringBuilder();
        for (String str : splitString){
            builder.append(str);
            builder.append(":");
        }
        return removeTrailingColon(builder.toString());
    }

    // Removes a trailing colon, if any
    public static String removeTrailingColon(String input) {
        // Null and empty input are returned unchanged, and only one trailing colon is removed.
        if (input != null && input.length() > 0 && input.charAt(input.length() - 1) == ':') {
            input = input.substring(0, input.length() - 1);
        }
        return input;
    }


    /**
     * Both patterns use the default locale; if inputDate does not match inputFormat, the result is
     * an empty string instead of an exception.
     */
    public static String formatDateFromString(String inputFormat, String outputFormat, String inputDate) {
        SimpleDateFormat parser = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat(outputFormat, Locale.getDefault());
        String str = "";
        try {
            str = formatter.format(parser.parse(inputDate));
        } catch (ParseException ignored) {
        }
        return str;
    }

    /**
     * On a parse failure, the result is the moment of the call, so callers cannot tell a bad
     * string from a real date.
     */
    public static Date getDateFromString(String inputFormat, String inputDate) {
        Date date = new Date();
        SimpleDateFormat parser = new SimpleDateFormat(inputFormat, Locale.getDefault());
        try {
            date = parser.parse(inputDate);
        } catch (ParseException ignored) {
        }
        return date;
    }

    public static String getDateFromMillisecond(String outputFormat, long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(outputFormat, Locale.getDefault());
        return formatter.format(new Date(timestamp));
    }

    /**
     * DEFAULT mode accepts line breaks in the input; invalid Base64 is logged and yields an empty
     * string.
     */
    public static String decode64String(String base64string) {
        try {
            byte[] bytes = Base64.decode(base64string, Base64.DEFAULT);
            return new String(bytes, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses a fresh 12-hour pattern with an AM/PM marker, unlike the shared formatters used by the
     * overload below.
     */
    public static String Offset(Date date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        return dateFormat.format(date);
    }

    /**
     * The Calendar only turns epoch milliseconds into a Date in the default time zone before one
     * of the shared formatters is picked.
     */
    public static String Offset(long sTime, boolean is_12) {
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(sTime);
        if (is_12)
            return clock12Format.format(calendar.getTime()
            );
        else
            return clockFormat.format(calendar.getTime()
            );
    }
    
    /**
     * The first argument is scaled from seconds to milliseconds before the parsed server time is
     * subtracted: 1,000 s against a parsed 995,000 ms gives an offset of 5,000. A parse failure
     * leaves the previous SERVER_OFFSET in place.
     */
    public static void setServerTimeOffset(long my_timestamp, String server_timestamp){
        try {
            XtreamPlayerAPP.SERVER_OFFSET = my_timestamp * 1000 - Constants.stampFormat.parse(server_timestamp).getTime();
            Log.e("offset", ""+ XtreamPlayerAPP.SERVER_OFFSET);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * getFile returns the path plus any query. "/live/u/p/1.ts" splits into "", "live", "u", "p",
     * "1.ts", which gives username u and password p. For "/u/p/5.mp4", indexes 1 and 2 are used.
     */
    public static void setPlayListUrl(String url, Context context){
        try {
            SharedPreferenceHelper myPreference = new SharedPreferenceHelper(context);
            URL fullUrl = new URL(url);

            String[] parts = fullUrl.getFile().split("/");

            // Only the path's first segment counts, not the host. The password is read first: a
            // path too short for it stores nothing, neither credentials nor the server below.
            if (fullUrl.getFile().startsWith("/live/")){
                myPreference.setSharedPreferencePassword(parts[3]);
                myPreference.setSharedPreferenceUsername(parts[2]);
            }else{
                myPreference.setSharedPreferencePassword(parts[2]);
                myPreference.setSharedPreferenceUsername(parts[1]);
            }
            // The server base keeps protocol, host and port and drops the path. The API client
            // uses it at once, and the same value is saved for getLiveChannelUrl and later runs.
            XtreamPlayerAPP.instance.getApiClient().setUrl(fullUrl.getProtocol() + "://" + fullUrl.getAuthority());
            myPreference.setSharedPreferenceServerUrl(fullUrl.getProtocol() + "://" + fullUrl.getAuthority());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getDefaultAssetsPath(Context context) {
        String state = Environment.getExternalStorageState();
        File cache;

        // Internal storage is chosen only when external storage is both not mounted and removable;
        // in every other case, the external storage root is returned, even when it is unmounted.
        if (!Environment.MEDIA_MOUNTED.equals(state) && (isExternalStorageRemovable())) {
            cache = context.getFilesDir();
        } else {
            cache = getExternalDir(context);
        }
        return cache;
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public static File getExternalDir(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    public static String getLiveChannelUrl(Context context, EPGChannel channel){
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        // In M3U mode the channel's own URL is played; otherwise, a ts stream URL is built from
        // the credentials that setPlayListUrl saved.
        if (helper.getSharedPreferenceISM3U()){
            return channel.getUrl();
        }else{
            return XtreamPlayerAPP.instance.getApiClient().buildLiveStreamURL(helper.getSharedPreferenceUsername(), helper.getSharedPreferencePassword(), channel.getStream_id(), "ts");
        }
    }

    public static String getMovieUrl(MovieModel movie, String username, String password, boolean isM3u){
        // Same choice as getLiveChannelUrl, but the caller supplies the mode and credentials, and
        // the extension comes from the movie.
        if (isM3u){
            return movie.getUrl();
        }else{
            return XtreamPlayerAPP.instance.getApiClient().buildMovieStreamURL(username, password, movie.getStream_id(), movie.getExtension());
        }
    }

    public static String getSeriesUrl(EpisodeModel episode, String username, String password, boolean isM3u){
        // Same choice again, with the extension taken from the episode's container.
        if (isM3u){
            return episode.getUrl();
        }else{
            return XtreamPlayerAPP.instance.getApiClient().buildSeriesStreamURL(username, password, episode.getStream_id(), episode.getContainer_extension());
        }
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString;

        // Negative durations print as "00:00", but zero prints as "0:00", because minutes are
        // padded only after an hour part.
        if (milliseconds < 0){
            return "00:00";
        }

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // Minutes are zero-padded after an hour part: 3,725,000 ms gives "1:02:05", and the hour
        // part appears only when it is nonzero.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        if (hours > 0) {
            finalTimerString = hours + ":" + (minutes < 10 ? "0" : "");
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * @param totalDuration
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both durations are truncated to whole seconds first, so 59,999 of 120,000 ms counts as
        // 59 of 120 s and gives 49. A total under one second makes totalSeconds zero: 0/0 becomes
        // NaN, which intValue turns into 0, and a positive current gives infinity, which becomes
        // Integer.MAX_VALUE.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     * @param progress      -
     * @param totalDuration returns current duration in milliseconds
     * */
    public static int progressToTimer(int progress, long totalDuration) {
        // Works at one-second resolution like getProgressPercentage: 25 of 90,500 ms uses 90 s,
        // gives 22.5 s, truncates to 22 and returns 22,000 ms.
        long totalDurationInSeconds = (int) (totalDuration / 1000);
        double currentDurationInSeconds = ((double)progress / 100) * totalDurationInSeconds;

        return ((int) currentDurationInSeconds) * 1000;
    }

    public static int findNowEvent(List<CatchUpEpg> epgEvents) {
        // SERVER_OFFSET is removed from the device clock so the current time is compared in the
        // same terms that setServerTimeOffset measured against the server.
        final long now_time = System.currentTimeMillis() - XtreamPlayerAPP.SERVER_OFFSET;
        Date start_date, end_date;
        if (epgEvents != null) {
            for (int i = 0; i < epgEvents.size(); i++) {
                CatchUpEpg current_event = epgEvents.get(i);
                start_date = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", current_event.getStart());
                end_date = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", current_event.getEnd());
                // Both ends are inclusive, so at a shared boundary the earlier event wins, since
                // the first match in list order is returned; a null list or no match gives -1.
                if (start_date.getTime() <= now_time && end_date.getTime() >= now_time){
                    return i;
                }
            }
        }
        return -1;
    }

    public static void clearApplicationData(Context context) {
        File cache = context.getCacheDir();
        // The app's data directory is taken as the parent of the cache directory; every entry
        // except lib is cleared, and deleteFile's result is not checked.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFile(new File(appDir, s));
                }
            }
        }
    }

    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            // Directories are recursed into but never deleted themselves, so the folder tree stays
            // in place with its files removed.
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes before && so that one failed deletion does not stop
                    // the remaining siblings; the result stays true only if every file deletion
                    // succeeded, and a null file counts as success.
                    deletedAll = deleteFile(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    public static List<String> getOrderLists(Context context){
        List<String> items = new ArrayList<>();
        // The order Name, Number, Added, Rating lines up with the indexes getSortKey maps: 0 name,
        // 2 added, 3 rating.
        items.add("Name");
        items.add("Number");
        items.add("Added");
        items.add("Rating");

        return items;
    }

    public static List<String> getLiveOrderList(){

        List<String> items = new ArrayList<>();
        items.add("Name");
        items.add("Number");

        return items;
    }

    public static String getLiveSortKey(Context context){

        int sort = new SharedPreferenceHelper(context).getSharedPreferenceLiveChannelSort();

        // Any nonzero stored value, not only 1, selects num.
        if (sort != 0){
            return "num";
        }

        return "name";
    }

    public static String getSortKey(Context context){

        int sort = new SharedPreferenceHelper(context).getSharedPreferenceMovieSort();

        // Index 1 and any unknown index fall back to num.
        switch (sort){

            case 0:
                return "name";
            case 2:
                return "added";
            case 3:
                return "rating";
            default:
                return "num";
        }

    }

    public static String getSeriesSortKey(Context context){

        // Reads the same movie sort preference as getSortKey, so movies and series share one
        // setting; here index 2 maps to last_modified instead of added.
        int sort = new SharedPreferenceHelper(context).getSharedPreferenceMovieSort();

        switch (sort){

            case 0:
                return "name";
            case 2:
                return "last_modified";
            case 3:
                return "rating";
            default:
                return "num";
        }

    }

    public static List<String> getLanguageList(Context context){
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.english));
        items.add(context.getString(R.string.arabic));
        items.add(context.getString(R.string.germany));
        items.add(context.getString(R.string.spanish));
        items.add(context.getString(R.string.france));
        items.add(context.getString(R.string.italian));
        items.add(context.getString(R.string.portugal));
        items.add("Turkish");

        return items;
    }

    public static String getLanguageCode(Context context) {
        int pos = new SharedPreferenceHelper(context).getSharedPreferenceLanguagePosition();

        // The positions follow getLanguageList's order, for example 7 for Turkish gives tr; 0 and
        // any position outside 1 to 7 give en.
        switch (pos){
            case 1:
                return "ar";
            case 2:
                return "de";
            case 3:
                return "es";
            case 4:
                return "fr";
            case 5:
                return "it";
            case 6:
                return "pt";
            case 7:
                return "tr";
            default:
                return "en";
        }
    }

    public static void setLocale(Activity activity, String languageCode) {
        Locale locale = new Locale(languageCode);
        // Both the JVM default and the activity's resource configuration are set, so the date
        // helpers above that use Locale.getDefault follow the chosen language along with the
        // string lookups.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static boolean checkIsBigSizeVersion(Context mContext) {
        UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
        // The checks run in order and stop at the first match: the UiModeManager television mode,
        // a positive HDMI switch state, the configuration's uiMode, an amazon manufacturer, then a
        // model containing AFT.
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        } else if (isHdmiSwitchSet()) {
            return true;
        } else return (checkIsTelevision(mContext) || isAmazon() || isFireTV());
    }

    private static boolean checkIsTelevision(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isHdmiSwitchSet() {
        File file = new File("/sys/devices/virtual/switch/hdmi/state");

        // The virtual switch path is tried first, and the class path is used only when it is
        // absent.
        if (!file.exists()) {
            file = new File("/sys/class/switch/hdmi/state");
        }

        int value = 0;
        try {
            Scanner sc = new Scanner(file);
            value = sc.nextInt();
            sc.close();
        } catch (Exception ignored) {
        }

        // A missing or unreadable file, or content that is not an integer, leaves value at 0 and
        // gives false.
        return value > 0;
    }

    public static boolean isAmazon() {
        return Build.MANUFACTURER.toLowerCase().contains("amazon");
    }

    public static boolean isFireTV() {
        return Build.MODEL.contains("AFT");
    }

    public static List<SideMenu> getHomeLists(){
        // Seven entries in a fixed order, each pairing a label and icon resource with a Constants
        // identifier.
        List<SideMenu> items = new ArrayList<>();
        items.add(new SideMenu("Live TV", R.drawable.icon_live, Constants.LIVE));
        items.add(new SideMenu("Sports Guide", R.drawable.icon_sport, Constants.SPORTS_GUIDE));
        items.add(new SideMenu("Series", R.drawable.icon_series, Constants.SERIES));
        items.add(new SideMenu("Movies", R.drawable.icon_movies, Constants.MOVIES));
        items.add(new SideMenu("Settings", R.drawable.icon_setting, Constants.SETTINGS));
        items.add(new SideMenu("Replay", R.drawable.icon_reply, Constants.REPLAY));
        items.add(new SideMenu("Exit", R.drawable.icon_exit, Constants.EXIT));
        return items;
    }

}
