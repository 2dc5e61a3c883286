package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.annotationprocessor.annotations.AssignPropertyValue;

/**
 * Contains all the configuration(property-value pairs) of the application that is used amongst the other jobs.
 */
public abstract class ConfigurationEntity implements Parcelable{

    //Important values of the Configuration (property-value pairs)
    //Each field is assigned from the property named in its annotation.
    //If they are missing, use the default value mentioned here.
    @AssignPropertyValue(value = "Theme")
    private int theme;

    /**
     * There is no initializer, so this stays null if no value is assigned.
     */
    @AssignPropertyValue(value = "AlphabetReplace")
    private String alphabetReplace;

    @AssignPropertyValue(value = "DAYSFORDELIVERY")
    private int daysForDelivery = 0;

    /**
     * The warehouse id is a String with no default, so it stays null until assigned.
     */
    @AssignPropertyValue(value = "wrhid")
    private String wrhid;

    @AssignPropertyValue(value = "RoundLineValues")
    private int roundLineValues = 0;

    /**
     * Together the six *_DISCOUNT_LEVEL defaults take each value from 1 to 6 exactly once: item 1,
     * pricelist 2, customer 3, payment 4, disc1 5, disc2 6. Keep this in mind before changing one
     * of them to a value another already uses.
     */
    @AssignPropertyValue(value = "CUSTOMER_DISCOUNT_LEVEL")
    private int customerDiscountLevel = 3;

    @AssignPropertyValue(value = "PAYMENT_DISCOUNT_LEVEL")
    private int paymentDiscountLevel = 4;

    @AssignPropertyValue(value = "PRODUCT_DISCOUNT_LEVEL")
    private int itemDiscountLevel = 1;

    @AssignPropertyValue(value = "PRICELIST_DISCOUNT_LEVEL")
    private int pricelistDiscountLevel = 2;

    @AssignPropertyValue(value = "DISC1_DISCOUNT_LEVEL")
    private int disc1DiscountLevel = 5;

    @AssignPropertyValue(value = "DISC2_DISCOUNT_LEVEL")
    private int disc2DiscountLevel = 6;

    /**
     * ROUND_VAL, ROUND_QTY, ROUND_PRICE and ROUND_DISC each default to 2 decimal places. The
     * getters describe these values as counts of decimals, not as rounding steps.
     */
    @AssignPropertyValue(value = "ROUND_VAL")
    private int roundValueDecimals = 2;

    @AssignPropertyValue(value = "ROUND_QTY")
    private int roundQuantityDecimals = 2;

    @AssignPropertyValue(value = "ROUND_PRICE")
    private int roundPriceDecimals = 2;

    @AssignPropertyValue(value = "ROUND_DISC")
    private int roundDiscountDecimals = 2;

    @AssignPropertyValue(value = "CALCVATSUM")
    private int calcVatSum = 0;

    /**
     * Here the fallback comes from the annotation's defaultValue, not from a Java initializer, so
     * the field itself starts null. Read as a java.text.DecimalFormat pattern, "#,##0.00" shows
     * 1234.5 as 1,234.50 and 0 as 0.00.
     */
    @AssignPropertyValue(value = "FORMAT_QTY", defaultValue = "#,##0.00")
    private String formatPatternQuantity;

    /**
     * Same arrangement as FORMAT_QTY: the fallback is in the annotation and the field starts null.
     */
    @AssignPropertyValue(value = "FORMAT_PRICE", defaultValue = "#,##0.00")
    private String formatPatternPrice;

    @AssignPropertyValue(value = "FORMAT_VALUE", defaultValue = "#,##0.00")
    private String formatPatternValue;

    @AssignPropertyValue(value = "FORMAT_DISC", defaultValue = "#,##0.00")
    private String formatPatternDiscount;

    /**
     * pstId is a boxed Integer, so it can be null when the property is absent. Any caller that
     * unboxes it has to allow for that.
     */
    @AssignPropertyValue(value = "PSTID")
    private Integer pstId;

    @AssignPropertyValue(value = "UNIONINEXTENDEDDISCOUNTS")
    private int unionInExtendedDiscounts = 1;

    @AssignPropertyValue(value = "SETSDISCOUNT")
    private int setsDiscount = 0;

    @AssignPropertyValue(value = "SETS_AS_ONE")
    private boolean setsAsOne = false;

    /**
     * ROUNDQTY is a separate property from ROUND_QTY, with its own field and getter, even though
     * both default to 2.
     */
    @AssignPropertyValue(value = "ROUNDQTY")
    private int roundQty = 2;

    /**
     * There is no initializer, so this defaults to 0.
     */
    @AssignPropertyValue(value = "ROUNDTOZERO")
    private int roundToZero;

    @AssignPropertyValue(value = "SPECIALDISCOUNTS")
    private int specialDiscounts = 0;

    @AssignPropertyValue(value = "SPLITSCROLL")
    private boolean splitScroll = false;

    @AssignPropertyValue(value = "SHOWVERTICALGRIDLINES")
    private boolean showVerticalGridlines = false;

