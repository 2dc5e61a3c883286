/*
 * A parameterless action with a single execute method.
 */
package gr.mivilin.sales.popupwindow;

public interface PopUpWindowCommand {
	 void execute();
}
