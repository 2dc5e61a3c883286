/*
 * Picks the key listener for the focused view. NumericEditText is checked first, then
 * SiebenEditText. Any other view gets a NullKeyboardListener, and so does a null focus, since
 * instanceof is false for null.
 */
package gr.mivilin.grid.mvpGridImp.inputMethod.keyListener;

import android.inputmethodservice.KeyboardView;
import android.view.View;

import gr.mivilin.grid.widgets.NumericEditText;
import gr.mivilin.siebenedittext.SiebenEditText;

public class KeyboardActionListenerFactory {

    public KeyboardView.OnKeyboardActionListener create(View focusedView, KeyboardView keyboardView) {
        if (focusedView instanceof NumericEditText) {
            return new NumericEditTextKeyboardListener((NumericEditText) focusedView, keyboardView);
        } else if (focusedView instanceof SiebenEditText) {
            return new SiebenEditTextKeyboardListener((SiebenEditText) focusedView, keyboardView);
        } else {
            return new NullKeyboardListener();
        }
    }
}