    /**
     * The XML and SQL string properties default to an empty string rather than null. Callers can
     * test length without a null check until a setter stores null.
     */
    @AssignPropertyValue(value = "COLLECTIONDEPOSITXML")
    private String collectionDepositXml = "";

    @AssignPropertyValue(value = "COLLECTIONDEPOSITSQL")
    private String collectionDepositSql = "";

    @AssignPropertyValue(value = "DASHBOARDINVOICESLISTCONFIGXML")
    private String mDashboardInvoicesListConfigXml = "";

    /**
     * This is the only list configuration with a non-empty default. A property value replaces it
     * as a whole, not piece by piece. The SQL parts are XML attributes, so inner double quotes are
     * escaped. Each column datamember names an output column of the select. For example, SDTDescr
     * is the alias of the sdtprintdescr ||' ('||sdtcode||')' concatenation, and
     * ViewDocumentReportID is a constant '53' carried on every row.
     */
    @AssignPropertyValue(value = "CUSACTIONSINVOICESLISTCONFIGXML")
    private String mCusActionsInvoicesListConfigXml = "<InvoicesListConfig>\n" +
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

    /**
     * This defaults to an empty string, unlike CUSACTIONSINVOICESLISTCONFIGXML above.
     */
    @AssignPropertyValue(value = "COPYINVOICESLISTCONFIGXML")
    private String mCopyInvoicesListConfigXml = "";

    @AssignPropertyValue(value = "ALLOWZEROQTY")
    private boolean allowZeroQty = true;

    @AssignPropertyValue(value = "CANCELWHENSYNC")
    private boolean cancelWhenSync = false;

    /**
     * gridScaleFactor is a multiplier, so 1.0 leaves the grid size unchanged. For example, 1.5
     * makes it half again as large.
     */
    @AssignPropertyValue(value = "GRIDSCALEFACTOR")
    private float gridScaleFactor = 1.0F;

    @AssignPropertyValue(value = "USEDOWNLOADMANAGER")
    private boolean useDownloadManager = false;

    /**
     * This class has no setter for this field. Within it, the value is set only by the property
     * assignment or by the Parcel constructor.
     */
    @AssignPropertyValue(value = "SIEBENKEYBOARD")
    private boolean useSiebenKeyboard = false;

    @AssignPropertyValue(value = "WEEKENDSTARTDAY")
    private int weekendStartDay = 6;

    /**
     * This is explicitly null, unlike the XML and SQL strings that default to an empty string.
     */
    @AssignPropertyValue(value = "DISTINCTDISCOUNTSBASEDON")
    private String distinctDiscountsBasedOn = null;

    @AssignPropertyValue(value = "HIGHLIGHTCATEGORIES")
    private boolean highlightCategories = false;

    @AssignPropertyValue(value = "SLM_DISCOUNT")
    private int slmDiscount = 0;

    @AssignPropertyValue(value = "SET_LINES_QUANTITY_PARTICIPATES_IN_DISCOUNT")
    private int setLinesQuantityParticipatesInDiscount = 0;

    @AssignPropertyValue(value = "ONLY_SHOW_CATEGORIES_IN_CATALOGUE")
    private boolean onlyShowCategoriesInCatalogue = false;

    /**
     * defaultTab is used as a tab index, according to the getter, and 0 is the first tab.
     */
    @AssignPropertyValue(value = "SALES_DEFAULT_TAB")
    private int defaultTab = 0;

    @AssignPropertyValue(value = "MUST_FILL_HEADER_BEFORE_LEAVING_TAB")
    private boolean fillHeaderBeforeLeavingTab = false;

    @AssignPropertyValue(value = "DYNAMICFORM_EDITTEXT_DEALY_SEC")
    private int dynamicFormEdittextDelaySec = 0;

    @AssignPropertyValue(value = "DYNAMICFORM_SAVE_MODE")
    private int dynamicFormSaveMode = 0;

    @AssignPropertyValue(value = "ALIGNSTOCK")
    private boolean alignStock = false;

    /**
     * This is kept as the String "-1", not as an int. Callers compare or parse it as text.
     */
    @AssignPropertyValue(value = "UNLOADINGXDTID")
    private String unloadingxdtid = "-1";

    /**
     * A new instance starts with every field at its initializer. Fields without an initializer
     * start at 0, false or null until the property assignment or the setters fill them. The
     * constructor is protected because the class is abstract and only subclasses instantiate it.
     */
    protected ConfigurationEntity() {
    }

    /**
     * get xml config
     * @return String
     */
    public abstract String getConfigXml();

    /**
     * set xml config
     * @param configXml xml
     */
    public abstract void setConfigXml(String configXml);

    //region getters and setters

    /**
     * Getter of theme
     * @return int
     */
    public int getTheme() {
        return theme;
    }

    /**
     * Setter of theme
     * @param theme theme
     */
    public void setTheme(int theme) {
        this.theme = theme;
    }

    /**
     * Getter of alphabet replace
     * @return String
     */
    public String getAlphabetReplace() {
        return alphabetReplace;
    }

