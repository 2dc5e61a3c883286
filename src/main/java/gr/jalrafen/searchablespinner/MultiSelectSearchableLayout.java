/*
 * Compound view pairing a search box with a list backed by MultiSelectSearchableFilterAdapter.
 * Each text change filters the adapter and then recomputes whether the first item is checked.
 * setItems must be called before typing affects the list. The soft keyboard is hidden once after
 * the view is posted.
 */
package gr.jalrafen.searchablespinner;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class MultiSelectSearchableLayout extends LinearLayout implements TextWatcher {

    private EditText editText;
    private ListView listView;
    private MultiSelectSearchableFilterAdapter listAdapter;
    private ArrayList<SelectableItem> selectableItems;

    public MultiSelectSearchableLayout(Context context) {
        super(context);
        init();
    }

    public MultiSelectSearchableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiSelectSearchableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MultiSelectSearchableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    private void init() {
        // With attachToRoot set to true, the returned view is this layout, and the children are
        // found inside it.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sieben_searchable_list_dialog, this, true);
        editText = view.findViewById(R.id.search);
        listView = view.findViewById(R.id.list);
        editText.addTextChangedListener(this);

        // Posting runs the call after the view is attached, so getWindowToken returns the window's
        // token.
        post(new Runnable() {
            @Override
            public void run() {
                hideKeyBoard();
            }
        });

    }

    public void setItems(ArrayList<SelectableItem> items){
        selectableItems = items;
        // The adapter copies the list's references, so items added to or removed from the list
        // afterwards reach the adapter only through another setItems call.
        listAdapter = new MultiSelectSearchableFilterAdapter(getContext(), selectableItems);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listAdapter != null) {
            listAdapter.filter(s.toString());
        }
        // Treats the first element of the caller's list as the "-" default. With an empty query,
        // that element becomes checked when no other item is checked and unchecked otherwise. With
        // any search text, it is unchecked.
        if(s.toString().isEmpty()){
            if(listAdapter.countSelectedCheckBoxes()){
                selectableItems.get(0).setItemChecked(true);
            }else {
                selectableItems.get(0).setItemChecked(false);
            }
        }else {
            selectableItems.get(0).setItemChecked(false);
        }
    }
    private void hideKeyBoard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
