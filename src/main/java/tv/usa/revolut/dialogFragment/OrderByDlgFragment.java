/*
 * Full-screen dialog fragment that lets the user pick a sort order from a two-column
 * LiveVerticalGridView and reports the chosen title and index through SelectList. newInstance sets
 * the category type. In onCreateView that type selects both the option list and the saved sort
 * index used as the starting selection. Choosing an option dismisses the fragment and then calls
 * the select listener. A child-selected listener moves the selected state from the previously
 * selected item view to the newly selected one as focus moves.
 */
package tv.usa.revolut.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.FragmentSelectTitleAdapter;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.LiveVerticalGridView;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.utils.Utils;

public class OrderByDlgFragment extends DialogFragment {
    private SelectList selectListener;
    SharedPreferenceHelper sharedPreferenceHelper;
    private LiveVerticalGridView recyclerView;
    List<String> orderLists = new ArrayList<>();
    FragmentSelectTitleAdapter adapter;
    int categoryType = 0;
    int position = 0;


    public OrderByDlgFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * categoryType goes into a field, not arguments, so an instance made another way keeps 0. That
     * value takes the movie branch unless Constants.CHANNEL_TYPE is 0.
     */
    public static OrderByDlgFragment newInstance(int categoryType) {
        OrderByDlgFragment fragment = new OrderByDlgFragment();
        fragment.categoryType = categoryType;
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_by, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        recyclerView = view.findViewById(R.id.recycler_view);
        // Live channels have their own options; any other type gets the movie options
        if (categoryType == Constants.CHANNEL_TYPE) {
            orderLists = Utils.getLiveOrderList();
            // The live and movie sorts are stored separately, and the saved value is used as an
            // index into the list chosen alongside it, so it has to fall within that list's range.
            position = sharedPreferenceHelper.getSharedPreferenceLiveChannelSort();
        } else {
            orderLists = Utils.getOrderLists(getContext());
            position = sharedPreferenceHelper.getSharedPreferenceMovieSort();
        }
        recyclerView.setNumColumns(2);
        // The selected flag passed to the callback is ignored. Null is returned only to satisfy
        // the callback's return type.
        adapter = new FragmentSelectTitleAdapter(requireContext(), orderLists, (title, index, selected) -> {
            dismiss();
            // selectListener is read at click time, so setSelectListener must be called before an
            // option can be chosen.
            selectListener.onSelect(title, index);
            return null;
        });
        recyclerView.setAdapter(adapter);
        // Starts the selection on the saved sort index, so the current order is the focused item
        // when the dialog opens.
        recyclerView.setSelectedPosition(position);
        recyclerView.setLoop(false);
        // Keeps focus on the selected item when the grid lays itself out again, for example after
        // the adapter binds its items.
        recyclerView.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener below replace the remembered view, since
        // locals captured by an inner class must be effectively final.
        final View[] previousSelectedView = {null};
        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // On the first callback there is no previous view. After that, the old view is
                // cleared before the new one is marked, so the highlight follows the selection.
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                previousSelectedView[0] = child.itemView;
                previousSelectedView[0].setSelected(true);
            }
        });

        return view;
    }

    public void setSelectListener(SelectList selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectList {
        void onSelect(String title, int index);
    }
}