    /**
     * Setter of alphabet replace
     * @param alphabetReplace alphabet
     */
    public void setAlphabetReplace(String alphabetReplace) {
        this.alphabetReplace = alphabetReplace;
    }

    /**
     * Getter of days for delivery
     * @return int
     */
    public int getDaysForDelivery() {
        return daysForDelivery;
    }

    /**
     * Setter of days for delivery
     * @param daysForDelivery delivery
     */
    public void setDaysForDelivery(int daysForDelivery) {
        this.daysForDelivery = daysForDelivery;
    }

    /**
     * Getter of the wrhID.
     * @return String
     */
    public String getWrhid() {
        return wrhid;
    }

    /**
     * Setter of the wrhID.
     * @param wrhid warehouse
     */
    public void setWrhid(String wrhid) {
        this.wrhid = wrhid;
    }

    /**
     * Getter of roundLineValues
     * @return int
     */
    public int getRoundLineValues() {
        return roundLineValues;
    }

    /**
     * Setter of roundLineValues
     * @param roundLineValues round
     */
    public void setRoundLineValues(int roundLineValues) {
        this.roundLineValues = roundLineValues;
    }

    /**
     * Getter of customer discount level
     * @return int
     */
    public int getCustomerDiscountLevel() {
        return customerDiscountLevel;
    }

    /**
     * Setter of customer discount level
     * @param customerDiscountLevel level
     */
    public void setCustomerDiscountLevel(int customerDiscountLevel) {
        this.customerDiscountLevel = customerDiscountLevel;
    }

    /**
     * Gettter of payment discount level
     * @return int
     */
    public int getPaymentDiscountLevel() {
        return paymentDiscountLevel;
    }

    /**
     * Setter of payment discount level
     * @param paymentDiscountLevel level
     */
    public void setPaymentDiscountLevel(int paymentDiscountLevel) {
        this.paymentDiscountLevel = paymentDiscountLevel;
    }

    /**
     * Getter of item discount level
     * @return int
     */
    public int getItemDiscountLevel() {
        return itemDiscountLevel;
    }

    /**
     * Setter of item discount level
     * @param itemDiscountLevel level
     */
    public void setItemDiscountLevel(int itemDiscountLevel) {
        this.itemDiscountLevel = itemDiscountLevel;
    }

    /**
     * Getter of pricelists discount level
     * @return int
     */
    public int getPricelistDiscountLevel() {
        return pricelistDiscountLevel;
    }

    /**
     * Setter of pricelists discount level
     * @param pricelistDiscountLevel level
     */
    public void setPricelistDiscountLevel(int pricelistDiscountLevel) {
        this.pricelistDiscountLevel = pricelistDiscountLevel;
    }

    /**
     * Getter of disc1 discount level
     * @return int
     */
    public int getDisc1DiscountLevel() {
        return disc1DiscountLevel;
    }

    /**
     * Setter of disc1 discount level
     * @param disc1DiscountLevel level
     */
    public void setDisc1DiscountLevel(int disc1DiscountLevel) {
        this.disc1DiscountLevel = disc1DiscountLevel;
    }

    /**
     * Getter of disc2 discount level
     * @return int
     */
    public int getDisc2DiscountLevel() {
        return disc2DiscountLevel;
    }

    /**
     * Setter of disc2 discount level
     * @param disc2DiscountLevel level
     */
    public void setDisc2DiscountLevel(int disc2DiscountLevel) {
        this.disc2DiscountLevel = disc2DiscountLevel;
    }

    /**
     * Getter of rounding decimals for prices of the documents
     * @return int
     */
    public int getRoundValueDecimals() {
        return roundValueDecimals;
    }

    /**
     * Setter of rounding decimals for prices of the documents
     * @param roundValueDecimals decimals
     */
    public void setRoundValueDecimals(int roundValueDecimals) {
        this.roundValueDecimals = roundValueDecimals;
    }

    /**
     * Getter of rounding decimals for quantities of the documents
     * @return int
     */
    public int getRoundQuantityDecimals() {
        return roundQuantityDecimals;
    }

    /**
     * Setter of rounding decimals for quantities of the documents
     * @param roundQuantityDecimals decimals
     */
    public void setRoundQuantityDecimals(int roundQuantityDecimals) {
        this.roundQuantityDecimals = roundQuantityDecimals;
    }

    /**
     * Getter of rounding decimals for other prices of the documents
     * @return int
     */
    public int getRoundPriceDecimals() {
        return roundPriceDecimals;
    }

    /**
     * Setter of rounding decimals for other prices of the documents
     * @param roundPriceDecimals decimals
     */
    public void setRoundPriceDecimals(int roundPriceDecimals) {
        this.roundPriceDecimals = roundPriceDecimals;
    }

    /**
     * Getter of rounding decimals for discounts of the documents
     * @return int
     */
    public int getRoundDiscountDecimals() {
        return roundDiscountDecimals;
    }

    /**
     * Setter of rounding decimals for discounts of the documents
     * @param roundDiscountDecimals decimals
     */
    public void setRoundDiscountDecimals(int roundDiscountDecimals) {
        this.roundDiscountDecimals = roundDiscountDecimals;
    }

