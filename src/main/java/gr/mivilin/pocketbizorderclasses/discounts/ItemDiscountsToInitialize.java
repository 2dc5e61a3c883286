/*
 * Holds one on/off flag per discount slot for percentages and another for unit values, across item
 * discount, price-list discount, disc1 and disc2, plus an int discount kind. It stores values
 * only; a new instance has every flag false and the kind 0, so only slots explicitly set true are
 * marked.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

public class ItemDiscountsToInitialize {
	
	/**
	 * Percentage flags for the four slots, read through get-style accessors.
	 */
	private boolean itemdiscountpcnt;
	private boolean pricelistdiscountpcnt;
	private boolean disc1pcnt;
	private boolean disc2pcnt;
	/**
	 * Unit value flags for the same four slots, read through is-style accessors instead.
	 */
	private boolean itemdiscountunitvalue;
	private boolean pricelistdiscountunitvalue;
	private boolean disc1discountunitvalue;
	private boolean disc2discountunitvalue;
	/**
	 * Defaults to 0 when never set.
	 */
	private int discountkind;
	
	
	
	public boolean getItemDiscountPcnt() {
		return itemdiscountpcnt;
	}

	public void setItemDiscountPcnt(boolean itemdiscountpcnt) {
		this.itemdiscountpcnt = itemdiscountpcnt;
	}

	public boolean getPricelistDiscountPcnt() {
		return pricelistdiscountpcnt;
	}

	public void setPricelistDiscountPcnt(boolean pricelistdiscountpcnt) {
		this.pricelistdiscountpcnt = pricelistdiscountpcnt;
	}
	
	public boolean getDisc1Pcnt() {
		return disc1pcnt;
	}

	public void setDisc1Pcnt(boolean disc1pcnt) {
		this.disc1pcnt = disc1pcnt;
	}

	public boolean getDisc2Pcnt() {
		return disc2pcnt;
	}

	public void setDisc2Pcnt(boolean disc2pcnt) {
		this.disc2pcnt = disc2pcnt;
	}

	public int getDiscountkind() {
		return discountkind;
	}

	public void setDiscountkind(int discountkind) {
		this.discountkind = discountkind;
	}

	public boolean isItemdiscountunitvalue() {
		return itemdiscountunitvalue;
	}

	public void setItemdiscountunitvalue(boolean itemdiscountunitvalue) {
		this.itemdiscountunitvalue = itemdiscountunitvalue;
	}

	public boolean isPricelistdiscountunitvalue() {
		return pricelistdiscountunitvalue;
	}

	public void setPricelistdiscountunitvalue(boolean pricelistdiscountunitvalue) {
		this.pricelistdiscountunitvalue = pricelistdiscountunitvalue;
	}

	public boolean isDisc1discountunitvalue() {
		return disc1discountunitvalue;
	}

	public void setDisc1discountunitvalue(boolean disc1discountunitvalue) {
		this.disc1discountunitvalue = disc1discountunitvalue;
	}

	public boolean isDisc2discountunitvalue() {
		return disc2discountunitvalue;
	}

	public void setDisc2discountunitvalue(boolean disc2discountunitvalue) {
		this.disc2discountunitvalue = disc2discountunitvalue;
	}

}
