/*
 * Declares the provider calls that Retrofit turns into GET requests on player_api.php. Each call
 * chooses what to return through its action parameter, and Gson parses the JSON body into the
 * model types.
 */
package tv.usa.revolut.remote;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.usa.revolut.models.CatchUpEpgResponse;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.models.MovieInfoResponse;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.models.SeriesModel;

/**
 * The provider's player_api.php actions. Every call carries the playlist's username and password.
 */
public interface APIService {

    /**
     * Login: user_info (auth 1 when the credentials are good) and server_info with the server time.
     */
    @GET("player_api.php")
    Call<JsonObject> login(@Query("username") String username, @Query("password") String password);

    /**
     * Retrofit keeps the action from the path and appends the Query parameters. For example, user
     * "u" and password "p" give player_api.php?action=get_live_categories&username=u&password=p.
     */
    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> get_live_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> get_live_streams(@Query("username") String username, @Query("password") String password);

    /**
     * Movie and series categories parse into the same CategoryModel as live ones.
     */
    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> get_series_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> get_series(@Query("username") String username, @Query("password") String password);

    /**
     * get_short_epg and get_simple_data_table take the same stream_id and parse into the same
     * CatchUpEpgResponse; only the action differs.
     */
    @GET("player_api.php?action=get_short_epg")
    Call<CatchUpEpgResponse> get_short_epg(@Query("username") String username, @Query("password") String password,
                                           @Query("stream_id") String stream_id);

    /**
     * For example, a vod_id of "123" adds &vod_id=123 after the credentials.
     */
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password,
                                         @Query("vod_id") String vod_id);

    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> get_simple_data_table(@Query("username") String username, @Query("password") String password,
                                                   @Query("stream_id") String stream_id);
}
