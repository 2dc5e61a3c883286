/*
 * Carries the current selection of invoice list documents, keyed by int in a SparseArray. The
 * array is stored by reference rather than copied, so later changes to it show through
 * getSelectedDocuments.
 */
package gr.mivilin.salesorder.invoicesList.Events;

import android.util.SparseArray;

import gr.mivilin.salesorder.invoicesList.InvoiceListDocument;

public class InvoiceListSelectionChangeEvent {
    private final SparseArray<InvoiceListDocument> mSelectedDocuments;

    public InvoiceListSelectionChangeEvent(SparseArray<InvoiceListDocument> selectedDocuments) {
        this.mSelectedDocuments = selectedDocuments;
    }

    public SparseArray<InvoiceListDocument> getSelectedDocuments() {
        return mSelectedDocuments;
    }
}
