package gr.mivilin.sales.applicationlayer;

import gr.mivilin.pocketbizorderclasses.model.ConfigurationObject;
import gr.mivilin.sales.OnlineDiscounts.OnlineDiscountsXmlParsed;

/**
 * This class handles the configuration.
 */
public class ConfigObjectSales extends ConfigurationObject{
	
	/** Customer discount level */
	private int customerDiscountLevel = 3;
	
	/** Payment discount level */
	private int paymentDiscountLevel = 4;
	
	/** Item discount level */
	private int itemDiscountLevel = 1;
	
	/** Price list discount level */
	private int pricelistDiscountLevel = 2;
	
	/**
	 * The defaults give the six discount kinds distinct levels: item 1, price list 2, customer 3,
	 * payment 4, disc1 5 and disc2 6. The setters do not check for clashes, so two kinds can end
	 * up with the same level.
	 */
	private int disc1DiscountLevel = 5;
	
	private int disc2DiscountLevel = 6;
	
	/** Layout for product list */
	private String salesOrderProductsXML="<AndroidLayout>\t<header height=\"40\" textsize=\"12\"/> <row height=\"60\" textsize=\"10\"/> <sql> <online query=\"SELECT STI.stiid, STI.stiname as stiname, STI.codcode, STP.stpgrossprice, ' ' as qtyA, ' ' as qtyB, STI.stiratiofrom, STI.stiratioto FROM STI INNER JOIN STP ON STI.stiid=STP.stiid AND STP.pstid=$PSTID$ AND STP.curid=$CURID$ WHERE $STINAME$\" /> <offline query=\"SELECT STI.stiid, STI.stiname as stiname, STI.codcode, STP.stpgrossprice, ' ' as qtyA, ' ' as qtyB, STI.stiratiofrom, STI.stiratioto FROM STI INNER JOIN STP ON STI.stiid=STP.stiid AND STP.pstid=$PSTID$ AND STP.curid=$CURID$ WHERE $STINAME$ AND $CODCODE$\" /> </sql> <columns> <column position=\"3\" caption=\"Product Name\" datamember=\"stiname\" visible=\"1\" useinsearch=\"1\" searchorder=\"1\" replacetoken=\"$STINAME$\" fieldname=\"STI.stiname\" includefieldname=\"1\" fieldtype=\"NVARCHAR\" editable=\"0\" width=\"140\" alphabetreplace=\"1\"/> <column position=\"2\" caption=\"Code\" datamember=\"codcode\" width=\"90\" visible=\"1\" useinsearch=\"1\" searchorder=\"2\" replacetoken=\"$CODCODE$\" fieldname=\"STI.codcode\" includefieldname=\"1\" alignment=\"R\" fieldtype=\"NVARCHAR\" editable=\"0\" /> <column position=\"1\" caption=\"Quantity\" datamember=\"qtyA\" width=\"80\" visible=\"1\" useinsearch=\"0\" editable=\"1\" /> <column position=\"4\" caption=\"Price\" datamember=\"stpgrossprice\" width=\"80\" visible=\"1\" useinsearch=\"0\" editable=\"0\" /> <column datamember=\"stiid\" visible=\"0\" /> <column datamember=\"stiratiofrom\" visible=\"0\" /> <column datamember=\"stiratioto\" visible=\"0\" /> <column caption=\"Quantity B\" position=\"5\" datamember=\"qtyB\" width=\"90\" visible=\"1\" useinsearch=\"0\" editable=\"1\" /> </columns> <fastentry><sql><online query=\"SELECT STI.stiid, STI.stiname , STI.codcode, 'To proion '||sti.stiname||' brethike' AS description FROM STI WHERE codcode == $CODCODE$\"/><offline query=\"SELECT STI.stiid, STI.stiname , STI.codcode, 'To proion '||sti.stiname||' brethike' AS description FROM STI WHERE codcode == $CODCODE$\"/></sql><title text=\"Enter Product\"/><rows><row text=\"Enter code\" datamember=\"searchby\" type=\"int\"/><row text=\"Enter quantity\" datamember=\"qtyA\" type=\"int\"/></rows></fastentry></AndroidLayout>";	
	/** Flag to apply stp or sti block on qtys. If stp block exists use it else the sti block In addition if flag is true it checks if pst=1 also*/
	private boolean usestpdiscounts;
	
