/*
 * Shows a full-screen search over one category. Each edit of the search field passes the text to
 * SearchListAdapter, which filters the rows, and a row click closes the dialog and calls
 * SearchItemClickListener. newInstance must fill the category and type before the view is made,
 * and setSearchItemClickListener must be called before a row can be clicked.
 */
package tv.usa.revolut.dialogFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import tv.usa.revolut.R;
import tv.usa.revolut.adapter.SearchListAdapter;
import tv.usa.revolut.models.CategoryModel;

/**
 * Search by name inside one category. type picks the list like SearchListAdapter does: 0 live
 * channels, 1 movies, 2 series. A click reports the row's position in the filtered list together
 * with the search text, so the caller can rebuild the same list.
 */
public class SearchDlgFragment extends DialogFragment {
    EditText et_search;
    ListView search_list;
    SearchListAdapter adapter;
    SearchItemClickListener listener;
    CategoryModel categoryModel;
    /**
     * Stays 0, live channels, when the fragment is made without newInstance.
     */
    int type = 0;

    public SearchDlgFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment's style must be set before its dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * The category and type are kept in plain fields, not in arguments, so they are lost if the
     * framework re-creates the fragment.
     */
    public static SearchDlgFragment newInstance(CategoryModel categoryModel, int type) {
        SearchDlgFragment fragment = new SearchDlgFragment();
        fragment.categoryModel = categoryModel;
        fragment.type = type;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container);
        et_search = view.findViewById(R.id.et_search);
        search_list = view.findViewById(R.id.search_list);
        // The first list is built with an empty key, before anything is typed.
        adapter = new SearchListAdapter(getContext(), categoryModel, "", type);
        search_list.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, deletions included, so the list always matches the
                // whole current text.
                adapter.setKey(s.toString());
            }
        });
        // Dismisses first, then reports. The text is passed exactly as the adapter used it.
        search_list.setOnItemClickListener((parent, view1, position, id) -> {
            String search_text = et_search.getText().toString();
            dismiss();
            // The position counts rows of the filtered list, not of the category. For example,
            // clicking the third match for "news" reports 2 together with "news".
            listener.onSearchItemClick(position, search_text);
        });
        // Focus starts in the search field.
        et_search.requestFocus();
        return view;
    }

    public void setSearchItemClickListener(SearchItemClickListener listener) {
        this.listener = listener;
    }

    public interface SearchItemClickListener {
        void onSearchItemClick(int position, String search_text);
    }
}
