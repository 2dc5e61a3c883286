/*
 * A catalogue row that adds cusstock settings, permission flags and a packaging quantity to the
 * common row type. It also implements the shared quantity interface by mapping the names "qtyA"
 * and "qtyB" onto the inherited quantity accessors. Observer registration for quantities is passed
 * straight to the inherited observer methods, so callers can watch quantity changes through the
 * interface alone.
 */
package gr.mivilin.sales.usageclasses;

import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;

import java.util.Observer;

public class CatalogueObjectRow extends CatalogueObjectRowCommon implements CatalogueObjectRowCommon.manageQuantity {
	//for cusstock
	private float cusstock = -1;
	private boolean allowfresh = false;
	private boolean allowfree = false;
	private boolean allowother = false; 
	private String cusstockuniid = "";
	private boolean allowcusstock = false; 
	
	/**
	 * An int rather than a boolean, so -1 can stand as the starting value until
	 * setCusStockItemExists stores another one.
	 */
	private int cusStockItemExists = -1; 
	

	/**
	 * Defaults to 1, so a row that never gets a packaging quantity reports one unit per package.
	 */
	private float packagingQty = 1;
	
	
	
	//Cusstock things
	public float getCusStock()
	{
		return this.cusstock;
	}
	public void setCusStock(float cusstock)
	{
		this.cusstock = cusstock;
	}
	
	public boolean getAllowFresh()
	{
		return this.allowfresh;
	}
	public void setAllowFresh(boolean allowfresh)
	{
		this.allowfresh = allowfresh;
	}
	
	public boolean getAllowFree()
	{
		return this.allowfree;
	}
	public void setAllowFree(boolean allowfree)
	{
		this.allowfree = allowfree;
	}
	
	public boolean getAllowOther()
	{
		return this.allowother;
	}
	public void setAllowOther(boolean allowother)
	{
		this.allowother = allowother;
	}

	public String getCusStockUniid()
	{
		return this.cusstockuniid;
	}
	public void setCusStockUniid(String cusstockuniid)
	{
		this.cusstockuniid = cusstockuniid;
	}
	
	public boolean getAllowCusStock()
	{
		return this.allowcusstock;
	}
	public void setAllowCusStock(boolean allowcusstock)
	{
		this.allowcusstock = allowcusstock;
	}

	
	public int getCusStockItemExists() {
		return  this.cusStockItemExists;
	}
	public void setCusStockItemExists( int cusStockItemExists) {
		this.cusStockItemExists = cusStockItemExists;
	}

	public float getPackagingQty()
	{
		return this.packagingQty;
	}
	public void setPackagingQty(float packagingqty)
	{
		this.packagingQty = packagingqty;
	}

	/**
	 * Matches the name case-insensitively, so "QTYA" and "qtya" both reach setQtyA. Any other name
	 * changes nothing and reports no error, and a null name throws NullPointerException from
	 * equalsIgnoreCase.
	 */
	@Override
	public void setQuantity(String qtyName, float qty) {
		if (qtyName.equalsIgnoreCase("qtyA"))
			this.setQtyA(qty);
		else if (qtyName.equalsIgnoreCase("qtyB"))
			this.setQtyB(qty);
	}

	/**
	 * Uses the same name matching as setQuantity, for example getQuantity("QtyB") returns
	 * getQtyB(). Any other name falls through to -1.
	 */
	@Override
	public float getQuantity(String qtyName) {
		if (qtyName.equalsIgnoreCase("qtyA"))
			return this.getQtyA();
		else if (qtyName.equalsIgnoreCase("qtyB"))
			return this.getQtyB();
		//Method should never reach here
		return -1;
	}

	/**
	 * Both observer methods pass straight to the inherited addObserver and deleteObserver, so no
	 * separate observer list is kept for quantities.
	 */
	@Override
	public void addObserverForQuatities(Observer o) {
		addObserver(o);
	}
	
	@Override
	public void deleteObserverForQuatities(Observer o) {
		deleteObserver(o);
	}
	
}
