/*
 * Runs a search for one category and key through GetRealmModels and shows each result's name as a
 * row. The constructor and setKey pick the query by type and pair each query with its own sort key
 * from Utils: the live sort key for channels, getSortKey for movies and the series sort key for
 * series. getCount, getItem and getView switch on the same type to read the one list that was
 * loaded. The channel and movie queries take the category id, while the series query takes the
 * whole CategoryModel.
 */
package tv.usa.revolut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.apps.Constants;
import tv.usa.revolut.apps.GetRealmModels;
import tv.usa.revolut.models.CategoryModel;
import tv.usa.revolut.models.EPGChannel;
import tv.usa.revolut.models.MovieModel;
import tv.usa.revolut.models.SeriesModel;
import tv.usa.revolut.utils.Utils;

/**
 * Search results within one category. type picks the list: 0 for live channels, 1 for movies, 2
 * for series. Only that list is loaded and the other two stay null.
 */
public class SearchListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<EPGChannel> epgChannelList;
    List<MovieModel> movieModelList;
    List<SeriesModel> seriesModelList;
    /**
     * Current search text; setKey replaces it and reruns the query.
     */
    String key;
    /**
     * A field rewritten on every getView call, so it only points at the most recently drawn row.
     */
    TextView txt_name;
    int type;
    /**
     * Kept so setKey can rerun the query against the same category.
     */
    CategoryModel categoryModel;
    public SearchListAdapter(Context context,CategoryModel model, String key, int type)
    {
        this.context = context;
        this.categoryModel = model;
        this.key = key;
        this.type = type;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any other type loads nothing. getCount then returns 0 and getItem returns null.
        switch (type)
        {
            case Constants.CHANNEL_TYPE:
                epgChannelList = GetRealmModels.getLiveChannels(context,model.getId(),key,Utils.getLiveSortKey(context));
                break;
            case Constants.VIDEO_TYPE:
                movieModelList = GetRealmModels.getMovieModels(context,model.getId(),key,Utils.getSortKey(context));
                break;
            case Constants.SERIES_TYPE:
                seriesModelList = GetRealmModels.getSeriesModels(context,model,key,Utils.getSeriesSortKey(context));
                break;
        }
    }

    @Override
    public int getCount() {
        // Stays 0 for a type outside 0 to 2, so the list is empty.
        int count = 0;
        switch (type)
        {
            case Constants.CHANNEL_TYPE:
                // Relies on the constructor or setKey having loaded this list for the same type.
                count =  epgChannelList.size();
                break;
            case Constants.VIDEO_TYPE:
                count = movieModelList.size();
                break;
            case Constants.SERIES_TYPE:
                count = seriesModelList.size();
                break;

        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Stays null for a type outside the three cases.
        Object object = null;
        switch (type)
        {
            case Constants.CHANNEL_TYPE:
                object =  epgChannelList.get(i);
                break;
            case Constants.VIDEO_TYPE:
                object = movieModelList.get(i);
                break;
            case Constants.SERIES_TYPE:
                object = seriesModelList.get(i);
                break;

        }
        return object;
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so the same id can point to a different result after setKey reloads
        // the list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Only a null convertView inflates a new item_search row; otherwise the recycled row gets
        // its text replaced.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_search,viewGroup,false);
        }

        txt_name = convertView.findViewById(R.id.txt_name);
        // Example: with type set to the movie constant, row 3 shows
        // movieModelList.get(3).getName().
        switch (type)
        {
            case Constants.CHANNEL_TYPE:
                txt_name.setText(epgChannelList.get(i).getName());
                break;
            case Constants.VIDEO_TYPE:

                txt_name.setText(movieModelList.get(i).getName());
                break;
            case Constants.SERIES_TYPE:
                txt_name.setText(seriesModelList.get(i).getName());
                break;

        }
        return convertView;

    }
    /**
     * Re-runs the query for the current type with the new key. The sort key is read again, so a
     * changed sort setting takes effect, and then all rows are redrawn.
     */
    public void setKey(String key)
    {
        this.key = key;
        switch (type)
        {
            case Constants.CHANNEL_TYPE:
                epgChannelList = GetRealmModels.getLiveChannels(context,categoryModel.getId(),key,Utils.getLiveSortKey(context));
                break;
            case Constants.VIDEO_TYPE:
                movieModelList = GetRealmModels.getMovieModels(context,categoryModel.getId(),key,Utils.getSortKey(context));
                break;
            case Constants.SERIES_TYPE:
                seriesModelList = GetRealmModels.getSeriesModels(context,categoryModel,key,Utils.getSeriesSortKey(context));
                break;

        }
        // Runs after the new list is assigned, so the redraw reads the new size in getCount.
        notifyDataSetChanged();
    }
}
