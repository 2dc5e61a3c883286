package gr.mivilin.grid.mvpGridImp.cells;

/**
 * A view holder that implements this interface is able to set the focus.
 */
public interface IFocus {
    /**
     * Implementations may defer the request. DateControlViewHolder posts it to the view's queue.
     */
    void setFocus();
}
