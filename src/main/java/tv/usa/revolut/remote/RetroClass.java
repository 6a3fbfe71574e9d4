package tv.usa.revolut.remote;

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
                .build()
                .create(APIService.class);
    }
}
