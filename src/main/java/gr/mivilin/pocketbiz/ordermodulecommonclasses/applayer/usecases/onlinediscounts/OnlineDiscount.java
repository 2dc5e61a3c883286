/*
 * Holds one discount row of a web service response, filled one node at a time: a parser passes
 * each node's name and text to setValueToObject, which matches the name against the
 * OnlineDiscountsXMLSchema constants without regard to case and stores the text in the matching
 * field. Every value except the line number stays as the raw string, and the line number is parsed
 * to an int. A non-integer line number fails the whole call with an Exception. Names that match no
 * constant are dropped, so a row may end with some fields still null.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts;

/**
 * Entity to represent a row from xml response.
 * Values are assigned by node name through {@link #setValueToObject(String, String)}.
 */
public class OnlineDiscount {
    private int line;
    /**
     * Kept as response text, not as numbers, so no format check happens here; a malformed amount
     * is stored as is and only fails wherever a caller converts it.
     */
    private String price, disc1Value, disc2Value, itemDiscountPcnt,
            pricelistDiscountPcnt, disc1Pcnt, disc2Pcnt,
            pricelistDiscountUnitValue, itemDiscountUnitValue, grossValue;

    /**
     * Unlike the fields above, these four have public setters, so they can be set both by node
     * name and directly.
     */
    private String traderDiscountPcnt, paymentDiscountPcnt, traderDiscountValue, paymentDiscountValue;

    public int getLine() {
        return line;
    }

    /**
     * Converts with Integer.parseInt, which does no trimming: "12" gives 12, while "12.0", " 12"
     * or null raise NumberFormatException. That exception is turned into a checked Exception whose
     * message starts with the offending text, such as "12.0 is not valid integer".
     */
    private void setLine(String lin) throws Exception{
        try{
            this.line = Integer.parseInt(lin);
        }catch(NumberFormatException ex){
            throw new Exception(lin + " is not valid integer");
        }
    }

    public String getPrice() {
        return price;
    }

    private void setPrice(String price) {
        this.price = price;
    }

    public String getDisc1Value() {
        return disc1Value;
    }

    private void setDisc1Value(String disc1Value) {
        this.disc1Value = disc1Value;
    }

    public String getDisc2Value() {
        return disc2Value;
    }

    private void setDisc2Value(String disc2Value) {
        this.disc2Value = disc2Value;
    }

    public String getItemDiscountPcnt() {
        return itemDiscountPcnt;
    }

    private void setItemDiscountPcnt(String itemDiscountPcnt) {
        this.itemDiscountPcnt = itemDiscountPcnt;
    }

    public String getPricelistDiscountPcnt() {
        return pricelistDiscountPcnt;
    }

    private void setPricelistDiscountPcnt(String pricelistDiscountPcnt) {
        this.pricelistDiscountPcnt = pricelistDiscountPcnt;
    }

    public String getDisc1Pcnt() {
        return disc1Pcnt;
    }

    private void setDisc1Pcnt(String disc1Pcnt) {
        this.disc1Pcnt = disc1Pcnt;
    }

    public String getDisc2Pcnt() {
        return disc2Pcnt;
    }

    private void setDisc2Pcnt(String disc2Pcnt) {
        this.disc2Pcnt = disc2Pcnt;
    }

    public String getItemDiscountUnitValue() {
        return itemDiscountUnitValue;
    }

    private void setItemDiscountUnitValue(String itemDiscountUnitValue) {
        this.itemDiscountUnitValue = itemDiscountUnitValue;
    }

    public String getPricelistDiscountUnitValue() {
        return pricelistDiscountUnitValue;
    }

    private void setPricelistDiscountUnitValue(String pricelistDiscountUnitValue) {
        this.pricelistDiscountUnitValue = pricelistDiscountUnitValue;
    }

    public String getGrossValue() {
        return grossValue;
    }

    public void setGrossValue(String grossValue) {
        this.grossValue = grossValue;
    }

    public String getTraderDiscountPcnt() {
        return traderDiscountPcnt;
    }

    public void setTraderDiscountPcnt(String traderDiscountPcnt) {
        this.traderDiscountPcnt = traderDiscountPcnt;
    }

    public String getPaymentDiscountPcnt() {
        return paymentDiscountPcnt;
    }

    public void setPaymentDiscountPcnt(String paymentDiscountPcnt) {
        this.paymentDiscountPcnt = paymentDiscountPcnt;
    }

    public String getTraderDiscountValue() {
        return traderDiscountValue;
    }

    public void setTraderDiscountValue(String traderDiscountValue) {
        this.traderDiscountValue = traderDiscountValue;
    }

    public String getPaymentDiscountValue() {
        return paymentDiscountValue;
    }

    public void setPaymentDiscountValue(String paymentDiscountValue) {
        this.paymentDiscountValue = paymentDiscountValue;
    }

    /**
     * Dispatches one node to its field, comparing names without regard to case, so NLINENO and
     * nlineno both set the line. A name that appears twice overwrites the earlier value, and an
     * unknown name is ignored without error. A null name throws NullPointerException at the first
     * comparison. Only the line branch can throw the declared Exception.
     */
    public void setValueToObject(String nodeName, String value) throws Exception{
        if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_LINE_NUMBER)){
            setLine(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_PRICE)){
            setPrice(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_DISC_1_VALUE)){
            setDisc1Value(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_DISC_2_VALUE)){
            setDisc2Value(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_ITEM_DISC_PCNT)){
            setItemDiscountPcnt(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_PRICELIST_DISC_PCNT)){
            setPricelistDiscountPcnt(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_DISC_1_PCNT)){
            setDisc1Pcnt(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_DISC_2_PCNT)){
            setDisc2Pcnt(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_PRICELIST_DISCOUNT_UNIT_VALUE)){
            setPricelistDiscountUnitValue(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_ITEM_DISCOUNT_UNIT_VALUE)){
            setItemDiscountUnitValue(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_PRICE_FROM_GROSS_VALUE)){
            // The node is named pricefromgrossvalue, but its text is stored in grossValue and read
            // back through getGrossValue.
            setGrossValue(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_TRADER_DISCOUNT_PCNT)){
            setTraderDiscountPcnt(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_PAYMENT_DISCOUNT_PCNT)){
            setPaymentDiscountPcnt(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_TRADER_DISCOUNT_VALUE)){
            setTraderDiscountValue(value);
        }else if(nodeName.equalsIgnoreCase(OnlineDiscountsXMLSchema.ATTRIBUTE_PAYMENT_DISCOUNT_VALUE)){
            // There is no else branch, so configuration tags and any other names fall through
            // without changing the row.
            setPaymentDiscountValue(value);
        }
    }
}