    /**
     * Getter of orders calculation sum (with vat or without vat)
     * @return int
     */
    public int getCalcVatSum() {
        return calcVatSum;
    }

    /**
     * Setter of orders calculation sum (with vat or without vat)
     * @param calcVatSum calculation
     */
    public void setCalcVatSum(int calcVatSum) {
        this.calcVatSum = calcVatSum;
    }

    /**
     * Getter of format pattern of quantity
     * @return String
     */
    public String getFormatPatternQuantity() {
        return formatPatternQuantity;
    }

    /**
     * Setter format pattern of quantity
     * @param formatPatternQuantity pattern
     */
    public void setFormatPatternQuantity(String formatPatternQuantity) {
        this.formatPatternQuantity = formatPatternQuantity;
    }

    /**
     * Getter of format pattern of price values
     * @return String
     */
    public String getFormatPatternPrice() {
        return formatPatternPrice;
    }

    /**
     * Setter of format pattern of price values
     * @param formatPatternPrice price value
     */
    public void setFormatPatternPrice(String formatPatternPrice) {
        this.formatPatternPrice = formatPatternPrice;
    }

    /**
     * Getter of format pattern of total values
     * @return String
     */
    public String getFormatPatternValue() {
        return formatPatternValue;
    }

    /**
     * Setter of format pattern of total values
     * @param formatPatternValue total value
     */
    public void setFormatPatternValue(String formatPatternValue) {
        this.formatPatternValue = formatPatternValue;
    }

    /**
     * Getter of format pattern of discount values
     * @return String
     */
    public String getFormatPatternDiscount() {
        return formatPatternDiscount;
    }

    /**
     * Setter of format pattern of discount values
     * @param formatPatternDiscount dicount value
     */
    public void setFormatPatternDiscount(String formatPatternDiscount) {
        this.formatPatternDiscount = formatPatternDiscount;
    }

    /**
     * Getter of default pstId value
     * @return Integer
     */
    public Integer getPstId() {
        // This may return null when no PSTID property was assigned.
        return pstId;
    }

    /**
     * Setter of default pstId value
     * @param pstId id
     */
    public void setPstId(Integer pstId) {
        this.pstId = pstId;
    }

    /**
     * Getter of union of extended discounts
     * @return int
     */
    public int getUnionInExtendedDiscounts() {
        return unionInExtendedDiscounts;
    }

    /**
     * Setter of union of extended discounts
     * @param unionInExtendedDiscounts union
     */
    public void setUnionInExtendedDiscounts(int unionInExtendedDiscounts) {
        this.unionInExtendedDiscounts = unionInExtendedDiscounts;
    }

    /**
     * Getter of set discount eligibility
     * @return int
     */
    public int getSetsDiscount() {
        return setsDiscount;
    }

    /**
     * Setter of set discount eligibility
     * @param setsDiscount discount
     */
    public void setSetsDiscount(int setsDiscount) {
        this.setsDiscount = setsDiscount;
    }

    /**
     * Getter of set participation in regular discount
     * @return boolean
     */
    public boolean getSetsAsOne() {
        return setsAsOne;
    }

    /**
     * Setter of set participation in regular discount
     * @param setsAsOne set as one
     */
    public void setSetsAsOne(boolean setsAsOne) {
        this.setsAsOne = setsAsOne;
    }

    /**
     * Getter of roundToZero
     * @return int
     */
    public int getRoundToZero() {
        return roundToZero;
    }

    /**
     * Setter of roundToZero
     * @param roundToZero zero
     */
    public void setRoundToZero(int roundToZero) {
        this.roundToZero = roundToZero;
    }

    /**
     * Getter of roundQty
     * @return int
     */
    public int getRoundQty() {
        return roundQty;
    }

    /**
     * Setter roundQty
     * @param roundQty round
     */
    public void setRoundQty(int roundQty) {
        this.roundQty = roundQty;
    }

    /**
     * Getter of Special Discounts
     * @return int
     */
    public int getSpecialDiscounts() {
        return specialDiscounts;
    }

    /**
     * Setter of Special Discounts
     * @param specialDiscounts discounts
     */
    public void setSpecialDiscounts(int specialDiscounts) {
        this.specialDiscounts = specialDiscounts;
    }

    /**
     * Getter of splitScroll
     * @return boolean
     */
    public boolean getSplitScroll() {
        return splitScroll;
    }

    /**
     * Setter of splitScroll
     * @param splitScroll split
     */
    public void setSplitScroll(boolean splitScroll) {
        this.splitScroll = splitScroll;
    }

    /**
     * Getter of showVerticalGridlines
     * @return boolean
     */
    public boolean getShowVerticalGridlines() {
        return showVerticalGridlines;
    }

    /**
     * Setter of showVerticalGridlines
     * @param showVerticalGridlines grid
     */
    public void setShowVerticalGridlines(boolean showVerticalGridlines) {
        this.showVerticalGridlines = showVerticalGridlines;
    }

