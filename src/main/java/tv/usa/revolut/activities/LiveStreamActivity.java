/*
 * Shows the live channels of one category, plays the chosen channel in an embedded ExoPlayer
 * fragment and shows programme-guide data for it. onCreate reads the category and channel indexes
 * from the intent, loads the channel list through GetRealmModels with the saved sort key, and
 * starts playback at the saved position. List selections and clicks update channel_pos: a click on
 * a channel that is not playing rebuilds the player fragment, and a click on the playing stream
 * switches to full-screen. One Handler runs two countdown runnables, one that delays the short-EPG
 * request and one that hides the info bar in full-screen. Key events toggle full-screen, step
 * through channels with up and down, and move focus among the list, back, order and favourite
 * buttons.
 */
package tv.usa.revolut.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.LiveChannelRecyclerAdapter;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.apps.LiveVerticalGridView;
import tv.usa.revolut.apps.XtreamPlayerAPP;
import tv.usa.revolut.dialogFragment.OrderByDlgFragment;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CatchUpEpg;
import tv.usa.revolut.models.CatchUpEpgResponse;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.player.ExtendExoplayerFragment;
import tv.usa.revolut.remote.RetroClass;
import tv.usa.revolut.utils.Utils;

public class LiveStreamActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton image_back;
    Button btn_order, btn_favorite;
    ConstraintLayout main_lay, ly_surface, bottom_lay;
    ImageView channel_logo,image_fav;
    List<CategoryModel> categoryModels;
    TextView txt_category, txt_name,channel_name;
    TextView txt_current_pro,txt_next_pro,txt_program,txt_program_time;
    TextView txt_program_description,txt_program_duration;
    public TextView txt_resolution;
    LiveVerticalGridView channel_list;
    SeekBar seekBar;
    TextClock txt_time;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * category_pos indexes categoryModels. channel_pos is the row last focused or clicked.
     * previous_pos is the row last passed to playSelectedChannel and is reselected when leaving
     * full-screen.
     */
    int category_pos = 0, channel_pos = 0, previous_pos = 0;
    /**
     * While true the player fills the screen, list clicks and selections are ignored, and DPAD up
     * and down switch channels.
     */
    boolean is_full = false;
    List<EPGChannel> epgChannelList;
    LiveChannelRecyclerAdapter adapter;
    /**
     * mStream_id is compared case-insensitively with the clicked row's stream id to choose between
     * starting playback and entering full-screen; it is only set in playSelectedChannel.
     */
    String contentUri, mStream_id = "";
    /**
     * Created up front so the releaseMediaPlayer calls in the back and lifecycle paths have an
     * object before any channel plays; each playSelectedChannel replaces it.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    Handler handler = new Handler();
    OrderByDlgFragment orderByDlgFragment;
    Runnable epgTicker, hideInfoTicker;
    /**
     * epg_time counts 250 ms steps before the EPG request; hide_time counts one-second steps
     * before the info bar hides.
     */
    int epg_time, hide_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same size check later chooses between a one-column grid set with setNumColumns and a
        // GridLayoutManager, and decides whether a click restarts the EPG countdown.
        if (Utils.checkIsBigSizeVersion(this)) {
            setContentView(R.layout.activity_live_stream);
        } else {
            setContentView(R.layout.activity_live_stream_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();
        category_pos = getIntent().getIntExtra("category_pos", 0);
        previous_pos = getIntent().getIntExtra("channel_pos", 0);
        is_full = getIntent().getBooleanExtra("is_full", false);
        categoryModels = sharedPreferenceHelper.getSharedLiveCategoryModels();
        txt_category.setText(categoryModels.get(category_pos).getName());
        // Called again with the same arguments when the sort order changes in
        // showOrderByDlgFragment.
        epgChannelList = GetRealmModels.getLiveChannels(this, categoryModels.get(category_pos).getId(), "", Utils.getLiveSortKey(this));
        // A favourite click toggles that row. A plain click plays a new stream or goes full-screen
        // on the playing one. A selection only updates the favourite label and restarts the EPG
        // countdown. Everything except the favourite toggle is skipped while full-screen.
        adapter = new LiveChannelRecyclerAdapter(this, epgChannelList, (channel, position, isClicked, isFavoriteClick) -> {
            if (isFavoriteClick) {
                controlFav(position);
            } else {
                if (isClicked) {
                    if (!is_full) {
                        channel_pos = position;
                        if (!mStream_id.equalsIgnoreCase(epgChannelList.get(position).getStream_id())) {
                            playSelectedChannel(position);
                            // On the smaller layout a click also restarts the EPG countdown; the
                            // selection branch below restarts it on every layout.
                            if(!Utils.checkIsBigSizeVersion(this)){
                                handler.removeCallbacks(epgTicker);
                                getEpgTimer();
                            }
                        } else {
                            setFull(true);
                        }
                    }
                } else {
                    if (!is_full) {
                        channel_pos = position;
                        if (epgChannelList.get(channel_pos).is_favorite()) {
                            btn_favorite.setText("Remove Favorite");
                        } else {
                            btn_favorite.setText("Add Favorite");
                        }
                        // The pending ticker must be removed before getEpgTimer, because that call
                        // puts a new runnable into epgTicker and the old one could then no longer
                        // be removed.
                        handler.removeCallbacks(epgTicker);
                        getEpgTimer();
                    }
                }
            }
            return null;
        });
        channel_list.setAdapter(adapter);
        if (Utils.checkIsBigSizeVersion(this)) {
            channel_list.setNumColumns(1);
        } else {
            channel_list.setLayoutManager(new GridLayoutManager(this, 1));
            channel_list.setHasFixedSize(true);
        }
        channel_list.setLoop(false);
        channel_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered row, since
        // captured locals must be effectively final.
        final View[] previousSelectedView = {null};
        channel_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // Clearing the previous row before marking the new one keeps at most one row in
                // the selected state.
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                // An empty list reports no child.
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });
        // The saved channel position is only used when it falls inside the loaded list. With an
        // empty category nothing plays and mStream_id stays empty.
        if (epgChannelList.size() > 0 && epgChannelList.size()>previous_pos) {
            // Restores the channel the caller passed and applies the full-screen flag from the
            // intent.
            playSelectedChannel(previous_pos);
            channel_list.setSelectedPosition(previous_pos);
            channel_list.requestFocus();
            setFull(is_full);
            if(!Utils.checkIsBigSizeVersion(this)){
                channel_pos = previous_pos;
                handler.removeCallbacks(epgTicker);
                getEpgTimer();
            }
        }
    }

    /**
     * Replaces whatever sits in the exo_fragment container, so each channel change swaps out the
     * previous player fragment; commit runs asynchronously.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * hide_time starts at 10 and the first run happens at once. Each run that sees a non-zero
     * value decrements and reposts one second later, so the run that sees 0 is the eleventh, about
     * 10 s after the call, and it hides bottom_lay. Callers remove the old hideInfoTicker first so
     * only one countdown runs.
     */
    private void hideInfoTimer() {
        hide_time = 10;
        hideInfoTicker = () -> {
            if (hide_time == 0) {
                bottom_lay.setVisibility(View.GONE);
            } else {
                runNextHideTicker();
            }
        };
        hideInfoTicker.run();
    }

    private void runNextHideTicker() {
        hide_time--;
        // Scheduled on the uptime clock, which is the clock postAtTime expects.
        long nextRunTime = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideInfoTicker, nextRunTime);
    }

    /**
     * Fills the channel name and logo at once, falling back to the launcher icon when the icon URL
     * is missing or fails to load. With epg_time = 1 the first run decrements to 0 and reposts 250
     * ms later, and the second run calls getEpg. Moving to another row within those 250 ms removes
     * and restarts the countdown, so fast scrolling only requests the row it stops on.
     */
    private void getEpgTimer() {
        channel_name.setText(epgChannelList.get(channel_pos).getNum() + ".  " + epgChannelList.get(channel_pos).getName());
        if (epgChannelList.get(channel_pos).getStream_icon() != null && !epgChannelList.get(channel_pos).getStream_icon().isEmpty()) {
            Glide.with(this).load(epgChannelList.get(channel_pos).getStream_icon()).error(R.mipmap.ic_launcher).into(channel_logo);
        } else {
            Glide.with(this).load(R.mipmap.ic_launcher).into(channel_logo);
        }
        txt_name.setText(epgChannelList.get(channel_pos).getNum() + ".  " + epgChannelList.get(channel_pos).getName());
        epg_time = 1;
        epgTicker = () -> {
            if (epg_time == 0) {
                handler.removeCallbacks(epgTicker);
                getEpg();
            } else {
                runNextEpgTicker();
            }
        };
        epgTicker.run();
    }

    private void runNextEpgTicker() {
        epg_time--;
        long nextRunTime = SystemClock.uptimeMillis() + 250;
        handler.postAtTime(epgTicker, nextRunTime);
    }

    /**
     * The stream id is read from channel_pos when the request is built. A null body, null or empty
     * listings, a network failure or any exception while building the call all end in
     * showEpgInfo(null). Retrofit on Android delivers enqueue callbacks on the main thread, so the
     * views can be updated directly.
     */
    private void getEpg() {
        try {
            String stream_id = epgChannelList.get(channel_pos).getStream_id();
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                    .get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(),
                    sharedPreferenceHelper.getSharedPreferencePassword(),
                    stream_id).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() <= 0) {
                        showEpgInfo(null);
                    } else {
                        showEpgInfo(response.body().getEpg_listings());
                    }
                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    showEpgInfo(null);
                }
            });
        } catch (Exception e) {
            showEpgInfo(null);
        }
    }

    private void showEpgInfo(List<CatchUpEpg> epgList) {
        // Drops replies that arrive after the activity has begun finishing.
        if (isFinishing()) {
            return;
        }
        // Only the first two listings are shown, as the current and next programme. Start and end
        // strings are parsed as "yyyy-MM-dd HH:mm:ss" and shifted by XtreamPlayerAPP.SERVER_OFFSET
        // milliseconds before formatting. Titles and descriptions go through Utils.decode64String.
        if (epgList != null && epgList.size() > 0) {
            CatchUpEpg nowEpg = epgList.get(0);
            txt_current_pro.setText(Utils.getDateFromMillisecond("hh:mm a", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", nowEpg.getStart()).getTime() +
                    XtreamPlayerAPP.SERVER_OFFSET) + "  " + Utils.decode64String(nowEpg.getTitle()));
            // initView sets the bar's maximum to 100, so getProgress is applied on a 0 to 100
            // scale.
            seekBar.setProgress(nowEpg.getProgress());
            txt_program.setText(Utils.decode64String(nowEpg.getTitle()));
            txt_program_description.setText(Utils.decode64String(nowEpg.getDescription()));
            String program_time = Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", nowEpg.getStart()).getTime() + XtreamPlayerAPP.SERVER_OFFSET)
                    + " - " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", nowEpg.getEnd()).getTime() + XtreamPlayerAPP.SERVER_OFFSET);
            txt_program_time.setText(program_time);
            txt_program_duration.setText(nowEpg.getDuration()+" min");
            // With only one listing txt_next_pro is left unchanged and keeps the text from the
            // previous channel.
            if (epgList.size() > 1) {
                CatchUpEpg nextEpg = epgList.get(1);
                txt_next_pro.setText(Utils.getDateFromMillisecond("hh:mm a", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", nextEpg.getStart()).getTime() + XtreamPlayerAPP.SERVER_OFFSET) + "  " + Utils.decode64String(nextEpg.getTitle()));
            }
        } else {
            // Every guide field is reset so stale data from the previous channel is not left on
            // screen.
            txt_current_pro.setText(R.string.no_infomation);
            txt_next_pro.setText(R.string.no_infomation);
            seekBar.setProgress(0);
            txt_program.setText(R.string.no_infomation);
            txt_program_description.setText(R.string.no_infomation);
            txt_program_time.setText("N/A");
            txt_program_duration.setText("N/A");
        }
    }

    /**
     * The current constraints are cloned from main_lay and only three guidelines are moved.
     * Full-screen puts guide_line at 0 and guide_line1 and guide_line2 at 1. Windowed mode
     * restores 0.45, 0.60 and 0.97.
     */
    private void setFull(boolean full) {
        is_full = full;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(main_lay);
        if (is_full) {
            constraintSet.setGuidelinePercent(R.id.guide_line, 0.0f);
            constraintSet.setGuidelinePercent(R.id.guide_line1, 1.0f);
            constraintSet.setGuidelinePercent(R.id.guide_line2, 1.0f);
        } else {
            constraintSet.setGuidelinePercent(R.id.guide_line, 0.45f);
            constraintSet.setGuidelinePercent(R.id.guide_line1, 0.60f);
            constraintSet.setGuidelinePercent(R.id.guide_line2, 0.97f);
        }
        constraintSet.applyTo(main_lay);
        // Entering full-screen shows the info bar and restarts the ten-second hide countdown.
        // Leaving it hides the bar, puts back 4 dp of padding around the surface, makes the
        // favourite and order buttons unfocusable and returns focus to the playing row.
        if (is_full) {
            bottom_lay.setVisibility(View.VISIBLE);
            txt_time.setVisibility(View.GONE);
            btn_order.setVisibility(View.GONE);
            ly_surface.setPadding(0, 0, 0, 0);
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
        } else {
            bottom_lay.setVisibility(View.GONE);
            txt_time.setVisibility(View.VISIBLE);
            btn_order.setVisibility(View.VISIBLE);
            ly_surface.setPadding(Utils.dp2px(this, 4), Utils.dp2px(this, 4), Utils.dp2px(this, 4), Utils.dp2px(this, 4));
            btn_favorite.setFocusable(false);
            btn_order.setFocusable(false);
            channel_list.setSelectedPosition(previous_pos);
            if(!Utils.checkIsBigSizeVersion(this)){
                channel_list.setSelectedPosition(previous_pos);
                channel_list.scrollToPosition(previous_pos);
            }
            channel_list.requestFocus();
        }
    }

    private void playSelectedChannel(int pos) {
        // Remembered so setFull(false) can reselect this row later.
        previous_pos = pos;
        mStream_id = epgChannelList.get(pos).getStream_id();
        txt_name.setText(epgChannelList.get(pos).getNum() + ".  " + epgChannelList.get(pos).getName());
        // The channel is not added to recents when the category id appears in
        // Constants.xxx_categories.
        if (!Constants.xxx_categories.contains(categoryModels.get(category_pos).getId())) {
            GetRealmModels.setRecentChannel(this, mStream_id);
        }
        contentUri = Utils.getLiveChannelUrl(this, epgChannelList.get(previous_pos));

        final List<MediaItem> mediaItems = new ArrayList<>();
        // The content type is inferred from the URI with an empty extension override.
        // getAdaptiveMimeTypeForContentType gives a DASH, HLS or SmoothStreaming MIME type and
        // null for other types, which leaves format detection to ExoPlayer.
        int contentType = Util.inferContentType(Uri.parse(contentUri), "");
        String mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);
        MediaItem.Builder mediaItem = new MediaItem.Builder();
        mediaItem.setUri(Uri.parse(contentUri))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                .setMimeType(mimeType);
        mediaItems.add(mediaItem.build());
        // A new fragment is built for every channel, with one media item in its list.
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems);
        loadFragment(exoPlayerFragment);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled. Returning true consumes the key; every other path falls
        // through to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // In full-screen the first BACK hides the info bar and the next one returns to
                    // windowed mode. In windowed mode the player is released and the default back
                    // handling runs.
                    if (is_full) {
                        if (bottom_lay.getVisibility() == View.VISIBLE) {
                            bottom_lay.setVisibility(View.GONE);
                            return true;
                        }
                        setFull(false);
                        channel_list.requestFocus();
                        return true;
                    } else {
                        exoPlayerFragment.releaseMediaPlayer();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // In full-screen DOWN plays the row before the current one and UP plays the
                    // row after it. In windowed mode DOWN from the back or order button makes both
                    // unfocusable again and returns focus to the list.
                    if (is_full) {
                        playPreviousChannel();
                    } else {
                        if (image_back.hasFocus() || btn_order.hasFocus()) {
                            image_back.setFocusable(false);
                            btn_order.setFocusable(false);
                            channel_list.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (is_full) {
                        playNextChannel();
                        break;
                    }
                    // The header buttons become focusable only when UP is pressed on the first
                    // row, so ordinary list navigation cannot reach them.
                    if (channel_list.hasFocus() && channel_pos == 0) {
                        image_back.setFocusable(true);
                        btn_order.setFocusable(true);
                        image_back.requestFocus();
                        return true;
                    }
                    if (btn_favorite.hasFocus()) {
                        btn_favorite.setFocusable(false);
                        btn_order.setFocusable(true);
                        image_back.setFocusable(true);
                        btn_order.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT is swallowed on the back button so focus stays there. From the
                    // favourite button it goes back to the list.
                    if (image_back.hasFocus()) {
                        return true;
                    }
                    if (btn_favorite.hasFocus()) {
                        btn_favorite.setFocusable(false);
                        channel_list.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT is swallowed on the order button. From the list it moves to the
                    // favourite button, which is made focusable only here.
                    if (btn_order.hasFocus()) {
                        return true;
                    }
                    if (channel_list.hasFocus()) {
                        btn_favorite.setFocusable(true);
                        btn_favorite.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // CENTER in full-screen always returns to windowed mode and hides the info bar
                    // first if it is showing.
                    if (is_full) {
                        if (bottom_lay.getVisibility() == View.VISIBLE) {
                            bottom_lay.setVisibility(View.GONE);
                        }
                        setFull(false);
                        channel_list.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The index is clamped at the last row, so at the end of the list the same channel is played
     * again with a new fragment. Both the EPG and info-bar countdowns are then restarted.
     */
    private void playNextChannel() {
        if (channel_pos < epgChannelList.size() - 1) {
            channel_pos++;
        }
        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if(!Utils.checkIsBigSizeVersion(this)){
            channel_list.smoothScrollToPosition(channel_pos);
        }
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
        if (bottom_lay.getVisibility() == View.GONE) {
            bottom_lay.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();
    }

    private void playPreviousChannel() {
        // The index is clamped at 0, so on the first row the same channel is played again.
        if (channel_pos > 0) {
            channel_pos--;
        }
        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if(!Utils.checkIsBigSizeVersion(this)){
            channel_list.smoothScrollToPosition(channel_pos);
        }
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
        if (bottom_lay.getVisibility() == View.GONE) {
            bottom_lay.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();
    }

    /**
     * The back and order buttons start unfocusable; dispatchKeyEvent enables them only when UP is
     * pressed on the first row or from the favourite button.
     */
    private void initView() {
        main_lay = findViewById(R.id.main_lay);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        image_back.setFocusable(false);
        btn_favorite = findViewById(R.id.btn_favorite);
        btn_order = findViewById(R.id.btn_order);
        btn_order.setOnClickListener(this);
        btn_order.setFocusable(false);
        btn_favorite.setOnClickListener(this);
        txt_category = findViewById(R.id.txt_category);
        txt_name = findViewById(R.id.txt_name);
        channel_list = findViewById(R.id.channel_list);
        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);
        txt_time = findViewById(R.id.txt_time);
        bottom_lay = findViewById(R.id.bottom_lay);
        channel_logo = findViewById(R.id.channel_logo);
        image_fav = findViewById(R.id.image_fav);
        channel_name = findViewById(R.id.channel_name);
        txt_current_pro = findViewById(R.id.txt_current_pro);
        txt_next_pro = findViewById(R.id.txt_next_pro);
        txt_resolution = findViewById(R.id.txt_resolution);
        txt_program = findViewById(R.id.txt_program);
        txt_program_time = findViewById(R.id.txt_program_time);
        txt_program_duration = findViewById(R.id.txt_program_duration);
        txt_program_description = findViewById(R.id.txt_program_description);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(100);
    }

    @Override
    public void onClick(View v) {
        // Tapping the video surface toggles full-screen, and on leaving it focus goes back to the
        // list.
        switch (v.getId()) {
            case R.id.image_back:
                exoPlayerFragment.releaseMediaPlayer();
                finish();
                break;
            case R.id.btn_order:
                showOrderByDlgFragment();
                break;
            case R.id.btn_favorite:
                controlFav(channel_pos);
                break;
            case R.id.ly_surface:
                if (!is_full) {
                    setFull(true);
                } else {
                    setFull(false);
                    channel_list.requestFocus();
                }
        }
    }

    /**
     * The parameter hides the field of the same name. The label is chosen from the favourite flag
     * read before setFavChannel runs, so it names the action the button offers next. The whole
     * adapter is then redrawn.
     */
    private void controlFav(int channel_pos){
        if (epgChannelList.get(channel_pos).is_favorite()) {
            btn_favorite.setText("Add Favorite");
        } else {
            btn_favorite.setText("Remove Favorite");
        }
        GetRealmModels.setFavChannel(LiveStreamActivity.this, epgChannelList.get(channel_pos).getStream_id());
        adapter.notifyDataSetChanged();
    }

    /**
     * Pressing the button while the dialog is open removes it instead of opening a second one.
     * After a pick, the sort type is saved and the list is reloaded and given to the adapter.
     * channel_pos and previous_pos are not changed, so they now point to rows in the new order.
     */
    private void showOrderByDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_order");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            return;
        }
        orderByDlgFragment = OrderByDlgFragment.newInstance(Constants.CHANNEL_TYPE);
        orderByDlgFragment.setSelectListener((sort_name, sort_type) -> {
            sharedPreferenceHelper.setSharedPreferenceLiveChannelSort(sort_type);
            epgChannelList = GetRealmModels.getLiveChannels(LiveStreamActivity.this, categoryModels.get(category_pos).getId(), "", Utils.getLiveSortKey(LiveStreamActivity.this));
            adapter.setChannelList(epgChannelList);
        });
        orderByDlgFragment.show(fragmentManager, "fragment_order");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All three of onPause, onStop and onDestroy release the player and clear every pending
        // runnable and message, since a null token matches everything; this stops both countdowns.
        exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }
}
