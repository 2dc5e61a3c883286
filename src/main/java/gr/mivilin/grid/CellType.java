/*
 * Integer codes for the kinds of grid cell, kept in a class that cannot be instantiated. The
 * values run from 0 to 15 with no gaps or repeats. FilterValidatorFactory switches on them to
 * choose a filter check.
 */
package gr.mivilin.grid;

public abstract class CellType
{
	private CellType()
	{
	}

	public static final int TEXT = 0;
	public static final int EDITTEXT = 1;
	public static final int HTML = 2;
	public static final int CHECKBOX = 3;
	public static final int LIST = 4;
	public static final int NUMERIC = 5;
	public static final int IMAGE = 6;
	public static final int HEADER = 7;
	public static final int DATE = 8;
	public static final int SIEBEN_NUMERIC = 9;
	public static final int PHOTO = 10;
	public static final int SEARCHABLE_LIST = 11;
	public static final int INFO_HEADER = 12;
	public static final int INFO = 13;
	public static final int EMPTY = 14;
	public static final int INTENT = 15;
}
