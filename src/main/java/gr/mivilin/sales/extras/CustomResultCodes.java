/*
 * Integer result codes for a canceled sale and for the removal of a drafted sale.
 */
package gr.mivilin.sales.extras;

public class CustomResultCodes
{
	public static final int SALES_CANCELED = 101;
	public static final int DRAFTED_SALES_REMOVE = 102;
}
