/*
 * Accepts any input string without looking at it, including empty text.
 */
package gr.mivilin.grid.ShinobiGridImp.headers.filteringValidation;

public class DefaultValidator implements FilterValidator
{
	@Override
	public boolean isValid(String input)
	{
		return true;
	}
}
