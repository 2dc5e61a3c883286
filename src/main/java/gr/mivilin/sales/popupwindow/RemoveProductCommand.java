/*
 * Adapts the quick-action pop-up's removeProductLogic to the PopUpWindowCommand interface by
 * delegating execute.
 */
package gr.mivilin.sales.popupwindow;

public class RemoveProductCommand implements PopUpWindowCommand {
	SalesOrderPopUpWindowQuickAction popUpWindow;

	public RemoveProductCommand(
			SalesOrderPopUpWindowQuickAction popUpWindowAction) {
		this.popUpWindow = popUpWindowAction;
	}

	@Override
	public void execute() {
		popUpWindow.removeProductLogic();
	}
}
