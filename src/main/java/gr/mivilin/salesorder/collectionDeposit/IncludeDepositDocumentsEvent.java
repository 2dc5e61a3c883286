/*
 * Marker event without fields; receiving it is the whole message.
 */
package gr.mivilin.salesorder.collectionDeposit;

public class IncludeDepositDocumentsEvent {
}
