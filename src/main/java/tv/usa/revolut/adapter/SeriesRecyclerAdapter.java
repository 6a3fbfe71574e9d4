/*
 * Shows series as poster-and-name cards, choosing a large or phone layout from
 * Utils.checkIsBigSizeVersion. The focused card is drawn at full scale and reported to the
 * listener with the flag false. A card that loses focus shrinks to 0.9, and a click reports the
 * card with true. setModelList swaps the backing list and redraws every card.
 */
package tv.usa.revolut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.revolut.R;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.SeriesModel;
import tv.usa.revolut.utils.Utils;

public class SeriesRecyclerAdapter extends RecyclerView.Adapter<SeriesRecyclerAdapter.SeriesHolder> {
    Context context;
    List<SeriesModel> modelList;
    SharedPreferenceHelper sharedPreferenceHelper;
    // interface for on click item
    Function3<SeriesModel, Integer, Boolean, Unit> clickFunctionListener;
    public SeriesRecyclerAdapter(Context context, List<SeriesModel> modelList, Function3<SeriesModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        this.modelList = modelList;
        this.sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }

    @Override
    public SeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is decided once per created holder, so both item layouts must provide
        // movie_name and movie_image.
        if(Utils.checkIsBigSizeVersion(context)) {
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child, parent, false));
        }else {
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child_phone, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(SeriesHolder holder, int position) {
        SeriesModel model = modelList.get(position);
        holder.txt_name.setText(model.getName());
        // A null or empty icon URL loads default_bg directly; otherwise the URL is loaded, with
        // default_bg shown if loading fails.
        if (model.getStream_icon()!=null&&!model.getStream_icon().isEmpty()) {
            Glide.with(context).load(model.getStream_icon()).error(R.drawable.default_bg).into(holder.image_movie);
        }else {
            Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_movie);
        }
        // Scale is changed only here and not on bind, so a recycled view keeps the scale left by
        // its previous item until its own focus changes.
        holder.itemView.setOnFocusChangeListener((view, has_foc) -> {
            if(has_foc){
                clickFunctionListener.invoke(model,position,false);
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                // The name is made visible on focus but never hidden again here. Selecting the
                // TextView is what lets marquee ellipsizing scroll a long name.
                holder.txt_name.setVisibility(View.VISIBLE);
                holder.txt_name.setSelected(true);

            }else {
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
            }
        });
        holder.itemView.setOnClickListener(v ->
        {
            clickFunctionListener.invoke(model,position,true);
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of throwing.
        return modelList == null ? 0 : modelList.size();
    }

    public class SeriesHolder extends RecyclerView.ViewHolder {

        TextView txt_name;

        ImageView image_movie;

        public SeriesHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.movie_name);
            image_movie = itemView.findViewById(R.id.movie_image);
        }
    }
    /**
     * Replaces the list reference and rebinds all items; the listener still receives models from
     * whichever list is current at bind time.
     */
    public void setModelList(List<SeriesModel> modelList){
        this.modelList=modelList;
        notifyDataSetChanged();
    }
}
