/*
 * Applies keyboard presses to a SiebenEditText in the same way as the numeric listener. Only
 * onPress acts; the remaining callbacks are empty. The field and keyboard are held weakly, and a
 * press is ignored when the field has been collected or lost focus. Cancel, delete, clear, cursor
 * moves and focus moves are matched by code, and every other code is typed as one character at the
 * selection start.
 */
package gr.mivilin.grid.mvpGridImp.inputMethod.keyListener;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;

import gr.mivilin.grid.mvpGridImp.inputMethod.GridOnKeyboardActionListener;
import gr.mivilin.siebenedittext.SiebenEditText;

import java.lang.ref.WeakReference;

public class SiebenEditTextKeyboardListener implements KeyboardView.OnKeyboardActionListener {

    private final WeakReference<SiebenEditText> mSiebenEditText;
    private final WeakReference<KeyboardView> mWeakKeyboardView;

    public SiebenEditTextKeyboardListener(SiebenEditText editText, KeyboardView mainKeyboardView) {
        this.mSiebenEditText = new WeakReference<>(editText);
        mWeakKeyboardView = new WeakReference<>(mainKeyboardView);
    }

    @Override
    public void onPress(int primaryCode) {
        SiebenEditText siebenEditText = mSiebenEditText.get();
        // A press that arrives for a field that is gone or unfocused changes nothing.
        if (siebenEditText == null || !siebenEditText.hasFocus()) return;
        Editable editable = siebenEditText.getText();

        // Read before any branch runs, so every edit and cursor move works from the selection as
        // it was at the moment of the press.
        int iStart = siebenEditText.getSelectionStart();
        int iEnd = siebenEditText.getSelectionEnd();

        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            KeyboardView keyboardView = mWeakKeyboardView.get();
            // Closing happens only while the keyboard view is still referenced.
            if (keyboardView != null)
                keyboardView.closing();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Backspace removes the selected range when there is one, otherwise the character
            // before start. Example: text abcd with 1..3 selected loses bc.
            if (editable != null && iStart != iEnd) {
                editable.delete(iStart, iEnd);
            } else if (editable != null && iStart > 0) {
                editable.delete(iStart - 1, iStart);
            }
        } else if (primaryCode == GridOnKeyboardActionListener.CodeClear) {
            if (editable != null) {
                // Clear empties the whole text, whatever the cursor or selection.
                editable.clear();
            }
        } else if (primaryCode == GridOnKeyboardActionListener.CodeLeft) {
            // Move the cursor one space to the left
            if (iStart > 0) {
                // A single index collapses the selection; cursor at 0 stays where it is.
                siebenEditText.setSelection(iStart - 1);
            }
        } else if (primaryCode == GridOnKeyboardActionListener.CodeRight) {
            // Move the cursor one space to the right
            if (iStart < siebenEditText.length()) {
                // Stops at the text length; with text abc and the cursor at 3 nothing moves.
                siebenEditText.setSelection(iStart + 1);
            }
        } else if (primaryCode == GridOnKeyboardActionListener.CodeAllLeft) {
            // Move the cursor to the beginning
            siebenEditText.setSelection(0);
        } else if (primaryCode == GridOnKeyboardActionListener.CodeAllRight) {
            // Move the cursor to the end
            siebenEditText.setSelection(siebenEditText.length());
        } else if (primaryCode == GridOnKeyboardActionListener.CodePrev) {
            // Backward focus search; null means no earlier focusable view, and focus stays put.
            View focusView = siebenEditText.focusSearch(View.FOCUS_BACKWARD);
            if (focusView != null) {
                focusView.requestFocus();
            }

        } else if (primaryCode == GridOnKeyboardActionListener.CodeNext) {
            // Forward focus search, with the same null handling as CodePrev.
            View focusView = siebenEditText.focusSearch(View.FOCUS_FORWARD);
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // Typed keys overwrite the selection first: text abcd with 1 to 3 selected and the key
            // x becomes axd.
            if (iStart != iEnd) {
                editable.delete(iStart, iEnd);
            }
            // Inserted at the old start, which after the delete is where the removed range began.
            editable.insert(iStart, Character.toString((char) primaryCode));
        }
    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
}
