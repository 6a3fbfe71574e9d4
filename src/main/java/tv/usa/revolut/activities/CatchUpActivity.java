/*
 * Shows a channel's catch-up archive and plays a chosen programme. onCreate reads the selected
 * channel from SharedPreferenceHelper, attaches an adapter over an empty list and starts an
 * asynchronous archive request. The request's callback hands the listings to showCatchUp, which
 * filters them, finds the current programme and swaps the new list into the adapter. A row click
 * builds the timeshift address from that same list and puts a new player fragment into the
 * exo_fragment container. onPause releases whichever player fragment was created last.
 */
package tv.usa.revolut.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.usa.revolut.R;
import tv.usa.revolut.apps.XtreamPlayerAPP;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CatchUpEpg;
import tv.usa.revolut.models.CatchUpEpgResponse;
import tv.usa.revolut.models.SelectedChannel;
import tv.usa.revolut.player.ExtendExoplayerFragment;
import tv.usa.revolut.remote.RetroClass;
import tv.usa.revolut.utils.Utils;

/**
 * Catch-up for the selected channel (saved by ReplayActivity). The archive comes from
 * get_simple_data_table; programmes that have started are listed, the one airing now is marked,
 * and a click plays the programme from the provider's timeshift path.
 */
public class CatchUpActivity extends AppCompatActivity {
    TextView txt_channel;
    ListView catch_up_list;
    CatchUpAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    SelectedChannel selectedChannel;
    List<CatchUpEpg> catchUpEpgList = new ArrayList<>();
    ExtendExoplayerFragment exoPlayerFragment;
    /**
     * Stays -1 until showCatchUp runs. It is an index into catchUpEpgList, and showCatchUp scrolls
     * to it only when it is 0 or more.
     */
    int now_pos = -1;
    /**
     * Holds the timeshift address of the programme most recently clicked.
     */
    String contentUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        txt_channel = findViewById(R.id.txt_channel);
        catch_up_list = findViewById(R.id.catch_up_list);

