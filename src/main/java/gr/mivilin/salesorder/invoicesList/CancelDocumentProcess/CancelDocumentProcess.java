/*
 * Abstract base for document processes whose subclasses implement cancel() and report its database
 * outcome as a DbResult.
 */
package gr.mivilin.salesorder.invoicesList.CancelDocumentProcess;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.salesorder.invoicesList.DocumentProcess;
import gr.mivilin.salesorder.invoicesList.InvoiceListDocument;

public abstract class CancelDocumentProcess extends DocumentProcess {
    public CancelDocumentProcess(InvoiceListDocument model) {
        super(model);
    }

    public abstract DbResult cancel() throws Exception;
}
