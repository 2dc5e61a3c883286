/*
 * Maps a raw database column type string onto one of the constants allowed by the source-only
 * DbDataTypes annotation. Matching is exact and case-sensitive, so "INT" or "integer" gives
 * UNSUPPORTED_TYPE. A null argument throws NullPointerException from the string switch.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DatabaseDataTypes {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({INT, NVARCHAR, FLOAT, UNSUPPORTED_TYPE})
    public @interface DbDataTypes {
    }

    public static final String INT = "int";
    public static final String FLOAT = "float";
    public static final String NVARCHAR = "nvarchar";
    public static final String UNSUPPORTED_TYPE = "unsupported";

    public static @DbDataTypes
    String getDbDataType(String dataType) {
        switch (dataType) {
            case INT:
                return INT;
            case FLOAT:
                return FLOAT;
            case NVARCHAR:
                return NVARCHAR;
        }
        return UNSUPPORTED_TYPE;
    }
}
