/*
 * Represents one product line of a sales order, adding order-specific values to the base
 * ProductItem: ratio bounds, VAT, net and discount values, manual fresh/free/other quantities with
 * their unit ids, customer and product stock, weights, and user-defined fields. The copy
 * constructor, reached through copy(), duplicates an item. It rebuilds the extra-info list element
 * by element, so the copy's list is independent of the original's. getValueItemByMember and
 * getOtherItemByMember let callers read values by a case-insensitive column name. They return
 * rounded floats or strings, and fall back to 0 or "" when the name is not recognised.
 */
package gr.mivilin.sales.model;

import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;
import gr.mivilin.sales.usageclasses.HeaderListItem;

import java.util.ArrayList;

//@Description: Model class for products in order
public class SalesOrderProductItem extends ProductItem {

    //@Description: Extra values that pairs with STI
	private Integer vatid = null;
	/**
	 * Ratio bounds that are only stored and read through their accessors and carried into copies;
	 * nothing in this class checks that the lower bound is below the upper.
	 */
	private float stiratiofrom;
	private float stiratioto;
	private float vatpcnt;
	private float vatvalue;
	private float netvalue;
	private float disc1value;
	private float disc2value;
	/**
	 * Starts as "" rather than null, so a fresh item's getExtraInfo returns an empty string until
	 * setExtraInfo replaces it.
	 */
	private String extrainfo = "";
	private boolean stiblock;
	/**
	 * Boxed Integer that stays null until setPstID is called; getOtherItemByMember("pstid") then
	 * yields the text "null", because String.valueOf takes the Object overload here.
	 */
	private Integer pstid;

	//Array containing extra info fields per item
	private ArrayList<HeaderListItem> productListFields = null;
	
	//Manual quantities
	private float freshQty; //The qty of fresh product
	/**
	 * Free and other quantities each pair with their own unit id field below, in the same way as
	 * freshQty pairs with freshUniid.
	 */
	private float freeQty; //The qty of free product
	private float otherQty; //The qty of "other" product
	private String freshUniid;
	private String freeUniid;
	private String otherUniid;
	
	//Customer's stock of this product
	private float cusstock;

	/**
	 * Product stock, exposed through getValueItemByMember("stock") after RoundValue; the
	 * exceedance flag beside it is only stored, never computed here.
	 */
	private float productStock;
	private boolean productStockExceedance;

	/**
	 * Unit id fields are plain strings with no default, so they read as null until set.
	 */
	private String defaultuniid;
	private boolean allowfresh;
	private boolean allowfree;
	private boolean allowother;
	private String uniida;
	private String uniidb;
	private String cusstockuniid;
	private float unitweight;
	private float lineweight;
	private float linegrossvalue;
	private boolean allowcusstock;


	/**
	 * User-defined text fields are returned unchanged by getOtherItemByMember and may therefore be
	 * null.
	 */
	private String udfchar1;

	private String udfchar2;

	private String udfchar3;

	/**
	 * User-defined floats are turned into text with String.valueOf in getOtherItemByMember, so
	 * 2.5f is returned as "2.5".
	 */
	private float udffloat1;

	private float udffloat2;

	/**
	 * Free quantities that are stored and copied but not reachable through either member-name
	 * lookup.
	 */
	private float freeqtya;

	private float freeqtyb;

	private String stiudfchar1;
	private String stiudfchar2;
	private String stiudfchar3;
	private String stiudfchar4;
	private String stiudfchar5;
	/**
	 * Held as a String despite the float-style name, and getOtherItemByMember returns it as-is
	 * without formatting.
	 */
	private String stiudffloat1;
	private String stiudfint1;
	private String stiudfmon1;
	/**
	 * Stored as an int rather than a boolean; this class gives it no meaning beyond storing and
	 * copying it.
	 */
	private int cusStockItemExists;
	/**
	 * Two separate fields with similar names; each has its own getter and setter and both are
	 * copied.
	 */
	private float efk;
	private float ekfvalue;

	/**
	 * Starts at -1 until setLineNumber is called, and copies keep the same number.
	 */
	private int LineNumber = -1;

	/**
	 * Leaves every field at its declared default: zero floats, false flags, null strings except
	 * extrainfo, and the null list.
	 */
	public SalesOrderProductItem(){}
	
