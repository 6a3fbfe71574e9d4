/*
 * Shows one kind of favourite content as a row of image-and-name tiles: live channels, movies or
 * series, picked by the type passed to the constructor. The constructor and setFavModels fill only
 * the list that matches that type, using GetRealmModels. onCreateViewHolder, onBindViewHolder and
 * getItemCount all switch on the same type, so the other two lists stay empty. Clicks and focus
 * changes are forwarded to the Function5 callback. A click first records the selection through
 * selectItem, which rebinds the old and new rows.
 */
package tv.usa.revolut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

import tv.usa.revolut.R;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.models.SeriesModel;
import tv.usa.revolut.utils.Utils;

public class HomeFavRecyclerAdapter extends RecyclerView.Adapter<HomeFavRecyclerAdapter.HomeRecyclerViewHolder> {

    /**
     * Each list starts empty, so getItemCount and the getFav...Size methods return 0 for the lists
     * the chosen type never loads.
     */
    private List<EPGChannel> epgChannels = new ArrayList<>();
    private List<MovieModel> movieModels = new ArrayList<>();
    private List<SeriesModel> seriesModels = new ArrayList<>();
    /**
     * The callback arguments are position, channel, movie, series, and a flag: true for a click,
     * false for a focus change. On a click exactly one model argument is non-null, matching the
     * adapter type; on a focus change all three are null.
     */
    private Function5<Integer, EPGChannel, MovieModel, SeriesModel, Boolean, Unit> clickListenerFunction;
    private Context context;
    /**
     * Set once at construction and never changed, so it alone decides which list is shown and
     * counted.
     */
    private int type;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Both positions start at -1, meaning nothing has been selected yet.
     */
    int old_pos = -1;
    int selected_pos = -1;

    public HomeFavRecyclerAdapter(Context context, int type, Function5<Integer, EPGChannel, MovieModel, SeriesModel, Boolean, Unit> clickListenerFunction) {
        this.clickListenerFunction = clickListenerFunction;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.type = type;
        this.context = context;
        switch (type) {
            case Constants.CHANNEL_TYPE:
                epgChannels = GetRealmModels.getLiveChannels(context, Constants.fav_id, "", Utils.getLiveSortKey(context));
                break;
            case Constants.VIDEO_TYPE:
                movieModels = GetRealmModels.getMovieModels(context, Constants.fav_id, "", Utils.getSortKey(context));
                break;
            case Constants.SERIES_TYPE:
                // Series rows do not use Constants.fav_id; they load the entry at index 1 of the
                // series category models saved in shared preferences.
                seriesModels = GetRealmModels.getSeriesModels(context, sharedPreferenceHelper.getSharedSeriesCategoryModels().get(1), "", Utils.getSeriesSortKey(context));
                break;
        }
    }

