/*
 * Maps a field type string onto one of the ten known type constants, or UNSUPPORTED_TYPE when the
 * string matches none of them. The PbDataTypes annotation lists every allowed return value, so
 * lint can check callers that store or compare the result.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PocketbizDataTypes {

    /**
     * SOURCE retention means lint uses this annotation to restrict values to the listed constants,
     * but it is absent at runtime and adds no check while the app runs.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SQL, BOOLEAN, DATE, TREE, SEARCHLIST, PRICE, VALUE, QUANTITY, TEXT,DISCOUNT, UNSUPPORTED_TYPE})
    public @interface PbDataTypes {
    }

    public static final String SQL = "sql";
    public static final String BOOLEAN = "boolean";
    public static final String PRICE = "price";
    public static final String QUANTITY = "quantity";
    public static final String VALUE = "value";
    public static final String DISCOUNT = "discount";
    public static final String TEXT = "text";
    public static final String DATE = "date";
    public static final String SEARCHLIST = "searchlist";
    public static final String TREE = "tree";
    public static final String UNSUPPORTED_TYPE = "unsupported";

    /**
     * Returns the matching constant rather than the argument. For example, "date" hits case DATE
     * and returns DATE, while "decimal", or "Date" with different case, reaches the fallback and
     * returns UNSUPPORTED_TYPE. A null argument throws NullPointerException from the string
     * switch.
     */
    public static @PbDataTypes
    String getPbDataType(String dataType) {
        switch (dataType) {
            case SQL:
                return SQL;
            case BOOLEAN:
                return BOOLEAN;
            case PRICE:
                return PRICE;
            case QUANTITY:
                return QUANTITY;
            case VALUE:
                return VALUE;
            case DISCOUNT:
                return DISCOUNT;
            case TEXT:
                return TEXT;
            case DATE:
                return DATE;
            case SEARCHLIST:
                return SEARCHLIST;
            case TREE:
                return TREE;
        }
        return UNSUPPORTED_TYPE;
    }

}
