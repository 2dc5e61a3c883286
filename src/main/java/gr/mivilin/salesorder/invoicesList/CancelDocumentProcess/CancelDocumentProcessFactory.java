/*
 * Picks the cancellation process for a document from the list mode in InvoicesListArgs. Mode "0"
 * yields a CancelSalesDocumentProcess; every other mode value falls through and returns null, so
 * callers must check the result.
 */
package gr.mivilin.salesorder.invoicesList.CancelDocumentProcess;

import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;
import gr.mivilin.salesorder.invoicesList.InvoiceListDocument;

public final class CancelDocumentProcessFactory {

    private static final int WRH = 1;
    private static final int SALES = 0;

    public static CancelDocumentProcess getCancelDocumentProcess(InvoiceListDocument model,InvoicesListArgs args) {
        // The mode is compared as text, so an int mode 0 becomes "0"; toUpperCase has no effect on
        // these digit-only cases.
        String currentMod = String.valueOf(args.getMode());
        int mode = -1;
        switch (currentMod.toUpperCase()) {
            case "0":
                mode = SALES;
                break;
            case "1":
                mode = WRH;
                break;
        }
        switch (mode) {
            case SALES:
                return new CancelSalesDocumentProcess(model,args);
        }
        return null;
    }
}
