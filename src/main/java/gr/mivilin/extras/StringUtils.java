/*
 * Static string tests and searches that accept null instead of throwing. They cover blank and
 * empty checks, counting non-overlapping matches, finding the n-th occurrence of a text, and
 * cutting out the text between two markers.
 */
package gr.mivilin.extras;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isBlank(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            // Character.isWhitespace counts tabs and line breaks as blank, but not the
            // non-breaking space.
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * True for text that is neither null nor "".
     */
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * How many times sub occurs in s, without overlaps; 0 when either is null or empty.
     */
    public static int countMatches(String s, String sub) {
        if (s == null || sub == null || s.length() == 0 || sub.length() == 0) return 0;
        int count = 0;
        int index = 0;
        while ((index = s.indexOf(sub, index)) != -1) {
            count++;
            // Jumping past the whole match is what prevents overlaps: "aaaa" with "aa" counts 2,
            // not 3.
            index += sub.length();
        }
        return count;
    }

    /**
     * Index of the ordinal-th occurrence of search in s (ordinal counts from 1), or -1.
     */
    public static int ordinalIndexOf(String s, String search, int ordinal) {
        if (s == null || search == null || ordinal <= 0) return -1;
        // An empty search string is found at 0 for any positive ordinal.
        if (search.length() == 0) return 0;
        int found = 0;
        int index = -1;
        do {
            // Searching again from index + 1 lets occurrences overlap, unlike countMatches: "aaa",
            // "aa", ordinal 2 finds 0, then 1, and returns 1.
            index = s.indexOf(search, index + 1);
            if (index < 0) return -1;
            found++;
        } while (found < ordinal);
        return index;
    }

    /**
     * The text between the first open and the next close after it, or null when either is missing.
     */
    public static String substringBetween(String s, String open, String close) {
        if (s == null || open == null || close == null) return null;
        int start = s.indexOf(open);
        if (start == -1) return null;
        // The close marker is searched only after the end of open, so equal markers work: "a|b|c"
        // with "|" and "|" gives start 1, end 3 and returns "b".
        int end = s.indexOf(close, start + open.length());
        if (end == -1) return null;
        return s.substring(start + open.length(), end);
    }
}