    /**
     * Getter of collectionDepositXml
     * @return String
     */
    public String getCollectionDepositXml() {
        return collectionDepositXml;
    }

    /**
     * Setter of collectionDepositXml
     * @param collectionDepositXml xml
     */
    public void setCollectionDepositXml(String collectionDepositXml) {
        this.collectionDepositXml = collectionDepositXml;
    }

    /**
     * Getter of collectionDepositSql
     * @return String
     */
    public String getCollectionDepositSql() {
        return collectionDepositSql;
    }

    /**
     * Setter of collectionDepositSql
     * @param collectionDepositSql sql
     */
    public void setCollectionDepositSql(String collectionDepositSql) {
        this.collectionDepositSql = collectionDepositSql;
    }

    /**
     * Getter of DashboardInvoicesListConfigXml
     * @return String
     */
    public String getDashboardInvoicesListConfigXml() {
        return mDashboardInvoicesListConfigXml;
    }

    /**
     * Setter of DashboardInvoicesListConfigXml
     * @param dashboardInvoicesListConfigXml xml
     */
    public void setDashboardInvoicesListConfigXml(String dashboardInvoicesListConfigXml) {
        this.mDashboardInvoicesListConfigXml = dashboardInvoicesListConfigXml;
    }

    /**
     * Getter of CusActionsInvoicesListConfigXml
     * @return String
     */
    public String getCusActionsInvoicesListConfigXml() {
        return mCusActionsInvoicesListConfigXml;
    }

    /**
     * Setter of CusActionsInvoicesListConfigXml
     * @param cusActionsInvoicesListConfigXml xml
     */
    public void setCusActionsInvoicesListConfigXml(String cusActionsInvoicesListConfigXml) {
        this.mCusActionsInvoicesListConfigXml = cusActionsInvoicesListConfigXml;
    }

    /**
     * Getter of copyInvoicesListConfigXml
     * @return String
     */
    public String getCopyInvoicesListConfigXml() {
        return mCopyInvoicesListConfigXml;
    }

    /**
     * Setter of copyInvoicesListConfigXml
     * @param copyInvoicesListConfigXml xml
     */
    public void setCopyInvoicesListConfigXml(String copyInvoicesListConfigXml) {
        this.mCopyInvoicesListConfigXml = copyInvoicesListConfigXml;
    }

    /**
     * Getter of whether zero quantities orders are allowed.
     * @return boolean
     */
    public boolean getAllowZeroQty() {
        return allowZeroQty;
    }

    /**
     * Setter of whether zero quantities orders are allowed.
     * @param allowZeroQty quantity
     */
    public void setAllowZeroQty(boolean allowZeroQty) {
        this.allowZeroQty = allowZeroQty; //Default value is true
    }

    /**
     * Getter of Cancel from registry when synchronizing
     * @return boolean
     */
    public boolean getCancelWhenSync() {
        return cancelWhenSync;
    }

    /**
     * Setter of Cancel from registry when synchronizing
     * @param cancelWhenSync sync
     */
    public void setCancelWhenSync(boolean cancelWhenSync) {
        this.cancelWhenSync = cancelWhenSync;
    }

    /**
     * Getter of multiplicative factor to make grid bigger.
     * @return float
     */
    public float getGridScaleFactor() {
        return gridScaleFactor;
    }

    /**
     * Setter of multiplicative factor to make grid bigger.
     * @param gridScaleFactor factor
     */
    public void setGridScaleFactor(float gridScaleFactor) {
        this.gridScaleFactor = gridScaleFactor; //Default value is 1.0
    }

    /**
     * Getter of whether or not to use the Android Download Manager
     * @return boolean
     */
    public boolean isUseDownloadManager() {
        return useDownloadManager;
    }

    /**
     * Setter of whether or not to use the Android Download Manager
     * @param useDownloadManager manager
     */
    public void setUseDownloadManager(boolean useDownloadManager) {
        this.useDownloadManager = useDownloadManager;
    }

    /**
     * Getter of whether or not to use the custom keyboard
     * @return boolean
     */
    public boolean useSiebenKeyboard() {
        // This getter has no get/is prefix, unlike most others here. Tools that discover
        // properties by naming convention will not pick it up.
        return useSiebenKeyboard;
    }

    /**
     * Get weekend start day.
     * @return start day
     */
    public int getWeekendStartDay() {
        return weekendStartDay;
    }

    /**
     * Set weekend start day.
     * @param weekendStartDay start day
     */
    public void setWeekendStartDay(int weekendStartDay) {
        this.weekendStartDay = weekendStartDay;
    }

    /**
     * Getter of distinct discounts based on
     * @return String
     */
    public String getDistinctDiscountsBasedOn() {
        // This returns null unless the property or the setter provided a value.
        return distinctDiscountsBasedOn;
    }

    /**
     * Setter of distinct discounts based on
     * @param distinctDiscountsBasedOn based
     */
    public void setDistinctDiscountsBasedOn(String distinctDiscountsBasedOn) {
        this.distinctDiscountsBasedOn = distinctDiscountsBasedOn;
    }