        selectedChannel = sharedPreferenceHelper.getSharedPreferenceSelectedChannel();
        txt_channel.setText(selectedChannel.getChannel_name());
        // The adapter starts over the initial empty list. showCatchUp later assigns a new list
        // object to catchUpEpgList, so that list reaches the adapter only through setEpgList, not
        // through this reference.
        adapter = new CatchUpAdapter(this, catchUpEpgList, now_pos);
        catch_up_list.setAdapter(adapter);
        catch_up_list.setOnItemClickListener((parent, view, position, id) -> playCatchUp(position));
        // Focus goes to the list so that key navigation starts in its rows.
        catch_up_list.requestFocus();
        // The request starts last because its callback uses the adapter and list set up above.
        getCatchUpData();
    }

    /**
     * A null body, missing or empty listings, or a failed call all give an empty list without a
     * message.
     */
    private void getCatchUpData() {
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                .get_simple_data_table(sharedPreferenceHelper.getSharedPreferenceUsername(),
                        sharedPreferenceHelper.getSharedPreferencePassword(),
                        selectedChannel.getStream_id()).enqueue(new Callback<CatchUpEpgResponse>() {
            @Override
            public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                if (response.body() == null || response.body().getEpg_listings() == null) {
                    showCatchUp(new ArrayList<>());
                } else {
                    showCatchUp(response.body().getEpg_listings());
                }
            }

            @Override
            public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                showCatchUp(new ArrayList<>());
            }
        });
    }

    /**
     * Keeps all listings, then shows those whose start is not after now. Now is the local clock
     * shifted into server time, the same way Utils.findNowEvent does it.
     */
    private void showCatchUp(List<CatchUpEpg> listings) {
        // Even an empty list is saved, so a failed or empty request replaces the catch-up models
        // stored earlier.
        sharedPreferenceHelper.setSharedPreferenceCatchUpModels(listings);
        // For example, with a SERVER_OFFSET of 3,600,000 ms and a local clock of 21:00, now_time
        // is 20:00. A listing starting at 20:00 is kept and one at 20:30 is dropped.
        long now_time = System.currentTimeMillis() - XtreamPlayerAPP.SERVER_OFFSET;
        catchUpEpgList = new ArrayList<>();
        for (CatchUpEpg epg : listings) {
            // The comparison is <=, so a programme starting exactly at now_time is listed.
            if (Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() <= now_time) {
                catchUpEpgList.add(epg);
            }
        }
        // now_pos indexes the filtered list, which is the list the adapter draws, so it matches
        // row positions.
        now_pos = Utils.findNowEvent(catchUpEpgList);
        adapter.setEpgList(catchUpEpgList, now_pos);
        if (now_pos >= 0) {
            // Scrolls the current programme into view. This is skipped when no position was found.
            catch_up_list.setSelection(now_pos);
        }
    }

    /**
     * Builds SERVER/timeshift/USER/PASS/MINUTES/yyyy-MM-dd:HH-mm/STREAM_ID.ts. The start is the
     * listing's own (server time) string reformatted, and MINUTES is the programme's length.
     */
    private void playCatchUp(int position) {
        // The clicked position indexes the adapter's list, which is this same object after
        // setEpgList.
        CatchUpEpg epg = catchUpEpgList.get(position);
        // Only the layout changes, not the zone. For example, a time part of 20:30:00 becomes
        // 20-30, the seconds are dropped and a colon joins it to the date.
        String start = Utils.formatDateFromString("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd:HH-mm", epg.getStart());
        contentUri = sharedPreferenceHelper.getSharedPreferenceServerUrl() + "/timeshift/"
                + sharedPreferenceHelper.getSharedPreferenceUsername() + "/" + sharedPreferenceHelper.getSharedPreferencePassword()
                + "/" + epg.getDuration() + "/" + start + "/" + selectedChannel.getStream_id() + ".ts";

        final List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem.Builder mediaItem = new MediaItem.Builder();
        mediaItem.setUri(Uri.parse(contentUri))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(Utils.decode64String(epg.getTitle())).build());
        mediaItems.add(mediaItem.build());
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems);
        // Each click replaces the fragment in the container, and the field keeps only the newest
        // one.
        loadFragment(exoPlayerFragment);
    }

    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, fragment);
        // commit schedules the swap rather than running it at once.
        fragmentTransaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the player of the programme being played, if any.
        if (exoPlayerFragment != null) {
            exoPlayerFragment.releaseMediaPlayer();
        }
    }

    /**
     * Rows show the programme's local start and end times and its decoded title. The row at
     * now_pos (the programme airing now) is drawn in yellow.
     */
    private static class CatchUpAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        List<CatchUpEpg> epgList;
        int now_pos;

        CatchUpAdapter(Context context, List<CatchUpEpg> epgList, int now_pos) {
            this.context = context;
            this.epgList = epgList;
            this.now_pos = now_pos;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Swaps in a new list reference and current position, then redraws every row.
         */
        void setEpgList(List<CatchUpEpg> epgList, int now_pos) {
            this.epgList = epgList;
            this.now_pos = now_pos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return epgList.size();
        }

        @Override
        public Object getItem(int i) {
            return epgList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A recycled row view is reused; a new one is inflated without attaching it, because
            // ListView attaches it itself.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_catch_up, viewGroup, false);
            }
            TextView txt_time = convertView.findViewById(R.id.txt_time);
            TextView txt_title = convertView.findViewById(R.id.txt_title);
            CatchUpEpg epg = epgList.get(i);
            // Listing times are server time; the offset turns them into local time for display.
            String time = Utils.getDateFromMillisecond("MM/dd HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() + XtreamPlayerAPP.SERVER_OFFSET)
                    + " - " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getEnd()).getTime() + XtreamPlayerAPP.SERVER_OFFSET);
            txt_time.setText(time);
            txt_title.setText(Utils.decode64String(epg.getTitle()));
            // The colour is set on every call because a recycled view may still be yellow from an
            // earlier row.
            int color = ContextCompat.getColor(context, i == now_pos ? R.color.yellow : R.color.white);
            txt_time.setTextColor(color);
            txt_title.setTextColor(color);
            return convertView;
        }
    }
}
