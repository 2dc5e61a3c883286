/*
 * Shared static settings and code values for order handling: the decimal counts used by
 * RoundingFunctions, discount type codes, number format patterns and small enums.
 */
package gr.mivilin.pocketbizorderclasses.usageclasses;

public class Globals {

	/**
	 * These counts are mutable statics that RoundingFunctions reads on every call, so changing one
	 * alters every later rounding of that kind across the app.
	 */
	public static int RoundQtyDecimals = 2;
	public static int RoundPriceDecimals = 2;
	public static int RoundValueDecimals = 2;
	public static int RoundDiscDecimals = 2;

    public static final int ALL_DISC_TYPE_ITEM = 1;
    public static final int ALL_DISC_TYPE_PRICE = 2;
    public static final int ALL_DISC_TYPE_CUSTOMER = 3;
    public static final int ALL_DISC_TYPE_PAYMENT = 4;
    public static final int ALL_DISC_TYPE_DISC1 = 5;
    public static final int ALL_DISC_TYPE_DISC2 = 6;

    public static final int SPECIAL_DISC_TYPE_NONE = 0;
    public static final int SPECIAL_DISC_TYPE_SELF = 1;
    public static final int SPECIAL_DISC_TYPE_DOCUMENT = 2;
    public static final int SPECIAL_DISC_TYPE_GROUP = 3;

    public static String PriceDecimalFormat = "#0";
	public static String QtyDecimalFormat = "#0";
	public static String ValueDecimalFormat = "#0";
	public static String DiscDecimalFormat = "#0";

    /** Static Fields */
    public final static String TYPE_STRING = "string";
    /**
     * These texts match the type names that Parameters accepts, which it compares ignoring case.
     */
    public final static String TYPE_FLOAT = "float";
    public final static String TYPE_INTEGER = "integer";

    public enum UpdateUIOrigin{
        Detail,
        FromPopup,
        Edit,
        None
    }

    public enum SENInvalidRowMessageType {
        Fixed,
        NotFixed,
        Logged
    }

    public enum SENInvalidRowType {
        NotExist,
        WrongNumber,
        None
    }

    public enum FieldType {
        Offline,
        Number,
        String,
        Date
    }

    public enum CommandType {
        InsertCommand,
        UpdateCommand,
        DeleteCommand
    }
}
