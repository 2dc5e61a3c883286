/*
 * Carries the discounts chosen for one item: four slots (item discount, price-list discount,
 * disc1, disc2), each with a percentage, an int way, a fixed value and an applied flag, plus
 * price, discount kind, discount ID, group ID and a debug text. It only stores values; every field
 * is read and written through its getter and setter, and nothing here computes or checks them.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

public class ItemDiscountsToApply {

	private String stiid;
	private Float itemdiscountpcnt;
	private Float pricelistdiscountpcnt;
	private Float disc1pcnt;
	private Float disc2pcnt;
	private Float price;
	/**
	 * Starts as an empty string, so getDebugMessage returns non-null until a caller sets null.
	 */
	private String debugmessage = "" ;
	/**
	 * Null until set, unlike the int kind and ID fields, which default to 0.
	 */
	private Integer STIDiscGroupID= null;
	/**
	 * Way codes for the four slots; plain ints default to 0, so an unset way cannot be told apart
	 * from one set to 0.
	 */
	private int itemdiscountdiscway;
	private int pricelistdiscountdiscway;
	private int disc1discway;
	private int disc2discway;
	private int discountKind;
	/**
	 * Primitive int, while ItemDiscountRow keeps its ID as a nullable Integer: passing a null
	 * Integer to setDiscountID unboxes it and throws NullPointerException, and an unset ID reads
	 * as 0.
	 */
	private int discountID;
	/**
	 * The four value Floats stay null until set; their applied flags start false.
	 */
	private Float itemdiscountvalue;
	private Float pricelistdiscountvalue;
	private Float disc1value;
	private Float disc2value;
	private boolean applieditemdiscountvalue;
	private boolean appliedpricelistdiscountvalue;
	private boolean applieddisc1value;
	private boolean applieddisc2value;
	
	
	
	
	public String getStiid() {
		return stiid;
	}

	public void setStiid(String stiid) {
		this.stiid = stiid;
	}

	/**
	 * Percentage getters return the boxed Float as stored, so callers that unbox to float get a
	 * NullPointerException on an unset slot.
	 */
	public Float getItemDiscountPcnt() {
		return itemdiscountpcnt;
	}

	public void setItemDiscountPcnt(Float itemdiscountpcnt) {
		this.itemdiscountpcnt = itemdiscountpcnt;
	}

	public Float getPricelistDiscountPcnt() {
		return pricelistdiscountpcnt;
	}

	public void setPricelistDiscountPcnt(Float pricelistdiscountpcnt) {
		this.pricelistdiscountpcnt = pricelistdiscountpcnt;
	}
	
	public Float getDisc1Pcnt() {
		return disc1pcnt;
	}

	public void setDisc1Pcnt(Float disc1pcnt) {
		this.disc1pcnt = disc1pcnt;
	}

	public Float getDisc2Pcnt() {
		return disc2pcnt;
	}

	public void setDisc2Pcnt(Float disc2pcnt) {
		this.disc2pcnt = disc2pcnt;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public String getDebugMessage() {
		return debugmessage;
	}

	/**
	 * Accepts null, which replaces the empty default.
	 */
	public void setDebugMessage(String debugmessage) {
		this.debugmessage = debugmessage;
	}
	
	public Integer getSTIDiscGroupID() {
		return STIDiscGroupID;
	}

	public void setSTIDiscGroupID(Integer stidiscountgroupid) {
		this.STIDiscGroupID = stidiscountgroupid;
	}

	public int getItemDiscountDiscWay() {
		return itemdiscountdiscway;
	}

	public void setItemDiscountDiscWay(int itemdiscountdiscway) {
		this.itemdiscountdiscway = itemdiscountdiscway;
	}
	
	
	public int getPricelistDiscountDiscWay() {
		return pricelistdiscountdiscway;
	}

	public void setPricelistDiscountDiscWay(int pricelistdiscountdiscway) {
		this.pricelistdiscountdiscway = pricelistdiscountdiscway;
	}
	

	public int getDisc1DiscWay() {
		return disc1discway;
	}

	public void setDisc1DiscWay(int disc1discway) {
		this.disc1discway = disc1discway;
	}

	public int getDisc2DiscWay() {
		return disc2discway;
	}

	public void setDisc2DiscWay(int disc2discway) {
		this.disc2discway = disc2discway;
	}

	public int getDiscountKind() {
		return discountKind;
	}

	public void setDiscountKind(int discountKind) {
		this.discountKind = discountKind;
	}

	public int getDiscountID() {
		return discountID;
	}

	public void setDiscountID(int discountID) {
		this.discountID = discountID;
	}

	public Float getItemdiscountvalue() {
		return itemdiscountvalue;
	}

	public void setItemdiscountvalue(Float itemdiscountvalue) {
		this.itemdiscountvalue = itemdiscountvalue;
	}

	public Float getPricelistdiscountvalue() {
		return pricelistdiscountvalue;
	}

	public void setPricelistdiscountvalue(Float pricelistdiscountvalue) {
		this.pricelistdiscountvalue = pricelistdiscountvalue;
	}

	public Float getDisc1value() {
		return disc1value;
	}

	public void setDisc1value(Float disc1value) {
		this.disc1value = disc1value;
	}

	public Float getDisc2value() {
		return disc2value;
	}

	public void setDisc2value(Float disc2value) {
		this.disc2value = disc2value;
	}

	public boolean isApplieditemdiscountvalue() {
		return applieditemdiscountvalue;
	}

	public void setApplieditemdiscountvalue(boolean applieditemdiscountvalue) {
		this.applieditemdiscountvalue = applieditemdiscountvalue;
	}

	public boolean isAppliedpricelistdiscountvalue() {
		return appliedpricelistdiscountvalue;
	}

	public void setAppliedpricelistdiscountvalue(boolean appliedpricelistdiscountvalue) {
		this.appliedpricelistdiscountvalue = appliedpricelistdiscountvalue;
	}

	public boolean isApplieddisc1value() {
		return applieddisc1value;
	}

	public void setApplieddisc1value(boolean applieddisc1value) {
		this.applieddisc1value = applieddisc1value;
	}

	public boolean isApplieddisc2value() {
		return applieddisc2value;
	}

	public void setApplieddisc2value(boolean applieddisc2value) {
		this.applieddisc2value = applieddisc2value;
	}

	
	
	
	
	
	
	
	
	
}
