/*
 * A header list item that can copy itself with or without its values and can check whether a field
 * code is in a fixed set of line quantity, price, discount, value and cusstock codes.
 */
package gr.mivilin.sales.usageclasses;

import gr.mivilin.pocketbizorderclasses.usageclasses.GeneralHeaderListItem;

public class HeaderListItem extends GeneralHeaderListItem {

	/**
	 * Protected, so outside code gets copies through clone(boolean) and not by calling this
	 * constructor directly.
	 */
	protected HeaderListItem(HeaderListItem origHeader) {
		super(origHeader);
	}
	
	public HeaderListItem() {
		super();
	}


	/**
	 * Builds the copy through the copy constructor. When includeValues is false, both the display
	 * value and the store value are then set to null, which leaves only the remaining header data.
	 */
	public HeaderListItem clone(boolean includeValues) {
		
		HeaderListItem ret = new HeaderListItem(this);
		
		if (includeValues == false) {
			ret.setDisplayValue(null);
			ret.setStoreValue(null);
		}
		
		// return the clone
		return ret; 
	}
	
/**
 * Compares fieldCode case-insensitively against a fixed list of codes. For example, "SSDNetValue"
 * gives true while "ssdnetvalue2" and "" give false. A null fieldCode throws NullPointerException
 * on the first comparison.
 */
public boolean isAlterValue(String fieldCode){
		
		boolean ret = false;
		
		if 		(fieldCode.equalsIgnoreCase("stdqtya"))  				ret = true;
		else if (fieldCode.equalsIgnoreCase("stdqtyb"))  				ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdunitprice"))  			ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdnetunitprice"))  		ret = true;
		else if (fieldCode.equalsIgnoreCase("ssditemdiscpcnt"))  		ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdpricelistdiscpcnt")) 	ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdtraderdiscpcnt")) 		ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdpaymentdiscpcnt")) 		ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdnetvalue")) 			ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdvatvalue")) 			ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdsumvalue")) 			ret = true;
		else if (fieldCode.equalsIgnoreCase("ssditemdisc")) 			ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdpricelistdisc")) 		ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdtraderdisc")) 			ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdpaymentdisc")) 			ret = true;
		else if (fieldCode.equalsIgnoreCase("disc1pcnt")) 				ret = true;
		else if (fieldCode.equalsIgnoreCase("disc2pcnt")) 				ret = true;
		else if (fieldCode.equalsIgnoreCase("disc1")) 					ret = true;
		else if (fieldCode.equalsIgnoreCase("disc2")) 					ret = true;
		else if (fieldCode.equalsIgnoreCase("ssdgrossvalue")) 			ret = true;
		else if (fieldCode.equalsIgnoreCase("cusstock")) 				ret = true;
		else ret = false;
		
		return ret;
	}

}
