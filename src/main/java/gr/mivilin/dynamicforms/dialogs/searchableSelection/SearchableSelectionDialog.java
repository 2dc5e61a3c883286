/*
 * Shows a dialog with a search field above a list of items, filters the list as the user types
 * and, when an item is tapped, publishes it with the configured name through a ViewModel shared
 * with the host activity, then closes. newInstance packs the config and items into the argument
 * Bundle, and onCreate reads them back and fills filteredItems. The adapter built in
 * onCreateDialog holds that same list, so onCreate must run first, and filtering changes the
 * list's contents in place rather than replacing it.
 */
package gr.mivilin.dynamicforms.dialogs.searchableSelection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import gr.mivilin.dynamicforms.R;
import gr.mivilin.dynamicforms.SelectorItem;
import gr.mivilin.dynamicforms.SelectorItemNamePair;
import gr.mivilin.dynamicforms.controllers.SearchableSelectionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableSelectionDialog extends DialogFragment {
    public static final String TAG = SearchableSelectionDialog.class.getName();

    private SearchableSelectionDialogConfig mConfig;
    private List<SelectorItem> mItems = null;
    private List<SelectorItem> filteredItems = new ArrayList<>();

    private SearchableSelectionViewModel mViewModel;

    /**
     * The keys "searchableConfig" and "items" must match the ones read back in onCreate.
     */
    public static SearchableSelectionDialog newInstance(SearchableSelectionDialogConfig config, ArrayList<SelectorItem> items) {
        Bundle args = new Bundle();
        args.putParcelable("searchableConfig", config);
        args.putParcelableArrayList("items", items);
        SearchableSelectionDialog fragment = new SearchableSelectionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = getArguments().getParcelable("searchableConfig");
        mItems = getArguments().getParcelableArrayList("items");
        //we keep a copy to operate on
        filteredItems.addAll(mItems);
        // Scoping the ViewModel to the activity lets the activity, observing getSelected, see the
        // same instance the click listener writes to.
        mViewModel = ViewModelProviders.of(getActivity()).get(SearchableSelectionViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        // The title is "Select " followed by the configured label.
        mBuilder.setTitle("Select " + mConfig.getLabel());

        View searchLayout = LayoutInflater.from(getContext()).inflate(R.layout.searchable_listview, null);


        //put adapter here. It must be declared outside of listener
        SearchableSelectionAdapter itemsAdapter = new SearchableSelectionAdapter(getContext(), mConfig.getTheme(), mConfig.getThisStyle(), mConfig.getSearchableTextViewStyle(), filteredItems);

        //search field here
        EditText searchField = searchLayout.findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                // The emptiness test below uses the untrimmed text, so input of only spaces gives
                // an empty search string; every display value contains "", so all items are kept.
                final String searchText = s.toString().trim();
                final String searchTextToLower = searchText.toLowerCase(Locale.getDefault());
                //the below code does filtering in a case-insensitive manner
                filteredItems.clear();
                if (s.length() > 0) {
                    for (SelectorItem item : mItems) {
                        if (item.getDisplayValue().toLowerCase(Locale.getDefault()).contains(searchTextToLower)) {
                            filteredItems.add(item);
                        }
                    }
                } else {
                    filteredItems.addAll(mItems);
                }

                // Example with items "Athens" and "Patra": typing "ath" leaves ["Athens"], which
                // differs from "ath", so "Other (ath)" is inserted at index 0; typing "athens"
                // leaves one exact match and no "Other" entry.
                if (mConfig.isFreeFormTextAllowed() && !searchText.isEmpty()) {
                    //add a free-form text option
                    if (!(filteredItems.size() == 1 && filteredItems.get(0).getDisplayValue().equalsIgnoreCase(searchTextToLower))) {
                        //another exception rule is that, if an exact match exists, do not add the 'Other' option
                        filteredItems.add(0, new SelectorItem("0", "Other (" + searchText + ")"));
                    }
                }
                // The adapter must be told because its list was changed in place.
                itemsAdapter.notifyDataSetChanged();
            }
        });

        // The configured style is passed as the default style attribute, and the ListView is added
        // to list_container below.
        ListView listview = new ListView(getContext(), null, mConfig.getThisStyle());
        listview.setAdapter(itemsAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // getItem reads from the filtered list, so the position may point at the inserted
            // "Other" entry.
            SelectorItemNamePair itemSelected = new SelectorItemNamePair(itemsAdapter.getItem(position), mConfig.getName());
            mViewModel.select(itemSelected);
            getDialog().dismiss();
        });


        LinearLayout listContainer = searchLayout.findViewById(R.id.list_container);
        listContainer.addView(listview);

        mBuilder.setView(searchLayout);
        mBuilder.setInverseBackgroundForced(true);
        mBuilder.setCancelable(false);

        return mBuilder.show();
    }
}
