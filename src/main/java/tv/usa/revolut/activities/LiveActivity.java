/*
 * Shows a screen of live TV categories beside three favourite rows (live channels, movies,
 * series), and each click opens the matching player or detail screen. The category list comes from
 * shared preferences when the screen is created, and the favourite rows are reloaded on every
 * resume so changes made elsewhere appear. Selection callbacks from the adapters record the
 * focused position of each row into fields. dispatchKeyEvent reads those fields to move D-pad
 * focus between the back button, the category list and the favourite rows. Categories whose id is
 * in Constants.xxx_categories need the stored PIN before they open.
 */
package tv.usa.revolut.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.HomeFavRecyclerAdapter;
import tv.usa.revolut.adapter.LiveCategoryRecyclerAdapter;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.apps.HomeHorizontalGridView;
import tv.usa.revolut.apps.LiveVerticalGridView;
import tv.usa.revolut.dialog.PinDlg;
import tv.usa.revolut.dialogFragment.SearchDlgFragment;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.utils.Utils;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener {
    LiveVerticalGridView category_list;
    HomeHorizontalGridView live_fav,movie_fav,series_fav;
    HomeFavRecyclerAdapter live_favRecyclerAdapter,movie_favRecyclerAdapter,series_favRecyclerAdapter;
    /**
     * Formats the header date as abbreviated month, two-digit day and four-digit year, using the
     * device's default locale.
     */
    SimpleDateFormat year_format = new SimpleDateFormat("MMM dd, yyyy");
    TextView txt_date;
    List<CategoryModel> categoryModels;
    LiveCategoryRecyclerAdapter adapter;
    ImageButton image_back;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Last selected index in each list, written by the adapters' non-click callbacks and read by
     * dispatchKeyEvent; category_pos starts at 0 to match the initial selection set at the end of
     * onCreate.
     */
    int category_pos =0,live_item_pos,movie_item_pos,series_item_pos;
    SearchDlgFragment dlgFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Large-screen devices get the TV layout; others get the phone layout, which needs the
        // explicit layout manager set further down.
        if (Utils.checkIsBigSizeVersion(this))
            setContentView(R.layout.activity_live);
        else
            setContentView(R.layout.activity_live_phone);
        Utils.FullScreenCall(this);
        // Must run before any list setup below, because it assigns the views that onCreate then
        // configures.
        initView();

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        categoryModels = sharedPreferenceHelper.getSharedLiveCategoryModels();
        // The callback serves both click and selection: isClick true opens the category, false
        // only records the position for D-pad handling.
        adapter = new LiveCategoryRecyclerAdapter(this,categoryModels, (model, position, isClick) -> {
            if (isClick){

                // Restricted category ids open only after the PIN dialog; every other category
                // opens the player at its first channel (channel_pos 0) in windowed mode (is_full
                // false).
                if (!Constants.xxx_categories.contains(categoryModels.get(position).getId())) {
                    Intent intent = new Intent(LiveActivity.this, LiveStreamActivity.class);
                    intent.putExtra("category_pos",position);
                    intent.putExtra("channel_pos",0);
                    intent.putExtra("is_full",false);
                    startActivity(intent);
                }else {
                    new PinDlg(LiveActivity.this, (dialog, pin_code) -> {
                        // The PIN is compared case-insensitively with the stored one; on a
                        // mismatch nothing opens and only an error toast is shown.
                        if (pin_code.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {

                            Intent intent = new Intent(LiveActivity.this, LiveStreamActivity.class);
                            intent.putExtra("category_pos",position);
                            intent.putExtra("channel_pos",0);
                            intent.putExtra("is_full",false);
                            startActivity(intent);
                        }else {

                            Toasty.error(LiveActivity.this, "PinCod is incorrect.", Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                }
            }else {
                category_pos = position;
            }
            return null;
        });
        category_list.setAdapter(adapter);
        if (Utils.checkIsBigSizeVersion(this))
        category_list.setNumColumns(1);
        else {
            // Only the phone branch sets a GridLayoutManager with one column; the large-screen
            // branch uses setNumColumns instead.
            category_list.setLayoutManager(new GridLayoutManager(this,1));
            category_list.setHasFixedSize(true);
        }
        category_list.setLoop(false);
        category_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered view, since a
        // captured local must be effectively final.
        final View[] previousSelectedView = {null};
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // Clears the highlight on the previously selected row so only one category row
                // shows the selected state at a time.
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                // Retain reference to currently selected view
                previousSelectedView[0] = child.itemView;
                // Set selection on selected view
                previousSelectedView[0].setSelected(true);
            }
        });
        // A click on a live favourite opens the player with category_pos 1 and the clicked row
        // index as channel_pos, so the player must treat category index 1 as the favourites list
        // for these indexes to line up.
        live_favRecyclerAdapter = new HomeFavRecyclerAdapter(this,Constants.CHANNEL_TYPE,(position, channel, movie, series, isClick) -> {
            if (isClick){

                Intent intent = new Intent(LiveActivity.this, LiveStreamActivity.class);
                intent.putExtra("category_pos",1);
                intent.putExtra("channel_pos",position);
                intent.putExtra("is_full",false);
                startActivity(intent);
            }else {
                live_item_pos = position;
            }
            return null;
        });
        live_fav.setAdapter(live_favRecyclerAdapter);
        live_fav.setLoop(false);
        live_fav.setPreserveFocusAfterLayout(true);
        // Same single-highlight pattern as the category list, with its own array so each row
        // remembers its own last selection.
        final View[] previousSelectedView0 = {null};
        live_fav.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView0[0] != null) {
                    previousSelectedView0[0].setSelected(false);
                }
                // Retain reference to currently selected view
                previousSelectedView0[0] = child.itemView;
                // Set selection on selected view
                previousSelectedView0[0].setSelected(true);
            }
        });

        // Before opening a movie favourite, the stored VOD category position is set to 1 so the
        // detail screen resolves the index against that category; the empty key and is_all false
        // go with it.
        movie_favRecyclerAdapter = new HomeFavRecyclerAdapter(this,Constants.VIDEO_TYPE,(position, channel, movie, series, isClick) -> {
            if (isClick){

                sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(1);
                Intent intent = new Intent(LiveActivity.this, MainInfoActivity.class);
                intent.putExtra("key","");
                intent.putExtra("position",position);
                intent.putExtra("is_all",false);
                startActivity(intent);

            }else {
                movie_item_pos = position;

                Log.e("movie_item",""+position);
            }
            return null;
        });
  movie_fav.setAdapter(movie_favRecyclerAdapter);
        movie_fav.setLoop(false);
        movie_fav.setPreserveFocusAfterLayout(true);
        final View[] previousSelectedView1 = {null};
        movie_fav.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView1[0] != null) {
                    previousSelectedView1[0].setSelected(false);
                }
                // Retain reference to currently selected view
                previousSelectedView1[0] = child.itemView;
                // Set selection on selected view
                previousSelectedView1[0].setSelected(true);
            }
        });
        // Series favourites follow the movie pattern: the stored series category position is set
        // to 1, then the season screen opens with the clicked index.
        series_favRecyclerAdapter = new HomeFavRecyclerAdapter(this,Constants.SERIES_TYPE,(position, channel, movie, series, isClick) -> {
            if (isClick){
                sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(1);
                Intent intent = new Intent(LiveActivity.this, SeasonActivity.class);
                intent.putExtra("key","");
                intent.putExtra("position",position);
                intent.putExtra("is_all",false);
                startActivity(intent);

            }else {
                series_item_pos = position;
            }
            return null;
        });
