/*
 * Holds configuration code strings, plus default values for some of them. Most codes are upper
 * case, but "wrhid", "Theme", "AlphabetReplace" and "RoundLineValues" are not. The maps built by
 * ConfigurationEntityTransformer and ConfigurationEntityFromSdtDaoOffline lowercase every key, so
 * in those maps these codes appear as wrhid, theme, alphabetreplace and roundlinevalues. Only the
 * string values take part in matching, and several constant names differ from their values.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

public class ConfigurationEntityFields
{
    public final static String CEF_ALIGN_STOCK = "ALIGNSTOCK";
    public final static String CEF_COLLECTION_DEPOSIT_XML = "COLLECTIONDEPOSITXML";
    public final static String CEF_COLLECTION_DEPOSIT_SQL = "COLLECTIONDEPOSITSQL";
    public final static String CEF_DAYS_FOR_DELIVERY = "DAYSFORDELIVERY";
    public final static String CEF_WEEKEND_START_DAY = "WEEKENDSTARTDAY";
    public final static String CEF_USE_DOWNLOAD_MANAGER = "USEDOWNLOADMANAGER";
    public final static String CEF_UNION_IN_EXTENDED_DISCOUNTS = "UNIONINEXTENDEDDISCOUNTS";
    /**
     * The value reads DASHBOARD even though the constant name reads DASHBORARD; code that uses the
     * constant gets the value.
     */
    public final static String CEF_DASHBORARD_INVOICES_LIST_CONFIG_XML = "DASHBOARDINVOICESLISTCONFIGXML";
    public final static String CEF_COPY_INVOICES_LIST_CONFIG_XML = "COPYINVOICESLISTCONFIGXML";
    public final static String CEF_CUSACTIONS_INVOICES_LIST_CONFIG_XML = "CUSACTIONSINVOICESLISTCONFIGXML";
    /**
     * Default XML for the CUSACTIONSINVOICESLISTCONFIGXML code. The sql element splits one Offline
     * query into select, from, where, groupby and orderby attributes. Here from holds only an
     * INNER JOIN of CUS onto tblInvMaster, and the last three attributes are empty. The grid
     * element sets a header with freezecolumns 1 and height 50, a row text size of 12, and seven
     * columns ordered 1 to 7.
     */
    public final static String CEF_CUSACTIONS_INVOICES_LIST_CONFIG_XML_DEFAUlT = "<InvoicesListConfig>\n" +
            "  <sql>\n" +
            "    <query type=\"Offline\"\n" +
            "    select=\"tblInvmaster.dockatahorisidate, CUS.CusName, '53' as ViewDocumentReportID,\n" +
            "            SDT.sdtprintdescr ||' ('||SDT.sdtcode||')' as SDTDescr, tblInvMaster.tdoqtya, tblInvMaster.tdoqtyb \"\n" +
            "            from=\" INNER JOIN CUS on CUS.cusid = tblInvMaster.cusid \"\n" +
            "            where=\"\"\n" +
            "            groupby=\"\"\n" +
            "            orderby=\"\"/>\n" +
            "  </sql>\n" +
            "  <grid>\n" +
            "        <headers freezecolumns = \"1\" height=\"50\" textsize=\"22\"/>\n" +
            "        <rows>\n" +
            "          <row height=\"\" textsize=\"12\"/>\n" +
            "        </rows>\n" +
            "        <columns>\n" +
            "          <column order=\"1\" title=\"Date\" datamember=\"dockatahorisidate\" sortable=\"1\" sortmember=\"tblInvmaster.dockatahorisidate\" filterable=\"0\" width=\"150\" widgettype=\"TEXT\">\n" +
            "            <widget align = \"LEFT\"/>\n" +
            "          </column>\n" +
            "          <column order=\"2\" title=\"Customer\" datamember=\"CusName\" sortable=\"1\" filterable=\"1\" width=\"100\" widgettype=\"TEXT\">\n" +
            "            <widget align = \"CENTER\"/>\n" +
            "          </column>\n" +
            "              <column order=\"3\" title=\"Type\" datamember=\"SDTDescr\" sortable=\"0\" filterable=\"0\" width=\"200\" widgettype=\"TEXT\">\n" +
            "            <widget align = \"CENTER\" beforecomma=\"3\" aftercomma=\"1\" showunderbar=\"0\" maxvalue=\"5\"/>\n" +
            "          </column>\n" +
            "            <column order=\"4\" title=\"Numbering\" datamember=\"docnumber\" sortable=\"0\" filterable=\"0\" width=\"75\" widgettype=\"TEXT\">\n" +
            "            <widget align = \"CENTER\" beforecomma=\"3\" aftercomma=\"1\" showunderbar=\"0\" maxvalue=\"5\"/>\n" +
            "          </column>\n" +
            "                <column order=\"5\" title=\"Printed\" datamember=\"isprinted\" sortable=\"0\" filterable=\"0\" width=\"75\" widgettype=\"TEXT\">\n" +
            "            <widget align = \"CENTER\" beforecomma=\"3\" aftercomma=\"1\" showunderbar=\"0\" maxvalue=\"5\"/>\n" +
            "          </column>\n" +
            "               <column order=\"6\" title=\"Quantity A\" datamember=\"tdoqtya\" sortable=\"0\" filterable=\"0\" width=\"75\" widgettype=\"TEXT\">\n" +
            "            <widget align = \"CENTER\" beforecomma=\"3\" aftercomma=\"1\" showunderbar=\"0\" maxvalue=\"5\"/>\n" +
            "          </column>\n" +
            "               <column order=\"7\" title=\"Quantity B\" datamember=\"tdoqtyb\" sortable=\"0\" filterable=\"0\" width=\"75\" widgettype=\"TEXT\">\n" +
            "            <widget align = \"CENTER\" beforecomma=\"3\" aftercomma=\"1\" showunderbar=\"0\" maxvalue=\"5\"/>\n" +
            "          </column>\n" +
            "        </columns>\n" +
            "      </grid>\n" +
            "</InvoicesListConfig>\n";
    public final static String CEF_UNLOADINGXDTID = "UNLOADINGXDTID";
    /**
     * One of the lower-case codes, stored exactly as wrhid.
     */
    public static final String CEF_WRHID = "wrhid";
    public static final String CEF_THEME = "Theme";
    public static final String CEF_GRID_SCALE_FACTOR = "GRIDSCALEFACTOR";
    /**
     * The value keeps the spelling DEALY, so a row must use that exact spelling to match.
     */
    public static final String CEF_DYNAMICFORM_EDITTEXT_DEALY_SEC = "DYNAMICFORM_EDITTEXT_DEALY_SEC";
    public static final String CEF_SLM_DISCOUNT = "SLM_DISCOUNT";
    /**
     * This code and the five after it share the _DISCOUNT_LEVEL suffix; each is its own key, and
     * none has a default defined here.
     */
    public static final String CEF_CUSTOMER_DISCOUNT_LEVEL = "CUSTOMER_DISCOUNT_LEVEL";
    public static final String CEF_PRODUCT_DISCOUNT_LEVEL = "PRODUCT_DISCOUNT_LEVEL";
    public static final String CEF_PRICELIST_DISCOUNT_LEVEL = "PRICELIST_DISCOUNT_LEVEL";
    public static final String CEF_PAYMENT_DISCOUNT_LEVEL = "PAYMENT_DISCOUNT_LEVEL";
    public static final String CEF_DISC2_DISCOUNT_LEVEL = "DISC2_DISCOUNT_LEVEL";
    public static final String CEF_DISC1_DISCOUNT_LEVEL = "DISC1_DISCOUNT_LEVEL";
    public static final String CEF_SET_LINES_QUANTITY_PARTICIPATES_IN_DISCOUNT = "SET_LINES_QUANTITY_PARTICIPATES_IN_DISCOUNT";
    /**
     * The constant is named DEFAULT_TAB, but its value is SALES_DEFAULT_TAB.
     */
    public static final String CEF_DEFAULT_TAB = "SALES_DEFAULT_TAB";
    /**
     * The value is SIEBENKEYBOARD, without the USE prefix that the name has.
     */
    public static final String CEF_USE_SIEBEN_KEYBOARD = "SIEBENKEYBOARD";
    public static final String CEF_ONLY_SHOW_CATEGORIES_IN_CATALOGUE = "ONLY_SHOW_CATEGORIES_IN_CATALOGUE";
    public static final String CEF_SHOW_VERTICAL_GRIDLINES = "SHOWVERTICALGRIDLINES";
    public static final String CEF_CANCEL_WHEN_SYNC = "CANCELWHENSYNC";
    public static final String CEF_DYNAMICFORM_SAVE_MODE = "DYNAMICFORM_SAVE_MODE";
    public static final String CEF_SETS_DISCOUNT = "SETSDISCOUNT";
    public static final String CEF_MUST_FILL_HEADER_BEFORE_LEAVING_TAB = "MUST_FILL_HEADER_BEFORE_LEAVING_TAB";
    public static final String CEF_CALCVATSUM = "CALCVATSUM";
    public static final String CEF_ALLOW_ZERO_QTY = "ALLOWZEROQTY";
    public static final String CEF_SPLIT_SCROLL = "SPLITSCROLL";
    public static final String CEF_HIGHLIGHT_CATEGORIES = "HIGHLIGHTCATEGORIES";
    public static final String CEF_PST_ID = "PSTID";
    public static final String CEF_DISTINCT_DISCOUNTS_BASED_ON = "DISTINCTDISCOUNTSBASEDON";
    public static final String CEF_SPECIAL_DISCOUNTS = "SPECIALDISCOUNTS";
    public static final String CEF_ALPHABET_REPLACE = "AlphabetReplace";
    public static final String CEF_ROUNDLINEVALUES = "RoundLineValues";
    public static final String CEF_SETS_AS_ONE = "SETS_AS_ONE";
    public static final String CEF_FORMAT_PRICE = "FORMAT_PRICE";
    public static final String CEF_FORMAT_QTY = "FORMAT_QTY";
    public static final String CEF_FORMAT_VALUE = "FORMAT_VALUE";
    public static final String CEF_FORMAT_DISC  = "FORMAT_DISC";
    /**
     * Read as a java.text.DecimalFormat pattern, this gives a grouping separator, at least one
     * integer digit and exactly two decimals, so 1234.5 prints as 1,234.50 with comma grouping. It
     * is the only format pattern defined here for the four FORMAT_ codes above.
     */
    public static final String CEF_FORMAT_GENERIC_DEFAULT = "#,##0.00";
    /**
     * ROUND_QTY, ROUND_PRICE, ROUND_VAL and ROUND_DISC each have an int default of 2, declared on
     * the line after the code.
     */
    public static final String CEF_ROUND_QTY = "ROUND_QTY";
    public static final int CEF_ROUND_QTY_DEFAULT = 2;
    public static final String CEF_ROUND_PRICE = "ROUND_PRICE";
    public static final int CEF_ROUND_PRICE_DEFAULT = 2;
    public static final String CEF_ROUND_VAL = "ROUND_VAL";
    public static final int CEF_ROUND_VAL_DEFAULT = 2;
    public static final String CEF_ROUND_DISC = "ROUND_DISC";
    public static final int CEF_ROUND_DISC_DEFAULT = 2;
    /**
     * ROUNDTOZERO and ROUNDQTY both default to 0.
     */
    public static final String CEF_ROUNDTOZERO = "ROUNDTOZERO";
    public static final int CEF_ROUNDTOZERO_DEFAULT = 0;
    /**
     * ROUNDQTY, with no underscore, is a different key from ROUND_QTY and has a different default,
     * 0 instead of 2; after lowercasing they stay distinct as roundqty and round_qty.
     */
    public static final String CEF_ROUNDQTY = "ROUNDQTY";
    public static final int CEF_ROUNDQTY_DEFAULT = 0;
}
