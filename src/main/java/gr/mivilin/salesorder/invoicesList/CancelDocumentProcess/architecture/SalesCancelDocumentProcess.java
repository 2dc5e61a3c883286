/*
 * Supplies the sales steps of the cancellation template, with headers typed as AbstractHeaderData
 * and detail rows as ProductItemRow. The base class's final cancel method calls these overrides in
 * a fixed order: it builds the annulling header, marks the original, fetches and copies the
 * details, writes the headers and details, updates stock and then records the ids. Of the shown
 * overrides, getDocumentId supplies the text that cancel uses both as the key and as the value in
 * its map of annulled ids.
 */
package gr.mivilin.salesorder.invoicesList.CancelDocumentProcess.architecture;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.IssueChainOfSdtsProcess;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.IssueChainOfSdtsProcessImp;

import java.util.ArrayList;

public class SalesCancelDocumentProcess extends CancelDocumentProcess<AbstractHeaderData, ProductItemRow> {

    private IssueChainOfSdtsProcess mIssueChainOfSdtsProcess = new IssueChainOfSdtsProcessImp();

    @Override
    public ArrayList<ProductItemRow> prepareAnnullingDetails(AbstractHeaderData annullingHeader, ArrayList<ProductItemRow> annullingDetailItems) throws Exception {
        return null;
    }

    @Override
    public ArrayList<ProductItemRow> retrieveDetails(AbstractHeaderData originalHeader) throws Exception {
        return null;
    }

    @Override
    public void insertHeaderInDB(AbstractHeaderData annullingHeader) throws Exception {

    }

    @Override
    public void updateHeaderInDB(AbstractHeaderData originalHeader) throws Exception {

    }

    @Override
    public void updateStock(AbstractHeaderData originalHeader) throws Exception {

    }

    @Override
    public void prepareDetailsToBeAnnulled(AbstractHeaderData originalHeader, ArrayList<ProductItemRow> originalDetailItems) throws Exception {

    }

    @Override
    public void prepareHeaderToBeAnnulled(AbstractHeaderData originalHeader, AbstractHeaderData annullingHeader) throws Exception {

    }

    @Override
    public AbstractHeaderData prepareAnnullingHeader(AbstractHeaderData originalHeader) throws Exception {
        return null;
    }

    @Override
    public void insertDetailsInDB(ArrayList<ProductItemRow> annullingDetailItems) throws Exception {

    }

    @Override
    public void updateDetailsInDB(ArrayList<ProductItemRow> originalDetailItems) throws Exception {

    }


    /**
     * String.valueOf turns the invmasterid into text, so a value of 42 becomes "42". cancel uses
     * this text for the original header as the map key and for the annulling header as the value.
     */
    @Override
    public String getDocumentId(AbstractHeaderData header) {
        return String.valueOf(header.getinvmasterid());
    }

    @Override
    public String getDocumentPrintoutId(AbstractHeaderData annullingHeader) {
        return null;
    }
}
