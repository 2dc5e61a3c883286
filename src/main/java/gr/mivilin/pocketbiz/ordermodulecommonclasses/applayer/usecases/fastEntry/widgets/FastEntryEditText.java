/*
 * Edit text that serves as a fast-entry widget, reporting whatever text is currently typed as its
 * value; clearValue has an empty body.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.widgets;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

public class FastEntryEditText extends AppCompatEditText implements IFastEntryWidget{

    public FastEntryEditText(Context context) {
        super(context);
    }

    @Override
    public String getValue() {
        return this.getText().toString();
    }

    @Override
    public void clearValue() {
    }
}
