/*
 * Shows a list of strings as focusable title rows, turning the text white while a row has focus
 * and black otherwise, and passes a clicked row's string and position to the caller with true. An
 * entry of "*" is displayed as "All".
 */
package tv.usa.revolut.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.revolut.R;

public class FragmentSelectTitleAdapter extends RecyclerView.Adapter<FragmentSelectTitleAdapter.CategoryListViewHolder> {
    Context context;
    Function3<String, Integer, Boolean, Unit> clickListenerFunction;
    private List<String> datas;

    private int selected_pos = -1;//默认没有选中项

    class CategoryListViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_name;
        private RelativeLayout main_lay;

        public CategoryListViewHolder(View itemView) {
            super(itemView);
            this.main_lay = itemView.findViewById(R.id.main_lay);
            this.txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    public FragmentSelectTitleAdapter(Context context, List<String> data, Function3<String, Integer, Boolean, Unit>
            clickListenerFunction) {
        this.context = context;
        this.datas = data;
        this.clickListenerFunction = clickListenerFunction;
    }

    @Override
    //创建item的ViewHolder,用于缓存findViewById,方便快速定位控件
    public CategoryListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryListViewHolder(LayoutInflater.from(viewGroup
                .getContext()).inflate(R.layout.item_title, viewGroup, false));
    }

    @Override
    //绑定数据到item布局
    public void onBindViewHolder(final CategoryListViewHolder viewHolder, final int position) {
//        设置要显示的数据
        if (datas.get(position).equalsIgnoreCase("*"))
            viewHolder.txt_name.setText("All");
        else
            viewHolder.txt_name.setText(datas.get(position));

        viewHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                viewHolder.txt_name.setTextColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.txt_name.setTextColor(Color.parseColor("#000000"));
            }
        });

        // The callback receives the stored string, so for an "*" entry it gets "*" rather than the
        // displayed "All".
        viewHolder.itemView.setOnClickListener(v -> {
            clickListenerFunction.invoke(datas.get(position), position, true);
        });

        // A row whose position equals selected_pos asks for focus each time it is bound; with the
        // default -1 no row does.
        if (selected_pos == position) {
            viewHolder.itemView.requestFocus();
        }
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