  /** Excel column range for sti qtys  */
	private int stiRange= 0;

	/** SQL query for SalesOrder Media */
	private String salesordermediasql= "select 0 as MediaID";
	
	/** XML parsing for product details */
	private String salesOrderProductInfoXML;
	
	/** SqL query to get SalesOrder Header Data for offline X screen	 */
	private String sqlOffGetSalesOrderHeaderInfo=null;
	
	/** SqL query to get SalesOrder Header Data for online X screen	 */
	private String sqlOnGetSalesOrderHeaderInfo=null;
	
	/** Whether search in PST1 will give search also in the other price lists or not, i.e. if not exists in Basic PST */
	private boolean searchinbasicpst=false;
	
	/**SQL query to fill SalesOrderDetailsEdit (ItemDetails) for offline mode */
	private String sqlOffGetSalesOrderDetailEditInfo=null;
	
	/**SQL query to fill SalesOrderDetailsEdit (ItemDetails) for online mode */
	private String sqlOnGetSalesOrderDetailEditInfo=null;;
	
	
	/**XMl to fill tables for SalesOrderDetailsEdit (ItemDetails) header screen */
	private String salesOrderDetailsEditXML =null;

	/**int to check/not check existance of item in SalesOrderProductsList*/
	private int checkItemExistance=0;

	/**Product(item) details on SalesOrderDetailsXml  */
	private String salesOrderDetailsXml = "<AndroidLayout> <rows> <row> <column text=\"$codcode$ - $stiname$\" /> <column text=\"$qty$\"/> </row> <row> <column text=\"$totaldiscount$\u20ac discount    =$netvalue$\u20ac sum\" /> </row> </rows> </AndroidLayout>";
	
	/**Header details on SalesOrderHeader */
	private String salesOrderHeaderXML = "<AndroidLayout>\t<details text=\"&lt;i&gt;Net:$netvalue$ Vat:$vatvalue$ Sum:$sumvalue$&lt;/i&gt;\" /> </AndroidLayout>";

	/**Flag to record cus stock */
	private boolean recordCusStock=false;
	
	/**Flag to set if set prices in Salesorderproducts list should applied as different items(only prices of sets) or not (sum of all products in set)*/
	private int setsAsOne=0;

	/**SQL for item(product) media */
	private String ItemsMediaSQL=null;
	 /** item thumbnail resolution divided by 4 in salesorderproducts list*/
	private int thumbnail_size=64;
	
	/**Flag to check for dublicate document numbers */
	private int checkdocnumber=0;
	
	/** XML parsing for sets */
	private String salesOrderSetsXML = "<AndroidLayout> <sql><online query=\"SELECT setid,descr,uniid from tblSets\"/> <offline query=\"SELECT setid,descr,uniid from tblSets\"/> </sql> </AndroidLayout>";
	/** Days for Delivery*/
	private int daysForDelivery=1;
	
	/** Catalogue Style setting */
	private int catalogueStyle=1;
	/** XML parsing for product media */
	private String salesOrderMediaXML = "<AndroidLayout> <sql> <online query=\"select stiid, stiratiofrom, stiratioto, stiname, STIBlock FROM STI WHERE codcode='$codcode$' \" /> <offline query=\"select stiid, stiratiofrom, stiratioto, stiname, STIBlock FROM STI WHERE codcode='$codcode$' \" /> </sql> <details text=\"Product Name = $stiname$\" /> </AndroidLayout>";
	/** Flag to check/not available quantities on save of every line*/
	private int checkQuantitiesOnSave = 1;
	
	/**Flag to set if Date of order date (filed date in DocumentHeader) can be defined*/
	private int defineDate=0;
	
