/*
 * Holds the running quantity total for a discount group, together with table, field and value
 * strings for four numbered slots, using the same 1 to 4 numbering as the join slots of
 * DiscountGroupTypeRow. It is a plain mutable holder whose only logic is a null guard on the
 * total.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import java.math.BigDecimal;

public class DiscountGroupData {

    /**
     * Starts at zero and is never null, so callers can add to it with BigDecimal arithmetic
     * without a null check.
     */
    private BigDecimal discountGroupQtyTotal = BigDecimal.ZERO;
    private String field1Mapping;
    private String field2Mapping;
    private String field3Mapping;
    private String field4Mapping;
    private String table1Mapping;
    private String table2Mapping;
    private String table3Mapping;
    private String table4Mapping;
    /**
     * Unlike the total, the mapping and value strings start as null and are stored exactly as
     * given.
     */
    private String field1Value;
    private String field2Value;
    private String field3Value;
    private String field4Value;

    public BigDecimal getDiscountGroupQtyTotal() {
        return this.discountGroupQtyTotal;
    }

    /**
     * A null argument resets the total to zero instead of storing null, which keeps the field's
     * non-null rule.
     */
    public void setDiscountGroupQtyTotal(BigDecimal discountGroupQtyTotal) {
        this.discountGroupQtyTotal = (discountGroupQtyTotal != null) ? discountGroupQtyTotal : BigDecimal.ZERO;
    }

    public String getField1Mapping() {
        return field1Mapping;
    }

    public void setField1Mapping(String field1Mapping) {
        this.field1Mapping = field1Mapping;
    }

    public String getField2Mapping() {
        return field2Mapping;
    }

    public void setField2Mapping(String field2Mapping) {
        this.field2Mapping = field2Mapping;
    }

    public String getField3Mapping() {
        return field3Mapping;
    }

    public void setField3Mapping(String field3Mapping) {
        this.field3Mapping = field3Mapping;
    }

    public String getField4Mapping() {
        return field4Mapping;
    }

    public void setField4Mapping(String field4Mapping) {
        this.field4Mapping = field4Mapping;
    }

    public String getTable1Mapping() {
        return table1Mapping;
    }

    public void setTable1Mapping(String table1Mapping) {
        this.table1Mapping = table1Mapping;
    }

    public String getTable2Mapping() {
        return table2Mapping;
    }

    public void setTable2Mapping(String table2Mapping) {
        this.table2Mapping = table2Mapping;
    }

    public String getTable3Mapping() {
        return table3Mapping;
    }

    public void setTable3Mapping(String table3Mapping) {
        this.table3Mapping = table3Mapping;
    }

    public String getTable4Mapping() {
        return table4Mapping;
    }

    public void setTable4Mapping(String table4Mapping) {
        this.table4Mapping = table4Mapping;
    }

    public String getField1Value() {
        return field1Value;
    }

    public void setField1Value(String field1Value) {
        this.field1Value = field1Value;
    }

    public String getField2Value() {
        return field2Value;
    }

    public void setField2Value(String field2Value) {
        this.field2Value = field2Value;
    }

    public String getField3Value() {
        return field3Value;
    }

    public void setField3Value(String field3Value) {
        this.field3Value = field3Value;
    }

    public String getField4Value() {
        return field4Value;
    }

    public void setField4Value(String field4Value) {
        this.field4Value = field4Value;
    }
}
