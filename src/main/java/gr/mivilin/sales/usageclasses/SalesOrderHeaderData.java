/*
 * Holds the order header totals, meaning quantities, free quantities, cusstock quantity, discount
 * values, net, VAT and gross values, weight and sumefkvalue. Each total is a float with its own
 * getter and setter, and the class does no adding itself, so callers compute the sums and store
 * them here. It is Serializable, so a filled instance can be passed around as one object.
 */
package gr.mivilin.sales.usageclasses;

import java.io.Serializable;

public class SalesOrderHeaderData implements Serializable {
	/**
	 * Java serialization checks this value, so changing it makes earlier serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -7828162467185969918L;
	
	/**
	 * Every total is a float and starts at 0. Float keeps only about seven significant digits, so
	 * large totals can lose their last cents.
	 */
	private float sumqtyA;
	private float sumqtyB;
	private float sumfreeqtya;
	private float sumfreeqtyb;
	private float sumcusstockqty;
	private float sumitemdiscvalue;
	private float sumpricelistdiscvalue;
	private float sumcustomerdiscvalue;
	private float sumpaymentdiscvalue;
	private float sumnetvalue; 
	private float sumvatvalue; 
	private float sumgrossvalue; 
	private float sumweight;
	private float sumefkvalue;

	public float getSumQtyA() {
		return sumqtyA;
	}
	public void setSumQtyA(float sumqtyA) {
		this.sumqtyA = sumqtyA;
	}
	public float getSumQtyB() {
		return sumqtyB;
	}
	public void setSumQtyB(float sumqtyb) {
		this.sumqtyB = sumqtyb;
	}	
	
	public float getSumItemDiscValue() {
		return sumitemdiscvalue;
	}
	public void setSumItemDiscValue(float sumitemdiscvalue) {
		this.sumitemdiscvalue = sumitemdiscvalue;
	}
	
	public float getSumPricelistDiscValue() {
		return sumpricelistdiscvalue;
	}
	public void setSumPricelistDiscValue(float sumpricelistdiscvalue) {
		this.sumpricelistdiscvalue = sumpricelistdiscvalue;
	}
	
	public float getSumCustomerDiscValue() {
		return sumcustomerdiscvalue;
	}
	public void setSumCustomerDiscValue(float sumcustomerdiscvalue) {
		this.sumcustomerdiscvalue = sumcustomerdiscvalue;
	}
	
	
	public float getSumPaymentDiscValue() {
		return sumpaymentdiscvalue;
	}
	public void setSumPaymentDiscValue(float sumpaymentdiscvalue) {
		this.sumpaymentdiscvalue = sumpaymentdiscvalue;
	}

	
	public float getSumNetValue() {
		return sumnetvalue;
	}
	public void setSumNetValue(float sumnetvalue) {
		this.sumnetvalue = sumnetvalue;
	}

	
	public float getSumVatValue() {
		return sumvatvalue;
	}
	public void setSumVatValue(float sumvatvalue) {
		this.sumvatvalue = sumvatvalue;
	}
	
	
	public float getSumGrossValue() {
		return sumgrossvalue;
	}
	public void setSumGrossValue(float sumgrossvalue) {
		this.sumgrossvalue = sumgrossvalue;
	}
	

	public float getSumWeight() {
		return sumweight;
	}
	public void setSumWeight(float sumweight) {
		this.sumweight = sumweight;
	}

	/**
	 * The accessor names getSumFreeA and getSumFreeB differ from the field names sumfreeqtya and
	 * sumfreeqtyb.
	 */
	public float getSumFreeA() {
		return sumfreeqtya;
	}
	public void setSumFreeA(float sumfreeqtya) {
		this.sumfreeqtya = sumfreeqtya;
	}
	
	public float getSumFreeB() {
		return sumfreeqtyb;
	}
	public void setSumFreeB(float sumfreeqtyb) {
		this.sumfreeqtyb = sumfreeqtyb;
	}
	
	public float getSumCusStockQty() {
		return sumcusstockqty;
	}
	public void setSumCusStockQty(float sumcusstockqty) {
		this.sumcusstockqty = sumcusstockqty;
	}

	/**
	 * These accessors use the lower-case form Sumefkvalue, unlike the other SumXxx accessors.
	 */
	public float getSumefkvalue() {
		return this.sumefkvalue;
	}
	public void setSumefkvalue(float sumefkvalue) {
		this.sumefkvalue = sumefkvalue;
	}
}
