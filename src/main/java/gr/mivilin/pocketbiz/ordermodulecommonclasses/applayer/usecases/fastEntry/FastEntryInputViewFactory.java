/*
 * Creates the input widget for one field from its type, tagging it with the field's data member so
 * the dialog can find it for search and save.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.widgets.FastEntryEditText;

public class FastEntryInputViewFactory {

    public static View create(Activity activity, FastEntryInputView input) {
        int type = input.getType();

        // Any type other than the two known constants falls back to a plain TextView, which still
        // gets the tag but cannot be edited.
        switch (type) {
            case FastEntryInputViewType.EDITTEXT:
                return createEditText(activity, input);
            case FastEntryInputViewType.NUMERIC_EDITTEXT:
                return createNumericEditText(activity, input);
            default:
                return createTextView(activity, input);
        }
    }

    private static TextView createTextView(Activity activity, FastEntryInputView input) {
        TextView view = new TextView(activity);
        view.setTag(input.getDatamember());
        return view;
    }

    private static FastEntryEditText createEditText(Activity activity, FastEntryInputView input) {
        FastEntryEditText view = new FastEntryEditText(activity);
        // Fresh GridLayout params with FILL_HORIZONTAL stretch the field across its cell, while
        // automatic placement picks its row and column.
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
        view.setLayoutParams(layoutParams);

        view.setTag(input.getDatamember());
        view.setSingleLine();
        return view;
    }

    private static FastEntryEditText createNumericEditText(Activity activity, FastEntryInputView input) {
        // Builds the same single-line field, then limits input to numbers with a decimal point
        // allowed, such as 12.5.
        FastEntryEditText view = createEditText(activity, input);
        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return view;
    }
}
