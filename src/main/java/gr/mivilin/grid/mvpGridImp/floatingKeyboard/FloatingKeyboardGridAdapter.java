/*
 * Drives a floating keyboard view through the base input-method adapter's show, hide and
 * visibility calls.
 */
package gr.mivilin.grid.mvpGridImp.floatingKeyboard;

import android.view.View;

import gr.mivilin.grid.mvpGridImp.inputMethod.BaseInputMethodAdapter;

public class FloatingKeyboardGridAdapter extends BaseInputMethodAdapter<FloatingKeyboardView> {

    public FloatingKeyboardGridAdapter(FloatingKeyboardView keyboard) {
        super(keyboard);
    }

    @Override
    public void show(final View focusedView) {
        // Posted so the keyboard is shown on the view's UI thread
        getKeyboardView().post(new Runnable() {
            @Override
            public void run() {
                getKeyboardView().show(focusedView);
            }
        });
    }

    @Override
    public void hide() {
        // Posted like show, so a hide issued after a show runs after it.
        getKeyboardView().post(new Runnable() {
            @Override
            public void run() {
                getKeyboardView().hide();
            }
        });
    }

    @Override
    public boolean isVisible() {
        // Not posted, so it may return the old state while a show or hide is still queued.
        return getKeyboardView().isVisible();
    }
}
