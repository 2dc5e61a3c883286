/*
 * Tracks which keyboard is shown for one view: custom input methods registered per integer input
 * type, or the system soft keyboard when no adapter matches. showInputMethod picks a registered
 * adapter or falls back to showDefaultKeyboard, and records the type in mShownKeyboardInputType,
 * where null stands for the system keyboard. hideShownKeyboard reads that record to hide the right
 * one. isAnyKeyboardOpen is a flag set by the show methods and cleared by the hide methods, not a
 * query of the system. The view is held weakly and is dereferenced directly, so it must still be
 * alive when any show or hide method runs.
 */
package gr.mivilin.grid.mvpGridImp.inputMethod;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

public class GridInputMethodManagerDelegation implements GridInputMethodManager {

    /**
     * Adapters keyed by input type; calling setInputMethod again with the same type replaces the
     * earlier adapter.
     */
    private final SparseArray<GridInputMethod> mInputMethods = new SparseArray<>();
    private WeakReference<View> mWeakView;

    /**
     * Null at start, while the system keyboard is shown, and after a custom keyboard is hidden;
     * otherwise the type whose adapter is showing.
     */
    private Integer mShownKeyboardInputType;
    private boolean isAnyKeyboardOpen = false;
    /**
     * Set by the caller through setFromScroll; read and reset inside the posted hide, and only
     * when hasFilter is false.
     */
    private boolean mFromScroll = false;

    public GridInputMethodManagerDelegation(View view) {
        mWeakView = new WeakReference<>(view);
    }

    public boolean getFromScroll() {
        return mFromScroll;
    }

    public void setFromScroll(boolean fromScroll) {
        mFromScroll = fromScroll;
    }

    @Override
    public void hideDefaultKeyboard(final boolean hasFilter) {
        final View view = mWeakView.get();
        final Context context = view.getContext();
        // The hide runs later on the view's message queue while isAnyKeyboardOpen is cleared at
        // once, so the flag can read false before the keyboard is gone.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // A filter or a preceding scroll selects hideSoftInputFromWindow; otherwise
                // hideSoftInputFromInputMethod is called with the same window token.
                if (hasFilter) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    if (mFromScroll) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } else {
                        inputMethodManager.hideSoftInputFromInputMethod(view.getWindowToken(), 0);
                    }
                    // Reset only on the no-filter path, so a scroll flag set before a filtered
                    // hide is still set for the next hide.
                    mFromScroll = false;
                }
            }
        });
        isAnyKeyboardOpen = false;
    }

    @Override
    public void showDefaultKeyboard() {

        final View view = mWeakView.get();
        final Context context = view.getContext();

        // The view's context must be an Activity, or this cast throws.
        Activity activity = ((Activity) context);

        // Pan mode shifts the window to keep the focused field visible instead of resizing the
        // layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = view.findFocus();
        // Targets the focused descendant of the view, falling back to the view itself when nothing
        // inside it has focus.
        inputMethodManager.showSoftInput(focused != null ? focused : view, 0);
        isAnyKeyboardOpen = true;
    }

    @Override
    public void showInputMethod(int inputType) {

        if (hasInputMethodRegistered(inputType)) {
            mShownKeyboardInputType = inputType;
            // The adapter receives the currently focused descendant, which may be null.
            mInputMethods.get(inputType).show(mWeakView.get().findFocus());
        } else {
            mShownKeyboardInputType = null;
            showDefaultKeyboard();
        }
        isAnyKeyboardOpen = true;
    }

    @Override
    public boolean hasInputMethodRegistered(int inputType) {
        return mInputMethods.get(inputType) != null;
    }

    @Override
    public void setInputMethod(int inputType, GridInputMethod softInputMethodAdapter) {
        this.mInputMethods.put(inputType, softInputMethodAdapter);
    }

    @Override
    public void hideShownKeyboard(boolean hasFilter) {
        if (mShownKeyboardInputType != null) {
            mInputMethods.get(mShownKeyboardInputType).hide();
            mShownKeyboardInputType = null;
        } else {
            hideDefaultKeyboard(hasFilter);
        }
        isAnyKeyboardOpen = false;
    }

    @Override
    public boolean isDifferentKeyboardOpen(int inputType) {
        // A null record short-circuits to true before intValue is reached; with type 3 shown,
        // asking about 3 gives false and asking about 5 gives true.
        return isDefaultKeyboardOpen() || mShownKeyboardInputType.intValue() != inputType;
    }

    @Override
    public boolean isDefaultKeyboardOpen() {
        return mShownKeyboardInputType == null;
    }

    @Override
    public boolean isAnyKeyboardOpen() {
        return isAnyKeyboardOpen;
    }
}
