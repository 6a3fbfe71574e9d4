/*
 * Feeds an AdapterView with playlist entries, and each row shows the entry's name and its URL.
 * Rows are reused through convertView, and item ids are positions. selectItem stores a position
 * and asks the view to redraw every row.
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
import tv.usa.revolut.models.AppInfoModel;

public class PlayListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppInfoModel.UrlModel> data;
    Context context;
    private TextView title;
    private TextView txt_playlist;
    private int selected_pos;
    public PlayListAdapter(Context context, List<AppInfoModel.UrlModel> data)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count comes straight from data, so the list must be set before the view asks for
        // rows.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {

        // A recycled row is reused as it is; a new item_playlist row is inflated only when
        // convertView is null.
        View rowView = convertView;
        if (rowView == null)
            rowView = inflater.inflate(R.layout.item_playlist, parent, false);
        // title and txt_playlist are fields overwritten on every getView call, so after drawing
        // they refer only to the most recently drawn row.
        title = rowView.findViewById(R.id.txt_name);
        title.setText(data.get(position).getName());
        txt_playlist = rowView.findViewById(R.id.txt_play_list);
        txt_playlist.setText(data.get(position).getUrl());
        return rowView;
    }
    /**
     * Stores pos and calls notifyDataSetChanged, which makes the view request its rows again
     * through getView.
     */
    public void selectItem(int pos)
    {
        selected_pos = pos;
        notifyDataSetChanged();
    }
}