    /**
     * Getter of highlight categories
     * @return boolean
     */
    public boolean getHighlightCategories() {
        return highlightCategories;
    }

    /**
     * Setter of highlight categories
     * @param highlightCategories highlight
     */
    public void setHighlightCategories(boolean highlightCategories) {
        this.highlightCategories = highlightCategories;
    }

    /**
     * SLMDiscount
     * @return int
     */
    public int getSlmDiscount() {
        return slmDiscount;
    }

    /**
     * Setter SLMDiscount
     * @param slmDiscount discount
     */
    public void setSlmDiscount(int slmDiscount) {
        this.slmDiscount = slmDiscount;
    }

    /**
     * Getter of SLMDiscount set lines quantity participates in discount
     * @return int
     */
    public int getSetLinesQuantityParticipatesInDiscount() {
        return setLinesQuantityParticipatesInDiscount;
    }

    /**
     * Setter of SLMDiscount set lines quantity participates in discount
     * @param setLinesQuantityParticipatesInDiscount set
     */
    public void setSetLinesQuantityParticipatesInDiscount(int setLinesQuantityParticipatesInDiscount) {
        this.setLinesQuantityParticipatesInDiscount = setLinesQuantityParticipatesInDiscount;
    }

    /**
     * Getter of whether or not to only show categories when the catalogue is loaded.
     * @return boolean
     */
    public boolean onlyShowCategoriesInCatalogue() {
        // This getter has no get/is prefix, and it reports the flag that the setter below stores.
        return onlyShowCategoriesInCatalogue;
    }

    /**
     * Setter of whether or not to only show categories when the catalogue is loaded.
     * @param onlyShowCategoriesInCatalogue show
     */
    public void setOnlyShowCategoriesInCatalogue(boolean onlyShowCategoriesInCatalogue) {
        this.onlyShowCategoriesInCatalogue = onlyShowCategoriesInCatalogue;
    }

    /**
     * Gets the default "tab" for the sales transactions
     * @return index of tab
     */
    public int getDefaultTab() {
        return defaultTab;
    }

    /**
     * Sets the default "tab" for the sales transactions
     * @param defaultTab tab
     */
    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    /**
     * Checks whether we can leave "View header" tab without filling required fields
     * @return boolean
     */
    public boolean fillHeaderBeforeLeavingTab() {
        // This returns the stored flag as is. The Javadoc wording above states it in the opposite
        // sense, so go by the field name MUST_FILL_HEADER_BEFORE_LEAVING_TAB.
        return fillHeaderBeforeLeavingTab;
    }

    /**
     * Sets the allow value to leave "View header" tab without filling required fields
     * @param fillHeaderBeforeLeavingTab header
     */
    public void setFillHeaderBeforeLeavingTab(boolean fillHeaderBeforeLeavingTab) {
        this.fillHeaderBeforeLeavingTab = fillHeaderBeforeLeavingTab;
    }

    /**
     * Gets delay for edittexts in dynamic forms
     * @return delay
     */
    public int getDynamicFormEdittextDelaySec() {
        return dynamicFormEdittextDelaySec;
    }

    /**
     * Sets delay for edittexts in dynamic forms
     * @param dynamicFormEdittextDelaySec delay
     */
    public void setDynamicFormEdittextDelaySec(int dynamicFormEdittextDelaySec) {
        this.dynamicFormEdittextDelaySec = dynamicFormEdittextDelaySec;
    }

    /**
     * Gets save mode of dynamic forms
     * @return value
     */
    public int getDynamicFormSaveMode() {
        return dynamicFormSaveMode;
    }

    /**
     * Sets save mode of dynamic forms
     * @param dynamicFormSaveMode mode
     */
    public void setDynamicFormSaveMode(int dynamicFormSaveMode) {
        this.dynamicFormSaveMode = dynamicFormSaveMode;
    }

    /**
     * Getter: get align stock
     * @return value
     */
    public boolean getAlignStock() {
        return alignStock;
    }

    /**
     * Setter: set align stock
     * @param alignStock stock value
     */
    public void setAlignStock(boolean alignStock) {
        this.alignStock = alignStock;
    }

    /**
     * Getter: get unloading xdtid
     * @return value
     */
    public String getUnloadingXDTID() {
        // This returns the String "-1" unless UNLOADINGXDTID or the setter changed it.
        return unloadingxdtid;
    }

    /**
     * Setter: set unloading xdtid
     * @param unloadingxdtid value
     */
    public void setUnloadingXDTID(String unloadingxdtid) {
        this.unloadingxdtid = unloadingxdtid;
    }

    //endregion

