/*
 * Shows a full-screen dialog with a five-row settings list and passes each row click to a
 * registered listener. Row 1 also flips the stored auto-start flag through SharedPreferenceHelper
 * and relabels itself to offer the opposite action; the other rows are left entirely to the
 * listener.
 */
package tv.usa.revolut.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.SettingListAdapter;
import tv.usa.revolut.helper.SharedPreferenceHelper;

public class SettingDlgFragment extends DialogFragment {
    ListView setting_list;
    SettingListAdapter adapter;
    List<String> settingData;
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the full-screen style to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_setting, container);
        setting_list = view.findViewById(R.id.setting_list);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        settingData = new ArrayList<>();
        settingData.add(getString(R.string.parental_control));

        // The label offers the opposite of the saved state: with auto start on, the row reads
        // auto_off.
        if (sharedPreferenceHelper.getSharedPreferenceAutoStart())
            settingData.add(getString(R.string.auto_off));
        else
            settingData.add(getString(R.string.auto_on));

        settingData.add(getString(R.string.account));
        settingData.add(getString(R.string.change_playlist));
        settingData.add(getString(R.string.delete_cache));
        adapter = new SettingListAdapter(getContext(), settingData);
        setting_list.setAdapter(adapter);
        // Row positions follow the add order above: 0 parental control, 1 auto start, 2 account, 3
        // change playlist, 4 delete cache.
        setting_list.setOnItemClickListener((parent ,v, position, id)-> {
            // The listener is called first for every row with no null check, so it must be set
            // before the list can be clicked.
            listener.onSettingItemSelect(position);
            if (position == 1) {
                if (sharedPreferenceHelper.getSharedPreferenceAutoStart()) {
                    sharedPreferenceHelper.setSharedPreferenceAutoStart(false);
                    settingData.set(1, getString(R.string.auto_on));
                }
                else {
                    sharedPreferenceHelper.setSharedPreferenceAutoStart(true);
                    settingData.set(1, getString(R.string.auto_off));
                }
                // The same list is passed back after index 1 is replaced, so the adapter shows the
                // new label.
                adapter.setData(settingData);
            }
        });
                return view;
    }

    SettingItemSelectListener listener;
    public interface SettingItemSelectListener{
        void onSettingItemSelect(int pos);
    }

    public void setOnSettingItemSelectListener(SettingItemSelectListener listener) {
        this.listener = listener;
    }
}
