/*
 * Base for custom keyboard adapters: the constructor routes the keyboard view's key events to a
 * GridOnKeyboardActionListener and keeps the view weakly, so getKeyboardView may return null.
 */
package gr.mivilin.grid.mvpGridImp.inputMethod;

import android.inputmethodservice.KeyboardView;

import java.lang.ref.WeakReference;

abstract public class BaseInputMethodAdapter<T extends KeyboardView> implements GridInputMethod {

    private WeakReference<T> mWeakKeyBoard;

    public BaseInputMethodAdapter(T keyBoard) {
        keyBoard.setOnKeyboardActionListener(new GridOnKeyboardActionListener(keyBoard));
        mWeakKeyBoard = new WeakReference<>(keyBoard);
    }

    protected T getKeyboardView() {
        return mWeakKeyBoard.get();
    }
}
