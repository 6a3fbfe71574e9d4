/*
 * Shows category names in a RecyclerView and reports each focus and each click to one callback as
 * (category, position, flag), with the flag false for focus and true for click. On large screens
 * the yellow highlight follows focus. On other devices a click stores the tapped position through
 * setSelectItem, which rebinds the old and new rows so only the tapped row stays yellow.
 * selected_position and is_selected are shared by binding, focus handling and setSelectItem.
 */
package tv.usa.revolut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.revolut.R;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.utils.Utils;

public class MovieCategoryRecyclerAdapter extends RecyclerView.Adapter<MovieCategoryRecyclerAdapter.MovieCategoryHolder> {
    Context context;
    List<CategoryModel> vod_categories;
    /**
     * -1 means no row has been tapped yet, and setSelectItem then skips refreshing an old row.
     */
    int selected_position = -1;
    boolean is_selected = false;
    Function3<CategoryModel,Integer,Boolean, Unit> clickFunctionListener;
    public MovieCategoryRecyclerAdapter(Context context, List<CategoryModel> models, Function3<CategoryModel,Integer,Boolean, Unit> function)
    {
        this.context = context;
        this.vod_categories = models;
        this.clickFunctionListener = function;
    }

    @NonNull
    @Override
    public MovieCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new MovieCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MovieCategoryHolder holder, int i) {
        holder.txt_name.setText(vod_categories.get(i).getName());
        // The listener captures the index i from this binding, so it reports the position the row
        // had when it was bound.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) ->
                setBackgroundColor(holder, i, hasFocus));
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(vod_categories.get(i),i,true);
            if(!Utils.checkIsBigSizeVersion(context)) // if is mobile device, set item position for highlight
            {
                setSelectItem(i,true);
            }
        });
        // Repaints at bind time so a recycled holder drops the background of its previous row; if
        // the view already has focus here, the callback is invoked with false as well.
        setBackgroundColor(holder,i,holder.itemView.isFocused());

    }

    private void setBackgroundColor(MovieCategoryHolder holder, int position, boolean hasFocus)
    {
        if(hasFocus) // if focused, notify the listener and highlight the item
        {
            // Any row gaining focus clears the tapped selection, so rows bound after this no
            // longer show the tapped highlight.
            is_selected = false;
            CategoryModel model = vod_categories.get(position);
            clickFunctionListener.invoke(model, position,false);
            // set clicked on item to selected
            holder.itemView.setBackgroundResource(R.drawable.round_yellow);
        }
        else
            holder.itemView.setBackgroundResource(R.color.transparent);
        // Checked after the focus branch, so a tapped row stays yellow even when it is not
        // focused.
        if(position == selected_position && is_selected) // for only Moble version, no focus state
        {
            holder.itemView.setBackgroundResource(R.drawable.round_yellow);
        }
    }

    @Override
    public int getItemCount() {
        return vod_categories == null?0:vod_categories.size();
    }

    public class MovieCategoryHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        public MovieCategoryHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }


    /**
     * Example: with row 2 selected, setSelectItem(5, true) notifies rows 2 and 5, and their
     * rebinds paint row 2 transparent and row 5 yellow. On the first call, last_position is -1 and
     * only the new row is notified.
     */
    public void setSelectItem(int sel_pos,boolean selected) {
        is_selected = selected;
        int last_position = selected_position;
        selected_position = sel_pos;
        if(last_position != -1)
            notifyItemChanged(last_position);
        notifyItemChanged(selected_position);;
    }
}
