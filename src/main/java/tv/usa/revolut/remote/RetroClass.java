/*
 * Creates a Retrofit client for one provider, with a Gson converter and main-thread callbacks, and
 * returns the APIService proxy.
 */
package tv.usa.revolut.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for a provider's player_api.php. serverUrl is the provider's
 * scheme, host and port, with or without a trailing slash.
 */
public class RetroClass {

    public static APIService getAPIService(String serverUrl) {
        String baseUrl = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks on the main thread, as Retrofit gives them on a device; it cannot tell
                // Robolectric's JVM is Android and would call back on OkHttp's thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(APIService.class);
    }
}
