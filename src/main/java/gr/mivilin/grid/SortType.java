/*
 * Integer codes for a column's sort state. NO_SORTED is 0, the value of an unset int field.
 */
package gr.mivilin.grid;

public abstract class SortType
{
	private SortType()
	{
	}

	public static final int NO_SORTED = 0;
	public static final int ASC_SORTED  = 1;
	public static final int DESC_SORTED = 2;
}
