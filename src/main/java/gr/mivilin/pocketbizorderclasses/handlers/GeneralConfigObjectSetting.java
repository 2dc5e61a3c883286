/*
 * Holds the configuration code names plus the parsing shared by all configuration objects.
 * parseCommonParameters checks a row's code against a fixed chain of codes. On a match, it sets
 * one field of the ConfigurationObject and returns true. Otherwise it returns false, and
 * ConfigurationSettingHandler passes the row to its callback. Codes are compared after trimming
 * and ignoring case, so spelling differences in case do not matter, but underscores do.
 */
package gr.mivilin.pocketbizorderclasses.handlers;

import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.model.ConfigurationObject;

import org.json.JSONException;

public abstract class GeneralConfigObjectSetting {
    public static final String ALPHABET_REPLACE = "AlphabetReplace";
    public static final String CURID_PARAMETER = "curid";
    public static final String PSTID_PARAMETER = "pstid";
    public static final String WRHID_PARAMETER = "wrhid";
    public static final String CHECKITEMEXISTANCE = "CHECKITEMEXISTANCE";
    public static final String SEARCHINBASICPST = "SEARCHINBASICPST";
    public static final String SETSASONE = "SETS_AS_ONE";
    public static final String COPYINVOICE = "COPYINVOICE";
    public static final String CATALOGUESTYLE = "CATALOGUESTYLE";
    public static final String ROUNDLINEVALUES = "ROUNDLINEVALUES";
    public static final String SIEBENKEYBOARD = "SIEBENKEYBOARD";
    public static final String CHECKDOCNUMBER = "CHECKDOCNUMBER";
    public static final String USESTPDISCOUNTS = "USESTPDISCOUNTS";
    public static final String ROUND_QTY = "ROUND_QTY";
    public static final String ROUND_DISC = "ROUND_DISC";
    public static final String ROUND_PRICE = "ROUND_PRICE";
    public static final String ROUND_VAL = "ROUND_VAL";
    public static final String SPECIALDISCOUNTS = "SPECIALDISCOUNTS";
    public static final String UNIONINEXTENDEDDISCOUNTS = "UNIONINEXTENDEDDISCOUNTS";
    public static final String SETSDISCOUNT = "SETSDISCOUNT";
    /**
     * The code value is "ROUNDQTY", not "ROUND_QTY", so a row coded "roundqty" matches this
     * constant and not ROUND_QTY.
     */
    public static final String PACKAGINGROUNDQTY = "ROUNDQTY";
    public static final String DEFAULTPRODUCTINPUT = "DEFAULT_PRODUCT_INPUT";
    public static final String PRODUCT_DISCOUNT_LEVEL = "PRODUCT_DISCOUNT_LEVEL";
    public static final String PAYMENT_DISCOUNT_LEVEL = "PAYMENT_DISCOUNT_LEVEL";
    public static final String CUSTOMER_DISCOUNT_LEVEL = "CUSTOMER_DISCOUNT_LEVEL";
    public static final String DISC1_DISCOUNT_LEVEL = "DISC1_DISCOUNT_LEVEL";
    public static final String DISC2_DISCOUNT_LEVEL = "DISC2_DISCOUNT_LEVEL";
    public static final String PRICELIST_DISCOUNT_LEVEL = "PRICELIST_DISCOUNT_LEVEL";
    public static final String USE_DOWNLOAD_MANAGER = "USEDOWNLOADMANAGER";
    public static final String DAYSFORDELIVERY = "DAYSFORDELIVERY";
    public static final String THEME = "THEME";
    public static final String ENABLE_QTY_IN_DETAILS = "ENABLE_QTY_IN_DETAILS";
    public static final String SALESORDERSCAN = "SALESORDERSCAN";
    public static final String XVANSCAN = "XVANSCAN";
    public static final String STIRANGE = "STIRANGE";


    /**
     * An else-if chain in which at most one setter runs per row. If a matching code has a null
     * value, its branch fails, and since the other codes differ, the method returns false and the
     * row goes to the callback. A failing getInt throws JSONException, which
     * getDefaultConfigurationObject turns into an error result.
     */
    protected static boolean parseCommonParameters(ConfigurationObject configurationObject, JSONObject configrow) throws JSONException {
        boolean parseCommonParameters = false;
        if(configurationValueExists(configrow, SETSDISCOUNT) && !configrow.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
            configurationObject.setSetsDiscount(configrow.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
            parseCommonParameters = true;
        }else if(configurationValueExists(configrow, SPECIALDISCOUNTS) && !configrow.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
            configurationObject.setSpecialDiscounts(configrow.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
            parseCommonParameters = true;
        }else if (configurationValueExists(configrow, PACKAGINGROUNDQTY) && !configrow.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
            configurationObject.setPackagingRoundQty(configrow.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
            parseCommonParameters = true;
        }else if (configurationValueExists(configrow, SIEBENKEYBOARD) && !configrow.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
            // Uses optInt instead of getInt, so a non-numeric value takes optInt's fallback
            // instead of throwing.
            configurationObject.setSiebenKeyboard(configrow.optInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
            parseCommonParameters = true;
        }else if (configurationValueExists(configrow, UNIONINEXTENDEDDISCOUNTS) && !configrow.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
            // Yields true only for the value 1; 0, 2 or -1 all give false.
            configurationObject.setUnionInExtendedDiscounts(configrow.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])==1);
            parseCommonParameters = true;
        }else if (configurationValueExists(configrow, SALESORDERSCAN) || configurationValueExists(configrow, XVANSCAN)) {
            configurationObject.setOrderScanXml(getStringValueFromConfig(configrow));
            parseCommonParameters = true;
        }else if (configurationValueExists(configrow, DEFAULTPRODUCTINPUT) && !configrow.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
            configurationObject.setDefaultProductInput(configrow.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
            parseCommonParameters = true;
        }else if (configurationValueExists(configrow, USE_DOWNLOAD_MANAGER) && !configrow.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
            configurationObject.setUseDownloadManager(configrow.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])==1);
            parseCommonParameters = true;
        }else if (configurationValueExists(configrow, ENABLE_QTY_IN_DETAILS) && !configrow.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
            configurationObject.setEnableQtyInDetails(configrow.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])==1);
            parseCommonParameters = true;
        }
        return parseCommonParameters;
    }

    /**
     * Trims the row's code and compares it ignoring case, so " setsdiscount " matches
     * SETSDISCOUNT. The code column must be present, which the handler ensures by skipping null
     * codes.
     */
    public static boolean configurationValueExists(JSONObject configrow, String configurationValue) throws JSONException {
        return configrow.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).trim().equalsIgnoreCase(configurationValue);
    }

    /**
     * Appends configvalue and then extraconfigvalue with no separator, leaving out whichever is
     * null.
     */
    public static String getStringValueFromConfig(JSONObject config) throws JSONException {
        StringBuilder ss = new StringBuilder();
        if(!config.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]))
            ss.append(config.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
        if(!config.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]))
            ss.append(config.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
        return ss.toString();
    }
}
