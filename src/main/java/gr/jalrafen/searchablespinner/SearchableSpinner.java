/*
 * Makes a LabeledTextView into a click-to-pick field backed by a private item list. Each tap while
 * enabled builds a new dialog from R.layout.sieben_searchable_list_dialog. In that dialog, the
 * EditText with id search filters a copy of the items, which the ListView with id list shows.
 * Picking a row writes it with setText and dismisses the dialog, while cancel only dismisses.
 * Every filter pass reads mItems, so calling setItems while a dialog is open changes what the next
 * keystroke shows.
 */
package gr.jalrafen.searchablespinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import gr.mivilin.labeledviews.LabeledTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A text that is chosen from a list. Tapping it opens a dialog with a search box over the items
 * (case-insensitive substring match); the chosen item becomes the text, which fires the text
 * watchers. Like the labeled views, it can draw a label above the text.
 */
public class SearchableSpinner extends LabeledTextView {

    private final ArrayList<String> mItems = new ArrayList<>();
    /**
     * Holds only the latest dialog, since each open replaces it. The item click dismisses
     * whichever dialog is stored here.
     */
    private AlertDialog mDialog;

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setSingleLine(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    showSelectionDialog();
                }
            }
        });
    }

    /**
     * The items to choose from, shown in this order. The current text is kept.
     */
    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    private void showSelectionDialog() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.sieben_searchable_list_dialog, null);
        final EditText search = content.findViewById(R.id.search);
        ListView list = content.findViewById(R.id.list);
        // The copy is the adapter's backing list, so filtering can clear and refill it without
        // touching mItems. Row positions from the adapter index into it.
        final ArrayList<String> shown = new ArrayList<>(mItems);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, shown);
        list.setAdapter(adapter);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both sides are lowercased with the default locale, and an empty filter matches
                // every item, since every string contains "". Null items are dropped once any
                // filtering runs, although the first copy keeps them.
                String filter = s.toString().toLowerCase(Locale.getDefault());
                shown.clear();
                for (String item : mItems) {
                    if (item != null && item.toLowerCase(Locale.getDefault()).contains(filter)) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in shown, the same list the adapter draws, so it names
                // the row the user saw. Example: with items Apple and Banana, the filter "an"
                // leaves Banana at position 0.
                setText(shown.get(position));
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        mDialog = new AlertDialog.Builder(getContext())
                .setView(content)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        mDialog.show();
    }
}