    protected ConfigurationEntity(final Parcel in) {
        // Reads must match writeToParcel field for field, in the same order and with the same
        // types. A Parcel stores no field names, so one entry that is shifted or dropped misaligns
        // every later read. theme, daysForDelivery and the four format patterns come last, after
        // unloadingxdtid.
        this.alphabetReplace = in.readString();
        this.wrhid = in.readString();
        this.roundLineValues = in.readInt();
        this.customerDiscountLevel = in.readInt();
        this.paymentDiscountLevel = in.readInt();
        this.itemDiscountLevel = in.readInt();
        this.pricelistDiscountLevel = in.readInt();
        this.disc1DiscountLevel = in.readInt();
        this.disc2DiscountLevel = in.readInt();
        this.roundValueDecimals = in.readInt();
        this.roundQuantityDecimals = in.readInt();
        this.roundPriceDecimals = in.readInt();
        this.roundDiscountDecimals = in.readInt();
        this.calcVatSum = in.readInt();
        // readValue is the counterpart of writeValue, so a null pstId survives the round trip. It
        // returns Object, hence the cast.
        this.pstId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.unionInExtendedDiscounts = in.readInt();
        this.setsDiscount = in.readInt();
        // Each boolean travels as a single byte. writeToParcel writes 1 or 0, and any nonzero byte
        // reads back as true.
        this.setsAsOne = in.readByte() != 0;
        this.roundQty = in.readInt();
        this.roundToZero = in.readInt();
        this.specialDiscounts = in.readInt();
        this.splitScroll = in.readByte() != 0;
        this.allowZeroQty = in.readByte() != 0;
        this.showVerticalGridlines = in.readByte() != 0;
        this.collectionDepositXml = in.readString();
        this.collectionDepositSql = in.readString();
        this.mDashboardInvoicesListConfigXml = in.readString();
        this.mCusActionsInvoicesListConfigXml = in.readString();
        this.mCopyInvoicesListConfigXml = in.readString();
        this.cancelWhenSync = in.readByte() != 0;
        // gridScaleFactor is the only float in the stream. writeFloat and readFloat must stay
        // paired, because reading it with readInt would return the wrong number and keep the
        // offsets in step only by chance.
        this.gridScaleFactor = in.readFloat();
        this.useDownloadManager = in.readByte() != 0;
        // With no setter, this read and the property assignment are the only places this class
        // sets the keyboard flag.
        this.useSiebenKeyboard = in.readByte() != 0;
        this.weekendStartDay = in.readInt();
        this.distinctDiscountsBasedOn = in.readString();
        this.highlightCategories = in.readByte() != 0;
        this.slmDiscount = in.readInt();
        this.setLinesQuantityParticipatesInDiscount = in.readInt();
        this.onlyShowCategoriesInCatalogue = in.readByte() != 0;
        this.defaultTab = in.readInt();
        this.fillHeaderBeforeLeavingTab = in.readByte() != 0;
        this.dynamicFormEdittextDelaySec = in.readInt();
        this.dynamicFormSaveMode = in.readInt();
        this.alignStock = in.readByte()!=0;
        this.unloadingxdtid = in.readString();
        this.theme = in.readInt();
        this.daysForDelivery = in.readInt();
        this.formatPatternQuantity = in.readString();
        this.formatPatternPrice = in.readString();
        this.formatPatternValue = in.readString();
        this.formatPatternDiscount = in.readString();
    }

