/*
 * Feeds a list of language names into an AdapterView such as a ListView or Spinner. Each row is an
 * item_setting layout whose txt_name shows one string, and the row's position doubles as its item
 * id.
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

public class LanguageListAdapter extends BaseAdapter {
    TextView txt_name;
    Context context;
    List<String> languageData;
    LayoutInflater inflater;

    public LanguageListAdapter(Context context, List<String> languageData) {
        this.context = context;
        this.languageData = languageData;
    }

    @Override
    public int getCount() {
        return languageData.size();
    }

    @Override
    public Object getItem(int i) {
        return languageData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled view is reused when one is passed in. The inflater is created once, from the
     * parent's context, on the first call that has to inflate. txt_name is looked up on every call
     * because the field only ever points at the row bound most recently.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(viewGroup.getContext());
            }
            view = inflater.inflate(R.layout.item_setting, viewGroup, false);
        }
        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(languageData.get(i));
        return view;
    }
}
