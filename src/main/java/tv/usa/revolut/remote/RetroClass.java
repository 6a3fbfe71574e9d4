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
                // Callbacks run on the main thread, as Retrofit does on a device; off Dalvik it
                // would call them on OkHttp's thread, where the screens' views may not be touched.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(APIService.class);
    }
}