	/**Flag to set if order is auto saved as draft on every line or for every X items*/
	private int autosaveDraft=0 ;
	
	/**Flag to check Order's date with date of last Visit of customer*/
	private int checkForWorkingDate=1;
	
	/**Flag to set if scrolling control is locked*/
	private int lockScroll=0 ;
	/**Flag to round(2dec) line values*/
	private int roundlinevalues=0;
	/** Cached parsed online discounts XML **/
	private OnlineDiscountsXmlParsed cachedOnlineDiscountsXmlParsed;
	/** XML for online discounts **/
	private String OnlineDiscountsXml;
	/** Flag to use discount module that calculates discounts on demand **/
	private int calculateDiscountOnDemand=0;
	/**Flag to allow negative values on quantities*/
	private int  allowNegativeQuantities=0 ;
	
	/**Get the flag Lock Scroll*/
	public int getLockScroll() {
		return lockScroll;
	}
	/**Set the flag Lock Scroll*/
	public void setLockScroll(int lockScroll) {
		this.lockScroll = lockScroll;
	}
	/**Get the flag of check for working date*/
	public int getCheckForWorkingDate() {
		// Defaults to 1, so the working-date check is on unless the configuration sets 0.
		return checkForWorkingDate;
	}
	/**Set the flag of check for working date*/
	public void setCheckForWorkingDate(int checkForWorkingDate) {
		this.checkForWorkingDate = checkForWorkingDate;
	}
	/**Get flag if order will be autosaved as draft (1 : on every item, 0 : no autosave) */
	public int getAutosave() {
		// The accessor names drop the Draft suffix of the field. The value defaults to 0.
		return autosaveDraft;
	}
	/**Set flag if order will be autosaved as draft (1 : on every item, 0 : no autosave) */
	public void setAutosave(int autosaveDraft) {
		this.autosaveDraft = autosaveDraft;
	}
	/**Get flag if date will be defined */
	public int getDefineDate() {
		return defineDate;
	}
	/**Set flag if date will be defined (0:no, >0:yes)*/
	public void setDefineDate(int defineDate) {
		this.defineDate = defineDate;
	}
	/**Get flag customer discount level*/
	public int getCustomerDiscountLevel() {
		return customerDiscountLevel;
	}
	/**Set flag customer discount level*/
	public void setCustomerDiscountLevel(int customerDiscountLevel) {
		this.customerDiscountLevel = customerDiscountLevel;
	}
	/**Get flag payment discount level*/
	public int getPaymentDiscountLevel() {
		return paymentDiscountLevel;
	}
	/**Set flag payment discount level*/
	public void setPaymentDiscountLevel(int paymentDiscountLevel) {
		this.paymentDiscountLevel = paymentDiscountLevel;
	}
	/**Get flag item discount level*/
	public int getItemDiscountLevel() {
		return itemDiscountLevel;
	}
	/**Set flag item discount level*/
	public void setItemDiscountLevel(int itemDiscountLevel) {
		this.itemDiscountLevel = itemDiscountLevel;
	}
	/**Get flag pricelist discount level*/
	public int getPricelistDiscountLevel() {
		return pricelistDiscountLevel;
	}
	/**Set flag pricelist discount level*/
	public void setPricelistDiscountLevel(int pricelistDiscountLevel) {
		this.pricelistDiscountLevel = pricelistDiscountLevel;
	}
	/**Get XML for SalesOrder product selection*/
	public String getSalesOrderProductsXml() {
		// The default template's queries use the placeholders $PSTID$, $CURID$ and $STINAME$, and
		// the offline query also uses $CODCODE$. The searchable columns name these tokens through
		// replacetoken, so a replacement layout must keep the query tokens and the replacetoken
		// attributes matched.
		return salesOrderProductsXML;
	}
	/**Set XML for SalesOrder product selection*/
	public void setSalesOrderProductsXml(String salesOrderProductsXML) {
		this.salesOrderProductsXML = salesOrderProductsXML;
	}
	/** Get the usestpdiscounts flag*/
	public  boolean getUseStpDiscounts() {
		// This is a primitive field, so it is false until set.
		return usestpdiscounts;
	}
	/** Set the usestpdiscounts flag*/
	public  void setUseStpDiscounts(boolean usestpdiscounts) {
		this.usestpdiscounts = usestpdiscounts;
	}
	/** Get the excel column range for sti qtys*/
	public int getStiRange() {
		// Defaults to 0.
		return stiRange;
	}
	/**Set the excel column range for sti qtys*/
	public void setStiRange(int stiRange) {
		this.stiRange = stiRange;
	}
	/**Get the SQL query for SalesOrder Media */
	public String getSalesOrderMediaSQL() {
		// The default query yields a single row whose MediaID is 0.
		return salesordermediasql;
	}
	/**Set the SQL query for SalesOrder Media */
	public void setSalesOrderMediaSQL(String salesordermediasql) {
		this.salesordermediasql = salesordermediasql;
	}
	
