/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI;

public interface IFormable {
}
