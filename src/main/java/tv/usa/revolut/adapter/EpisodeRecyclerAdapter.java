/*
 * Lists the episodes of one season as focusable rows and reports focus and clicks to the caller
 * through a single three-argument callback. In M3U mode the constructor replaces the passed list
 * with a lookup by series and season name. Row text drops everything up to the series name, and a
 * focused row gets a yellow background. On non-big devices a clicked row stays highlighted through
 * is_selected and selected_position, which every bind reads.
 */
package tv.usa.revolut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.revolut.R;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.EpisodeModel;
import tv.usa.revolut.utils.Utils;

public class EpisodeRecyclerAdapter extends RecyclerView.Adapter<EpisodeRecyclerAdapter.EpisodeHolder> {
    SharedPreferenceHelper sharedPreferenceHelper;
    Context context;
    String series_name;
    String season_name;
    String image_url;

    List<EpisodeModel> modelList;

    Function3<EpisodeModel, Integer, Boolean, Unit> clickFunctionListener;

    /**
     * selected_position -1 means no row is highlighted; it becomes a row index only through
     * setSelectItem.
     */
    boolean is_selected = false;
    int selected_position = -1;


    public EpisodeRecyclerAdapter(Context context, List<EpisodeModel> episodeModelsList, String series_name, String season_name, String image_url, Function3<EpisodeModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.season_name = season_name;
        this.series_name = series_name;
        this.image_url = image_url;
        this.clickFunctionListener = clickFunctionListener;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // When the M3U flag is set, the episodeModelsList argument is ignored.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            this.modelList = GetRealmModels.getEpisodesBySeason(context, series_name, season_name);
        } else {
            this.modelList = episodeModelsList;
        }
    }

    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false));
    }

    @Override
    public void onBindViewHolder(EpisodeHolder holder, int position) {
        EpisodeModel episodeModel = modelList.get(position);
        // E.g. series_name "Lost" with title "Lost - S01E02" shows " - S01E02"; if the name
        // appears twice, as in "Lost x Lost y", only " x " is shown.
        if (episodeModel.getTitle().contains(series_name)) {
            // the series name is matched literally, not as a regular expression; the limit keeps
            // a trailing empty part, so a title ending with the name shows nothing after it
            holder.txt_name.setText(episodeModel.getTitle().split(Pattern.quote(series_name), -1)[1]);
        } else {
            holder.txt_name.setText(episodeModel.getTitle());
        }
        // Focus reports the episode with false and a click reports it with true, both using the
        // position captured at bind time.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(episodeModel, position, false);
                holder.txt_name.setSelected(true);
                holder.itemView.setBackgroundResource(R.drawable.round_yellow);
            } else {
                holder.txt_name.setSelected(false);
                holder.itemView.setBackgroundResource(R.color.transparent);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            clickFunctionListener.invoke(episodeModel, position, true);
            if (!Utils.checkIsBigSizeVersion(context)) {
                setSelectItem(position, true);
            }
        });
        // This runs on every bind and resets the background, so only the recorded selection keeps
        // the yellow background after a rebind.
        if (position == selected_position && is_selected) {
            holder.itemView.setBackgroundResource(R.drawable.round_yellow);
        } else {
            holder.itemView.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Both the old and the new row are rebound so the old one turns transparent, e.g. moving from
     * 2 to 5 redraws rows 2 and 5; on the first call former is -1 and only the new row is redrawn.
     */
    private void setSelectItem(int pos, boolean is_selected) {
        this.is_selected = is_selected;
        int former = selected_position;
        selected_position = pos;
        if (former != -1) {
            notifyItemChanged(former);
        }
        notifyItemChanged(selected_position);
    }

    @Override
    public int getItemCount() {
        return modelList == null ? 0 : modelList.size();
    }

    public class EpisodeHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public EpisodeHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.movie_name);
        }
    }
}