	/**Get the XML parsing file for product details */
	public String getSalesOrderProductInfoXML() {
		// Null until set, because there is no default layout for product details. Callers receive
		// null in that case.
		return salesOrderProductInfoXML;
	}
	
	/**Set the XML parsing file for product details */
	public void setSalesOrderProductInfoXML(String salesOrderProductInfoXML) {
		this.salesOrderProductInfoXML = salesOrderProductInfoXML;
	}
	/**Get the SQL for offline X SalesOrder Header	 */
	public String getSqlOffGetSalesOrderHeaderInfo() {
		// Null until set, as is the online counterpart.
		return sqlOffGetSalesOrderHeaderInfo;
	}
	/**Set the SQL for offline X SalesOrder Header	 */
	public void setSqlOffGetSalesOrderHeaderInfo(
			String sqlOffGetSalesOrderHeaderInfo) {
		this.sqlOffGetSalesOrderHeaderInfo = sqlOffGetSalesOrderHeaderInfo;
	}
	/**Get the SQL for online X SalesOrder Header	 */
	public String getSqlOnGetSalesOrderHeaderInfo() {
		return sqlOnGetSalesOrderHeaderInfo;
	}
	/**Set the SQL for online X SalesOrder Header	 */
	public void setSqlOnGetSalesOrderHeaderInfo(String sqlOnGetSalesOrderHeaderInfo) {
		this.sqlOnGetSalesOrderHeaderInfo = sqlOnGetSalesOrderHeaderInfo;
	}
	/**Get the flag that search PST code in other prices*/
	public boolean getSearchInBasicPST() {
		// Defaults to false, so the search stays within the requested price list unless this is
		// set.
		return searchinbasicpst;
	}
	
	
	/**Set the flag that search PST code in other prices*/
	public void setSearchInBasicPST(boolean searchinbasicpst) {
		this.searchinbasicpst = searchinbasicpst;
	}
	/**Set the SQL for offline SalesOrder Detail */
	public void setsqlOffGetSalesOrderDetailEditInfo(
			String sqlOffGetSalesOrderDetailEditInfo) {
		this.sqlOffGetSalesOrderDetailEditInfo = sqlOffGetSalesOrderDetailEditInfo;
	}
	/** Get the SQL for offline SalesOrder Detail */
	public String getsqlOffGetSalesOrderDetailEditInfo() {
		// Null until set, as is the online counterpart.
		return sqlOffGetSalesOrderDetailEditInfo;
	}
	/** Set the SQL for online SalesOrder Detail */
	public void setsqlOnGetSalesOrderDetailEditInfo(
			String sqlOnGetSalesOrderDetailEditInfo) {
		this.sqlOnGetSalesOrderDetailEditInfo = sqlOnGetSalesOrderDetailEditInfo;
	}
	/** Get the SQL for online SalesOrder Detail */
	public String getsqlOnGetSalesOrderDetailEditInfo() {
		return sqlOnGetSalesOrderDetailEditInfo;
	}
	