	/**
	 * Protected so outside code duplicates through copy(); super(item) copies the ProductItem part
	 * first, then each field of this class is assigned from the source.
	 */
	protected SalesOrderProductItem( SalesOrderProductItem item ) {
		super(item);
		stiratiofrom = item.stiratiofrom;
		stiratioto = item.stiratioto;
		vatid = item.vatid;
		vatpcnt = item.vatpcnt;
		vatvalue = item.vatvalue;
		netvalue = item.netvalue;
		disc1value = item.disc1value;
		disc2value = item.disc2value;
		// Uses copyProductListFields instead of sharing the reference, so editing the copy's
		// header list cannot change the original's list.
		productListFields = item.copyProductListFields();
		productStock = item.productStock;
		productStockExceedance = item.productStockExceedance;
		freshQty = item.freshQty;
		freshUniid = item.freshUniid;
		freeQty = item.freeQty;
		freeUniid = item.freeUniid;
		otherQty = item.otherQty;
		otherUniid = item.otherUniid;
		cusstock = item.cusstock;
		defaultuniid = item.defaultuniid;
		allowfresh = item.allowfresh;
		allowfree = item.allowfree;
		allowother =item. allowother;
		uniida = item.uniida;
		uniidb = item.uniidb;
		cusstockuniid = item.cusstockuniid;
		extrainfo = item.extrainfo;
		unitweight = item.unitweight;
		lineweight = item.lineweight;
		linegrossvalue = item.linegrossvalue;
		allowcusstock = item.allowcusstock;
		stiblock = item.stiblock;

		ekfvalue = item.ekfvalue;

		udfchar1 = item.udfchar1;
		udfchar2 = item.udfchar2;
		udfchar3 = item.udfchar3;
		udffloat1 = item.udffloat1;
		udffloat2 = item.udffloat2;

		pstid = item.pstid;

		freeqtya = item.freeqtya;
		freeqtyb = item.freeqtyb;

		stiudfchar1 = item.stiudfchar1;
		stiudfchar2 = item.stiudfchar2;
		stiudfchar3 = item.stiudfchar3;
		stiudfchar4 = item.stiudfchar4;
		stiudfchar5 = item.stiudfchar5;
		stiudffloat1 = item.stiudffloat1;
		stiudfint1 = item.stiudfint1;
		stiudfmon1 = item.stiudfmon1;

		cusStockItemExists = item.cusStockItemExists;
		efk = item.efk;

		// The line number is copied too, so an original and its copy report the same position
		// until one is renumbered.
		LineNumber = item.LineNumber;

	}
	
	//@Description: Getters / Setters
	public float getStiratiofrom() {
		return stiratiofrom;
	}

	public void setStiratiofrom(float stiratiofrom) {
		this.stiratiofrom = stiratiofrom;
	}

	public float getStiratioto() {
		return stiratioto;
	}

	public void setStiratioto(float stiratioto) {
		this.stiratioto = stiratioto;
	}

	public Integer getVatid() {
		return vatid;
	}

	public void setVatid(Integer vatid) {
		this.vatid = vatid;
	}

	public float getVatPcnt() {
		return vatpcnt;
	}

	public void setVatPcnt(float vatpcnt) {
		this.vatpcnt = vatpcnt;
	}

	public float getVatValue() {
		return vatvalue;
	}

	public void setVatValue(float vatvalue) {
		this.vatvalue = vatvalue;
	}

	public float getNetValue() {
		return netvalue;
	}

	public void setNetValue(float netvalue) {
		this.netvalue = netvalue;
	}

	public float getDisc1Value() {
		return disc1value;
	}

	public void setDisc1Value(float disc1value) {
		this.disc1value = disc1value;
	}

	public float getDisc2Value() {
		return disc2value;
	}

