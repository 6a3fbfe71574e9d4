/*
 * Shows live channels as a grid of logo-and-name tiles, reusing the home tile layouts. The adapter
 * keeps no selection or highlight state. Focus, click and long press are only forwarded to the
 * Function4 callback, using the same flags as the channel list: (false, false) for focus, (true,
 * false) for a click and (false, true) for a long press. setChannelList replaces the list and
 * rebinds every tile.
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

public class LiveGridRecyclerAdapter extends RecyclerView.Adapter<LiveGridRecyclerAdapter.LiveChannelHolder> {

    List<EPGChannel> epgChannelList;
    Context context;
    Function4<EPGChannel, Integer, Boolean, Boolean, Unit> clickFunctionListener;

    public LiveGridRecyclerAdapter(Context context, List<EPGChannel> epgChannelList, Function4<EPGChannel, Integer, Boolean, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.epgChannelList = epgChannelList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @NonNull
    @Override
    public LiveChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same item_live_home and item_live_home_phone layouts as the favourites row,
        // chosen by the big-size check.
        if (Utils.checkIsBigSizeVersion(context))
            return new LiveChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_home, parent, false));
        else
            return new LiveChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_home_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LiveChannelHolder holder, int i) {
        EPGChannel epgChannel = epgChannelList.get(i);
        holder.txt_name.setText(epgChannel.getName());
        // When a URL is present, the launcher icon covers both the loading and the failure cases;
        // without a URL the launcher icon is loaded directly.
        if (epgChannel.getStream_icon() != null && !epgChannel.getStream_icon().isEmpty()) {
            Glide.with(context)
                    .load(epgChannel.getStream_icon())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.image_logo);

        } else {
            Glide.with(context)
                    .load(R.mipmap.ic_launcher)
                    .into(holder.image_logo);
        }
        // Only focus gain is reported; losing focus does nothing.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(epgChannel, i, false, false);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(epgChannel, i, true, false);
        });

        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener(view -> {
            clickFunctionListener.invoke(epgChannel, i, false, true);
            return true;
        });


    }


    @Override
    public int getItemCount() {
        return epgChannelList == null ? 0 : epgChannelList.size();
    }

    public void setChannelList(List<EPGChannel> epgChannelList) {
        this.epgChannelList = epgChannelList;
        notifyDataSetChanged();
    }

    /**
     * The views are found by the movie_image and movie_name ids, which the home tile layouts use
     * for channel tiles as well.
     */
    public class LiveChannelHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView image_logo;

        public LiveChannelHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.movie_name);
            image_logo = itemView.findViewById(R.id.movie_image);
        }
    }
}
