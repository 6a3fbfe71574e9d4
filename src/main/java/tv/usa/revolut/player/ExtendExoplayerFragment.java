/*
 * Plays a list of media items in a SurfaceView that the fragment creates as its whole view.
 * onStart builds an ExoPlayer, binds it to that surface, loads the items and starts playback.
 * onStop and releaseMediaPlayer free the player and clear the reference, after which position
 * reads and seeks do nothing until the next onStart.
 */
package tv.usa.revolut.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.activities.LiveStreamActivity;

/**
 * Plays its media items with ExoPlayer on a SurfaceView it owns. The player is built when the
 * fragment starts and released by releaseMediaPlayer or when the fragment stops, so returning to
 * the screen plays again.
 */
public class ExtendExoplayerFragment extends Fragment {
    /**
     * Empty unless newInstance set it. The list is held in a field, not in arguments, so a
     * fragment re-created by the framework plays nothing.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();
    private SurfaceView surfaceView;
    private ExoPlayer player;

    public static ExtendExoplayerFragment newInstance(List<MediaItem> mediaItems) {
        ExtendExoplayerFragment fragment = new ExtendExoplayerFragment();
        fragment.mediaItems = mediaItems;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(requireContext());
        return surfaceView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A player that still exists is kept, so no second player is bound to the same surface.
        if (player != null) {
            return;
        }
        player = new ExoPlayer.Builder(requireContext()).build();
        player.setVideoSurfaceView(surfaceView);
        player.addListener(new Player.Listener() {
            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                // The live screen shows the stream's resolution beside the channel.
                if (getActivity() instanceof LiveStreamActivity) {
                    ((LiveStreamActivity) getActivity()).txt_resolution.setText(videoSize.width + "x" + videoSize.height);
                }
            }
        });
        // setMediaItems starts from the first item at position 0, so after a stop and restart
        // playback begins over unless the caller seeks.
        player.setMediaItems(mediaItems);
        player.prepare();
        // Playback starts by itself once prepare has buffered enough.
        player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            // Clearing the field makes later calls see no player and lets onStart build a new one.
            player = null;
        }
    }

    /**
     * 0 when nothing is playing.
     */
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }
}
