/*
 * View type for the deposit screen; adds nothing to XvanActionView.
 */
package gr.mivilin.salesorder.collectionDeposit;

public interface CollectionDepositView extends XvanActionView  {
}
