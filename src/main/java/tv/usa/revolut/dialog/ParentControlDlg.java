/*
 * Lets the user change the parental PIN in three rows of a list. The adapter reports each row's
 * text as it is typed, and the dialog keeps the last text per row in pin_values. Update then
 * checks those values against the stored PIN and, if they pass, stores the new one through
 * SharedPreferenceHelper. Both buttons hand the dialog to the listener, which decides when it
 * closes.
 */
package tv.usa.revolut.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.ParentalControlAdapter;
import tv.usa.revolut.helper.SharedPreferenceHelper;

/**
 * Changes the parental PIN. Rows 0, 1 and 2 are the current, new and confirm fields. The dialog
 * never dismisses itself; the listener gets it (its status argument is 0, which HomeActivity does
 * not read).
 */
public class ParentControlDlg extends MyDialog {
    RecyclerView recycler_parent;
    Button btn_update, btn_skip;
    ParentalControlAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    DialogUpdateListener listener;
    /**
     * The order of these labels is the position the adapter reports, so reordering them would swap
     * which text updatePin reads as current, new or confirm.
     */
    List<String> labels = new ArrayList<>();
    // Last text reported for each row, by position
    String[] pin_values = {"", "", ""};

    public ParentControlDlg(@NonNull Context context, final DialogUpdateListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_parent_control);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        recycler_parent = findViewById(R.id.recycler_parent);
        btn_update = findViewById(R.id.btn_update);
        btn_skip = findViewById(R.id.btn_skip);

        labels.add("Current PIN");
        labels.add("New PIN");
        labels.add("Confirm PIN");
        // Every report is kept, complete or not, so the last text of each row is what counts.
        adapter = new ParentalControlAdapter(labels, (text, position, isComplete) -> {
            pin_values[position] = text;
            return null;
        });
        recycler_parent.setLayoutManager(new LinearLayoutManager(context));
        recycler_parent.setAdapter(adapter);

        btn_update.setOnClickListener(v -> updatePin());
        // Skip passes this dialog so the listener can dismiss it; nothing is checked or stored.
        btn_skip.setOnClickListener(v -> listener.OnUpdateSkipClick(this, 0));
        // Focus starts in the PIN rows, not on a button.
        recycler_parent.requestFocus();
    }

    /**
     * Stores the new PIN only when the current one is right and the new one is non-empty and
     * confirmed. Otherwise nothing is stored and a toast says which check failed.
     */
    private void updatePin() {
        String current_pin = pin_values[0];
        String new_pin = pin_values[1];
        String confirm_pin = pin_values[2];
        // If the stored PIN is null, equals returns false, so this check fails and nothing is
        // saved.
        if (!current_pin.equals(sharedPreferenceHelper.getSharedPreferencePinCode())) {
            Toasty.error(getContext(), "Current PIN is incorrect.", Toast.LENGTH_SHORT).show();
            // Every outcome calls OnUpdateNowClick with the dialog. On a failure the listener may
            // leave it open, and the rows keep what was typed.
            listener.OnUpdateNowClick(this, 0);
            return;
        }
        // Example: a new PIN of "1234" with a confirm of "1243" fails here. An empty new PIN also
        // fails, with the same message.
        if (new_pin.isEmpty() || !new_pin.equals(confirm_pin)) {
            Toasty.error(getContext(), "New PIN and Confirm PIN do not match.", Toast.LENGTH_SHORT).show();
            listener.OnUpdateNowClick(this, 0);
            return;
        }
        sharedPreferenceHelper.setSharedPreferencePinCode(new_pin);
        Toasty.success(getContext(), "PIN updated.", Toast.LENGTH_SHORT).show();
        listener.OnUpdateNowClick(this, 0);
    }

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, int pinStatus);

        void OnUpdateSkipClick(Dialog dialog, int pinStatus);
    }
}
