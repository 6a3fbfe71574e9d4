/*
 * onCreate lets the subclass fill stream_id, title and contentUri through loadItem, shows the
 * title and calls play. play puts a new ExtendExoplayerFragment into exo_fragment and may open
 * PositionDlg. Saved positions live in a single PositionModel list kept by SharedPreferenceHelper.
 * Back, onPause and onStop all lead to savePositionAndRelease, which the is_released flag lets run
 * once per playback, and onResume calls play again when the player had been released.
 */
package tv.usa.revolut.activities;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.dialog.PositionDlg;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.PositionModel;
import tv.usa.revolut.player.ExtendExoplayerFragment;
import tv.usa.revolut.utils.Utils;

/**
 * Plays one movie or episode. Leaving saves the play position for its stream_id, and the next
 * start offers to resume there. A subclass sets stream_id, title and contentUri in loadItem.
 */
public abstract class ResumePlayerActivity extends AppCompatActivity {
    TextView txt_name;
    SharedPreferenceHelper sharedPreferenceHelper;
    ExtendExoplayerFragment exoPlayerFragment;
    PositionDlg positionDlg;
    String stream_id, title, contentUri;
    // true once the position is saved and the player released; a resume starts playing again
    boolean is_released = false;

    /**
     * It must leave stream_id non-null, because findPosition calls stream_id.equals.
     */
    protected abstract void loadItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        txt_name = findViewById(R.id.txt_name);
        loadItem();
        txt_name.setText(title);
        play();
    }

    /**
     * Starts from the beginning and, when a position above 0 is saved for the item, asks whether
     * to jump there.
     */
    private void play() {
        is_released = false;
        final List<MediaItem> mediaItems = new ArrayList<>();
        // An empty override extension makes ExoPlayer infer the type from the URI path. For
        // example, .m3u8 gives HLS and .mpd gives DASH. Other paths give no adaptive MIME type, so
        // setMimeType receives null and the player detects the format itself.
        int contentType = Util.inferContentType(Uri.parse(contentUri), "");
        String mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);
        MediaItem.Builder mediaItem = new MediaItem.Builder();
        mediaItem.setUri(Uri.parse(contentUri))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                .setMimeType(mimeType);
        mediaItems.add(mediaItem.build());
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, exoPlayerFragment);
        fragmentTransaction.commit();

        // The list is read fresh and never written back here, so the 0 entry that findPosition may
        // add is not saved.
        final long position = findPosition(sharedPreferenceHelper.getSharedPreferencePositionModel()).getPosition();
        // A saved 0, or no entry at all, plays from the start without asking.
        if (position > 0) {
            positionDlg = new PositionDlg(this, position, new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    // For example, a saved 90000 seeks the new fragment straight to 90000.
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

    /**
     * The saved entry of this stream_id, or a new one at position 0 added to the list.
     */
    private PositionModel findPosition(List<PositionModel> positionModels) {
        for (PositionModel positionModel : positionModels) {
            // The first matching entry wins. savePositionAndRelease updates an existing entry
            // rather than adding another, so each stream_id keeps one entry.
            if (stream_id.equals(positionModel.getStream_id())) {
                return positionModel;
            }
        }
        // The entry is added to the caller's list, so it is saved only if that list is written
        // back.
        PositionModel positionModel = new PositionModel(stream_id, 0);
        positionModels.add(positionModel);
        return positionModel;
    }

    /**
     * Saves the current position for this stream_id, replacing an earlier entry, then releases
     * the player. Runs once per playback, so a later onStop cannot overwrite the position with
     * the released player's 0.
     */
    private void savePositionAndRelease() {
        if (is_released) {
            return;
        }
        is_released = true;
        // The dialog is closed first so that its Yes button cannot seek a player that is about to
        // be released.
        if (positionDlg != null && positionDlg.isShowing()) {
            positionDlg.dismiss();
        }
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        // The position is read before releaseMediaPlayer below.
        findPosition(positionModels).setPosition(exoPlayerFragment.getCurrentPosition());
        sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
        exoPlayerFragment.releaseMediaPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after onPause: the player was released, so play again with the resume offer.
        if (is_released) {
            // For example, leaving at 90000 saves 90000, and returning rebuilds the player and
            // offers to resume at 90000. On the first start is_released is false, so play is not
            // called twice.
            play();
        }
    }

    @Override
    public void onBackPressed() {
        // The position is saved before super.onBackPressed finishes the activity. The onPause and
        // onStop calls that follow then return at the is_released check.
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
