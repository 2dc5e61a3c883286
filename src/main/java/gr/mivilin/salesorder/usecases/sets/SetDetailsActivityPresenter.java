/*
 * Presenter for the set details screen, adding nothing to XvanActionPresenter.
 */
package gr.mivilin.salesorder.usecases.sets;

import gr.mivilin.salesorder.collectionDeposit.XvanActionPresenter;

public class SetDetailsActivityPresenter extends XvanActionPresenter<SetDetailsActivityView> {
}
