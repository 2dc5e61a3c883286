/*
 * Keeps a separate stack of spare Views for each view-type index so callers can reuse them, with
 * the last view pushed being the first returned.
 */
package gr.mivilin.tablefixheaders;

import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

public class Recycler {

    private Stack<View>[] views;

    public Recycler(int viewTypeCount) {
        views = new Stack[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++)
            views[i] = new Stack<View>();
    }

    public void addRecycledView(View view, int viewType) {
        views[viewType].push(view);
    }

    /**
     * Returns null when that type's stack is empty; viewType must lie in 0..viewTypeCount-1.
     */
    public View getRecycledView(int viewType) {
        try {
            return views[viewType].pop();
        }catch (EmptyStackException e){
            return null;
        }
    }


}
