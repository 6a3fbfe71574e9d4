/*
 * Lists setting names. Focusing a row reports its name and position to the listener. The row at
 * selected_pos is drawn light gray in bold 22sp text, and all other rows are transparent with 20sp
 * regular text. Focus does not move that highlight by itself; the caller must call selectItem,
 * which rebinds the old and new rows.
 */
package tv.usa.revolut.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tv.usa.revolut.R;

public class SettingRecyclerAdapter extends RecyclerView.Adapter<SettingRecyclerAdapter.SettingHolder> {

    Function2<String, Integer, Unit> clickFunctionListener;
    List<String> settingStringList;
    /**
     * Starts at 0, so the first row is highlighted before any selectItem call.
     */
    int selected_pos=0;
    public SettingRecyclerAdapter(List<String> list,
                                  Function2<String, Integer, Unit> clickFunctionListener) {
        this.settingStringList = list;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting,parent,false));
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {
        holder.txt_name.setText(settingStringList.get(position));
        holder.itemView.setOnFocusChangeListener((view, has_foc) -> {
            // Only gaining focus reports to the listener; losing focus does nothing.
            if(has_foc) clickFunctionListener.invoke(settingStringList.get(position), position);
        });
        // Both branches set every styled property, so a recycled holder never keeps the style of
        // its previous row.
        if (selected_pos==position){
            holder.itemView.setBackgroundResource(R.color.light_gray);
            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            holder.txt_name.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            holder.itemView.setBackgroundResource(R.color.transparent);
            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            holder.txt_name.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        return settingStringList ==null?0: settingStringList.size();
    }

    public class SettingHolder extends RecyclerView.ViewHolder {

        TextView txt_name;

        public SettingHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
    /**
     * For example, with selected_pos 0, selectItem(2) rebinds row 0 back to the plain style and
     * row 2 to the highlighted style. The position is not range-checked here.
     */
    public void selectItem(int pos){
        int temp = selected_pos;
        this.selected_pos = pos;
        notifyItemChanged(temp);
        notifyItemChanged(selected_pos);
    }
}
