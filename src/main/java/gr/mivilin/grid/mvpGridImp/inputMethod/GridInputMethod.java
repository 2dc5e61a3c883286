/*
 * Contract for a keyboard that can be shown for a focused view, hidden and queried for visibility.
 */
package gr.mivilin.grid.mvpGridImp.inputMethod;

import android.view.View;

public interface GridInputMethod {

    void show(View currentFocus);

    void hide();

    boolean isVisible();
}
