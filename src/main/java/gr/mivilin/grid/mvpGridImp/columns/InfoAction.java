/*
 * Single-method interface that reports an info click for a row position.
 */
package gr.mivilin.grid.mvpGridImp.columns;

public interface InfoAction {
	void clickInfo(final int position);
}
