/*
 * MVP view whose initActionUI the deposit presenter calls at the database stage.
 */
package gr.mivilin.salesorder.collectionDeposit;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface XvanActionView extends MvpView {
  void initActionUI();
}
