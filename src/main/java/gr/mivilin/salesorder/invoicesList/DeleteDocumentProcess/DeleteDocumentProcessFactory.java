/*
 * Picks the delete process for the invoice list from the mode given in InvoicesListArgs.
 */
package gr.mivilin.salesorder.invoicesList.DeleteDocumentProcess;

import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;
import gr.mivilin.salesorder.invoicesList.InvoiceListDocument;

public class DeleteDocumentProcessFactory {
    private static final int SALES = 0;
    private static final int WRH = 1;
    public static DeleteDocumentProcess getDeleteDocumentProcess(InvoiceListDocument document, InvoicesListArgs args) {
        DeleteDocumentProcess res = null;
        // The mode becomes upper-case text and is matched against "0" or "1". Any other text
        // leaves mode at -1.
        String lowerCase = String.valueOf(args.getMode()).toUpperCase();
        int mode = -1;
        switch (lowerCase) {
            case "0":
                mode = SALES;
                break;
            case "1":
                mode = WRH;
                break;
        }
        // Only SALES builds a process. For the WRH mode ("1") or an unknown mode this returns
        // null, so callers must check the result.
        switch (mode) {
            //SALES
            case SALES:
                res = new DeleteSalesDocumentProcess(document, args);
                break;
        }
        return res;
    }


}
