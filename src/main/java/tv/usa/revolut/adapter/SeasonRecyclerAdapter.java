/*
 * Shows season names in a RecyclerView and reports each focus (flag false) and each click (flag
 * true) to one callback, along with the season and its position. Focus gives the row a yellow
 * rounded background and selects its label. On devices where checkIsBigSizeVersion is false, a
 * click stores the position and rebinds the old and new rows so only the tapped row stays yellow.
 * At bind time the background comes only from the stored selection; after that, focus changes
 * repaint it.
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
import tv.usa.revolut.models.SeasonModel;
import tv.usa.revolut.utils.Utils;

public class SeasonRecyclerAdapter extends RecyclerView.Adapter<SeasonRecyclerAdapter.SeasonHolder> {
    Context context;
    List<SeasonModel> modelList;
    Function3<SeasonModel,Integer,Boolean,Unit> clickFunctionListener;
    boolean is_selected = false;
    /**
     * -1 means no season has been tapped yet, so setSelectItem skips refreshing an old row.
     */
    int selected_position = -1;
    public SeasonRecyclerAdapter(Context context, List<SeasonModel> modelList, Function3<SeasonModel, Integer,Boolean, Unit> clickFunctionListener)
    {
        this.context = context;
        this.modelList = modelList;
        this.clickFunctionListener = clickFunctionListener;
    }
    @Override
    public SeasonHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SeasonHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_season,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(SeasonHolder holder, int i) {
        holder.txt_name.setText(modelList.get(i).getName());
        // The listener captures i from this binding, so the callback gets the position the row had
        // when it was bound.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
            {
                clickFunctionListener.invoke(modelList.get(i),i,false);
                // set clicked on item to selected
                holder.itemView.setBackgroundResource(R.drawable.round_yellow);
                holder.txt_name.setSelected(true);
            }
            else
            {
                holder.txt_name.setSelected(false);
                holder.itemView.setBackgroundResource(R.color.transparent);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(modelList.get(i),i,true);
            if(!Utils.checkIsBigSizeVersion(context)) // if is mobile device, set item position for highlight
            {
                setSelectItem(i,true);
            }
        });
        // Paints only from the stored selection, so a recycled holder drops the yellow left over
        // from an earlier row unless this row is the tapped one.
        if(i == selected_position && is_selected) // for only Moble version, no focus state
        {
            holder.itemView.setBackgroundResource(R.drawable.round_yellow);
        }
        else
            holder.itemView.setBackgroundResource(R.color.transparent);

    }
    /**
     * Example: moving from row 1 to row 3 notifies both rows, and their rebinds paint row 1
     * transparent and row 3 yellow. When nothing was selected before, only the new row is
     * notified.
     */
    private void setSelectItem(int sel_pos, boolean selected) {
        is_selected = selected;
        int last_position = selected_position;
        selected_position = sel_pos;
        if(last_position != -1)
            notifyItemChanged(last_position);
        notifyItemChanged(selected_position);;
    }

    @Override
    public int getItemCount() {
        return modelList == null?0:modelList.size();
    }

    public class SeasonHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        public SeasonHolder(@NonNull View itemView) {
            super(itemView);
            // The season row reads its name view by the movie_name id, so item_season must define
            // that id.
            txt_name = itemView.findViewById(R.id.movie_name);
        }
    }
}
