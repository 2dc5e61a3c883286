package gr.mivilin.siebenedittext;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p> The {@code SiebenNumericInputFilter} is a class which restricts the input of the
 * EditText to allow only specific numbers. </p>
 * <p>
 * This class is responsible for filtering the input to an {@link android.widget.EditText}
 * object.
 * <p>
 * There are 2 steps while filtering input:
 * <ol> <li>A check whether the input is in the desirable range</li> <li>A check to allow only
 * the desirable number of digits to be included</li> </ol>
 */
public class SiebenNumericInputFilter implements InputFilter {
    /**
     * Maximum value a user can enter. The value is inclusive
     */
    final int max;
    /**
     * Minimum value a user can enter. The value is inclusive
     */
    final int min;
    /**
     * Last valid number
     */
    float previousValue;
    /**
     * Maximum number of digits before the point for a user to enter
     */
    final int digitsBeforeComma;
    /**
     * Maximum number of digits after the point for a user to enter
     */
    final int digitsAfterComma;

    /**
     * Instantiate the class with the minimum and maximum values.
     *
     * @param min Minimum value. The value is inclusive
     * @param max Maximum value. The value is inclusive
     */
    public SiebenNumericInputFilter(int min, int max, int digitsBeforeComma, int digitsAfterComma) {
        this.min = min;
        this.max = max;
        this.digitsBeforeComma = digitsBeforeComma;
        this.digitsAfterComma = digitsAfterComma;
        // Until some input is accepted, the fallback value is min.
        this.previousValue = min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        try {
            // Builds the text as it would read after the edit. For example, inserting "3" at 1
            // into "12" gives "132". Returning null accepts the edit; a returned CharSequence
            // replaces source.
            String removedString = dest.toString().substring(0, dstart)
                + dest.toString().substring(dend, dest.toString().length());
            String input = removedString.substring(0, dstart) + source.toString()
                + removedString.substring(
                dstart, removedString.length());

            // A lone "-" is allowed when negatives are in range, so a negative number can be
            // started.
            if (input.equalsIgnoreCase("-") && min < 0) { //Fewing with negative values
                return null;
            } else {
                // Accepted edits must be in range and match the digit pattern. previousValue
                // remembers the last accepted number.
                if (isInRange(Float.parseFloat(input)) && isValidInput(input)) {
                    previousValue = Float.parseFloat(input);
                    return null; //Keep value
                } else if (source.equals("") && dest.toString().length() != 1) //Keep value if new one is deletion of the current.
                {
                    // For a deletion, returning the deleted characters puts them back, which
                    // rejects it. Clearing the field entirely fails parsing instead and is
                    // accepted through the "" return below.
                    return dest.subSequence(dstart, dend);
                } else if (Float.parseFloat(input) > max) { // If value is larger than maximum

                    // Above max, an insertion into non-empty text is dropped. Into an empty field
                    // it is replaced by previousValue in float form, for example "5.0".
                    if (!dest.toString().equalsIgnoreCase(""))
                        return dest.subSequence(dstart, dend);
                    else
                        return String.valueOf(previousValue);
                } else if (Float.parseFloat(input) < min) {
                    // Below min, an insertion into non-empty text is dropped. Into an empty field
                    // the typed characters are replaced by the text of min.
                    if (!dest.toString().equalsIgnoreCase(""))
                        return dest.subSequence(dstart, dend);
                    else
                        return String.valueOf(min);
                }
            }
        } catch (NumberFormatException nfe) {
        }

        // Everything else, including text that does not parse, is rejected by replacing source
        // with nothing.
        return "";
    }


    /**
     * Checks if the input value is in the desired range.
     *
     * @param value Value to validate
     * @return <code>true</code> is valid, <code>false</code> is not valid
     */
    private boolean isInRange(float value) {
        return value >= min && value <= max;
    }

    /**
     * Validates the input for the following // * Digits before decimal point // * Digits
     * after decimal point
     *
     * @param input Input to validate
     * @return <code>true</code> is input is valid, <code>false</code> is not valid
     */
    private boolean isValidInput(String input) {
        // The pattern allows an optional minus, up to digitsBeforeComma digits, then either the
        // end or "." with up to digitsAfterComma digits. With 3 and 2, "123.45" passes but "1234"
        // and "1.234" fail. A comma is never accepted as the separator.
        Pattern mPattern = Pattern.compile("^-?[0-9]{0," + digitsBeforeComma + "}"
            + "($|\\.[0-9]{0," + digitsAfterComma + "}$)");
        Matcher matcher = mPattern.matcher(input);
        return matcher.find();
    }
}
