/*
 * Invoice list view type; it adds nothing to its parent view.
 */
package gr.mivilin.salesorder.invoicesList;

import gr.mivilin.salesorder.collectionDeposit.XvanActionView;

public interface InvoicesListView extends XvanActionView {
}