	public void setDisc2Value(float disc2value) {
		this.disc2value = disc2value;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller change this item; use
	 * copyProductListFields for an independent list.
	 */
	public ArrayList<HeaderListItem> getProductListFields() {
		return productListFields;
	}

	/**
	 * Keeps the caller's list reference without copying it, and accepts null.
	 */
	public void setProductListFields(ArrayList<HeaderListItem> productListFields) {
		this.productListFields = productListFields;
	}

	public float getFreshQty() {
		return freshQty;
	}

	public void setFreshQty(float freshQty) {
		this.freshQty = freshQty;
	}

	public float getFreeQty() {
		return freeQty;
	}

	public void setFreeQty(float freeQty) {
		this.freeQty = freeQty;
	}

	public float getOtherQty() {
		return otherQty;
	}

	public void setOtherQty(float otherQty) {
		this.otherQty = otherQty;
	}
	
	public String getFreshUniid() {
		return freshUniid;
	}

	public void setFreshUniid(String freshUniid) {
		this.freshUniid = freshUniid;
	}

	public String getFreeUniid() {
		return freeUniid;
	}

	public void setFreeUniid(String freeUniid) {
		this.freeUniid = freeUniid;
	}

	public String getOtherUniid() {
		return otherUniid;
	}

	public void setOtherUniid(String otherUniid) {
		this.otherUniid = otherUniid;
	}

	public String getDefaultUniid() {
		return defaultuniid;
	}

	public void setDefaultUniid(String defaultuniid) {
		this.defaultuniid = defaultuniid;
	}

	public boolean getAllowFresh() {
		return allowfresh;
	}

	public void setAllowFresh(boolean allowfresh) {
		this.allowfresh = allowfresh;
	}

	public boolean getAllowFree() {
		return allowfree;
	}

	public void setAllowFree(boolean allowfree) {
		this.allowfree = allowfree;
	}

	public boolean getAllowOther() {
		return allowother;
	}

	public void setAllowOther(boolean allowother) {
		this.allowother = allowother;
	}

	public String getUniida() {
		return uniida;
	}

	public void setUniida(String uniida) {
		this.uniida = uniida;
	}

	public String getUniidb() {
		return uniidb;
	}

	public void setUniidb(String uniidb) {
		this.uniidb = uniidb;
	}
	
	public float getCusStock() {
		return cusstock;
	}

	public void setCusStock(float cusstock) {
		this.cusstock = cusstock;
	}
	
	public String getCusStockUniid() {
		return cusstockuniid;
	}

	public void setCusStockUniid(String cusstockuniid) {
		this.cusstockuniid = cusstockuniid;
	}
	
	public String getExtraInfo() {
		return extrainfo;
	}

	public void setExtraInfo(String extrainfo) {
		this.extrainfo = extrainfo;
	}
	
	public float getUnitWeight() {
		return unitweight;
	}
	
	public void setUnitWeight( float unitweight ) {
		this.unitweight = unitweight;
	}
	
	public float getLineWeight() {
		return lineweight;
	}
	
	public void setLineWeight( float lineweight ) {
		this.lineweight  = lineweight;
	}
	
	public float getLineGrossValue() {
		return linegrossvalue;
	}
	
	public void setLineGrossValue( float linegrossvalue ) {
		this.linegrossvalue = linegrossvalue;
	}
	
	public String getUdfChar1() {
		return udfchar1;
	}

	public void setUdfChar1(String udfchar1) {
		this.udfchar1 = udfchar1;
	}

	public String getUdfChar2() {
		return udfchar2;
	}

	public void setUdfChar2(String udfchar2) {
		this.udfchar2 = udfchar2;
	}

	public String getUdfChar3() {
		return udfchar3;
	}

	public void setUdfChar3(String udfchar3) {
		this.udfchar3 = udfchar3;
	}

	public float getUdfFloat1() {
		return udffloat1;
	}

	public void setUdfFloat1(float udffloat1) {
		this.udffloat1 = udffloat1;
	}

	public float getUdfFloat2() {
		return udffloat2;
	}

	public void setUdfFloat2(float udffloat2) {
		this.udffloat2 = udffloat2;
	}

	/**
	 * May return null, since pstid is boxed and has no default.
	 */
	public Integer getPstID() {
		return pstid;
	}
	
	public void setPstID( Integer pstid ) {
		this.pstid = pstid;
	}

	public String getSTIUdfChar1() {
		return stiudfchar1;
	}

	public void setSTIUdfChar1(String stiudfchar1) {
		this.stiudfchar1 = stiudfchar1;
	}

	public String getSTIUdfChar2() {
		return stiudfchar2;
	}

	public void setSTIUdfChar2(String stiudfchar2) {
		this.stiudfchar2 = stiudfchar2;
	}

	public String getSTIUdfChar3() {
		return stiudfchar3;
	}

	public void setSTIUdfChar3(String stiudfchar3) {
		this.stiudfchar3 = stiudfchar3;
	}

	public String getSTIUdfChar4() {
		return stiudfchar4;
	}

	public void setSTIUdfChar4(String stiudfchar4) {
		this.stiudfchar4 = stiudfchar4;
	}

	public String getSTIUdfChar5() {
		return stiudfchar5;
	}

	public void setSTIUdfChar5(String stiudfchar5) {
		this.stiudfchar5 = stiudfchar5;
	}

	public String getSTIUdfFloat1() {
		return stiudffloat1;
	}

	public void setSTIUdfFloat1(String stiudffloat1) {
		this.stiudffloat1 = stiudffloat1;
	}

	public String getSTIUdfInt1() {
		return stiudfint1;
	}

	public void setSTIUdfInt1(String stiudfint1) {
		this.stiudfint1 = stiudfint1;
	}

	public String getSTIUdfMon1() {
		return stiudfmon1;
	}

	public void setSTIUdfMon1(String stiudfmon1) {
		this.stiudfmon1 = stiudfmon1;
	}
	/**
	 * Returns a new item built by the copy constructor, with its own list of header items.
	 */
	public SalesOrderProductItem copy() {
		return new SalesOrderProductItem(this);
	}
	
	/**
	 * Compares name case-insensitively against a fixed chain of column names, and the first match
	 * wins. A null name throws, because equalsIgnoreCase is called on it. An unknown name returns
	 * 0, which cannot be told apart from a real zero value.
	 */
	public float getValueItemByMember(String name) {
		if (name.equalsIgnoreCase("stdqtya")) {
			return RoundingFunctions.RoundQty(getQuantity());
		}else if (name.equalsIgnoreCase("stdqtyb")) {
			return RoundingFunctions.RoundQty(getQuantityB());
		}else if(( name.equalsIgnoreCase("ssdunitprice"))
				|| ( name.equalsIgnoreCase("ssdnetunitprice"))) {
			return RoundingFunctions.RoundPrice(getPrice());
		}else if (name.equalsIgnoreCase("ssditemdiscpcnt")) {
			return RoundingFunctions.RoundDisc(getItemDiscount());
		}else if (name.equalsIgnoreCase("ssdpricelistdiscpcnt")) {
			return RoundingFunctions.RoundDisc(getPricelistDiscount());
		}else if (name.equalsIgnoreCase("ssdtraderdiscpcnt")) {
			return RoundingFunctions.RoundDisc(getCustomerDiscount());
		}else if (name.equalsIgnoreCase("ssdpaymentdiscpcnt")) {
			return RoundingFunctions.RoundDisc(getPaymentDiscount());
		}else if (name.equalsIgnoreCase("ssdnetvalue")) {
			return RoundingFunctions.RoundValue(getNetValue());
		}else if (name.equalsIgnoreCase("ssdvatvalue")) {
			return RoundingFunctions.RoundValue(getVatValue());
		}else if (name.equalsIgnoreCase("ssdsumvalue")) {
			// Adds net and VAT before rounding, so the total is rounded once rather than summed
			// from two rounded parts; for example, 10.004 + 2.3 is passed to RoundValue as 12.304.
			return RoundingFunctions.RoundValue(getNetValue() + getVatValue());
		}else if (name.equalsIgnoreCase("ssditemdisc")) {
			return RoundingFunctions.RoundValue(getItemDiscountValue());
		}else if (name.equalsIgnoreCase("ssdpricelistdisc")) {
			return RoundingFunctions.RoundValue(getPricelistDiscountValue());
		}else if (name.equalsIgnoreCase("ssdtraderdisc")) {
			return RoundingFunctions.RoundValue(getCustomerDiscountValue());
		}else if (name.equalsIgnoreCase("ssdpaymentdisc")) {
			return RoundingFunctions.RoundValue(getPaymentDiscountValue());
		}else if (name.equalsIgnoreCase("disc1pcnt")) {
			return RoundingFunctions.RoundDisc(getDisc1pcnt());
		}else if (name.equalsIgnoreCase("disc2pcnt")) {
			return RoundingFunctions.RoundDisc(getDisc2pcnt());
		}else if (name.equalsIgnoreCase("disc1")) {
			return RoundingFunctions.RoundValue(getDisc1Value());
		}else if (name.equalsIgnoreCase("disc2")) {
			return RoundingFunctions.RoundValue(getDisc2Value());
		}else if (name.equalsIgnoreCase("lineweight")) {
			// Weight goes through RoundValue, the same rounding used for money values, not
			// RoundQty.
			return RoundingFunctions.RoundValue(getLineWeight());
		}else if (name.equalsIgnoreCase("ssdgrossvalue")) {
			return RoundingFunctions.RoundValue(getLineGrossValue());
		}else if (name.equalsIgnoreCase("stock")) {
			return RoundingFunctions.RoundValue(getProductStock());
		}else if (name.equalsIgnoreCase("cusstock")) {
			return RoundingFunctions.RoundValue(getCusStock());
		}

		// Reached when no name matched.
		return 0;
	}

	/**
	 * Text counterpart of getValueItemByMember, overriding the base version. Names are matched
	 * case-insensitively in order, and a null name throws. Strings are returned as stored; numeric
	 * and ID getters are converted with String.valueOf.
	 */
	@Override
	public String getOtherItemByMember(String name) {
		if (name.equalsIgnoreCase("udfchar1")) {
			return getUdfChar1();
		}else if (name.equalsIgnoreCase("udfchar2")) {
			return getUdfChar2();
		}else if (name.equalsIgnoreCase("udfchar3")) {
			return getUdfChar3();
		}else if (name.equalsIgnoreCase("udffloat1")) {
			return String.valueOf(getUdfFloat1());
		}else if (name.equalsIgnoreCase("udffloat2")) {
			return String.valueOf(getUdfFloat2());
		}else if (name.equalsIgnoreCase("pstid")) {
			// A null pstid comes back as the four-letter string "null", not as null or "".
			return String.valueOf(getPstID());
		}else if (name.equalsIgnoreCase("setid")) {
			// setid, stiid and the discount group id come from getters in ProductItem and are
			// converted to text.
			return String.valueOf(getSetid());
		} else if (name.equalsIgnoreCase("stiid")) {
			return String.valueOf(getStiid());
		} else if (name.equalsIgnoreCase("stidiscgroupid")) {
			return String.valueOf(getStiDiscGroupID());
		} else if (name.equalsIgnoreCase("stiudfchar1")) {
			return getSTIUdfChar1();
		} else if (name.equalsIgnoreCase("stiudfchar2")) {
			return getSTIUdfChar2();
		} else if (name.equalsIgnoreCase("stiudfchar3")) {
			return getSTIUdfChar3();
		} else if (name.equalsIgnoreCase("stiudfchar4")) {
			return getSTIUdfChar4();
		} else if (name.equalsIgnoreCase("stiudfchar5")) {
			return getSTIUdfChar5();
		} else if (name.equalsIgnoreCase("stiudffloat1")) {
			return getSTIUdfFloat1();
		} else if (name.equalsIgnoreCase("stiudfint1")) {
			return getSTIUdfInt1();
		} else if (name.equalsIgnoreCase("stiudfmon1")) {
			return getSTIUdfMon1();
		}else if (name.equalsIgnoreCase("codcode")) {
			// codcode is the only name that reads the base item's code.
			return getCode();
		}

		// Unknown names give "" rather than null, though a matched field that holds null is still
		// returned as null.
		return "";
	}
	
	//Function returns Item's stock
	public float getProductStock() {
		return productStock;
	}

	public void setProductStock(float productStock) {
		this.productStock = productStock;
	}

	
	public boolean isProductStockExceedance() {
		return productStockExceedance;
	}

	public void setProductStockExceedance(boolean productStockExceedance) {
		this.productStockExceedance = productStockExceedance;
	}

	/**
	 * Returns null when there is no list, and a new empty list when the list is empty. Otherwise
	 * it calls clone(true) on each element and adds the results in the original order, so the
	 * returned list shares no element references with this item's list.
	 */
	public ArrayList<HeaderListItem> copyProductListFields() {
		if (productListFields == null) return null;
		ArrayList<HeaderListItem> newList = new ArrayList<HeaderListItem>();
		for ( int i=0; i < productListFields.size(); i++ ) {
			newList.add(productListFields.get(i).clone(true));	
		}
		
		return newList;
	}

	public float getFreeQtyA() {
		return freeqtya;
	}

	public void setFreeQtyA(float freeqtya) {
		this.freeqtya = freeqtya;
	}

	public float getFreeQtyB() {
		return freeqtyb;
	}

	public void setFreeQtyB(float freeqtyb) {
		this.freeqtyb = freeqtyb;
	}

	public boolean getAllowCusStock() {
		return allowcusstock;
	}
	
	public void setAllowCusStock( boolean allowcusstock ) {
		this.allowcusstock = allowcusstock;
	}

	public int getCusStockItemExists() {
		return cusStockItemExists;
	}

	public void setCusStockItemExists(int cusStockItemExists) {
		this.cusStockItemExists = cusStockItemExists;
	}

	/**
	 * Boolean accessor named with "has" instead of "get" or "is"; it simply returns the stored
	 * flag.
	 */
	public boolean hasStiblock() {
		return stiblock;
	}

	public void setStiblock(boolean stiblock) {
		this.stiblock = stiblock;
	}

	public float getEfk() {
		return efk;
	}

	public void setEfk(float efk) {
		this.efk = efk;
	}

	public float getEkfvalue() {
		return ekfvalue;
	}

	public void setEkfvalue(float ekfvalue) {
		this.ekfvalue = ekfvalue;
	}

	public int getLineNumber() {
		return LineNumber;
	}

	/**
	 * Overwrites the -1 default; no range check is applied.
	 */
	public void setLineNumber(int lineNumber) {
		LineNumber = lineNumber;
	}


}
