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
import tv.usa.revolut.models.EpisodeModel;
import tv.usa.revolut.models.PositionModel;
import tv.usa.revolut.player.ExtendExoplayerFragment;
import tv.usa.revolut.utils.Utils;

/**
 * Plays one episode of a season, "episode_pos" indexing the season's episodes: for Xtream the
 * list SeasonActivity stored as current episodes, for M3U the store's episodes of series_name and
 * season_name. Position save and resume work as in MoviePlayerActivity, keyed by the episode's
 * stream_id.
 */
public class SeriesPlayActivity extends AppCompatActivity {
    TextView txt_name;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<EpisodeModel> episodeModelList;
    EpisodeModel episodeModel;
    ExtendExoplayerFragment exoPlayerFragment;
    PositionDlg positionDlg;
    String season_name, series_name;
    String stream_id, contentUri;
    int episode_pos = 0;
    // true once the position is saved and the player released; a resume starts playing again
    boolean is_released = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        txt_name = findViewById(R.id.txt_name);

        episode_pos = getIntent().getIntExtra("episode_pos", 0);
        season_name = getIntent().getStringExtra("season_name");
        series_name = getIntent().getStringExtra("series_name");
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            episodeModelList = GetRealmModels.getEpisodesBySeason(this, series_name, season_name);
        } else {
            episodeModelList = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
        }
        // An index past the end of the list throws.
        episodeModel = episodeModelList.get(episode_pos);
        stream_id = episodeModel.getStream_id();
        txt_name.setText(episodeModel.getTitle());
        contentUri = Utils.getSeriesUrl(episodeModel, sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        playEpisode();
    }

    /**
     * Starts the episode from the beginning and, when a position above 0 is saved for it, asks
     * whether to jump there.
     */
    private void playEpisode() {
        is_released = false;
        final List<MediaItem> mediaItems = new ArrayList<>();
        int contentType = Util.inferContentType(Uri.parse(contentUri), "");
        String mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);
        MediaItem.Builder mediaItem = new MediaItem.Builder();
        mediaItem.setUri(Uri.parse(contentUri))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(episodeModel.getTitle()).build())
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
            playEpisode();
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
