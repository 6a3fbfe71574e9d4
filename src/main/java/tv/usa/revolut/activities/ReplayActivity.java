/*
 * Shows a column of live categories beside a five-column grid of that category's archive channels,
 * and opens CatchUpActivity for the channel that is clicked. onCreate builds both lists and loads
 * category 0. setChannelAdapter and the sort dialog's listener both reload the grid from
 * GetRealmModels.getArchiveChannels, using a category index and the current live sort key. The
 * adapter callbacks keep category_pos and channel_pos up to date, and dispatchKeyEvent reads them
 * to move D-pad focus between the two lists, the back button and the order button. Both buttons
 * stay unfocusable until the key handler enables them.
 */
package tv.usa.revolut.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.LiveCategoryRecyclerAdapter;
import tv.usa.revolut.adapter.LiveGridRecyclerAdapter;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.apps.LiveVerticalGridView;
import tv.usa.revolut.dialogFragment.OrderByDlgFragment;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.models.SelectedChannel;
import tv.usa.revolut.utils.Utils;

public class ReplayActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton image_back;
    Button btn_order;
    TextView txt_date;
    /**
     * Formats today's date for the header with the default locale: an abbreviated month name, a
     * two-digit day and a four-digit year.
     */
    SimpleDateFormat year_format = new SimpleDateFormat("MMM dd, yyyy");
    LiveVerticalGridView category_list, channel_grid;

    List<CategoryModel> categoryModels;
    List<EPGChannel> epgChannels;
    LiveGridRecyclerAdapter channelAdapter;
    LiveCategoryRecyclerAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;

    OrderByDlgFragment orderByDlgFragment;
    /**
     * Index into categoryModels of the last clicked or highlighted category. It starts at 0 to
     * match the grid loaded at the end of onCreate.
     */
    int category_pos = 0;
    /**
     * Grid index of the highlighted channel. With five columns its row is channel_pos / 5 and its
     * column is channel_pos % 5, which is what dispatchKeyEvent tests.
     */
    int channel_pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.checkIsBigSizeVersion(this)) {
            setContentView(R.layout.activity_replay);
        } else {
            setContentView(R.layout.activity_replay_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);

        btn_order = findViewById(R.id.btn_order);
        btn_order.setOnClickListener(this);
        // The buttons start unfocusable so that default D-pad searches inside the lists never land
        // on them. dispatchKeyEvent makes a button focusable only when UP leaves the top of a
        // list, and clears it again on DOWN.
        btn_order.setFocusable(false);
        image_back.setFocusable(false);

        txt_date = findViewById(R.id.txt_date);
        txt_date.setText(year_format.format(new Date()));

        category_list = findViewById(R.id.category_list);
        channel_grid = findViewById(R.id.channel_grid);
        // setChannelAdapter(0) at the end of onCreate reads the first entry of this list.
        categoryModels = sharedPreferenceHelper.getSharedLiveCategoryModels();
        // Only a click reloads the grid. A click or a selection records category_pos, which the
        // D-pad routing and re-sorting read.
        adapter = new LiveCategoryRecyclerAdapter(this, categoryModels, (categoryModel, position, is_clicked) -> {
            if (is_clicked) {
                category_pos = position;
                setChannelAdapter(position);
            } else {
                category_pos = position;
            }
            return null;
        });
        category_list.setAdapter(adapter);
        category_list.setNumColumns(1);
        category_list.setLoop(false);
        category_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered view, so only the
        // newest highlighted category row keeps its selected state.
        final View[] previousSelectedView = {null};
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                previousSelectedView[0] = child.itemView;
                previousSelectedView[0].setSelected(true);
            }
        });

        // A click writes the channel to shared preferences before CatchUpActivity starts. Any
        // other event only records channel_pos for the key handler.
        channelAdapter = new LiveGridRecyclerAdapter(this, new ArrayList<>(), (epgChannel, position, is_clicked, is_fav) -> {
            if (is_clicked) {
                sharedPreferenceHelper.setSharedPreferenceSelectedChannel(new SelectedChannel(epgChannel.getStream_id(), epgChannel.getStream_icon(), epgChannel.getName(),
                        epgChannel.getNum(), "", epgChannel.getId()));
                startActivity(new Intent(ReplayActivity.this, CatchUpActivity.class));
            } else {
                channel_pos = position;
            }
            return null;
        });
        channel_grid.setAdapter(channelAdapter);
        // Both branches give five columns: the grid's own column count on large screens, and a
        // five-span GridLayoutManager on phones. The `< 5` and `% 5` tests in dispatchKeyEvent
        // depend on that width.
        if (Utils.checkIsBigSizeVersion(this)) {
            channel_grid.setNumColumns(5);
        } else {
            channel_grid.setLayoutManager(new GridLayoutManager(this, 5));
            channel_grid.setHasFixedSize(true);
        }
        channel_grid.setLoop(false);
        channel_grid.setPreserveFocusAfterLayout(true);
        final View[] previousChannelView = {null};
        channel_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousChannelView[0] != null) {
                    previousChannelView[0].setSelected(false);
                }
                // An empty grid reports no child.
                if (child != null) {
                    previousChannelView[0] = child.itemView;
                    previousChannelView[0].setSelected(true);
                }
            }
        });
        setChannelAdapter(0);
    }

    /**
     * Loads the archive channels of the category at pos, sorted by the current live sort key, and
     * swaps them into the existing adapter. It then moves the grid selection back to the first
     * channel. pos must be a valid index into categoryModels.
     */
    private void setChannelAdapter(int pos) {
        epgChannels = GetRealmModels.getArchiveChannels(this, categoryModels.get(pos).getId(), Utils.getLiveSortKey(this));
        channelAdapter.setChannelList(epgChannels);
        channel_grid.setSelectedPosition(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_order) {
            showOrderByDlgFragment();
        } else if (id == R.id.image_back) {
            finish();
        }
    }

    /**
     * Works as a toggle. If a fragment tagged "fragment_order" is already attached, it is removed
     * and no new dialog opens. Otherwise a new dialog is created and shown.
     */
    private void showOrderByDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_order");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            ft.commit();
            return;
        }
        orderByDlgFragment = OrderByDlgFragment.newInstance(Constants.CHANNEL_TYPE);
        // Only the chosen position is used. It is saved as the live sort preference, and the grid
        // is then reloaded for the current category.
        orderByDlgFragment.setSelectListener((s, position) -> {
            sharedPreferenceHelper.setSharedPreferenceLiveChannelSort(position);
            // The new sort position is stored first, so Utils.getLiveSortKey below already returns
            // the new key. The reload uses category_pos, the last clicked or highlighted category.
            epgChannels = GetRealmModels.getArchiveChannels(ReplayActivity.this, categoryModels.get(category_pos).getId(), Utils.getLiveSortKey(ReplayActivity.this));
            channelAdapter.setChannelList(epgChannels);
            channel_grid.setSelectedPosition(0);
        });
        orderByDlgFragment.show(fm, "fragment_order");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP from the first category row is the only way the back button becomes
                    // focusable.
                    if (category_list.hasFocus() && category_pos == 0) {
                        image_back.setFocusable(true);
                        image_back.requestFocus();
                        return true;
                    }
                    if (channel_grid.hasFocus() && channel_pos < 5) {
                        btn_order.setFocusable(true);
                        btn_order.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (channel_grid.hasFocus()) {
                        if (channel_pos % 5 == 0) {
                            category_list.requestFocus();
                            category_list.setSelectedPosition(category_pos);
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (category_list.hasFocus()) {
                        // Marks the current category in its adapter before focus leaves the list,
                        // so the category whose channels are shown stays highlighted.
                        adapter.setSelectItem(category_pos, true);
                        channel_grid.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (btn_order.hasFocus()) {
                        channel_grid.requestFocus();
                        // Focusability is cleared after focus has moved away, so the button can
                        // only be reached again through the UP rule.
                        btn_order.setFocusable(false);
                        return true;
                    } else if (image_back.hasFocus()) {
                        category_list.requestFocus();
                        image_back.setFocusable(false);
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
