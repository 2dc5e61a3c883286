/*
 * Contract the invoices list fragment implements for its presenter: one visibility setter per menu
 * option, called on each selection change, navigation callbacks receiving the document or id
 * arrays the presenter chose, and exit to close the screen.
 */
package gr.mivilin.salesorder.invoicesList;

import com.hannesdorfmann.mosby.mvp.MvpView;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;

public interface InvoicesListFragmentView  extends MvpView {

    void hasCopyOptionVisible(boolean isVisible);

    void hasViewOptionVisible(boolean isVisible);

    void hasDeleteOptionVisible(boolean isVisible);

    void hasCancelOptionVisible(boolean isVisible);

    void hasEditOptionVisible(boolean isVisible);

    void hasPrintOptionVisible(boolean isVisible);

    void hasReportOptionVisible(boolean isVisible);

    void goToEditDocument(InvoiceListDocument invoiceListLine);

    void goToPrinting(String[] arrMasterIds, String[] arrPrintoutIds, SdtEntity sdtEntity);

    void goToReports(InvoiceListDocument invoiceListLine);

    void goToViewDocument(InvoiceListDocument invoiceListLine);

    void exit();

}
