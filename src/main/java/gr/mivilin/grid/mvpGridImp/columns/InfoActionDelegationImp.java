/*
 * Implements InfoAction by forwarding each click position to the wrapped InfoListener, and does
 * nothing when that listener is null.
 */
package gr.mivilin.grid.mvpGridImp.columns;

public class InfoActionDelegationImp implements InfoAction{
	private final InfoListener mInfoListener;

	public InfoActionDelegationImp(InfoListener infoListener) {
		mInfoListener = infoListener;
	}

	@Override
	public void clickInfo(int position) {
		if (mInfoListener != null){
			mInfoListener.onClickInfo(position);
		}
	}
}
