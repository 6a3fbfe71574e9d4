package tv.usa.revolut.activities;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.dialog.PositionDlg;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.models.PositionModel;
import tv.usa.revolut.player.ExtendExoplayerFragment;
import tv.usa.revolut.utils.Utils;

/**
 * Plays one movie. The movie is found the way MainInfoActivity finds it: the same query
 * (category or all, key, sort key) indexed with "movie_pos". Leaving saves the play position for
 * the movie's stream_id, and the next start offers to resume there.
 */
public class MoviePlayerActivity extends AppCompatActivity {
    TextView txt_name;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<CategoryModel> categoryModels;
    List<MovieModel> movieModelList;
    MovieModel movieModel;
    ExtendExoplayerFragment exoPlayerFragment;
    PositionDlg positionDlg;
    String key = "";
    String stream_id, contentUri;
    int movie_pos = 0;
    boolean is_all = false;
    // true once the position is saved and the player released; a resume starts playing again
    boolean is_released = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        txt_name = findViewById(R.id.txt_name);

        key = getIntent().getStringExtra("key");
        movie_pos = getIntent().getIntExtra("movie_pos", 0);
        is_all = getIntent().getBooleanExtra("is_all", false);
        if (is_all) {
            movieModelList = GetRealmModels.getMovieModels(this, "2000", key, Utils.getSortKey(this));
        } else {
            categoryModels = sharedPreferenceHelper.getSharedVodCategoryModels();
            int category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
            movieModelList = GetRealmModels.getMovieModels(this, categoryModels.get(category_pos).getId(), key, Utils.getSortKey(this));
        }
        // An index past the end of the rebuilt list throws, as in MainInfoActivity.
        movieModel = movieModelList.get(movie_pos);
        stream_id = movieModel.getStream_id();
        txt_name.setText(movieModel.getName());
        contentUri = Utils.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        playMovie();
    }

    /**
     * Starts the movie from the beginning and, when a position above 0 is saved for it, asks
     * whether to jump there.
     */
    private void playMovie() {
        is_released = false;
        final List<MediaItem> mediaItems = new ArrayList<>();
        int contentType = Util.inferContentType(Uri.parse(contentUri), "");
        String mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);
        MediaItem.Builder mediaItem = new MediaItem.Builder();
        mediaItem.setUri(Uri.parse(contentUri))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(movieModel.getName()).build())
                .setMimeType(mimeType);
        mediaItems.add(mediaItem.build());
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems);
        loadFragment(exoPlayerFragment);

        final long position = getSavedPosition();
        if (position > 0) {
            positionDlg = new PositionDlg(this, position, new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    exoPlayerFragment.seekTo(position);
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    // Already playing from the start
                }
            });
            positionDlg.show();
        }
    }

    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, fragment);
        fragmentTransaction.commit();
    }

    private long getSavedPosition() {
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (PositionModel positionModel : positionModels) {
            if (stream_id != null && stream_id.equals(positionModel.getStream_id())) {
                return positionModel.getPosition();
            }
        }
        return 0;
    }

    /**
     * Saves the current position for this stream_id, replacing an earlier entry, then releases
     * the player. Runs once per playback, so a later onStop cannot overwrite the position with
     * the released player's 0.
     */
    private void savePositionAndRelease() {
        if (is_released || exoPlayerFragment == null) {
            return;
        }
        is_released = true;
        if (positionDlg != null && positionDlg.isShowing()) {
            positionDlg.dismiss();
        }
        try {
            long position = exoPlayerFragment.getCurrentPosition();
            List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
            boolean found = false;
            for (PositionModel positionModel : positionModels) {
                if (stream_id.equals(positionModel.getStream_id())) {
                    positionModel.setPosition(position);
                    found = true;
                    break;
                }
            }
            if (!found) {
                positionModels.add(new PositionModel(stream_id, position));
            }
            sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exoPlayerFragment.releaseMediaPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after onPause: the player was released, so play again with the resume offer.
        if (is_released) {
            playMovie();
        }
    }

    @Override
    public void onBackPressed() {
        savePositionAndRelease();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePositionAndRelease();
    }

    @Override
    protected void onStop() {
        super.onStop();
        savePositionAndRelease();
    }
}
