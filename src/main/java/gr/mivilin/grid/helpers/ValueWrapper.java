/*
 * Turns the optional attribute strings of the configuration into strings, booleans, ints,
 * BigDecimals, alignment constants and cell-type constants, each call taking the raw text and a
 * default. Every parser except getStringValue first passes the text through normalize, so null or
 * whitespace-only text gives the default and keywords match in any case. Text that matches no
 * keyword and does not parse as a number also gives the default, so none of these methods throws
 * on bad input.
 */
package gr.mivilin.grid.helpers;

import java.math.BigDecimal;
import java.util.Locale;

import gr.mivilin.grid.CellAlignment;
import gr.mivilin.grid.CellType;

/**
 * Reads the attribute values of the configuration XML (grid columns, widgets, filters) as typed
 * values. A missing value (null), an empty one, or one that cannot be read gives the default.
 * Letter case and surrounding spaces do not matter.
 */
public final class ValueWrapper {

    private ValueWrapper() {
    }

    /**
     * Returns the value as written, or the default when it is missing (null). An empty value is
     * kept.
     */
    public static String getStringValue(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * "1", "true", "t", "yes", "y" and "on" are true; "0", "false", "f", "no", "n" and "off" are
     * false.
     */
    public static boolean getBooleanValue(String value, boolean defaultValue) {
        final String text = normalize(value);
        if (text == null) {
            return defaultValue;
        }
        switch (text) {
            case "1":
            case "TRUE":
            case "T":
            case "YES":
            case "Y":
            case "ON":
                return true;
            case "0":
            case "FALSE":
            case "F":
            case "NO":
            case "N":
            case "OFF":
                return false;
            // Any other word, such as "maybe" or "2", gives the default rather than false.
            default:
                return defaultValue;
        }
    }

    /**
     * Whole numbers; a decimal value such as "12.0" is cut to its whole part.
     */
    public static int getIntValue(String value, int defaultValue) {
        final String text = normalize(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                // Text with a fraction or an exponent falls through to BigDecimal, and intValue
                // drops the fraction toward zero: "12,7" becomes "12.7" and gives 12, and "-3.9"
                // gives -3.
                return new BigDecimal(text.replace(',', '.')).intValue();
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    /**
     * Decimal numbers, with '.' or ',' as the decimal separator.
     */
    public static BigDecimal getBigDecimalValue(String value, BigDecimal defaultValue) {
        final String text = normalize(value);
        if (text == null) {
            return defaultValue;
        }
        try {
            // Every comma becomes a point, so "1,5" gives 1.5, while "1,234.5" becomes "1.234.5"
            // and gives the default.
            return new BigDecimal(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The cell alignment ({@link CellAlignment}) named by LEFT, CENTER (CENTRE) or RIGHT, or given
     * as its number.
     */
    public static int getAlignmentValue(String value, int defaultValue) {
        final String text = normalize(value);
        if (text == null) {
            return defaultValue;
        }
        switch (text) {
            case "LEFT":
            case "START":
                return CellAlignment.LEFT;
            case "CENTER":
            case "CENTRE":
            case "MIDDLE":
                return CellAlignment.CENTER;
            case "RIGHT":
            case "END":
                return CellAlignment.RIGHT;
            default:
                // The keyword list above also takes START, MIDDLE and END. A number is kept only
                // when it equals one of the three alignment constants; any other number or
                // unreadable text gives the default.
                final int number = getIntValue(text, Integer.MIN_VALUE);
                if (number == CellAlignment.LEFT || number == CellAlignment.CENTER || number == CellAlignment.RIGHT) {
                    return number;
                }
                return defaultValue;
        }
    }

    /**
     * The cell type ({@link CellType}) of a column's widgettype: TEXT, EDITTEXT, HTML, CHECKBOX,
     * LIST, NUMERIC, IMAGE, HEADER, DATE, QTY (the quantity editor, also SIEBEN_NUMERIC), PHOTO,
     * SEARCHABLE_LIST, INFO_HEADER, INFO, EMPTY or INTENT, or the type's number.
     */
    public static int getWidgetValue(String value, int defaultValue) {
        final String text = normalize(value);
        if (text == null) {
            return defaultValue;
        }
        // Spaces are removed and hyphens turned into underscores before matching, so "edit text"
        // matches EDITTEXT and "searchable-list" matches SEARCHABLE_LIST.
        switch (text.replace(" ", "").replace("-", "_")) {
            case "TEXT":
            case "TEXTVIEW":
                return CellType.TEXT;
            case "EDITTEXT":
            case "EDIT":
                return CellType.EDITTEXT;
            case "HTML":
                return CellType.HTML;
            case "CHECKBOX":
            case "CHECK":
                return CellType.CHECKBOX;
            case "LIST":
            case "SPINNER":
                return CellType.LIST;
            case "NUMERIC":
                return CellType.NUMERIC;
            case "IMAGE":
                return CellType.IMAGE;
            case "HEADER":
                return CellType.HEADER;
            case "DATE":
                return CellType.DATE;
            case "QTY":
            case "SIEBEN_NUMERIC":
            case "SIEBENNUMERIC":
                return CellType.SIEBEN_NUMERIC;
            case "PHOTO":
                return CellType.PHOTO;
            case "SEARCHABLE_LIST":
            case "SEARCHABLELIST":
                return CellType.SEARCHABLE_LIST;
            case "INFO_HEADER":
            case "INFOHEADER":
                return CellType.INFO_HEADER;
            case "INFO":
                return CellType.INFO;
            case "EMPTY":
                return CellType.EMPTY;
            case "INTENT":
                return CellType.INTENT;
            default:
                // The number path reads the normalized text, not the rewritten one, and keeps any
                // value in the inclusive range from CellType.TEXT to CellType.INTENT; anything
                // else gives the default.
                final int number = getIntValue(text, -1);
                return number >= CellType.TEXT && number <= CellType.INTENT ? number : defaultValue;
        }
    }

    /**
     * Trimmed and upper-cased; null when there is no text.
     */
    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        final String text = value.trim();
        return text.length() == 0 ? null : text.toUpperCase(Locale.ENGLISH);
    }
}
