/*
 * Shows the detail screen for one movie picked from a list by its position. onCreate rebuilds a
 * movie list from the all-movies id or the saved category, the passed search key and the current
 * sort key, then takes the entry at the passed position. The title, poster and favorite label come
 * from that local model. Unless the stored M3U flag is set, getMovieInfo then fetches details
 * asynchronously and setModelInfo fills the other fields. onClick and dispatchKeyEvent handle the
 * back, trailer, play and favorite actions and D-pad focus.
 */
package tv.usa.revolut.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.rishabhharit.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.usa.revolut.R;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.MovieInfoResponse;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.remote.RetroClass;
import tv.usa.revolut.utils.Utils;

public class MainInfoActivity extends AppCompatActivity implements View.OnClickListener {

    RoundedImageView image_movie;
    ImageButton image_back;
    Button btn_trailer, btn_play, btn_favorite;
    TextView txt_name, txt_description, txt_release, txt_length, txt_age, txt_director, txt_cast, txt_rating;
    ImageView image_bg;
    RatingBar ratingBar;
    /**
     * Entry at movie_pos in movieModelList; its stream id keys the info request, the recents
     * record and the favorite toggle.
     */
    MovieModel movieModel;
    List<MovieModel> movieModelList;
    List<CategoryModel> categoryModels;

    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Index into categoryModels read from preferences; only used when is_all is false.
     */
    int category_pos = 0;
    int movie_pos = 0;
    String stream_id;
    boolean is_all = false;
    /**
     * Stays null until the info request returns a body, so it is null on failure or when the M3U
     * flag skips the request; the trailer click checks for this.
     */
    MovieInfoResponse movieInfoResponse;
    /**
     * Search keyword from the starting intent, forwarded unchanged to the player.
     */
    String key = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define every id initView looks up, because initView attaches listeners
        // to the found views right away.
        if (Utils.checkIsBigSizeVersion(this)) {
            setContentView(R.layout.activity_main_info);
        } else {
            setContentView(R.layout.activity_main_info_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Views must be bound before the model's fields are written into them below.
        initView();

        categoryModels = sharedPreferenceHelper.getSharedVodCategoryModels();
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        movie_pos = getIntent().getIntExtra("position", 0);
        is_all = getIntent().getBooleanExtra("is_all", false);
        key = getIntent().getStringExtra("key");
        // The list is rebuilt here rather than passed in, so movie_pos only names the intended
        // movie if the filter and sort match the caller's list. For example, key "abc" with
        // position 2 selects the third "abc" match in the current sort order.
        if (is_all) {
            movieModelList = GetRealmModels.getMovieModels(this, Constants.all_id, key, Utils.getSortKey(this));
        } else {
            movieModelList = GetRealmModels.getMovieModels(this, categoryModels.get(category_pos).getId(), key, Utils.getSortKey(this));
        }

        // Precondition: movie_pos must be within the rebuilt list's size, or get throws.
        movieModel = movieModelList.get(movie_pos);
        stream_id = movieModel.getStream_id();

        txt_name.setText(movieModel.getName());
        // The label names the action the button will take: remove when the movie is already a
        // favorite.
        if (movieModel.isIs_favorite()) {
            btn_favorite.setText(R.string.remove_favorite);
        } else {
            btn_favorite.setText(R.string.add_favorite);
        }
        // If the Glide call throws, the default background is loaded into the same view instead.
        try {
            Glide.with(this)
                    .load(movieModel.getStream_icon())
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(image_movie);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }
        // When the M3U flag is set, no request is made, so the detail fields keep their layout
        // contents and the trailer button its layout visibility.
        if (!sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            getMovieInfo();
        }
        // The back button starts unfocusable so D-pad navigation begins on the action buttons;
        // dispatchKeyEvent makes it focusable again when moving up from the trailer button.
        image_back.setFocusable(false);

    }


    /**
     * Builds the VOD info call from the stored server URL, username, password and this stream id,
     * then enqueues it so the response arrives in the callback instead of blocking onCreate.
     */
    private void getMovieInfo() {
        Call<MovieInfoResponse> call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                .get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), stream_id);
        call.enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                // A null body makes setModelInfo throw on getInfo, and the empty catch absorbs
                // that, leaving only the local model's data on screen.
                movieInfoResponse = response.body();
                try {
                    setModelInfo();
                } catch (Exception e) {

                }
            }

            // Failure leaves movieInfoResponse null, so the trailer button later shows the
            // no-trailer toast.
            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Copies the info block into the text views and shows the rating both as text and on the bar.
     * The trailer button is made visible here only when a trailer id is present; otherwise it
     * keeps its layout visibility.
     */
    private void setModelInfo() {
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_age.setText(movieInfoResponse.getInfo().getAge());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
        ratingBar.setRating(movieInfoResponse.getInfo().getRating());
        if (movieInfoResponse.getInfo().getYoutube_trailer() == null || movieInfoResponse.getInfo().getYoutube_trailer().isEmpty()) {

        } else {
            btn_trailer.setVisibility(View.VISIBLE);
        }


    }

    private void initView() {
        image_movie = findViewById(R.id.image_movie);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        image_bg = findViewById(R.id.image_bg);

        btn_trailer = findViewById(R.id.btn_trailer);
        btn_play = findViewById(R.id.btn_play);
        btn_favorite = findViewById(R.id.btn_favorite);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_favorite.setOnClickListener(this);

        txt_name = findViewById(R.id.txt_name);
        txt_release = findViewById(R.id.txt_release);
        txt_length = findViewById(R.id.txt_length);
        txt_age = findViewById(R.id.txt_age);
        txt_director = findViewById(R.id.txt_director);
        txt_cast = findViewById(R.id.txt_cast);
        txt_description = findViewById(R.id.txt_description);
        txt_rating = findViewById(R.id.txt_rating);
        ratingBar = findViewById(R.id.rating_bar);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; initView registers this activity for the back
        // button and all three action buttons.
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_trailer:
                // A trailer plays only when details have loaded and the id is non-empty; each
                // other case shows the same error toast.
                if (movieInfoResponse != null) {
                    String videoID = movieInfoResponse.getInfo().getYoutube_trailer();
                    if (videoID == null || videoID.isEmpty()) {
                        Toasty.error(this, "This movie does not have trailer", Toast.LENGTH_LONG).show();
                    } else {
                        watchYoutubeVideo(this, videoID);
                    }
                } else {
                    Toasty.error(this, "This movie does not have trailer", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_play:
                // Records the play in recents with the current time in seconds, e.g. 1234567 ms /
                // 1000 gives 1234.
                GetRealmModels.setRecentMovies(this, stream_id, System.currentTimeMillis() / 1000);
                Intent intent = new Intent(MainInfoActivity.this, MoviePlayerActivity.class);
                // Sends the same key, position and all-flag this screen received; the category
                // index is not sent here.
                intent.putExtra("key", key);
                intent.putExtra("movie_pos", movie_pos);
                intent.putExtra("is_all", is_all);
                startActivity(intent);
                break;
            case R.id.btn_favorite:
                // The new label is the opposite of the flag read from the model loaded in
                // onCreate; the stored favorite is then toggled through setFavMovie with the
                // stream id.
                if (!movieModel.isIs_favorite()) {
                    btn_favorite.setText(R.string.remove_favorite);
                } else {
                    btn_favorite.setText(R.string.add_favorite);
                }
                GetRealmModels.setFavMovie(this, stream_id);
                break;
        }
    }

    /**
     * Builds one intent with the vnd.youtube scheme and one with the web watch URL for the same
     * id. When the device manufacturer contains the checked string, the web intent is used
     * directly. Otherwise the app intent is tried first, with ActivityNotFoundException falling
     * back to the web intent. NEW_TASK lets this start from any Context, and CLEAR_TASK with it
     * clears the target task first.
     */
    public static void watchYoutubeVideo(Context context, String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (Build.MANUFACTURER.toLowerCase().contains("amazon")) {
            context.startActivity(webIntent);
        } else {
            try {
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                context.startActivity(webIntent);
            }
        }
    }


    /**
     * Acts only on ACTION_DOWN. BACK finishes and then still reaches super because it breaks
     * instead of returning. DOWN from the back button makes it unfocusable again and moves focus
     * to the trailer button. UP from the trailer button re-enables and focuses the back button;
     * both moves return true to consume the key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (image_back.hasFocus()) {
                        image_back.setFocusable(false);
                        btn_trailer.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (btn_trailer.hasFocus()) {
                        image_back.setFocusable(true);
                        image_back.requestFocus();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
