/*
 * A single check that tells whether a filter input string is acceptable. True means the input is
 * accepted.
 */
package gr.mivilin.grid.ShinobiGridImp.headers.filteringValidation;

public interface FilterValidator
{
	boolean isValid(String input);
}
