/*
 * Base for the Pocketbiz formatters, holding the pattern string that each subclass interprets.
 * Numeric subclasses read it as a DecimalFormat pattern and the char formatter as a String.format
 * pattern.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.IFieldFormatter;

public abstract class PbFieldFormatter implements IFieldFormatter {
    protected String mFormat;

    public PbFieldFormatter(String format) {
        this.mFormat = format;
    }
}
