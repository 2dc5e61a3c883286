/*
 * Receives the row position of an info click from InfoActionDelegationImp.
 */
package gr.mivilin.grid.mvpGridImp.columns;

public interface InfoListener {
	void onClickInfo(final int position);
}
