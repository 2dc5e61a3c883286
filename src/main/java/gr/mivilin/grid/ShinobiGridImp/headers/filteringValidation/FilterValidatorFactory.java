/*
 * Maps a CellType code to the validator used for filter input. Each call returns a new instance.
 */
package gr.mivilin.grid.ShinobiGridImp.headers.filteringValidation;

import gr.mivilin.grid.CellType;

public class FilterValidatorFactory
{
	public static FilterValidator create(int i)
	{
		// Only NUMERIC and SIEBEN_NUMERIC get the numeric check. Every other code, listed or not,
		// falls through to DefaultValidator, so create(CellType.DATE) accepts any text.
		switch (i)
		{
			case CellType.NUMERIC:
				return new NumericValidator();
			case CellType.SIEBEN_NUMERIC:
				return new NumericValidator();
			case CellType.CHECKBOX:
				return new DefaultValidator();
			case CellType.DATE:
				return new DefaultValidator();
			case CellType.IMAGE:
				return new DefaultValidator();
			case CellType.LIST:
				return new DefaultValidator();
			case CellType.SEARCHABLE_LIST:
				return new DefaultValidator();
			case CellType.TEXT:
				return new DefaultValidator();
			case CellType.EDITTEXT:
				return new DefaultValidator();
			case CellType.HTML:
				return new DefaultValidator();
			default:
				return new DefaultValidator();
		}
	}
}
