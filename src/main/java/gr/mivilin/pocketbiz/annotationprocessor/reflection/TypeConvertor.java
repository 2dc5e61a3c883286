/*
 * convertType works through a fixed order: null, values already of the type, string targets, empty
 * or "null" text, then booleans, characters, dates, numbers and enums, each with a private helper.
 * Primitive targets are mapped through wrapperOf, and numbers pass through a BigDecimal before
 * toNumberOfType narrows them. A value that fits none of these cases raises an Exception naming
 * the text, its class and the target.
 */
package gr.mivilin.pocketbiz.annotationprocessor.reflection;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts a value read from a database row, a JSON object or a form (usually its text) to the
 * type of the field or setter parameter it is assigned to. The annotation processors call it only
 * when the value is not already of that type.
 * <p>
 * Empty text, and the text "null" in any case, mean no value: wrapper types, strings of other
 * kinds and dates get null, primitives get their zero (false for boolean).
 */
public class TypeConvertor {

    /**
     * Text forms of dates that are accepted, tried in this order.
     */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "dd/MM/yyyy HH:mm:ss",
            "dd/MM/yyyy",
            "EEE MMM dd HH:mm:ss zzz yyyy"
    };

    public Object convertType(Class<?> targetType, Object value) throws Exception {
        if (targetType == null) {
            throw new IllegalArgumentException("No target type to convert to");
        }
        if (value == null) {
            return emptyValue(targetType);
        }
        // This check comes before the string cases, so an existing String or Date is returned as
        // it is. isInstance is false for primitive classes, so an Integer for an int target goes
        // through the number path and comes back boxed.
        if (targetType.isInstance(value)) {
            return value;
        }
        if (targetType == String.class || targetType == CharSequence.class || targetType == Object.class) {
            // Dates are written in the second pattern of DATE_PATTERNS, so toDate can read the
            // text back; milliseconds are dropped.
            return value instanceof Date
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format((Date) value)
                    : String.valueOf(value);
        }

        String text = String.valueOf(value).trim();
        // This check runs after the string targets, so String fields keep "" and "null" as text
        // while other types treat them as no value.
        if (text.isEmpty() || text.equalsIgnoreCase("null")) {
            return emptyValue(targetType);
        }

        if (targetType == Boolean.class || targetType == boolean.class) {
            return toBoolean(value, text);
        }
        if (targetType == Character.class || targetType == char.class) {
            // Only the first character of the trimmed text is kept: "Yes" gives 'Y'.
            return text.charAt(0);
        }
        if (Date.class.isAssignableFrom(targetType)) {
            return toDate(targetType, value, text);
        }
        // Number is the superclass of every numeric wrapper and of BigDecimal and BigInteger, so
        // after wrapperOf this branch also catches primitive targets.
        if (Number.class.isAssignableFrom(wrapperOf(targetType))) {
            return toNumber(wrapperOf(targetType), value, text);
        }
        // Enum names match ignoring case; when nothing matches, the loop ends and the exception
        // below is thrown.
        if (targetType.isEnum()) {
            for (Object constant : targetType.getEnumConstants()) {
                if (((Enum<?>) constant).name().equalsIgnoreCase(text)) {
                    return constant;
                }
            }
        }
        throw new Exception(String.format("Cannot convert value '%1$s' (%2$s) to %3$s", text,
                value.getClass().getName(), targetType.getName()));
    }

    private Object emptyValue(Class<?> targetType) {
        if (!targetType.isPrimitive()) {
            return null;
        }
        if (targetType == boolean.class) {
            return false;
        }
        if (targetType == char.class) {
            return '\0';
        }
        // Other primitives get a zero of their own type, such as 0L for long.
        return toNumberOfType(wrapperOf(targetType), BigDecimal.ZERO);
    }

    private Boolean toBoolean(Object value, String text) {
        if (value instanceof Number) {
            // A numeric value is judged by its sign: 0 and 0.0 give false, and -2 gives true.
            return new BigDecimal(text).signum() != 0;
        }
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes")) {
            return true;
        }
        if (text.equalsIgnoreCase("false") || text.equalsIgnoreCase("no")) {
            return false;
        }
        // Text that is neither a keyword nor a number, such as "maybe", gives false instead of an
        // error.
        try {
            return new BigDecimal(text).signum() != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Object toNumber(Class<?> wrapperType, Object value, String text) throws Exception {
        BigDecimal number;
        if (value instanceof Boolean) {
            number = ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        } else if (value instanceof Date) {
            number = BigDecimal.valueOf(((Date) value).getTime());
        } else {
            // A comma becomes a point only when the text has no point, so "1,5" reads as 1.5 while
            // "1,234.5" keeps its comma and fails.
            try {
                // A decimal comma, as typed in a Greek locale, is read as a decimal point.
                number = new BigDecimal(text.indexOf('.') < 0 ? text.replace(',', '.') : text);
            } catch (NumberFormatException e) {
                throw new Exception(String.format("Cannot convert value '%1$s' to %2$s", text, wrapperType.getSimpleName()));
            }
        }
        return toNumberOfType(wrapperType, number);
    }

    private Object toNumberOfType(Class<?> wrapperType, BigDecimal number) {
        if (wrapperType == BigDecimal.class || wrapperType == Number.class) {
            return number;
        }
        // The narrowing calls drop any fraction and wrap values that are out of range: 3.9 to
        // Integer gives 3, and 300 to Byte gives 44.
        if (wrapperType == Integer.class) {
            return number.intValue();
        }
        if (wrapperType == Long.class) {
            return number.longValue();
        }
        if (wrapperType == Double.class) {
            return number.doubleValue();
        }
        if (wrapperType == Float.class) {
            return number.floatValue();
        }
        if (wrapperType == Short.class) {
            return number.shortValue();
        }
        if (wrapperType == Byte.class) {
            return number.byteValue();
        }
        if (wrapperType == BigInteger.class) {
            return number.toBigInteger();
        }
        // Reached only for Number subclasses outside this list, such as AtomicInteger.
        throw new IllegalArgumentException("Unsupported number type " + wrapperType.getName());
    }

    private Object toDate(Class<?> targetType, Object value, String text) throws Exception {
        Date date = null;
        if (value instanceof Number) {
            // A number is read as milliseconds since the epoch.
            date = new Date(((Number) value).longValue());
        } else {
            for (String pattern : DATE_PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Non-lenient parsing rejects out-of-range fields such as month 13, so the next
                // pattern is tried instead of the value rolling over.
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date parsed = format.parse(text, position);
                // The whole text must be used, so "2017-04-16 10:00:00" is not cut to its date.
                if (parsed != null && position.getIndex() == text.length()) {
                    date = parsed;
                    break;
                }
            }
        }
        if (date == null) {
            throw new Exception(String.format("Cannot convert value '%1$s' to a date", text));
        }
        // The java.sql types are built from the parsed time so those targets receive their own
        // class; any other Date subclass gets a plain Date.
        if (targetType == java.sql.Date.class) {
            return new java.sql.Date(date.getTime());
        }
        if (targetType == java.sql.Timestamp.class) {
            return new java.sql.Timestamp(date.getTime());
        }
        return date;
    }

    private static Class<?> wrapperOf(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == boolean.class) return Boolean.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
