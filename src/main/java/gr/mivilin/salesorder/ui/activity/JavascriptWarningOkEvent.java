/*
 * Marker event with no data, returned as the positive-button event of the JavaScript warning
 * dialog.
 */
package gr.mivilin.salesorder.ui.activity;

public class JavascriptWarningOkEvent {
  public JavascriptWarningOkEvent() {
  }
}
