/*
 * Abstract base for deleting the documents held by DocumentProcess. Subclasses implement delete,
 * which reports its outcome in a DbResult and may also throw.
 */
package gr.mivilin.salesorder.invoicesList.DeleteDocumentProcess;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.salesorder.invoicesList.DocumentProcess;
import gr.mivilin.salesorder.invoicesList.InvoiceListDocument;

public abstract class DeleteDocumentProcess extends DocumentProcess {
    public DeleteDocumentProcess(InvoiceListDocument document) {
        super(document);
    }

    abstract public DbResult delete() throws Exception;
}
