/*
 * Lists rows that each pair a label with a PIN field and report to one callback. On row focus it
 * sends the field's current text with false; once the field holds exactly four characters it sends
 * that text with true. Focus on a row moves into its EditText, and the arrow and bold label mark
 * the active row. Each holder keeps its own TextWatcher so that a rebind can detach the previous
 * one before attaching a new one.
 */
package tv.usa.revolut.adapter;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.revolut.R;

public class ParentalControlAdapter extends RecyclerView.Adapter<ParentalControlAdapter.ParentalHolder> {
    /**
     * One label per row, shown in txt_password; a null list gives zero rows.
     */
    List<String> strParentStrings;
    Function3<String, Integer, Boolean, Unit> clickFunctionListener;
    public ParentalControlAdapter(List<String> strings, Function3<String, Integer, Boolean, Unit> clickFunctionListener)
    {
            this.strParentStrings = strings;
            this.clickFunctionListener = clickFunctionListener;
    }
    @Override
    public ParentalHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ParentalHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_parental_control,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(ParentalHolder holder, int position) {
        holder.txt_password.setText(strParentStrings.get(position));

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    // Sends whatever the field holds at that moment, which may be empty.
                    clickFunctionListener.invoke(holder.et_parent.getText().toString(),position,false);
                    holder.image_arrow.setVisibility(View.VISIBLE);
                    holder.txt_password.setTypeface(Typeface.DEFAULT_BOLD);
                    // Focus passes from the row to its EditText so typing goes straight into the
                    // field. When the row loses focus elsewhere, the field's focus is cleared.
                    holder.et_parent.requestFocus();
                }
                else if (!holder.et_parent.hasFocus())
                {
                    // Reached only when neither the row nor its field holds focus, so the handoff
                    // from the row to its own field keeps the arrow and bold label.
                    holder.image_arrow.setVisibility(View.INVISIBLE);
                    holder.txt_password.setTypeface(Typeface.DEFAULT);
                    holder.et_parent.clearFocus();
                }
            }
        });

        // A rebound holder drops the watcher of its previous binding.
        holder.et_parent.removeTextChangedListener(holder.watcher);
        // The new watcher captures position from this binding, so the index sent with the PIN is
        // where the row was bound.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String editable_text = editable.toString();
                // Fires only at exactly four characters. Example: "123" sends nothing and "1234"
                // sends ("1234", position, true); typing a fifth character sends nothing, and
                // deleting back to four sends again.
                if(editable_text.length() == 4)
                {
                    clickFunctionListener.invoke(editable_text, position, true);
                }
            }
        };
        // Attached right after the old watcher was removed, so each field has at most one watcher
        // from this adapter.
        holder.et_parent.addTextChangedListener(holder.watcher);

    }

    @Override
    public int getItemCount() {
        return (strParentStrings == null)?0:strParentStrings.size();
    }

    public class ParentalHolder extends RecyclerView.ViewHolder{
        ImageView image_arrow;
        TextView txt_password;
        EditText et_parent;
        /**
         * Stored on the holder so the next binding of this holder can remove it.
         */
        TextWatcher watcher;
        public ParentalHolder(@NonNull View itemView) {
            super(itemView);
            image_arrow = itemView.findViewById(R.id.image_arrow);
            txt_password = itemView.findViewById(R.id.txt_password);
            et_parent = itemView.findViewById(R.id.et_parent);
        }

    }
}
