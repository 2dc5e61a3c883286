/*
 * Holds one candidate discount rule for an item as a mutable bean: a quantity threshold, a
 * priority, two percentage slots with their target field names and ways, two fixed value slots
 * with applied flags, a price, and four field/table/value matching triples. The two nested
 * comparators order lists of rows by descending priority, breaking ties by threshold or by
 * discount ID. copy() produces a separate row that is always marked for use.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

import java.util.Comparator;

public class ItemDiscountRow {
	
	
	// Higher priority first, then ascending quantity threshold
	public static class CompFromQty implements Comparator<ItemDiscountRow> {

		@Override
		public int compare(ItemDiscountRow first, ItemDiscountRow second) {
			
			// Priority is a primitive int boxed here, so it is never null; comparing second to
			// first reverses the natural order, e.g. priorities 3 and 1 give a negative result and
			// the priority 3 row sorts first.
			Integer p1 = first.priority;
			Integer p2 = second.priority;						
			int result2 = p2.compareTo(p1) ;
			if(result2 != 0){
				return result2;
			}
			
			// Only reached on equal priority; fromQty is a primitive float, so boxing cannot yield
			// null, and Float.compareTo puts -0.0 before 0.0 and NaN after every number, e.g.
			// thresholds 5 and 10 put the 5 row first.
			Float q1 = first.fromQty;
			Float q2 = second.fromQty;						
			int result = q1.compareTo(q2) ;
			return result;
			

		}
	}

	// Higher priority first, then descending discount ID when both are set
	public static class CompDiscountID implements Comparator<ItemDiscountRow> {

		@Override
		public int compare(ItemDiscountRow first, ItemDiscountRow second) {
			Integer p1 = first.priority;
			Integer p2 = second.priority;						
			int result2 = p2.compareTo(p1) ;
			if(result2 != 0){
				return result2;
			}			
			// Same priority and both IDs present: the comparison is reversed, so IDs 7 and 3 place
			// the 7 row before the 3 row.
			if(first.discountID != null && second.discountID != null){
				
				return second.discountID.compareTo(first.discountID);
			}
			
			
			// A null ID on either side makes the pair equal, so a stable sort keeps such rows in
			// their input order.
			return 0;
		}
	}

	
	/**
	 * Null until set; CompDiscountID treats rows without an ID as ties.
	 */
	private Integer discountID = null;
	/**
	 * Tie-breaker for CompFromQty after priority; defaults to 0 when never set.
	 */
	private float fromQty;
	private Float discPerc1;
	private Float discPerc2;
	private Float price;
	
	/**
	 * Names of the fields the two percentages target; they start as "itemdisc" and "prcdisc", and
	 * copy() carries over whatever value is set.
	 */
	private String disc1Field = "itemdisc";
	private String disc2Field = "prcdisc";
	private Integer discountGroupTypeID = null;
	

	
	private int discountKind;
	
	
	/**
	 * Four parallel groups, FieldNValue, FieldNMapping and TableNMapping for N from 1 to 4, all
	 * carried over by copy().
	 */
	private String Field1Value;
	private String Field2Value;
	private String Field3Value;
	private String Field4Value;
	private String Field1Mapping;
	private String Field2Mapping;
	private String Field3Mapping;
	private String Field4Mapping;
	/**
	 * Higher values sort first in both comparators.
	 */
	private int priority;
	private String stiid;
	/**
	 * Starts true, and copy() forces true on the new row whatever this row holds.
	 */
	private boolean toBeUsed = true;
	private int disc1Way;
	private int disc2Way;
	private String Table1Mapping;
	private String Table2Mapping;
	private String Table3Mapping;
	private String Table4Mapping;
	private boolean isGroup = false;
	/**
	 * The two value slots and their applied flags; the Floats stay null and the flags false until
	 * set.
	 */
	private Float discValue1;
	private Float discValue2;
	private boolean applieddiscountvalue1;
	private boolean applieddiscountvalue2;
	
	public ItemDiscountRow()
	{
		
	}

	
	public Float getDiscPerc1() {
		return discPerc1;
	}

	public void setDiscPerc1(Float discperc1) {
		this.discPerc1 = discperc1;
	}

	public Float getDiscPerc2() {
		return discPerc2;
	}

	public void setDiscPerc2(Float discperc2) {
		this.discPerc2 = discperc2;
	}

	public Integer getDiscountID() {
		return discountID;
	}

	public void setDiscountID(Integer discountID) {
		this.discountID = discountID;
	}


	public float getFromQty() {
		return fromQty;
	}



	public void setFromQty(float fromQty) {
		this.fromQty = fromQty;
	}


	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	


	public Integer getDiscountGroupTypeID() {
		return discountGroupTypeID;
	}

	public void setDiscountGroupTypeID(Integer discountGroupTypeID) {
		this.discountGroupTypeID = discountGroupTypeID;
	}

	public int getDiscountKind() {
		return discountKind;
	}

	public void setDiscountKind(int discountKind) {
		this.discountKind = discountKind;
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

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getStiid() {
		return stiid;
	}

	public void setStiid(String stiid) {
		this.stiid = stiid;
	}

	public boolean getToBeUsed() {
		return toBeUsed;
	}

	public void setToBeUsed(boolean toBeUsed) {
		this.toBeUsed = toBeUsed;
	}

	public String getDisc1Field() {
		return disc1Field;
	}

	public void setDisc1Field(String disc1Field) {
		this.disc1Field = disc1Field;
	}

	public String getDisc2Field() {
		return disc2Field;
	}

	public void setDisc2Field(String disc2Field) {
		this.disc2Field = disc2Field;
	}

	public int getDisc1Way() {
		return disc1Way;
	}

	public void setDisc1Way(int disc1Way) {
		this.disc1Way = disc1Way;
	}

	public int getDisc2Way() {
		return disc2Way;
	}

	public void setDisc2Way(int disc2Way) {
		this.disc2Way = disc2Way;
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
	
	public boolean getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	
	/**
	 * Builds a new row through the setters, field by field; Strings and Floats are shared by
	 * reference, but as both are immutable a later setter call on either row does not change the
	 * other. The body throws nothing itself, yet callers must still handle the declared checked
	 * exception.
	 */
	public ItemDiscountRow copy() throws CloneNotSupportedException
	{
		
		
		
		
		ItemDiscountRow tmp = new ItemDiscountRow();
		tmp.setDisc1Field(disc1Field);
		tmp.setDisc2Field(disc2Field);
		tmp.setField1Mapping(Field1Mapping);
		tmp.setField1Value(Field1Value);
		
		tmp.setTable1Mapping(Table1Mapping);
		
		tmp.setField2Mapping(Field2Mapping);
		tmp.setField2Value(Field2Value);
		
		tmp.setTable2Mapping(Table2Mapping);
		
		tmp.setField3Mapping(Field3Mapping);
		tmp.setField3Value(Field3Value);
		
		tmp.setTable3Mapping(Table3Mapping);
		
		tmp.setField4Mapping(Field4Mapping);
		tmp.setField4Value(Field4Value);
		
		tmp.setTable4Mapping(Table4Mapping);
	
		tmp.setDiscountGroupTypeID(discountGroupTypeID);
		tmp.setDiscountID(discountID);
		tmp.setDiscountKind(discountKind);
		tmp.setDiscPerc1(discPerc1);
		tmp.setDiscPerc2(discPerc2);
		tmp.setPriority(priority);
		tmp.setPrice(price);
		tmp.setStiid(stiid);
		tmp.setFromQty(fromQty);
		tmp.setDisc1Way(disc1Way);
		tmp.setDisc2Way(disc2Way);
		// The copy is always enabled, even when the source row has toBeUsed set to false.
		tmp.setToBeUsed(true);
		tmp.setDiscValue1(discValue1);
		tmp.setDiscValue2(discValue2);
		tmp.setApplieddiscountvalue1(applieddiscountvalue1);
		tmp.setApplieddiscountvalue2(applieddiscountvalue2);
		// Set last; a field added to the class must also be added to this list, or the copy keeps
		// that field's default.
		tmp.setIsGroup(isGroup);
		
		return tmp;
		
		
		
		
		
	}


	public Float getDiscValue1() {
		return discValue1;
	}


	public void setDiscValue1(Float discValue1) {
		this.discValue1 = discValue1;
	}


	public Float getDiscValue2() {
		return discValue2;
	}


	public void setDiscValue2(Float discValue2) {
		this.discValue2 = discValue2;
	}


	public boolean isApplieddiscountvalue1() {
		return applieddiscountvalue1;
	}


	public void setApplieddiscountvalue1(boolean applieddiscountvalue1) {
		this.applieddiscountvalue1 = applieddiscountvalue1;
	}


	public boolean isApplieddiscountvalue2() {
		return applieddiscountvalue2;
	}


	public void setApplieddiscountvalue2(boolean applieddiscountvalue2) {
		this.applieddiscountvalue2 = applieddiscountvalue2;
	}

}
