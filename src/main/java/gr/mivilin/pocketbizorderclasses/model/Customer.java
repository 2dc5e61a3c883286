/*
 * Serializable record of the customer data used when making an order. Public string constants name
 * the keys for these values, two of which (the blacklist keys) have no matching field here. Fields
 * are read and written through plain getters and setters. The one derived value is the destination
 * address, which falls back to the main address when no destination address is set.
 */
package gr.mivilin.pocketbizorderclasses.model;

import java.io.Serializable;

public class Customer implements Serializable
{
    /**
     * Key strings for the fields below; CUSTOMER_DISCGROUPID alone uses mixed case.
     */
    public static final String CUSTOMER_ID = "cusid";
    public static final String CUSTOMER_CUSTOMERNAME = "leename";
    public static final String CUSTOMER_PSTID = "pstid";
    public static final String CUSTOMER_CPMID = "cpmid";
    public static final String CUSTOMER_CUSADRMAIN = "adridmain";
    public static final String CUSTOMER_CUSADRDEST = "adriddest";
    public static final String CUSTOMER_DISCGROUPID = "DiscGroupID";
    public static final String CUSTOMER_CUSVATSTATUS = "cusvatstatus";
    public static final String CUSTOMER_CUSPRICEBASE = "cuspricebase";
    public static final String CUSTOMER_CUSDISCOUNT = "cusdiscount";
    public static final String CUSTOMER_LEEID = "leeid";
    public static final String CUSTOMER_CUSIDDEBIT = "cusiddebit";
    public static final String CUSTOMER_DEBIT_PSTID = "debitpstid";
    public static final String CUSTOMER_DEBIT_CUSVATSTATUS = "debitcusvatstatus";
    public static final String CUSTOMER_DEBIT_CUSPRICEBASE = "debitcuspricebase";
    public static final String CUSTOMER_BLACKLIST = "cusblacklist";
    public static final String CUSTOMER_DEBITBLACKLIST = "debitcusblacklist";
    
	/**
	 * This is the object that keeps all customer data we need when we make an order
	 */
	private static final long serialVersionUID = 6481738338602334072L;

	/**
	 * Starts as an empty string, so the name is non-null until a caller sets null.
	 */
	private String customerName = "";
	private String cusid;
	private Integer pstid = null;
	/**
	 * Primitive fields without an initializer, such as this discount and the VAT statuses, start
	 * at 0.
	 */
	private float cusdiscount;
	private Integer cpmid = null;
	private Integer adridmain = null;
	private Integer adriddest = null;
	private Integer cusdiscgroupid = null;
	private int cusvatstatus;
	/**
	 * Starts at -1 rather than 0, so an unset price base differs from any price base the caller
	 * sets.
	 */
	private int cuspricebase = -1;
	private Integer leeid = null;
	/**
	 * The debit fields mirror cusid, pstid, VAT status and price base, with the same null and -1
	 * starting values.
	 */
	private String cusiddebit = null;
	private Integer debitpstid = null;
	private int debitcusvatstatus;
	private int debitcuspricebase = -1;

	public String getCustomerName()
	{
		return customerName;
	}
	
	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}
	
	public String getCusID()
	{
		return cusid;
	}
	
	public void setCusID(String cusid)
	{
		this.cusid = cusid;
	}
	
	public Integer getPstID()
	{
		return pstid;
	}
	
	public void setPstID(Integer pstid)
	{
		this.pstid = pstid;
	}
	
	public float getCusDiscount()
	{
		return cusdiscount;
	}
	
	public void setCusDiscount(float discount)
	{
		cusdiscount=discount;
	}
	
	public Integer getCPMID()
	{
		return cpmid;
	}
	
	public void setCPMID(Integer cpm)
	{
		cpmid=cpm;
	}
	
	public Integer getCusAdrIDMain()
	{
		return adridmain;
	}
	
	public void setCusAdrIDMain(Integer adrid)
	{
		adridmain=adrid;
	}
	
	public Integer getCusAdrIDDest()
	{
		// If adriddest is null, the main address is returned: with adridmain 5 and no destination
		// set, the result is 5. It is null only when both are null.
		if (adriddest!=null)
			return adriddest;
		else
			return adridmain;
	}
	
	/**
	 * Setting null brings back the fallback to the main address in getCusAdrIDDest.
	 */
	public void setCusAdrIDDest(Integer adrid)
	{
		adriddest=adrid;
	}
	
	public Integer getCusDiscGroupID()
	{
		return cusdiscgroupid;
	}
	
	public void setCusDiscGroupID(Integer discgroup)
	{
		cusdiscgroupid=discgroup;
	}
	
	public int getCusVatStatus() 
	{
		return cusvatstatus;
	}

	public void setCusVatStatus(int vatstatus)
	{
		cusvatstatus=vatstatus;
	}
	
	public int getCusPriceBase()
	{
		return cuspricebase;
	}
	
	public void setCusPriceBase(int priceBase)
	{
		this.cuspricebase=priceBase;
	}
	
	public Integer getLeeid()
	{
		return leeid;
	}
	
	public void setLeeid(Integer leeid)
	{
		this.leeid=leeid;
	}
	
	public String getCusIDDebit()
	{
		return cusiddebit;
	}
	
	public void setCusIDDebit(String debitid)
	{
		cusiddebit=debitid;
	}
	
	public Integer getDebitPstID()
	{
		return debitpstid;
	}
	
	public void setDebitPstID(Integer pstid)
	{
		debitpstid=pstid;
	}
	
	public int getDebitCusVatStatus()
	{
		return debitcusvatstatus;
	}
	
	public void setDebitCusVatStatus(int debitcusvatstatus)
	{
		this.debitcusvatstatus=debitcusvatstatus;
	}
	
	public int getDebitCusPriceBase()
	{
		return debitcuspricebase;
	}
	
	public void setDebitCusPriceBase(int debitcuspricebase)
	{
		this.debitcuspricebase=debitcuspricebase;
	}
	
}
