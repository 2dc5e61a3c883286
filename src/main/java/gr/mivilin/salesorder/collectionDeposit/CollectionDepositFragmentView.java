/*
 * View contract the fragment presenter uses to show a toast and close.
 */
package gr.mivilin.salesorder.collectionDeposit;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface CollectionDepositFragmentView extends MvpView {
  void exit();

  void showToast(String message);
}
