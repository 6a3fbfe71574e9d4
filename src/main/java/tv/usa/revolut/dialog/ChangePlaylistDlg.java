/*
 * Shows the playlist URLs stored in the persisted AppInfoModel as a grid and passes the chosen
 * position back to the caller through SelectPlaylistListener. The constructor loads app info and
 * builds a PlayListAdapter over its URL list. It then registers the dialog itself as the grid's
 * click listener. onItemClick forwards the dialog and the position, so the caller decides whether
 * to dismiss and what to load.
 */
package tv.usa.revolut.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.PlayListAdapter;
import tv.usa.revolut.helper.SharedPreferenceHelper;
import tv.usa.revolut.models.AppInfoModel;

public class ChangePlaylistDlg extends MyDialog implements AdapterView.OnItemClickListener {

    SharedPreferenceHelper sharedPreferenceHelper;
    TextView txt_header;
    Context context;
    List<AppInfoModel.UrlModel> playLists;
    AppInfoModel appInfoModel;
    SelectPlaylistListener listener;
    PlayListAdapter adapter;

    public ChangePlaylistDlg(@NonNull Context context, final SelectPlaylistListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setContentView(R.layout.dlg_change_playlist);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GridView playList = findViewById(R.id.play_list);
        // Focus starts in the grid so key navigation can move through playlists as soon as the
        // dialog opens.
        playList.requestFocus();
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        playLists = appInfoModel.getUrlList();
        txt_header = findViewById(R.id.txt_header);
        adapter = new PlayListAdapter(context, playLists);
        playList.setAdapter(adapter);
        playList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same getUrlList list the adapter was built over, so the caller
        // can look up the chosen URL with it. The dialog is not dismissed here; that is left to
        // the listener through the dialog it receives.
        listener.onItemClick(this, position);
    }

    public interface SelectPlaylistListener{
        void onItemClick(Dialog dialog,int position);
    }
}
