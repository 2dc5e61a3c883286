/*
 * Carries the data of one discount group: a quantity total and, for each of four numbered
 * positions, a table mapping, a field mapping and a field value. All of it is read and written
 * through plain accessors with no checks. Each position has its own named fields rather than an
 * array slot, so code that chooses a position by number must call the matching getter itself.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

public class DiscountGroupData {
    /**
     * Starts at 0 and is only ever replaced by setDiscountGroupQtyTotal, never added to here, so
     * any summing is the caller's job.
     */
    private float discountGroupQtyTotal;
    /**
     * The four table mappings, like the field mappings and values below, start null and stay null
     * until set. The getters return them as stored, so callers must handle null.
     */
    private String Table1Mapping;
    private String Table2Mapping;
    private String Table3Mapping;
    private String Table4Mapping;
    private String Field1Mapping;
    private String Field2Mapping;
    private String Field3Mapping;
    private String Field4Mapping;
    /**
     * Values are kept as text, so a caller comparing them as numbers must parse them first.
     */
    private String Field1Value;
    private String Field2Value;
    private String Field3Value;
    private String Field4Value;

    public float getDiscountGroupQtyTotal() {
        return discountGroupQtyTotal;
    }

    public void setDiscountGroupQtyTotal(float discountGroupQtyTotal) {
        this.discountGroupQtyTotal = discountGroupQtyTotal;
    }

    public String getField1Mapping() {
        return Field1Mapping;
    }

    public void setField1Mapping(String field1Mapping) {
        Field1Mapping = field1Mapping;
    }

    public String getField2Mapping() {
        return Field2Mapping;
    }

    public void setField2Mapping(String field2Mapping) {
        Field2Mapping = field2Mapping;
    }

    public String getField3Mapping() {
        return Field3Mapping;
    }

    public void setField3Mapping(String field3Mapping) {
        Field3Mapping = field3Mapping;
    }

    public String getField4Mapping() {
        return Field4Mapping;
    }

    public void setField4Mapping(String field4Mapping) {
        Field4Mapping = field4Mapping;
    }

    public String getTable1Mapping() {
        return Table1Mapping;
    }

    public void setTable1Mapping(String table1Mapping) {
        Table1Mapping = table1Mapping;
    }

    public String getTable2Mapping() {
        return Table2Mapping;
    }

    public void setTable2Mapping(String table2Mapping) {
        Table2Mapping = table2Mapping;
    }

    public String getTable3Mapping() {
        return Table3Mapping;
    }

    public void setTable3Mapping(String table3Mapping) {
        Table3Mapping = table3Mapping;
    }

    public String getTable4Mapping() {
        return Table4Mapping;
    }

    public void setTable4Mapping(String table4Mapping) {
        Table4Mapping = table4Mapping;
    }

    public String getField1Value() {
        return Field1Value;
    }

    public void setField1Value(String field1Value) {
        Field1Value = field1Value;
    }

    public String getField2Value() {
        return Field2Value;
    }

    public void setField2Value(String field2Value) {
        Field2Value = field2Value;
    }

    public String getField3Value() {
        return Field3Value;
    }

    public void setField3Value(String field3Value) {
        Field3Value = field3Value;
    }

    public String getField4Value() {
        return Field4Value;
    }

    public void setField4Value(String field4Value) {
        Field4Value = field4Value;
    }
}