series_fav.setAdapter(series_favRecyclerAdapter);
        series_fav.setLoop(false);
        series_fav.setPreserveFocusAfterLayout(true);
        final View[] previousSelectedView2 = {null};
        series_fav.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView2[0] != null) {
                    previousSelectedView2[0].setSelected(false);
                }
                // Retain reference to currently selected view
                previousSelectedView2[0] = child.itemView;
                // Set selection on selected view
                previousSelectedView2[0].setSelected(true);
            }
        });
// Selecting index 0 and focusing the list keeps category_pos consistent with the highlighted row
// from the start, which the D-pad-up check relies on.
category_list.setSelectedPosition(0);
category_list.requestFocus();
    }

    private void initView() {
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        live_fav = findViewById(R.id.live_fav);
        movie_fav = findViewById(R.id.movie_fav);
        series_fav = findViewById(R.id.series_fav);
        category_list = findViewById(R.id.category_list);
        txt_date = findViewById(R.id.txt_date);
        // The date is set once when the screen is built and is not refreshed while the screen
        // stays open.
        txt_date.setText(year_format.format(new Date()));
        // The back button starts non-focusable so D-pad movement cannot land on it;
        // dispatchKeyEvent makes it focusable only when leaving the top of the category list.
        image_back.setFocusable(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()){

            case R.id.image_back:
                finish();
                break;
        }
    }


    /**
     * Acts as a toggle: if a search dialog tagged fragment_search already exists it is removed and
     * the method returns without opening a new one.
     */
    private void showSearchDlgFragment(int position, boolean isLiveAll) {
        FragmentManager ft = getSupportFragmentManager();
        FragmentTransaction transaction = ft.beginTransaction();
        Fragment fragment = ft.findFragmentByTag("fragment_search");
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.addToBackStack(null);
            transaction.commit();
            return;
        }
        dlgFragment = SearchDlgFragment.newInstance(categoryModels.get(position),Constants.CHANNEL_TYPE);
        dlgFragment.setSearchItemClickListener((search_pos, search_text) -> {
            // The search click gives an index into the filtered result list, so the same query
            // (category id, search text, sort key) is run again to recover the channel name at
            // that index.
            List<EPGChannel> liveChannelList = GetRealmModels.getLiveChannels(LiveActivity.this,categoryModels.get(position).getId(), search_text, Utils.getLiveSortKey(LiveActivity.this));
            String name = liveChannelList.get(search_pos).getName();
            // The player is then opened on the unfiltered all-channels list (category_pos 0, full
            // screen), so the name is mapped to its index there.
            int channel_pos = getChannelPositionByName(name);
            Intent intent = new Intent(LiveActivity.this, LiveStreamActivity.class);
            intent.putExtra("category_pos",0);
            intent.putExtra("channel_pos",channel_pos);
            intent.putExtra("is_full",true);
            startActivity(intent);
        });
        dlgFragment.show(ft, "fragment_search");
    }
    /**
     * Linear search of all live channels in the current sort order for the first case-insensitive
     * name match. With duplicate names the first one wins, and when no name matches it returns 0,
     * so the player starts at the first channel.
     */
    private int getChannelPositionByName(String name) {
        List<EPGChannel> liveStreamModels = GetRealmModels.getLiveChannels(LiveActivity.this,Constants.all_id,"", Utils.getLiveSortKey(LiveActivity.this));
        for (int i=0;i<liveStreamModels.size();i++){
            if (liveStreamModels.get(i).getName().equalsIgnoreCase(name)){
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favourites are reloaded on every resume so items added or removed on other screens show
        // up when returning here.
        live_favRecyclerAdapter.setFavModels(Constants.CHANNEL_TYPE);
        movie_favRecyclerAdapter.setFavModels(Constants.VIDEO_TYPE);
        series_favRecyclerAdapter.setFavModels(Constants.SERIES_TYPE);
        // An empty favourite row is made non-focusable so D-pad navigation skips it instead of
        // landing on a row with nothing to select.
        live_fav.setFocusable(live_favRecyclerAdapter.getFavLiveSize()!=0);
        movie_fav.setFocusable(movie_favRecyclerAdapter.getFavMovieSize()!=0);
        series_fav.setFocusable(series_favRecyclerAdapter.getFavSeriesSize()!=0);

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; key-up events and every unhandled key fall through to
        // the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("keycode",""+event.getKeyCode());
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Moving down from the back button returns focus to the category list and
                    // makes the button non-focusable again, so later navigation cannot reach it by
                    // accident.
                    if (image_back.hasFocus()){
                        image_back.setFocusable(false);
                        category_list.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (category_list.hasFocus()){
                        // Up only reaches the back button from the first category. For example,
                        // with category_pos 2 the event falls through and the list moves its
                        // selection to index 1.
                        if (category_pos==0){
                            image_back.setFocusable(true);
                            image_back.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the first item of any favourite row (recorded position 0) jumps
                    // back to the category list; from a later item, such as position 3, the row
                    // handles the key and moves to item 2.
                    if (live_fav.hasFocus()){
                        if (live_item_pos==0){
                            category_list.requestFocus();
                            return true;

                        }
                    }

                    if (movie_fav.hasFocus()){
                        if (movie_item_pos==0){
                            category_list.requestFocus();
                            return true;

                        }
                    }
                    if (series_fav.hasFocus()){
                        if (series_item_pos==0){
                            category_list.requestFocus();
                            return true;

                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is consumed while the back button has focus, so focus cannot leave it
                    // sideways.
                    if (image_back.hasFocus()){
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
