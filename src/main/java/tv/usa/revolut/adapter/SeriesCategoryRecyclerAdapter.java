/*
 * Shows series category names as focusable rows that are highlighted yellow while focused and
 * reported to the listener. Focusing a row invokes the listener with the flag false, and clicking
 * invokes it with true. selected_position and is_selected are shared across all rows. When
 * Utils.checkIsBigSizeVersion is false, a click calls setSelectItem, which keeps that row yellow
 * even after focus leaves. Any later focus gain clears is_selected, so the sticky highlight is
 * lost the next time that row is redrawn.
 */
package tv.usa.revolut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.revolut.R;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.utils.Utils;

public class SeriesCategoryRecyclerAdapter extends RecyclerView.Adapter<SeriesCategoryRecyclerAdapter.SeriesCategoryHolder> {
    Context context;
    // series categories
    List<CategoryModel> series_categories;
    /**
     * -1 means no row has been selected yet, so setSelectItem skips refreshing a previous row.
     */
    int selected_position=-1;
    /**
     * Only while this is true does the row at selected_position stay yellow without focus;
     * setSelectItem sets it, and any row gaining focus clears it.
     */
    boolean is_selected=false;
    // click listener
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;
    // constructor
    public SeriesCategoryRecyclerAdapter(Context context, List<CategoryModel> models, Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener ){
        this.context = context;
        this.series_categories = models;
        this.clickFunctionListener = clickFunctionListener;
    }
    @Override
    public SeriesCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category,parent,false);
        return new SeriesCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(SeriesCategoryHolder holder, int position) {

        holder.txt_name.setText(series_categories.get(position).getName());

        // Listeners are re-attached on every bind because a recycled holder now represents a
        // different position.
        holder.itemView.setOnFocusChangeListener((view, has_focus) -> {
            setBackgroundColor( holder,position,has_focus);
        });

        holder.itemView.setOnClickListener(v -> {
            clickFunctionListener.invoke(series_categories.get(position),position,true);
            // The sticky selection applies only when checkIsBigSizeVersion is false.
            if (!Utils.checkIsBigSizeVersion(context))setSelectItem(position,true);
        });

        // Applies the current focus state on bind; if the rebound view is already focused, this
        // invokes the listener again with false.
        setBackgroundColor(holder,position,holder.itemView.isFocused());
    }

    private void setBackgroundColor( SeriesCategoryHolder holder,int position, boolean has_focus){
        if (has_focus){
            is_selected=false;
            CategoryModel model = series_categories.get(position);
            clickFunctionListener.invoke(model,position,false);
            holder.itemView.setBackgroundResource(R.drawable.round_yellow);
        }else {
            holder.itemView.setBackgroundResource(R.color.transparent);
        }
        // Runs after the focus branch so that the sticky selection overrides the transparent
        // background. For example, with selected_position 3 and is_selected true, row 3 stays
        // yellow when it loses focus.
        if (position==selected_position&&is_selected){
            holder.itemView.setBackgroundResource(R.drawable.round_yellow);
        }
    }
    @Override
    public int getItemCount() {
        return series_categories == null ? 0 : series_categories.size();
    }

    public class SeriesCategoryHolder extends RecyclerView.ViewHolder {

        TextView txt_name;

        public SeriesCategoryHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
    /**
     * Rebinds the old and new rows so both redraw; when pos equals the previous position, the same
     * row is notified twice.
     */
    public void setSelectItem(int pos,boolean is_sel){
        this.is_selected=is_sel;
        int temp = selected_position;
        this.selected_position = pos;
        if (temp!=-1)notifyItemChanged(temp);
        notifyItemChanged(selected_position);
    }
}
