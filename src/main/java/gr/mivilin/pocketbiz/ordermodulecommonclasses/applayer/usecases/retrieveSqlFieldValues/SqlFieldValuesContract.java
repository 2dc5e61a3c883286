/*
 * Maps text onto one of two column-key constants used when reading display and store values from
 * query rows.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * A contract class so that we don't encounter magic strings frequently
 */
public class SqlFieldValuesContract {

    public static final String DISPLAYVALUE = "displayvalue";
    public static final String STOREVALUE = "storevalue";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SqlFieldValueTypes {}

    /**
     * Only an exact, case-sensitive match on displayvalue returns it, and any other text yields
     * storevalue. A null argument throws from the string switch.
     */
    public static String getSqlFieldValueType(String string) {
        switch (string) {
            case DISPLAYVALUE:
                return DISPLAYVALUE;
            case STOREVALUE:
                return STOREVALUE;
        }
        return STOREVALUE;
    }
}
