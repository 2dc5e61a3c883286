/*
 * Operations for switching between the system soft keyboard and custom keyboards registered per
 * integer input type; hasFilter selects how the system keyboard is hidden.
 */
package gr.mivilin.grid.mvpGridImp.inputMethod;

public interface GridInputMethodManager {

    void showDefaultKeyboard();

    void showInputMethod(int inputType);

    boolean hasInputMethodRegistered(int inputType);

    void setInputMethod(int inputType, GridInputMethod softInputMethodAdapter);

    void hideDefaultKeyboard(boolean hasFilter);

    void hideShownKeyboard(boolean hasFilter);

    boolean isDefaultKeyboardOpen();

    boolean isAnyKeyboardOpen();

    boolean isDifferentKeyboardOpen(int inputType);
}
