/*
 * Accepts filter text made of a comparison operator and a number, or empty text. The compiled
 * pattern is shared statically.
 */
package gr.mivilin.grid.ShinobiGridImp.headers.filteringValidation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericValidator implements FilterValidator
{
	/**
	 * Optional spaces, one operator, optional spaces, then an unsigned integer or decimal, as in "
	 * >= 12.5". The second branch matches only empty input. "12" with no operator fails, and so
	 * does "-5".
	 */
	private static final String sRegex = "^\\s*(>|>=|<|<=|<>|=){1}\\s*\\d+(\\.\\d+)?$|^(?![\\s\\S])";
	private static final Pattern mPattern;

	static
	{
		mPattern = Pattern.compile(sRegex);
	}

	@Override
	public boolean isValid(String input)
	{
		Matcher matcher = mPattern.matcher(input);
		return matcher.find();
	}

	public static Pattern getPattern()
	{
		return mPattern;
	}
}
