/*
 * Integer codes for how rows may be selected. The private constructor blocks instances, so the
 * codes are used as plain constants.
 */
package gr.mivilin.grid;

public abstract class RowSelectionMode
{
	private RowSelectionMode()
	{
	}

	public static final int NO_SELECTION = 0;
	public static final int SINGLE_SELECTION = 1;
	public static final int MULTIPLE_SELECTIONS = 2;
	public static final int MULTIPLE_OR_SINGLE_SELECTION = 3;
}
