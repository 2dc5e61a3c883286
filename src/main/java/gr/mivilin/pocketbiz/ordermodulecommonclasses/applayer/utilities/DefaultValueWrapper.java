package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

/**
 * This class is used as a wrapper for default values. If the first argument of getValue()
 * is null then the second argument is returned.
 */
public class DefaultValueWrapper {

    public static <P> P getValue(P currentValue, P defaultValue) {

        // Only null selects the default. Empty strings or zero are returned as they are.
        if (currentValue == null) {
            return defaultValue;
        }

        return currentValue;
    }
}
