/*
 * Integer codes for barcode scan actions, with a case-insensitive lookup from the action text in
 * the config.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

public class ScanActions
{
	public static final int NO_ACTION = 0;
	public static final int ADD = 1;
	public static final int APPEND = 2;
	public static final int REPLACE = 3;

	/**
	 * Marker annotation with no members; it documents which ints are expected but does not
	 * restrict them.
	 */
	public @interface ScanActionsEnum
	{
	}

	@ScanActions.ScanActionsEnum
	public static int getScanAction(String action)
	{
		// Matching ignores case, so "Replace" gives REPLACE (3); a null action throws
		// NullPointerException.
		switch (action.toLowerCase())
		{
			case "add":
				return ADD;
			case "append":
				return APPEND;
			case "replace":
				return REPLACE;
			default:
				return NO_ACTION;
		}
	}

}