    @NonNull
    @Override
    public HomeRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Movies get the movie tile layouts, while channels and series share the live tile
        // layouts. Every layout must contain movie_image and movie_name, because the holder looks
        // up only those ids. The big-size check picks the TV or the phone variant.
        if (type == Constants.VIDEO_TYPE) {
            if (Utils.checkIsBigSizeVersion(context)) {
                return new HomeRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child, parent, false));
            } else {
                return new HomeRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child_phone, parent, false));
            }
        } else {
            if (Utils.checkIsBigSizeVersion(context)) {
                return new HomeRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_home, parent, false));
            } else {
                return new HomeRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_home_phone, parent, false));
            }
        }

    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final HomeRecyclerViewHolder holder, final int position) {


        switch (type) {
            case Constants.CHANNEL_TYPE:
                EPGChannel epgChannel = epgChannels.get(position);
                // A null or empty icon URL skips Glide and shows logo directly. Otherwise logo is
                // the placeholder while loading and the fallback if the load fails.
                if (epgChannel.getStream_icon() != null && !epgChannel.getStream_icon().equals("")) {
                    Glide.with(context).load(epgChannel.getStream_icon())
                            .placeholder(R.drawable.logo)
                            .error(R.drawable.logo)
                            .centerCrop()
                            .into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.logo);
                }
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(epgChannel.getName());
                // The listener captures the position and model at bind time. selectItem runs
                // before the callback, so the selection fields are already updated when the caller
                // reacts.
                holder.itemView.setOnClickListener(view -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, epgChannel, null, null, true);
                });
                break;
            case Constants.VIDEO_TYPE:
                MovieModel movieModel = movieModels.get(position);
                if (movieModel.getStream_icon() != null && !movieModel.getStream_icon().equals("")) {
                    // Any exception thrown while starting the Glide request falls back to
                    // default_bg. Failures during the load itself are covered by the error
                    // drawable.
                    try {
                        Glide.with(context).load(movieModel.getStream_icon())
                                .placeholder(R.drawable.default_bg)
                                .error(R.drawable.default_bg)
                                .centerCrop()
                                .into(holder.image);
                    } catch (Exception e) {
                        holder.image.setImageResource(R.drawable.default_bg);
                    }

                } else {
                    holder.image.setImageResource(R.drawable.default_bg);
                }
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(movieModel.getName());
                holder.itemView.setOnClickListener(view -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, null, movieModel, null, true);
                });
                break;
            case Constants.SERIES_TYPE:
                SeriesModel seriesModel = seriesModels.get(position);
                if (seriesModel.getStream_icon() != null && !seriesModel.getStream_icon().equals("")) {
                    try {
                        Glide.with(context).load(seriesModel.getStream_icon())
                                .placeholder(R.drawable.default_bg)
                                .error(R.drawable.default_bg)
                                .centerCrop()
                                .into(holder.image);
                    } catch (Exception e) {
                        holder.image.setImageResource(R.drawable.default_bg);
                    }
                } else {
                    holder.image.setImageResource(R.drawable.default_bg);
                }
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(seriesModel.getName());
                holder.itemView.setOnClickListener(view -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, null, null, seriesModel, true);
                });
                break;
        }

        // The focus listener is set again on every bind, so it always refers to the position this
        // holder currently shows.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            setItemUI(hasFocus, holder, position);
        });
        // Both branches apply the same 0.9 scale, so a selected tile is drawn at the same size as
        // the others.
        if (position == selected_pos) {
            holder.itemView.setScaleX(0.9f);
            holder.itemView.setScaleY(0.9f);
        } else {
            holder.itemView.setScaleX(0.9f);
            holder.itemView.setScaleY(0.9f);
        }

    }

    /**
     * When focus is gained, reports the position to the callback with null models and false, which
     * lets the caller tell focus from a click. The scale is 0.9 in both cases.
     */
    private void setItemUI(boolean hasFocus, HomeRecyclerViewHolder holder, int i) {
        if (hasFocus) {
            clickListenerFunction.invoke(i, null, null, null, false);
            holder.itemView.setScaleX(0.9f);
            holder.itemView.setScaleY(0.9f);
        } else {
            holder.itemView.setScaleX(0.9f);
            holder.itemView.setScaleY(0.9f);
        }
    }

    @Override
    public int getItemCount() {
        // A type that matches none of the three constants falls through to the final return and
        // shows 0 items.
        switch (type) {
            case Constants.CHANNEL_TYPE:
                return epgChannels.size();
            case Constants.VIDEO_TYPE:
                return movieModels.size();
            case Constants.SERIES_TYPE:
                return seriesModels.size();

        }
        return 0;
    }

    /**
     * Holds the tile's image and name views, looked up once per inflated view.
     */
    class HomeRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        HomeRecyclerViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.movie_image);
            name = itemView.findViewById(R.id.movie_name);
        }
    }

    /**
     * Example: selecting 2 after 5 sets old_pos to 5 and selected_pos to 2, then rebinds rows 5
     * and 2.
     */
    public void selectItem(int pos) {
        old_pos = selected_pos;
        selected_pos = pos;
        notifyItemChanged(old_pos);
        notifyItemChanged(selected_pos);

    }


    /**
     * These size getters return 0 for any type the adapter was not built with, unless setFavModels
     * loaded that list.
     */
    public int getFavLiveSize() {
        return epgChannels.size();
    }

    public int getFavMovieSize() {
        return movieModels.size();
    }

    public int getFavSeriesSize() {
        return seriesModels.size();
    }

    /**
     * pos is compared with the type constants, not used as a list index. The matching list is
     * reloaded with the current sort key, then notifyDataSetChanged rebinds every row. Loading a
     * list other than the adapter's own type changes its size getter but not what is displayed.
     */
    public void setFavModels(int pos) {
        switch (pos) {
            case Constants.CHANNEL_TYPE:
                epgChannels = GetRealmModels.getLiveChannels(context, Constants.fav_id, "", Utils.getLiveSortKey(context));
                break;
            case Constants.VIDEO_TYPE:
                movieModels = GetRealmModels.getMovieModels(context, Constants.fav_id, "", Utils.getSortKey(context));
                break;
            case Constants.SERIES_TYPE:
                seriesModels = GetRealmModels.getSeriesModels(context, sharedPreferenceHelper.getSharedSeriesCategoryModels().get(1), "", Utils.getSeriesSortKey(context));
                break;
        }
        notifyDataSetChanged();

    }


}
