/*
 * Holds a rounding decimal count and a formatting pattern, both set once in the constructor and
 * returned unchanged by the two getters.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.rounding;

public class DefaultRoundingFormattingStrategy implements IRoundingFormattingStrategy {
    /**
     * Protected so that subclasses can read or change both values.
     */
    protected int mRoundDecimals;
    protected String mFormattingPattern;

    public DefaultRoundingFormattingStrategy(int roundDecimals, String formattingPattern) {
        mRoundDecimals = roundDecimals;
        mFormattingPattern = formattingPattern;
    }

    @Override
    public int getRoundDecimals() {
        return mRoundDecimals;
    }

    @Override
    public String getFormattingPattern() {
        return mFormattingPattern;
    }
}
