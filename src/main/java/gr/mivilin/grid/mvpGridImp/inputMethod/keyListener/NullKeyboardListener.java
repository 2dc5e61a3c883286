/*
 * Fallback listener for when no supported field has focus. Every callback only writes a debug log
 * line with its arguments and never changes text, selection or focus.
 */
package gr.mivilin.grid.mvpGridImp.inputMethod.keyListener;

import android.inputmethodservice.KeyboardView;

public class NullKeyboardListener implements KeyboardView.OnKeyboardActionListener {

    /**
     * The tag is the fully qualified class name.
     */
    private static final String TAG = NullKeyboardListener.class.getName();

    @Override
    public void onPress(int primaryCode) {
        android.util.Log.d(TAG, "onPress() called with: primaryCode = [" + primaryCode + "]");
    }

    @Override
    public void onRelease(int primaryCode) {
        android.util.Log.d(TAG, "onRelease() called with: primaryCode = [" + primaryCode + "]");
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Concatenating the array prints its default Object form (type and identity hash), not the
        // codes it holds.
        android.util.Log.d(TAG, "onKey() called with: primaryCode = [" + primaryCode + "], keyCodes = [" + keyCodes + "]");
    }

    @Override
    public void onText(CharSequence text) {
        android.util.Log.d(TAG, "onText() called with: text = [" + text + "]");
    }

    @Override
    public void swipeLeft() {
        android.util.Log.d(TAG, "swipeLeft() called");
    }

    @Override
    public void swipeRight() {
        android.util.Log.d(TAG, "swipeRight() called");
    }

    @Override
    public void swipeDown() {
        android.util.Log.d(TAG, "swipeDown() called");
    }

    @Override
    public void swipeUp() {
        android.util.Log.d(TAG, "swipeUp() called");
    }
}
