/*
 * Receives KeyboardView events and forwards each one to a listener chosen for the field that has
 * focus at that moment. On every callback it reads the focused view of the keyboard's Activity
 * window and asks KeyboardActionListenerFactory for a fresh listener bound to that field and this
 * keyboard. Because the choice is made per event, moving focus between fields, for example with
 * CodePrev or CodeNext, changes where the next key goes without registering anything again. The
 * constants are the key codes that the keyListener classes compare against.
 */
package gr.mivilin.grid.mvpGridImp.inputMethod;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.view.View;

import gr.mivilin.grid.mvpGridImp.inputMethod.keyListener.KeyboardActionListenerFactory;

import java.lang.ref.WeakReference;

public class GridOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    /**
     * These two hold the same values as the platform's Keyboard.KEYCODE_CANCEL and
     * Keyboard.KEYCODE_DELETE, which the listeners test directly.
     */
    public static final int CodeCancel = -3;
    public static final int CodeDelete = -5;
    public static final int CodeGrab = -10;
    public static final int CodeCellUp = 1001;
    public static final int CodeCellDown = 1002;
    public static final int CodeCellLeft = 1003;
    public static final int CodeCellRight = 1004;
    public static final int CodePrev = 55000;
    public static final int CodeAllLeft = 55001;
    public static final int CodeLeft = 55002;
    public static final int CodeRight = 55003;
    public static final int CodeAllRight = 55004;
    public static final int CodeNext = 55005;
    public static final int CodeClear = 55006;

    /**
     * Weak, so the listener does not keep the keyboard view alive; a collected view makes every
     * callback fail in getCurrentViewDelegation.
     */
    private WeakReference<KeyboardView> mWeakKeyboardView;

    public GridOnKeyboardActionListener(KeyboardView keyboardView) {
        mWeakKeyboardView = new WeakReference<>(keyboardView);
    }

    @Override
    public void onPress(int primaryCode) {
        getCurrentViewDelegation().onPress(primaryCode);
    }

    @Override
    public void onRelease(int primaryCode) {
        getCurrentViewDelegation().onRelease(primaryCode);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        getCurrentViewDelegation().onKey(primaryCode, keyCodes);
    }

    @Override
    public void onText(CharSequence text) {
        getCurrentViewDelegation().onText(text);
    }

    @Override
    public void swipeLeft() {
        getCurrentViewDelegation().swipeLeft();
    }

    @Override
    public void swipeRight() {
        getCurrentViewDelegation().swipeRight();
    }

    @Override
    public void swipeDown() {
        getCurrentViewDelegation().swipeDown();
    }

    @Override
    public void swipeUp() {
        getCurrentViewDelegation().swipeUp();
    }

    /**
     * Needs the keyboard view alive and its context an Activity. A new listener is built for each
     * event, so no listener state carries from one key to the next.
     */
    private KeyboardView.OnKeyboardActionListener getCurrentViewDelegation() {

        KeyboardView keyboardView = mWeakKeyboardView.get();
        Activity activity = (Activity) keyboardView.getContext();
        View focusedView = activity.getWindow().getCurrentFocus();

        return new KeyboardActionListenerFactory().create(focusedView, keyboardView);
    }
}
