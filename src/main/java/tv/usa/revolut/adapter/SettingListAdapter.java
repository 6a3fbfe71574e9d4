/*
 * Supplies setting names as rows of item_setting for an AdapterView. getView reuses the row passed
 * back by the view when there is one and only sets its text. setData swaps the list and tells the
 * view to refresh.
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

public class SettingListAdapter extends BaseAdapter {
    /**
     * Holds only the TextView of the row most recently built; each getView call overwrites it.
     */
    TextView txt_name;
    LayoutInflater inflater;
    Context context;
    List<String> settingData;
    public SettingListAdapter(Context context,List<String> settingData) {
        this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.settingData = settingData;
    }

    @Override
    public int getCount() {
        return settingData ==null?0: settingData.size();
    }

    @Override
    public Object getItem(int position) {
        return settingData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup viewGroup) {
        // A null rowView means there is nothing to recycle, so a new row is inflated.
        if (rowView==null)rowView=inflater.inflate(R.layout.item_setting,viewGroup,false);
        txt_name = rowView.findViewById(R.id.txt_name);
        txt_name.setText(settingData.get(position));
        return rowView;
    }
    public void setData(List<String> data){
        settingData=data;
        notifyDataSetChanged();
    }
}
