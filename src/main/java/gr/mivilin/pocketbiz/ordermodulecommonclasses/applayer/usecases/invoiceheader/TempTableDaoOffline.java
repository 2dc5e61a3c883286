/*
 * Declares an empty class that holds no state and has no behaviour.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

public class TempTableDaoOffline {
}
