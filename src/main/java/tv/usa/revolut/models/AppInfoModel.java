/*
 * Holds the activation portal's answer for this device, read by Gson field by field: its key,
 * expiry, trial flag and the playlists in urls.
 */
package tv.usa.revolut.models;

import java.util.List;

/**
 * Device info answered by the activation portal (see ApiClient.macPortal), kept in shared
 * preferences as JSON.
 */
public class AppInfoModel {
    private String device_key;
    private String expired_date;     // "yyyy-MM-dd"
    private int is_trial;            // 1 = trial
    private boolean has_own_playlist;
    /**
     * Null when the JSON has no urls key, since Gson leaves absent fields unset.
     */
    private List<UrlModel> urls;

    public String getDevice_key() {
        return device_key;
    }

    public String getExpiredDate() {
        return expired_date;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public boolean getHas_own_playlist() {
        return has_own_playlist;
    }

    public List<UrlModel> getUrlList() {
        return urls;
    }

    // One playlist of the device: an Xtream login URL or an M3U URL.
    public static class UrlModel {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
