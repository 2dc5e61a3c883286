/*
 * Declares the single chain-walking call that DocumentProcess implements.
 */
package gr.mivilin.salesorder.invoicesList;

public interface DocumentProcessable {

    InvoiceListDocument getFirstDocument()throws Exception ;
}
