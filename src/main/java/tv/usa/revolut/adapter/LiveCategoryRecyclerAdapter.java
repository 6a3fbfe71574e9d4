/*
 * Lists live channel categories and highlights one row in yellow. Both focus and click report to
 * the Function3 callback, passing false for focus and true for a click. On phones, where the
 * big-size check fails, a click also pins the row through setSelectItem. Binding and the focus
 * handler share selected_position and is_selected, which decide whether the pinned highlight still
 * shows.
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

public class LiveCategoryRecyclerAdapter extends RecyclerView.Adapter<LiveCategoryRecyclerAdapter.LiveCategoryHolder> {

    List<CategoryModel> categoryModelList;
    Context context;
    /**
     * selected_position stays -1 until setSelectItem is first called. is_selected says whether the
     * row at selected_position keeps its highlight while it is not focused.
     */
    int selected_position = -1;
    boolean is_selected = false;
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;

    public LiveCategoryRecyclerAdapter(Context context, List<CategoryModel> categoryModelList, Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.categoryModelList = categoryModelList;
        this.clickFunctionListener = clickFunctionListener;
        this.context = context;
    }

    @NonNull
    @Override
    public LiveCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LiveCategoryHolder holder, int i) {
        CategoryModel categoryModel = categoryModelList.get(i);
        holder.txt_name.setText(categoryModel.getName());
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> setBackgroundColor(holder, i, hasFocus));

        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(categoryModel, i, true);
            if (!Utils.checkIsBigSizeVersion(context)) {
                setSelectItem(i, true);
            }
        });

        // Applies the background at bind time from the view's current focus state. If the rebound
        // view is focused, this also fires the focus callback.
        setBackgroundColor(holder, i, holder.itemView.isFocused());
    }

    /**
     * Focus gain clears is_selected, reports the category, and turns the row yellow. Example: on a
     * phone, clicking row 3 pins it. When row 5 later gains focus, is_selected becomes false, so
     * row 3 loses its yellow background the next time it is bound, while row 5 is yellow from its
     * focus.
     */
    private void setBackgroundColor(LiveCategoryHolder holder, int i, boolean hasFocus) {
        if (hasFocus) {
            is_selected = false;
            CategoryModel categoryModel = categoryModelList.get(i);
            clickFunctionListener.invoke(categoryModel, i, false);
            holder.itemView.setBackgroundResource(R.drawable.round_yellow);
        } else {
            holder.itemView.setBackgroundResource(R.color.transparent);
        }
        if (i == selected_position && is_selected) {
            holder.itemView.setBackgroundResource(R.drawable.round_yellow);
        }
    }

    @Override
    public int getItemCount() {
        return categoryModelList == null ? 0 : categoryModelList.size();
    }

    public class LiveCategoryHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public LiveCategoryHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    /**
     * Rebinds the previously pinned row (skipped when there was none) and the new one, so both
     * redraw through setBackgroundColor.
     */
    public void setSelectItem(int position, boolean is_selected) {
        this.is_selected = is_selected;
        int old_pos = selected_position;
        selected_position = position;
        if (old_pos != -1) {
            notifyItemChanged(old_pos);

        }
        notifyItemChanged(selected_position);
    }
}
