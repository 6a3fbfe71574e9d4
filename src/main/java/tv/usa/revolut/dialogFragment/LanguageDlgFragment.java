/*
 * Full-screen dialog fragment that lists the languages from Utils.getLanguageList in a ListView
 * and reports the chosen index through SettingItemSelectListener. The list and its
 * SettingListAdapter are built in onCreateView. A click notifies the listener first and dismisses
 * afterwards, the reverse of the button order in the other dialog fragments here.
 */
package tv.usa.revolut.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.SettingListAdapter;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.utils.Utils;

public class LanguageDlgFragment extends DialogFragment {
    ListView setting_list;
    SharedPreferenceHelper sharedPreferenceHelper;
    SettingItemSelectListener listener;
    List<String> settingData;
    SettingListAdapter adapter;

    public LanguageDlgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here in onCreate, before the dialog is created, for the full-screen
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container);
        setting_list = view.findViewById(R.id.setting_list);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // Reported positions index this list.
        settingData = Utils.getLanguageList(getContext());
        adapter = new SettingListAdapter(getContext(), settingData);
        setting_list.setAdapter(adapter);
        // The listener field is read when a row is clicked, so setOnSettingItemSelectListener must
        // be called before the list is shown. The listener runs while this fragment is still
        // showing, and dismiss follows it.
        setting_list.setOnItemClickListener((parent, view1, position, id) -> {
            listener.onSettingItemSelect(position);
            dismiss();
        });
        return view;
    }

    public void setOnSettingItemSelectListener(SettingItemSelectListener listener) {
        this.listener = listener;
    }

    public interface SettingItemSelectListener {
        void onSettingItemSelect(int position);
    }
}
