/*
 * Shows movies as poster-and-title tiles, inflating item_movie_child on large screens and
 * item_movie_child_phone otherwise. Each focus sends (movie, position, false) to one callback and
 * each click sends (movie, position, true). A focused tile is drawn at full size and an unfocused
 * one at 90 percent. setModelList swaps the whole list and redraws every row.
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
import kotlin.jvm.functions.Function3;

import tv.usa.revolut.R;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.utils.Utils;

public class MovieRecyclerAdapter extends RecyclerView.Adapter<MovieRecyclerAdapter.MovieHolder> {
    Context context;
    List<MovieModel> modelList;
    Function3<MovieModel,Integer,Boolean,Unit>clickFunctionListener;

    public MovieRecyclerAdapter(Context context, List<MovieModel> modelList, Function3<MovieModel, Integer,Boolean,Unit> functionListener){
        this.context = context;
        this.clickFunctionListener = functionListener;
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The layout is chosen per holder, so both layouts must contain the movie_name and
        // movie_image ids that MovieHolder looks up.
        if(Utils.checkIsBigSizeVersion(context)){
            return  new MovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child,parent,false));
        }
        else
            return new MovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child_phone,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MovieHolder holder, int i) {
        MovieModel model = modelList.get(i);
        holder.txt_name.setText(model.getName());
        // A null or empty icon URL loads default_bg directly; a URL that fails to load also falls
        // back to it through error().
        if(model.getStream_icon() != null && !model.getStream_icon().isEmpty()){

            Glide.with(context).load(model.getStream_icon()).error(R.drawable.default_bg).into(holder.image_movie);
        }
        else{
            Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_movie);
        }
        // model and i are captured from this binding, so the callback gets the item and position
        // as they were when bound.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            // if is true , focused
            if(hasFocus){
                clickFunctionListener.invoke(model,i,false);
                // full width scale on focused state
                holder.itemView.setScaleX(1.f);
                // full height scale on focused state
                holder.itemView.setScaleY(1.f);
                // set text view to selected
                holder.txt_name.setSelected(true);
            }
            else{
                // Unfocused tiles shrink to 0.90, so moving focus reads as a zoom from 0.90 to 1.0
                // on the newly focused tile.
                holder.itemView.setScaleX(0.90f);
                holder.itemView.setScaleY(0.90f);
            }
        });
        holder.itemView.setOnClickListener(view ->
                clickFunctionListener.invoke(model,i,true));
    }

    @Override
    public int getItemCount() {
        return modelList == null?0:modelList.size();
    }

    public class MovieHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        ImageView image_movie;
        public MovieHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.movie_name);
            image_movie = itemView.findViewById(R.id.movie_image);
        }
    }

    /**
     * Keeps the passed list itself rather than a copy, and notifyDataSetChanged rebinds every
     * visible row against it.
     */
    public void setModelList(List<MovieModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }
}