    /**
     * This is built by plain string concatenation, so null strings print as the word null.
     */
    @Override
    public String toString() {
        return "ConfigurationEntity{" +
                "alphabetReplace='" + alphabetReplace + '\'' +
                ", wrhid='" + wrhid + '\'' +
                ", roundLineValues=" + roundLineValues +
                ", customerDiscountLevel=" + customerDiscountLevel +
                ", paymentDiscountLevel=" + paymentDiscountLevel +
                ", itemDiscountLevel=" + itemDiscountLevel +
                ", pricelistDiscountLevel=" + pricelistDiscountLevel +
                ", disc1DiscountLevel=" + disc1DiscountLevel +
                ", disc2DiscountLevel=" + disc2DiscountLevel +
                ", roundValueDecimals=" + roundValueDecimals +
                ", roundQuantityDecimals=" + roundQuantityDecimals +
                ", roundPriceDecimals=" + roundPriceDecimals +
                ", roundDiscountDecimals=" + roundDiscountDecimals +
                ", calcVatSum=" + calcVatSum +
                ", formatPatternQuantity='" + formatPatternQuantity + '\'' +
                ", formatPatternPrice='" + formatPatternPrice + '\'' +
                ", formatPatternValue='" + formatPatternValue + '\'' +
                ", formatPatternDiscount='" + formatPatternDiscount + '\'' +
                ", pstId='" + pstId + '\'' +
                ", unionInExtendedDiscounts='" + unionInExtendedDiscounts + '\'' +
                ", setsDiscount='" + setsDiscount + '\'' +
                ", setsAsOne='" + setsAsOne + '\'' +
                ", specialDiscounts='" + specialDiscounts + '\'' +
                ", splitScroll='" + splitScroll + '\'' +
                ", allowZeroQty='" + allowZeroQty + '\'' +
                ", showVerticalGridlines='" + showVerticalGridlines + '\'' +
                ", collectionDepositXml='" + collectionDepositXml + '\'' +
                ", collectionDepositSql='" + collectionDepositSql + '\'' +
                ", InvoicesListXml='" + collectionDepositSql + '\'' +
                ", InvoicesListSql='" + collectionDepositSql + '\'' +
                ", cancelWhenSync='" + cancelWhenSync + '\'' +
                ", gridScaleFactor='" + gridScaleFactor + '\'' +
                ", useDownloadManager='" + useDownloadManager + '\'' +
                ", useSiebenKeyboard='" + useSiebenKeyboard + '\'' +
                ", weekendStartDay='" + weekendStartDay + '\'' +
                ", distinctDiscountsBasedOn='" + distinctDiscountsBasedOn + '\'' +
                ", highlightCategories='" + highlightCategories + '\'' +
                ", slmDiscount='" + slmDiscount + '\'' +
                ", setLinesQuantityParticipatesInDiscount='" + setLinesQuantityParticipatesInDiscount + '\'' +
                ", onlyShowCategoriesInCatalogue='" + onlyShowCategoriesInCatalogue + '\'' +
                ", defaultTab='" + defaultTab + '\'' +
                ", fillHeaderBeforeLeavingTab='" + fillHeaderBeforeLeavingTab + '\'' +
                ", dynamicFormEdittextDelaySec='" + dynamicFormEdittextDelaySec + '\'' +
                ", dynamicFormSaveMode='" + dynamicFormSaveMode + '\'' +
                ", alignStock='" + alignStock + '\'' +
                ", unloadingxdtid='" + unloadingxdtid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // This returns 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    /**
     * Keep this order identical to the Parcel constructor. A new field has to be written here and
     * read there at the same position. Adding it at the end in both places leaves every
     * existing position unchanged.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.alphabetReplace);
        dest.writeString(this.wrhid);
        dest.writeInt(this.roundLineValues);
        dest.writeInt(this.customerDiscountLevel);
        dest.writeInt(this.paymentDiscountLevel);
        dest.writeInt(this.itemDiscountLevel);
        dest.writeInt(this.pricelistDiscountLevel);
        dest.writeInt(this.disc1DiscountLevel);
        dest.writeInt(this.disc2DiscountLevel);
        dest.writeInt(this.roundValueDecimals);
        dest.writeInt(this.roundQuantityDecimals);
        dest.writeInt(this.roundPriceDecimals);
        dest.writeInt(this.roundDiscountDecimals);
        dest.writeInt(this.calcVatSum);
        // writeValue stores a type tag and accepts null, which writeInt cannot do. Unboxing a null
        // pstId for writeInt would throw a NullPointerException. This must stay paired with
        // readValue in the constructor.
        dest.writeValue(this.pstId);
        dest.writeInt(this.unionInExtendedDiscounts);
        dest.writeInt(this.setsDiscount);
        // Booleans are written as 1 or 0 and decoded with != 0, so the write and read calls for
        // each flag have to stay at matching positions.
        dest.writeByte(this.setsAsOne ? (byte) 1 : 0);
        dest.writeInt(this.roundQty);
        dest.writeInt(this.roundToZero);
        dest.writeInt(this.specialDiscounts);
        dest.writeByte(this.splitScroll ? (byte) 1 : 0);
        dest.writeByte(this.allowZeroQty ? (byte) 1 : 0);
        dest.writeByte(this.showVerticalGridlines ? (byte) 1 : 0);
        dest.writeString(this.collectionDepositXml);
        dest.writeString(this.collectionDepositSql);
        dest.writeString(this.mDashboardInvoicesListConfigXml);
        dest.writeString(this.mCusActionsInvoicesListConfigXml);
        dest.writeString(this.mCopyInvoicesListConfigXml);
        dest.writeByte(this.cancelWhenSync ? (byte) 1 : 0);
        // The only float entry. It pairs with readFloat in the constructor.
        dest.writeFloat(this.gridScaleFactor);
        dest.writeByte(this.useDownloadManager ? (byte) 1 : 0);
        dest.writeByte(this.useSiebenKeyboard ? (byte) 1 : 0);
        dest.writeInt(this.weekendStartDay);
        dest.writeString(this.distinctDiscountsBasedOn);
        dest.writeByte(this.highlightCategories ? (byte) 1 : 0);
        dest.writeInt(this.slmDiscount);
        dest.writeInt(this.setLinesQuantityParticipatesInDiscount);
        dest.writeByte(this.onlyShowCategoriesInCatalogue ? (byte) 1 : 0);
        dest.writeInt(this.defaultTab);
        dest.writeByte(this.fillHeaderBeforeLeavingTab ? (byte) 1 : 0);
        dest.writeInt(this.dynamicFormEdittextDelaySec);
        dest.writeInt(this.dynamicFormSaveMode);
        dest.writeByte(this.alignStock ? (byte) 1 : 0);
        // The entries below match the final reads in the Parcel constructor.
        dest.writeString(this.unloadingxdtid);
        dest.writeInt(this.theme);
        dest.writeInt(this.daysForDelivery);
        dest.writeString(this.formatPatternQuantity);
        dest.writeString(this.formatPatternPrice);
        dest.writeString(this.formatPatternValue);
        dest.writeString(this.formatPatternDiscount);
    }
}
