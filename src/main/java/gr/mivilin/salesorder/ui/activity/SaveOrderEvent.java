/*
 * Marker event with no data, returned as the positive-button event of the save-confirmation
 * dialog.
 */
package gr.mivilin.salesorder.ui.activity;

public class SaveOrderEvent {
  public SaveOrderEvent() {
  }
}
