/*
 * Presenter base for views implementing XvanActionView; adds nothing to MvpBasePresenter.
 */
package gr.mivilin.salesorder.collectionDeposit;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class XvanActionPresenter<V extends XvanActionView> extends MvpBasePresenter<V> {
}
