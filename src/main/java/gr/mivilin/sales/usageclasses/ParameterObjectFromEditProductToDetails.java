/*
 * An immutable pair of an edited line and its list position, fixed at construction.
 */
package gr.mivilin.sales.usageclasses;

import gr.mivilin.sales.model.SalesOrderProductItem;

/**
 * Carries an edited detail line and its position from the edit dialog back to the details list.
 */
public class ParameterObjectFromEditProductToDetails {

	/**
	 * Only the reference is final; the item itself can still be changed.
	 */
	private final SalesOrderProductItem item;
	private final int position;

	public ParameterObjectFromEditProductToDetails(SalesOrderProductItem item, int position) {
		this.item = item;
		this.position = position;
	}

	public SalesOrderProductItem getItem() {
		return item;
	}

	public int getPosition() {
		return position;
	}
}
