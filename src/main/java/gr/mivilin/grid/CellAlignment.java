/*
 * Integer codes for cell alignment. CENTER is 0, which is the value an unset int field holds.
 */
package gr.mivilin.grid;

public abstract class CellAlignment
{
	private CellAlignment()
	{
	}

	public static final int LEFT = 1;
	public static final int CENTER = 0;
	public static final int RIGHT = 2;
}
