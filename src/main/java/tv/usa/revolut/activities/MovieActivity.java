/*
 * Lets the user browse movies by category: the left list shows the saved VOD categories, and the
 * right grid shows the chosen category's movies in five columns. A selected category rebuilds the
 * grid through setMovieAdapter, which also saves the index to preferences. MainInfoActivity reads
 * that saved index back to rebuild the same list, so a grid position opens the matching movie. The
 * order dialog changes the stored sort and refills the grid, and the search dialog opens details
 * by keyword. dispatchKeyEvent moves D-pad focus among the list, the grid, the order and search
 * buttons and the back button using category_pos and movie_pos.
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
import tv.usa.revolut.adapter.MovieCategoryRecyclerAdapter;
import tv.usa.revolut.adapter.MovieRecyclerAdapter;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.apps.LiveVerticalGridView;
import tv.usa.revolut.dialogFragment.OrderByDlgFragment;
import tv.usa.revolut.dialogFragment.SearchDlgFragment;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.utils.Utils;

public class MovieActivity extends AppCompatActivity implements View.OnClickListener {

    LiveVerticalGridView movie_category_list, movie_grid;
    Button btn_order;
    ImageButton image_back, image_search;
    TextView txt_category;
    /**
     * Tracks the category position last reported by the category adapter; it is saved to
     * preferences only through setMovieAdapter.
     */
    int category_pos = 0;
    /**
     * Tracks the last grid position reported without selection; the key handler reads it as a
     * column (movie_pos % 5) and a row (movie_pos < 5), matching the five grid columns.
     */
    int movie_pos = 0;

    MovieCategoryRecyclerAdapter adapter;
    MovieRecyclerAdapter movieRecyclerAdapter;

    List<CategoryModel> vod_categories;
    List<MovieModel> movieModels;

    SearchDlgFragment dlgFragment;
    OrderByDlgFragment orderByDlgFragment;

    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.checkIsBigSizeVersion(this)) {
            setContentView(R.layout.activity_movie);
        } else {
            setContentView(R.layout.activity_movie_phone);
        }
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        movie_category_list = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        // The back button stays unfocusable until UP is pressed on the first category, so D-pad
        // focus cannot drift onto it otherwise.
        image_back.setFocusable(false);

        btn_order = findViewById(R.id.btn_order);
        btn_order.setOnClickListener(this);
        image_search = findViewById(R.id.image_search);
        image_search.setOnClickListener(this);

        txt_category = findViewById(R.id.txt_category);

        // The saved index must be valid for this category list, since setMovieAdapter and the list
        // selection use it directly.
        vod_categories = sharedPreferenceHelper.getSharedVodCategoryModels();
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();

        // A report with is_selected true stores the position and reloads the grid in one step
        // through the assignment in the argument. Any other report only updates category_pos, so
        // the grid is not reloaded.
        adapter = new MovieCategoryRecyclerAdapter(this, vod_categories, (model, position, is_selected) -> {
            if (is_selected) {
                setMovieAdapter(category_pos = position);
            } else {
                category_pos = position;
            }
            return null;
        });
        movie_category_list.setAdapter(adapter);

        // On large screens the column count is set on the grid view itself; on phones a one-column
        // GridLayoutManager is installed instead.
        if (Utils.checkIsBigSizeVersion(this)) {
            movie_category_list.setNumColumns(1);
        } else {
            movie_category_list.setLayoutManager(new GridLayoutManager(this, 1));
            movie_category_list.setHasFixedSize(true);
        }

        movie_category_list.setLoop(false);
        movie_category_list.setPreserveFocusAfterLayout(true);

        // The one-element array lets the anonymous listener replace the remembered view, because
        // captured locals must be effectively final. Clearing the old view first keeps just one
        // category row in the selected state.
        final View[] previousSelectedView = {null};
        movie_category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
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


        // The key handler's "% 5" and "< 5" checks assume this column count of five; both must
        // change together.
        if (Utils.checkIsBigSizeVersion(this)) {
            movie_grid.setNumColumns(5);
        } else {
            movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
            movie_grid.setHasFixedSize(true);
        }

        movie_grid.setLoop(false);
        movie_grid.setPreserveFocusAfterLayout(true);

        // Same single-selection tracking as the category list, kept separately for the grid.
        final View[] previousSelectedGridView = {null};
        movie_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedGridView[0] != null) {
                    previousSelectedGridView[0].setSelected(false);
                }
                // An empty grid reports no child.
                if (child != null) {
                    previousSelectedGridView[0] = child.itemView;
                    previousSelectedGridView[0].setSelected(true);
                }
            }
        });

        // The grid for the saved category is loaded before the list is positioned, so both start
        // on the same category.
        setMovieAdapter(category_pos);

        movie_category_list.setSelectedPosition(category_pos);

        movie_category_list.requestFocus();
    }

    /**
     * Queries the category's movies with an empty key and the current sort key, saves the index so
     * MainInfoActivity can rebuild the same list, and replaces the grid adapter. A selected movie
     * opens details with key "" and is_all false, matching this query; other reports only update
     * movie_pos.
     */
    private void setMovieAdapter(int category_pos) {
        movieModels = GetRealmModels.getMovieModels(this, vod_categories.get(category_pos).getId(), "", Utils.getSortKey(this));
        sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(category_pos);
        txt_category.setText(vod_categories.get(category_pos).getName());
        movieRecyclerAdapter = new MovieRecyclerAdapter(this, movieModels, (model, position, is_selected) -> {
            if (is_selected) {
                Intent intent = new Intent(MovieActivity.this, MainInfoActivity.class);
                intent.putExtra("key", "");
                intent.putExtra("position", position);
                intent.putExtra("is_all", false);
                startActivity(intent);
            } else {
                movie_pos = position;
            }
            return null;
        });
        movie_grid.setAdapter(movieRecyclerAdapter);
    }

    /**
     * Acts only on ACTION_DOWN; returning true consumes the key, and every other case falls
     * through to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // RIGHT from the category list marks the current category as selected in the
                // adapter before moving focus into the grid.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (movie_category_list.hasFocus()) {
                        adapter.setSelectItem(category_pos, true);
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT leaves the grid only from its first column; for example, position 10
                    // gives 10 % 5 = 0 and returns to the list, while position 12 moves left
                    // normally. LEFT inside the list is consumed so focus stays there.
                    if (movie_grid.hasFocus() && movie_pos % 5 == 0) {
                        movie_category_list.requestFocus();
                        movie_category_list.setSelectedPosition(category_pos);
                        return true;
                    } else if (movie_category_list.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP from the grid's top row (positions 0 to 4) goes to the order button for
                    // positions 0 to 2 and to the search button for 3 and 4. UP on the first
                    // category unlocks and focuses the back button.
                    if (movie_grid.hasFocus() && movie_pos < 5) {
                        if (movie_pos < 3) {
                            btn_order.requestFocus();
                        } else {
                            image_search.requestFocus();
                        }
                        return true;
                    } else if (movie_category_list.hasFocus() && category_pos == 0) {
                        image_back.setFocusable(true);
                        image_back.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from the order or search button returns to the grid. DOWN from the back
                    // button makes it unfocusable again and returns to the category list.
                    if (image_search.hasFocus() || btn_order.hasFocus()) {
                        movie_grid.requestFocus();
                        return true;
                    } else if (image_back.hasFocus()) {
                        image_back.setFocusable(false);
                        movie_category_list.requestFocus();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_order:
                showOrderByDlgFragment();
                break;
            case R.id.image_search:
                // Search is scoped to the category index saved in preferences, with is_all false.
                showSearchDlgFragment(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos(), false);
                break;
        }
    }

    /**
     * If a dialog tagged "fragment_search" already exists, that call removes it and opens nothing.
     * Otherwise it shows a search dialog for the given category. A picked result opens details
     * with the keyword, its position in the filtered list and the passed all-flag, so
     * MainInfoActivity can rebuild the same filtered list.
     */
    private void showSearchDlgFragment(int pos, boolean is_all) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment previousFragment = fm.findFragmentByTag("fragment_search");
        if (previousFragment != null) {
            fragmentTransaction.remove(previousFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            dlgFragment = SearchDlgFragment.newInstance(vod_categories.get(pos), Constants.VIDEO_TYPE);
            dlgFragment.setSearchItemClickListener((position, keyword) -> {
                Intent intent = new Intent(MovieActivity.this, MainInfoActivity.class);
                intent.putExtra("key", keyword);
                intent.putExtra("position", position);
                intent.putExtra("is_all", is_all);

                startActivity(intent);
            });
            dlgFragment.show(fm, "fragment_search");
        }
    }

    /**
     * Follows the same pattern as the search dialog, with the tag "fragment_order". A chosen sort
     * position is stored first, so the requery for the saved category reads the new sort key. The
     * result is then swapped into the existing grid adapter instead of creating a new one.
     */
    private void showOrderByDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment previousFragment = fm.findFragmentByTag("fragment_order");
        if (previousFragment != null) {
            fragmentTransaction.remove(previousFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            orderByDlgFragment = OrderByDlgFragment.newInstance(Constants.VIDEO_TYPE);
            orderByDlgFragment.setSelectListener((sort, position) -> {
                sharedPreferenceHelper.setSharedPreferenceMovieSort(position);
                movieModels = GetRealmModels.getMovieModels(this, vod_categories.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos()).getId(), "", Utils.getSortKey(this));
                movieRecyclerAdapter.setModelList(movieModels);
            });
            orderByDlgFragment.show(fm, "fragment_order");
        }
    }
}