	/** Get the XML for the selected SalesOrder Detail */
	public String getSalesOrderDetailsEditXML() {
		// Null until set.
		return salesOrderDetailsEditXML;
	}
	/** Set the XML for the selected SalesOrder Detail */
	public void setSalesOrderDetailsEditXML(String salesOrderDetailsEditXML) {
		this.salesOrderDetailsEditXML = salesOrderDetailsEditXML;
	}
	
	/** Get the discount Level for the first extra discount  */
	public int getDisc1DiscountLevel() {
		return disc1DiscountLevel;
	}
	/** Set the discount Level for the first extra discount  */
	public void setDisc1DiscountLevel(int disc1DiscountLevel) {
		this.disc1DiscountLevel = disc1DiscountLevel;
	}
	/** Get the discount Level for the second extra discount  */
	public int getDisc2DiscountLevel() {
		return disc2DiscountLevel;
	}
	/** Set the discount Level for the second extra discount  */
	public void setDisc2DiscountLevel(int disc2DiscountLevel) {
		this.disc2DiscountLevel = disc2DiscountLevel;
	}
	/** Get the flag to recheck the existance of the item in the SalesOrderProductsList*/
	public int getCheckItemExistance() {
		// Defaults to 0.
		return checkItemExistance;
	}
	/** Set the flag to recheck the existance of the item in the SalesOrderProductsList*/
	public void setCheckItemExistance(int checkItemExistance) {
		this.checkItemExistance = checkItemExistance;
	}
	/** Get the XMl for item details in ItemDetails*/
	public String getSalesOrderDetailsXml() {
		return salesOrderDetailsXml;
	}
	/** Set the XMl for item details in ItemDetails*/
	public void setSalesOrderDetailsXml(String salesOrderDetailsXml) {
		this.salesOrderDetailsXml = salesOrderDetailsXml;
	}
	/** Get the XML for Header details for SalesOrderApp*/
	public String getSalesOrderHeaderXML() {
		// The text attribute holds &lt;i&gt; escapes. After XML parsing they read as <i> tags, so
		// the $netvalue$, $vatvalue$ and $sumvalue$ line carries italic markup.
		return salesOrderHeaderXML;
	}
	/** Set the XML for Header details for SalesOrderApp*/
	public void setSalesOrderHeaderXML(String salesOrderHeaderXML) {
		this.salesOrderHeaderXML = salesOrderHeaderXML;
	}
	/** Get the check for cus stock records*/
	public boolean getRecordCusStock() {
		// Defaults to false.
		return recordCusStock;
	}
	/** Set the check for cus stock records*/
	public void setRecordCusStock(boolean recordCusStock) {
		this.recordCusStock = recordCusStock;
	}
	/** Get the flag to set prices of sets as one in SalesOrderProductsList*/
	public int getSetsAsOne() {
		// Defaults to 0.
		return setsAsOne;
	}
	/** Set the flag to set prices of sets as one in SalesOrderProductsList*/
	public void setSetsAsOne(int setsAsOne) {
		this.setsAsOne = setsAsOne;
	}
	/** Get the item (product) media SQL for  $sqlsource$ tag */
	public String getItemsMediaSQL() {
		// Null until set.
		return ItemsMediaSQL;
	}
	/** Set the item (product) media SQL for  $sqlsource$ tag */
	public void setItemsMediaSQL(String itemsMediaSQL) {
		ItemsMediaSQL = itemsMediaSQL;
	}
	/** Get the item (product) thumbnail resolution /4*/
	public int getThumbnail_size() {
		// Defaults to 64.
		return thumbnail_size;
	}
	/** Set the item (product) thumbnail resolution /4*/
	public void setThumbnail_size(int thumbnail_size) {
		this.thumbnail_size = thumbnail_size;
	}
	/** Get flag to check for document number duplication*/
	public int getCheckDocNumber() {
		// Defaults to 0.
		return checkdocnumber;
	}
	/** Set flag to check for document number duplication*/
	public void setCheckDocNumber(int checkdocnumber) {
		this.checkdocnumber = checkdocnumber;
		
	}
	/** Get the XML parsing for sets */
	public String getSalesOrderSetsXML() {
		// The default uses the same query online and offline and returns setid, descr and uniid
		// from tblSets.
		return salesOrderSetsXML;
	}
	/** Set the XML parsing for sets */
	public void setSalesOrderSetsXML(String salesOrderSetsXML) {
		this.salesOrderSetsXML = salesOrderSetsXML;
	}
	/** Get days for delivery */
	public int getDaysForDelivery() {
		// Defaults to 1.
		return daysForDelivery;
	}
	/** Set days for delivery */
	public void setDaysForDelivery(int daysForDelivery) {
		this.daysForDelivery = daysForDelivery;
	}
	/** Get catalogue style*/
	public int getCatalogueStyle() {
		// Defaults to 1.
		return catalogueStyle;
	}
	/**Set catalogue style*/
	public void setCatalogueStyle(int catalogueStyle) {
		this.catalogueStyle = catalogueStyle;
	}
	/** Get the XML for product media */
	public String getSalesOrderMediaXML() {
		// The $codcode$ placeholder sits inside single quotes, so the substituted code is compared
		// as a text literal. The same query serves online and offline.
		return salesOrderMediaXML;
	}
	/** Set the XML for product media */
	public void setSalesOrderMediaXML(String salesOrderMediaXML) {
		this.salesOrderMediaXML = salesOrderMediaXML;
	}
	/** Get the flag to check quantities on save of every line */
	public int getCheckQuantitiesOnSave() {
		// Defaults to 1, so quantities are checked on every line save unless the configuration
		// sets 0.
		return checkQuantitiesOnSave;
	}
	/** Set the flag to check quantities on save of every line */
	public void setCheckQuantitiesOnSave(int checkQuantitiesOnSave) {
		this.checkQuantitiesOnSave = checkQuantitiesOnSave;
	}
	/** Get the flag to round(2dec) line values */
	public int getRoundlinevalues() {
		// Defaults to 0.
		return roundlinevalues;
	}
	/** Set the flag to round(2dec) line values */
	public void setRoundlinevalues(int roundlinevalues) {
		this.roundlinevalues = roundlinevalues;
	}
	/** Get the cached parsed online discounts */
	public OnlineDiscountsXmlParsed getOnlineDiscountsXmlParsed() {
		// Null until set. It is not built from getOnlineDiscountsXml here, and the two values are
		// stored independently.
		return cachedOnlineDiscountsXmlParsed;
	}
/** Set the cached parsed online discounts */
	public void setOnlineDiscountsXmlParsed(
			OnlineDiscountsXmlParsed discountModule) {
		this.cachedOnlineDiscountsXmlParsed = discountModule;
	}

	/** Get the online discounts XML */
	public String getOnlineDiscountsXml() {
		return OnlineDiscountsXml;
	}
/** Set the online discounts XML */
	public void setOnlineDiscountsXml(String onlineDiscountsXml) {
		// Changing the XML leaves the cached parse untouched. The old parse stays until
		// setOnlineDiscountsXmlParsed replaces it.
		OnlineDiscountsXml = onlineDiscountsXml;
	}
	/** Get the flag for calculation of online discount on demand */
	public int getCalculateDiscountOnDemand() {
		// Defaults to 0.
		return calculateDiscountOnDemand;
	}
	/** Set the flag for calculation of online discount on demand */
	public void setCalculateDiscountOnDemand(int calculateDiscountOnDemand) {
		this.calculateDiscountOnDemand = calculateDiscountOnDemand;
	}
	/**Get if negative qtys are alowed */
	public int getAllowNegativeQuantities() {
		// Defaults to 0.
		return allowNegativeQuantities;
	}
	/**Set if negative qtys are alowed */
	public void setAllowNegativeQuantities(int allowNegativeQuantities) {
		this.allowNegativeQuantities = allowNegativeQuantities;
	}

	
}
