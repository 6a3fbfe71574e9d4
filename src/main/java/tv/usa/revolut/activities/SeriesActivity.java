/*
 * Shows a screen for browsing series, with a one-column category list, a five-column series grid,
 * and back, search and sort controls. At startup the saved category position is read and the grid
 * is filled through setSeriesAdapter, which writes the position back each time it runs, so the
 * screen reopens on the last category. The two adapters report focus and selection through
 * callbacks that update category_pos and series_pos. dispatchKeyEvent reads those two fields to
 * route D-pad moves between the list, the grid and the top controls. Choosing a series, from the
 * grid or from the search dialog, starts SeasonActivity.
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

import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.SeriesCategoryRecyclerAdapter;
import tv.usa.revolut.adapter.SeriesRecyclerAdapter;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.apps.LiveVerticalGridView;
import tv.usa.revolut.dialogFragment.OrderByDlgFragment;
import tv.usa.revolut.dialogFragment.SearchDlgFragment;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.SeriesModel;
import tv.usa.revolut.utils.Utils;

public class SeriesActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton image_back, image_search;
    TextView txt_category;
    LiveVerticalGridView series_category, series_grid;
    /**
     * Index of the category last reported by the category adapter; it starts at 0 and is replaced
     * in onCreate by the saved position.
     */
    int category_pos = 0;
    /**
     * Index of the series last reported by the grid adapter with is_selected false;
     * dispatchKeyEvent uses it to find the grid row and column, with 5 columns per row.
     */
    int series_pos = 0;
    Button btn_order;
    List<CategoryModel> series_categories;
    SharedPreferenceHelper sharedPreferenceHelper;
    SeriesCategoryRecyclerAdapter adapter;
    SeriesRecyclerAdapter seriesRecyclerAdapter;
    List<SeriesModel> seriesModels;

    SearchDlgFragment dlgFragment;
    OrderByDlgFragment orderByDlgFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The big layout is used when Utils.checkIsBigSizeVersion is true, and the same check
        // later decides how the two grids get their columns.
        if (Utils.checkIsBigSizeVersion(this)) {
            setContentView(R.layout.activity_series);
        } else {
            setContentView(R.layout.activity_series_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        series_category = findViewById(R.id.category_list);
        series_grid = findViewById(R.id.movie_grid);

        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        btn_order = findViewById(R.id.btn_order);
        btn_order.setOnClickListener(this);
        image_search = findViewById(R.id.image_search);
        image_search.setOnClickListener(this);

        txt_category = findViewById(R.id.txt_category);

        // Categories and the last category position both come from shared preferences;
        // category_pos must be a valid index into series_categories, since setSeriesAdapter calls
        // get on it.
        series_categories = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        adapter = new SeriesCategoryRecyclerAdapter(this, series_categories, (categoryModel, pos, is_selected) -> {

            // Both branches keep category_pos current, but only a selection reloads the grid;
            // focus alone just records the position so the D-pad handling knows where the list is.
            if (is_selected) {
                category_pos = pos;
                setSeriesAdapter(pos);
            } else {
                category_pos = pos;
            }
            return null;
        });
        series_category.setAdapter(adapter);
        // On the big layout the view sets its own column count; on the phone layout a one-column
        // GridLayoutManager does the same job.
        if (Utils.checkIsBigSizeVersion(this)) {
            series_category.setNumColumns(1);
        } else {
            series_category.setLayoutManager(new GridLayoutManager(this, 1));
            series_category.setHasFixedSize(true);
        }

        series_category.setLoop(false);
        series_category.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the view it remembers, because a
        // captured local must stay effectively final; it holds the item view marked selected last,
        // so only one category item shows as selected at a time.
        final View[] previousSelectedCategoryView = new View[]{null};
        series_category.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedCategoryView[0] != null) {
                    previousSelectedCategoryView[0].setSelected(false);
                }
                previousSelectedCategoryView[0] = child.itemView;
                previousSelectedCategoryView[0].setSelected(true);
            }
        });

        if (Utils.checkIsBigSizeVersion(this)) {
            series_grid.setNumColumns(5);
        } else {
            series_grid.setLayoutManager(new GridLayoutManager(this, 5));
            series_grid.setHasFixedSize(true);
        }
        series_grid.setLoop(false);
        series_grid.setPreserveFocusAfterLayout(true);
        // Same single-selection tracking as the category list, applied to the series grid.
        final View[] previousSelectedSeriesView = new View[]{null};
        series_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedSeriesView[0] != null) {
                    previousSelectedSeriesView[0].setSelected(false);
                }
                previousSelectedSeriesView[0] = child.itemView;
                previousSelectedSeriesView[0].setSelected(true);
            }
        });
        // The grid is filled before focus is set, and the back button is made unfocusable so D-pad
        // moves cannot reach it until UP is pressed on the first category.
        setSeriesAdapter(category_pos);
        image_back.setFocusable(false);
        series_category.setSelectedPosition(category_pos);
        series_category.requestFocus();
    }

    private void setSeriesAdapter(int category_pos) {
        // Loads the series of the given category with an empty search key and the current sort
        // key, then saves the position so the next onCreate reopens on this category.
        seriesModels = GetRealmModels.getSeriesModels(this, series_categories.get(category_pos), "", Utils.getSeriesSortKey(this));
        sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(category_pos);

        txt_category.setText(series_categories.get(category_pos).getName());
        // A new adapter is built on every category change; a selection opens SeasonActivity with
        // an empty key, is_all false and the series position in this list, while focus only
        // records series_pos.
        seriesRecyclerAdapter = new SeriesRecyclerAdapter(this, seriesModels, (series_model, pos, is_selected) -> {
            if (is_selected) {
                Intent intent = new Intent(SeriesActivity.this, SeasonActivity.class);
                intent.putExtra("key", "");
                intent.putExtra("position", pos);
                intent.putExtra("is_all", false);
                startActivity(intent);
            } else {
                series_pos = pos;
            }
            return null;
        });
        series_grid.setAdapter(seriesRecyclerAdapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only key-down events are routed; each case returns true when it moves focus itself, and
        // anything else falls through to the default handling.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from the top controls goes into the grid, and DOWN from the back button
                    // makes it unfocusable again before returning to the category list.
                    if (btn_order.hasFocus() || image_search.hasFocus()) {
                        series_grid.requestFocus();
                        return true;
                    } else if (image_back.hasFocus()) {
                        image_back.setFocusable(false);
                        series_category.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // series_pos below 5 means the first grid row; its first three columns go up
                    // to the sort button and the last two to the search button, e.g. series_pos 4
                    // moves to search while series_pos 7 is left to the default handling.
                    if (series_grid.hasFocus() && series_pos < 5) {
                        if (series_pos < 3) {
                            btn_order.requestFocus();
                        } else {
                            image_search.requestFocus();
                        }
                        return true;
                    } else if (series_category.hasFocus() && category_pos == 0) {
                        image_back.setFocusable(true);
                        image_back.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (series_category.hasFocus()) {
                        // RIGHT on the category list marks the current category as selected in its
                        // adapter before moving into the grid.
                        adapter.setSelectItem(category_pos, true);
                        series_grid.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // series_pos % 5 == 0 means the first grid column, e.g. 0, 5 or 10; LEFT there
                    // returns to the list and reselects category_pos, while LEFT on the list
                    // itself is consumed so focus stays put.
                    if (series_grid.hasFocus() && series_pos % 5 == 0) {
                        series_category.requestFocus();
                        series_category.setSelectedPosition(category_pos);
                        return true;
                    } else if (series_category.hasFocus()) {
                        return true;
                    }

                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.image_back) {
            finish();
        } else if (i == R.id.image_search) {
            // The search dialog is opened for the current category with is_all false.
            showSearchDlgFragment(category_pos, false);
        } else if (i == R.id.btn_order) {
            showOrderByDlgFragment();
        }
    }

    private void showSearchDlgFragment(int pos, boolean is_all) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("fragment_search");
        // If a search dialog is already attached, it is removed and no second one is opened.
        if (prev != null) {
            transaction.remove(prev);
            transaction.addToBackStack(null);
            transaction.commit();
            return;
        }
        // The dialog searches within the given category; a chosen result opens SeasonActivity with
        // the search key, the result position and the is_all flag passed in.
        dlgFragment = SearchDlgFragment.newInstance(series_categories.get(pos), Constants.SERIES_TYPE);

        dlgFragment.setSearchItemClickListener((position, key) -> {
            Intent intent = new Intent(SeriesActivity.this, SeasonActivity.class);
            intent.putExtra("key", key);
            intent.putExtra("position", position);
            intent.putExtra("is_all", is_all);
            startActivity(intent);
        });
        // show commits its own transaction under the tag checked above, which is how the next
        // press finds the dialog and closes it.
        dlgFragment.show(fm, "fragment_search");
    }

    private void showOrderByDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("fragment_order");
        // As with search, pressing the order button while its dialog is attached closes it instead
        // of opening another.
        if (prev != null) {
            transaction.remove(prev);
            transaction.addToBackStack(null);
            transaction.commit();
            return;
        }
        orderByDlgFragment = OrderByDlgFragment.newInstance(Constants.VIDEO_TYPE);
        // After a choice the chosen index is stored, the current category is queried again with
        // the sort key from Utils, and the existing grid adapter receives the new list instead of
        // being replaced.
        orderByDlgFragment.setSelectListener((s, sel_pos) -> {
            sharedPreferenceHelper.setSharedPreferenceMovieSort(sel_pos);
            seriesModels = GetRealmModels.getSeriesModels(this, series_categories.get(category_pos), "", Utils.getSeriesSortKey(this));
            seriesRecyclerAdapter.setModelList(seriesModels);
        });
        orderByDlgFragment.show(fm, "fragment_order");
    }
}
