/*
 * Builds the title label placed before each input in the dialog's grid.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FastEntryLabelViewFactory {

    public static View create(Activity activity, FastEntryInputView input) {
        return createTextView(activity, input);
    }

    private static TextView createTextView(Activity activity, FastEntryInputView input) {
        // Medium text with 10 pixels of padding on each side; no tag is set, which is how
        // getValuesToSave tells labels apart from inputs.
        TextView view = new TextView(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setPadding(10, 10, 10, 10);
        view.setTextAppearance(activity, android.R.style.TextAppearance_Medium);

        view.setText(input.getTitle());
        return view;
    }
}
