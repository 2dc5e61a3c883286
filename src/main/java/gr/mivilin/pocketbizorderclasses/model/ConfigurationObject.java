/*
 * Serializable, abstract holder for the order settings listed below, each with a plain getter and
 * setter that store the value as given, with no checks. Nullable Integer ids start as null.
 * Rounding digit counts start from Globals constants. Most int flags start at 0, and a default
 * barcode scan template is built in.
 */
package gr.mivilin.pocketbizorderclasses.model;

import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;

import java.io.Serializable;

public abstract class ConfigurationObject implements Serializable
{
	/**
	 * This is the object that keeps all the settings saved in database and we need in orders
	 */
	private static final long serialVersionUID = -4600933526027962944L;
	
	/**
	 * Values for setsDiscount, which starts at SETSDISCOUNT_DEFAULT.
	 */
	public static final int SETSDISCOUNT_DEFAULT = 0;
	public static final int SETSDISCOUNT_NO_GROUP_DISCOUNT = 1;

	/**
	 * Boxed Integer, so null (the initial value) can be told apart from an id of 0.
	 */
	private Integer curid = null;
	private Integer wrhid = null;
	private Integer pstid = null;

	//default initialization values
    private int roundvalue = Globals.RoundValueDecimals;
    private int roundqty = Globals.RoundQtyDecimals;
    private int packagingRoundQty = 0;
    private int roundprice = Globals.RoundPriceDecimals;
    private int rounddisc = Globals.RoundDiscDecimals;

    private String alphabetReplace = null;
	private int usepstidfromsdt= 0;
	private int checkstock=0;
	private int theme = 0;
	private int setsDiscount=SETSDISCOUNT_DEFAULT;
	/**
	 * Starts at 1, unlike the other int flags here, which start at 0.
	 */
	private int siebenKeyboard=1; 
	private int copyInvoice =0; 
	private int specialdiscounts =0;
	private boolean unionInExtendedDiscounts = false;
	/**
	 * Default scan template: XML holding an online and an offline SQL query, both with a $BARCODE$
	 * placeholder. The online query also joins tblAltBarcodes to take qtya and its unit. The
	 * offline one matches factorycode only, with a fixed qty of 1.
	 */
	private String orderScanXml = "<scan><sql><online query=\"select stiid, uniida as uniid, 1 as qty, codcode, stiname from STI where factorycode='$BARCODE$' UNION select STI.stiid, tblAltBarcodes.uniid, qtya as qty, STI.codcode, STI.stiname from tblAltBarcodes INNER JOIN STI ON STI.stiid=tblAltBarcodes.stiid where barcode='$BARCODE$'\" /> <offline query=\"select stiid, uniida as uniid, 1 as qty, codcode, stiname from STI where factorycode='$BARCODE$'\"/></sql></scan>";
	private int defaultProductInput=0;
	private boolean useDownloadManager=false;
	
	/**
	 * Starts enabled, unlike the other boolean settings here.
	 */
	private boolean enableQtyInDetails = true;

	public int getCopyInvoice() {
		return copyInvoice;
	}

	public void setCopyInvoice(int copyInvoice) {
		this.copyInvoice = copyInvoice;
	}

	public int getTheme()
	{
		return theme;
	}
	 
	public void setTheme(int theme)
	{
		this.theme=theme;
	}	

	/**
	 * Takes no arguments; every default comes from the field initialisers above.
	 */
	public ConfigurationObject()
	{
		
	}
	
	public Integer getCurid()
    {
        return curid;
    }

    public void setCurid(Integer curid)
    {
        this.curid = curid;
    }

    public Integer getWrhid()
    {
        return wrhid;
    }

    public void setWrhid(Integer wrhid)
    {
        this.wrhid = wrhid;
    }

    public Integer getPstid()
    {
        return pstid;
    }

    public void setPstid(Integer pstid)
    {
        this.pstid = pstid;
    }

    public int getRoundValue()
    {
        return roundvalue;
    }

    public void setRoundValue(int roundvalue)
    {
        // No range check, so a negative digit count is stored as given.
        this.roundvalue = roundvalue;
    }
    
    public int getRoundPrice()
    {
    	return roundprice;
    }

    public void setRoundPrice(int roundprice)
    {
        this.roundprice = roundprice;
    }
    
    public int getRoundDisc()
    {
    	return rounddisc;
    }

    public void setRoundDisc(int rounddisc)
    {
        this.rounddisc = rounddisc;
    }
    
    public int getRoundQty()
    {
    	return roundqty;
    }

    public void setRoundQty(int roundqty)
    {
        this.roundqty = roundqty;
    }

    public int getPackagingRoundQty() {
		return packagingRoundQty;
	}

	public void setPackagingRoundQty(int packagingRoundQty) {
		this.packagingRoundQty = packagingRoundQty;
	}

	public String getAlphabetReplace()
	{
		return alphabetReplace;
	}

	public void setAlphabetReplace(String alphabet)
	{
		alphabetReplace=alphabet;
	}
	
	public int getUsePSTIDfromSDT()
	{
		return usepstidfromsdt;
	}

	public void setUsePSTIDfromSDT(int number)
	{
		usepstidfromsdt=number;
	}
	
	public int getCheckstock()
	{
		return checkstock;
	}

	public void setCheckstock(int number)
	{
		checkstock=number;
	}
	
    public int getSiebenKeyboard()
    {
        return siebenKeyboard;
    }

    public void setSiebenKeyboard(int sevenkeyboard)
    {
        this.siebenKeyboard = sevenkeyboard;
    }
    
    public int getSetsDiscount()
    {
    	return setsDiscount;
    }
    
    public void setSetsDiscount(int setsDiscount)
    {
    	this.setsDiscount = setsDiscount;
    }
    
    public int getSpecialDiscounts()
    {
    	return this.specialdiscounts;
    }
    
    public void setSpecialDiscounts(int specialdiscounts) {
		this.specialdiscounts=specialdiscounts;
	}
    
    public boolean getUnionInExtendedDiscounts()
    {
    	return unionInExtendedDiscounts;
    }

	public void setUnionInExtendedDiscounts(boolean unionInExtendedDiscounts)
	{
		this.unionInExtendedDiscounts = unionInExtendedDiscounts;
	}

	public String getOrderScanXml()
	{
		return orderScanXml;
	}

	public void setOrderScanXml(String orderScanXml)
	{
		this.orderScanXml = orderScanXml;
	}

	public int getDefaultProductInput()
	{
		return defaultProductInput;
	}

	public void setDefaultProductInput(int defaultProductInput)
	{
		this.defaultProductInput = defaultProductInput;
	}

	public boolean isDownloadManagerUsed()
	{
		return useDownloadManager;
	}

	public void setUseDownloadManager(boolean useDownloadManager)
	{
		this.useDownloadManager = useDownloadManager;
	}

	public boolean getEnableQtyInDetails()
	{
		return enableQtyInDetails;
	}

	public void setEnableQtyInDetails(boolean enableQtyInDetails)
	{
		this.enableQtyInDetails = enableQtyInDetails;
	}
}
