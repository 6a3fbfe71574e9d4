/*
 * Renders the side menu entries as focusable rows, taking the name and icon from each SideMenu.
 * The focused row and its label grow, and the other rows shrink. A click passes the entry's id and
 * position to the Function2 callback. The adapter keeps no selection state of its own.
 */
package tv.usa.revolut.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tv.usa.revolut.R;
import tv.usa.revolut.apps.SideMenu;
import tv.usa.revolut.utils.Utils;

public class HomeMenuRecyclerAdapter extends RecyclerView.Adapter<HomeMenuRecyclerAdapter.MenuHolder> {
    List<SideMenu> homeLists;
    Context context;
    Function2<String, Integer, Unit> clickFunctionListener;

    public HomeMenuRecyclerAdapter(Context context, List<SideMenu> homeLists, Function2<String, Integer, Unit> clickFunctionListener) {
        this.homeLists = homeLists;
        this.clickFunctionListener = clickFunctionListener;
        this.context = context;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The big-size check picks item_menu for TV or item_menu_phone for phones; both layouts
        // must provide txt_name and image_logo.
        if (Utils.checkIsBigSizeVersion(context))
            return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
        else
            return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int i) {
        holder.txt_name.setText(homeLists.get(i).getName());
        holder.image_logo.setImageResource(homeLists.get(i).getImage());
        // A focused row goes to full scale with 22sp text; an unfocused row drops to 0.8 scale and
        // 20sp. Rows keep their layout's own size until their first focus change. The label is
        // marked selected on focus, and nothing clears that flag on blur.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                holder.txt_name.setSelected(true);
            } else {
                holder.itemView.setScaleX(0.8f);
                holder.itemView.setScaleY(0.8f);
                holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        });

        // The id is read from the list when the click happens, using the index captured at bind
        // time.
        holder.itemView.setOnClickListener(view -> clickFunctionListener.invoke(homeLists.get(i).getId(), i));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return homeLists == null ? 0 : homeLists.size();
    }

    public class MenuHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView image_logo;

        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_logo = itemView.findViewById(R.id.image_logo);
        }
    }
}
