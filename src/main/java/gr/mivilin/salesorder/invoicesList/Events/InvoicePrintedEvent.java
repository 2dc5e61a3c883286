/*
 * Has no fields, so the event's type alone signals a printed invoice.
 */
package gr.mivilin.salesorder.invoicesList.Events;

public class InvoicePrintedEvent {
}
