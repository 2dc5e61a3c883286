/*
 * Declares an empty type with no fields, constructors or methods.
 */
package gr.mivilin.salesorder.invoicesList.CancelDocumentProcess;

public class CancelDocumentResult {
}
