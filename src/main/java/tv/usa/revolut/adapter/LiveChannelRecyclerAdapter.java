/*
 * Lists live channels with number, name, logo and a favourite marker, and highlights the focused
 * or pinned row in yellow. Every interaction goes to one Function4 callback with the channel, its
 * position and two flags. Focus sends (false, false), a click sends (true, false) and a long press
 * sends (false, true). On phones a click also pins the row through setSelectItem. setChannelList
 * swaps the whole list and rebinds every row.
 */
package tv.usa.revolut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import tv.usa.revolut.R;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.utils.Utils;

public class LiveChannelRecyclerAdapter extends RecyclerView.Adapter<LiveChannelRecyclerAdapter.LiveChannelHolder> {

    List<EPGChannel> epgChannelList;
    Context context;
    /**
     * -1 means no row is pinned. A row counts as pinned only while is_selected is also true.
     */
    int selected_position = -1;
    boolean is_selected = false;
    Function4<EPGChannel, Integer, Boolean, Boolean, Unit> clickFunctionListener;

    public LiveChannelRecyclerAdapter(Context context, List<EPGChannel> epgChannelList, Function4<EPGChannel, Integer, Boolean, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.epgChannelList = epgChannelList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @NonNull
    @Override
    public LiveChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LiveChannelHolder holder, int i) {
        EPGChannel epgChannel = epgChannelList.get(i);
        holder.txt_num.setText(epgChannel.getNum());
        holder.txt_name.setText(epgChannel.getName());
        // A channel with a null or empty icon URL shows the launcher icon. A URL that fails to
        // load has no placeholder or error drawable here.
        if (epgChannel.getStream_icon() != null && !epgChannel.getStream_icon().isEmpty()) {
            Glide.with(context)
                    .load(epgChannel.getStream_icon())
                    .into(holder.image_logo);

        } else {
            Glide.with(context)
                    .load(R.mipmap.ic_launcher)
                    .into(holder.image_logo);
        }
        // The model's is_favorite flag drives the marker; GONE also removes the marker's space
        // from the row.
        if (epgChannel.is_favorite())
            holder.image_fav.setVisibility(View.VISIBLE);
        else
            holder.image_fav.setVisibility(View.GONE);

        // Losing focus always clears the background, even on a pinned row, until that row is bound
        // again.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(epgChannel, i, false, false);
                holder.itemView.setBackgroundResource(R.drawable.round_yellow);
            } else {
                holder.itemView.setBackgroundResource(R.color.transparent);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(epgChannel, i, true, false);
            if (!Utils.checkIsBigSizeVersion(context)) {
                setSelectItem(i, true);
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire.
        holder.itemView.setOnLongClickListener(view -> {
            clickFunctionListener.invoke(epgChannel, i, false, true);
            return true;
        });
        // The background set at bind time is yellow only for the pinned row while is_selected is
        // true. Later focus changes override it.
        if (i == selected_position && is_selected) {
            holder.itemView.setBackgroundResource(R.drawable.round_yellow);
        } else {
            holder.itemView.setBackgroundResource(R.color.transparent);

        }

    }

    /**
     * Example: pinning row 4 after row 1 rebinds rows 1 and 4. With no earlier pin, only row 4 is
     * rebound.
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

    @Override
    public int getItemCount() {
        return epgChannelList == null ? 0 : epgChannelList.size();
    }

    /**
     * selected_position is left as it was, so the same index stays pinned in the new list.
     */
    public void setChannelList(List<EPGChannel> epgChannelList) {
        this.epgChannelList = epgChannelList;
        notifyDataSetChanged();
    }

    public class LiveChannelHolder extends RecyclerView.ViewHolder {
        TextView txt_num, txt_name;
        ImageView image_logo, image_fav;

        public LiveChannelHolder(@NonNull View itemView) {
            super(itemView);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_logo = itemView.findViewById(R.id.image_logo);
            image_fav = itemView.findViewById(R.id.image_fav);
        }
    }

}
