/*
 * Field-less marker event; subscribers react to its type alone.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue;

public class CloseExtendedFilterPaneEvent {
}
