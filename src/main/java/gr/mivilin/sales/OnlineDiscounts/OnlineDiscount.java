/*
 * Holds one line of an online-discount response: the line number as an int and every price and
 * discount figure as the text received. Values are filled through setValueToObject, which picks a
 * setter by a case-insensitive attribute name and ignores names it does not know. The gross value
 * is the one field that also has a public setter.
 */
package gr.mivilin.sales.OnlineDiscounts;

public class OnlineDiscount {

    /**
     * The line stays 0 when the mapping gives no line number, so all such lines share key 0 in the
     * parsed result.
     */
    private int line; // nlineno
    private String price;
    private String disc1Value;
    private String disc2Value;
    private String itemDiscountPcnt;
    private String pricelistDiscountPcnt;
    private String disc1Pcnt;
    private String disc2Pcnt;
    private String pricelistDiscountUnitValue;
    private String itemDiscountUnitValue;
    private String grossValue;


    public int getLine() { return line; }
    /**
     * Example: "3" sets 3, while "" (a missing JSON property) or "3.0" throws an Exception naming
     * the bad text, and that exception fails the whole response parse.
     */
    private void setLine(String line) throws Exception {
        try {
            this.line = Integer.parseInt(line);
        } catch (NumberFormatException e) {
            throw new Exception(line + " is not valid integer");
        }
    }

    public String getPrice() { return price; }
    private void setPrice(String price) { this.price = price; }

    public String getDisc1Value() { return disc1Value; }
    private void setDisc1Value(String disc1Value) { this.disc1Value = disc1Value; }

    public String getDisc2Value() { return disc2Value; }
    private void setDisc2Value(String disc2Value) { this.disc2Value = disc2Value; }

    public String getItemDiscountPcnt() { return itemDiscountPcnt; }
    private void setItemDiscountPcnt(String itemDiscountPcnt) { this.itemDiscountPcnt = itemDiscountPcnt; }

    public String getPricelistDiscountPcnt() { return pricelistDiscountPcnt; }
    private void setPricelistDiscountPcnt(String pricelistDiscountPcnt) { this.pricelistDiscountPcnt = pricelistDiscountPcnt; }

    public String getDisc1Pcnt() { return disc1Pcnt; }
    private void setDisc1Pcnt(String disc1Pcnt) { this.disc1Pcnt = disc1Pcnt; }

    public String getDisc2Pcnt() { return disc2Pcnt; }
    private void setDisc2Pcnt(String disc2Pcnt) { this.disc2Pcnt = disc2Pcnt; }

    public String getItemDiscountUnitValue() { return itemDiscountUnitValue; }
    private void setItemDiscountUnitValue(String itemDiscountUnitValue) { this.itemDiscountUnitValue = itemDiscountUnitValue; }

    public String getPricelistDiscountUnitValue() { return pricelistDiscountUnitValue; }
    private void setPricelistDiscountUnitValue(String pricelistDiscountUnitValue) { this.pricelistDiscountUnitValue = pricelistDiscountUnitValue; }

    public String getGrossValue() { return grossValue; }
    /**
     * Unlike the other setters, this one is public, so callers can set the gross value directly as
     * well as through the mapping.
     */
    public void setGrossValue(String grossValue) { this.grossValue = grossValue; }

    /**
     * Example: a mapping value of PRICE or price reaches setPrice either way, and
     * priceFromGrossValue is stored as the gross value.
     */
    public void setValueToObject(String attributeName, String value) throws Exception {
        if(attributeName.equalsIgnoreCase("nlineno")) {
            setLine(value);
        } else if (attributeName.equalsIgnoreCase("price")) {
            setPrice(value);
        } else if (attributeName.equalsIgnoreCase("disc1value")) {
            setDisc1Value(value);
        } else if (attributeName.equalsIgnoreCase("disc2value")) {
            setDisc2Value(value);
        } else if (attributeName.equalsIgnoreCase("itemDiscountPcnt")) {
            setItemDiscountPcnt(value);
        } else if (attributeName.equalsIgnoreCase("pricelistDiscountPcnt")) {
            setPricelistDiscountPcnt(value);
        } else if (attributeName.equalsIgnoreCase("disc1pcnt")) {
            setDisc1Pcnt(value);
        } else if (attributeName.equalsIgnoreCase("disc2pcnt")) {
            setDisc2Pcnt(value);
        } else if (attributeName.equalsIgnoreCase("pricelistDiscountUnitValue")) {
            setPricelistDiscountUnitValue(value);
        } else if (attributeName.equalsIgnoreCase("itemDiscountUnitValue")) {
            setItemDiscountUnitValue(value);
        } else if (attributeName.equalsIgnoreCase("priceFromGrossValue")) {
            setGrossValue(value);
        }
    }

}
