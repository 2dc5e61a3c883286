/*
 * Holds the state of one sales order editing session so it can be passed around or serialized as a
 * single object: the header data, customer and salesman objects, the document type, warehouse and
 * task ids, totals, the detail handler, group discount query parts and the products read from PDF
 * files. Nearly every member is a plain get/set pair with no checks, so callers own the
 * consistency of what they store. Getters hand out the stored references, not copies. Because no
 * field is transient, serializing an instance needs every object held in its fields to be
 * serializable too.
 */
package gr.mivilin.sales.extras;

import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.discounts.GroupDiscountQueryComponents;
import gr.mivilin.pocketbizorderclasses.editFromDetails.SQLValues;
import gr.mivilin.pocketbizorderclasses.model.Customer;
import gr.mivilin.pocketbizorderclasses.model.SDT;
import gr.mivilin.pocketbizorderclasses.model.SLM;
import gr.mivilin.pocketbizorderclasses.model.UNI;
import gr.mivilin.sales.applicationlayer.ConfigObjectSales;
import gr.mivilin.sales.handlers.SalesOrderDetailHandler;
import gr.mivilin.sales.usageclasses.CatalogueObjectRow;
import gr.mivilin.sales.usageclasses.HeaderListItem;
import gr.mivilin.sales.usageclasses.PDFFile;
import gr.mivilin.sales.usageclasses.SalesOrderHeaderData;
import gr.mivilin.sales.usageclasses.ShowAdditionalQtys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class SalesOrderAppHolder implements Serializable{

	/**
	 * Fixed so that instances serialized earlier still match this class; changing it makes those
	 * stored forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -597742673522740354L;
	/**
	 * These three lists are public as well as reachable through getters, so callers may replace or
	 * change them without going through the setters.
	 */
	public ArrayList<HeaderListItem> headerListItems;
	public ArrayList<HeaderListItem> EmptyDetailEditListItems;
	public ArrayList<SQLValues> sqlForValuesDetailEdit;
	private SalesOrderHeaderData OrderHeaderObj;
	private ArrayList<PDFFile> files;
	private boolean canMakeScan;
	private ArrayList<UNI> uniResults;
	private ShowAdditionalQtys showadditionalqtys;
	private SDT sdtobj;
	private boolean sdtlocked;
	private String slmid;
	private float sumweight;
	private boolean hasDelete;
	private ArrayList<GroupDiscountQueryComponents> initialgroupdiscountquery;
	private float cmpdiscountpcnt;
	private String[] alphabetReplacements;
	private Integer cpmid;
	private Integer wrhid;
	private boolean updateCreatedOn;
	private boolean isDeletedField;
	private String invmasterid;
	private SalesOrderDetailHandler handler;
	private float netvalue;
	private float vatvalue;
	/**
	 * Integer rather than int, so null can stand for no value; unboxing a null from its getter
	 * into an int throws NullPointerException.
	 */
	private Integer currentpstid=null;
	private Integer currentwrhid=null;
	private int asDraft;
	private BaseApp.Status code;
	private boolean isFinalSave;
	private String requestId;
	private Date visitDate;
	private Customer cusobj;
	private SLM slmobj;
	private Integer taskid;
	private Integer tasksdtid;
	private String visitid;
	private ArrayList<CatalogueObjectRow> items;
	private Integer sdtid;
	private ConfigObjectSales conf;

	private ArrayList<CatalogueObjectRow> productsFromPDF;

	private int qtyTypeForPDF;
	
	/**
	 * Sets the id fields to null explicitly and creates an empty PDF product list, so
	 * getProductsFromPDF returns a usable list until a caller stores null through
	 * setProductsFromPDF.
	 */
	public SalesOrderAppHolder (){
		sdtid=null;
		tasksdtid=null;
		taskid=null;
		currentpstid=null;
		currentwrhid=null;
		wrhid=null;
		productsFromPDF = new ArrayList<>();
	}
	
	public boolean isFinalSave() {
		return isFinalSave;
	}
	public void setFinalSave(boolean isFinalSave) {
		this.isFinalSave = isFinalSave;
	}
	public BaseApp.Status getCode() {
		return code;
	}
	public void setCode(BaseApp.Status code) {
		this.code = code;
	}
	public String getInvmasterid() {
		return invmasterid;
	}
	public void setInvmasterid(String invmasterid) {
		this.invmasterid = invmasterid;
	}
	public boolean isDeletedField() {
		return isDeletedField;
	}
	public void setDeletedField(boolean isDeletedField) {
		this.isDeletedField = isDeletedField;
	}
	public boolean isUpdateCreatedOn() {
		return updateCreatedOn;
	}
	public void setUpdateCreatedOn(boolean updateCreatedOn) {
		this.updateCreatedOn = updateCreatedOn;
	}
	/**
	 * Returns null until setSdtid is called, because the constructor leaves the id unset.
	 */
	public Integer getSdtid() {
		return sdtid;
	}
	public void setSdtid(Integer sdtid) {
		this.sdtid = sdtid;
	}
	
	public String getSlmid() {
		return slmid;
	}
	public void setSlmid(String slmid) {
		this.slmid = slmid;
	}
		
	public boolean isSdtlocked() {
		return sdtlocked;
	}
	public void setSdtlocked(boolean sdtlocked) {
		this.sdtlocked = sdtlocked;
	}
	public ConfigObjectSales getConf() {
		return conf;
	}
	public void setConf(ConfigObjectSales conf) {
		this.conf = conf;
	}
	public Customer getCusobj() {
		return cusobj;
	}
	public void setCusobj(Customer cusobj) {
		this.cusobj = cusobj;
	}
	public SLM getSlmobj() {
		return slmobj;
	}
	public void setSlmobj(SLM slmobj) {
		this.slmobj = slmobj;
	}
	public Integer getTasksdtid() {
		return tasksdtid;
	}
	public void setTasksdtid(Integer tasksdtid) {
		this.tasksdtid = tasksdtid;
	}
	public Integer getTaskid() {
		return taskid;
	}
	public void setTaskid(Integer taskid) {
		this.taskid = taskid;
	}
	public String getVisitid() {
		return visitid;
	}
	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}
	
	public SalesOrderHeaderData getOrderHeaderObj() {
		return OrderHeaderObj;
	}
	public void setOrderHeaderObj(SalesOrderHeaderData orderHeaderObj) {
		OrderHeaderObj = orderHeaderObj;
	}
	public int getQtyTypeForPDF() {
		return qtyTypeForPDF;
	}
	public void setQtyTypeForPDF(int qtyTypeForPDF) {
		this.qtyTypeForPDF = qtyTypeForPDF;
	}
	public Integer getCurrentpstid() {
		return currentpstid;
	}
	public void setCurrentpstid(Integer currentpstid) {
		this.currentpstid = currentpstid;
	}
	public float getCmpdiscountpcnt() {
		return cmpdiscountpcnt;
	}
	public void setCmpdiscountpcnt(float cmpdiscountpcnt) {
		this.cmpdiscountpcnt = cmpdiscountpcnt;
	}
	public String[] getAlphabetReplacements() {
		return alphabetReplacements;
	}
	public void setAlphabetReplacements(String[] alphabetReplacements) {
		this.alphabetReplacements = alphabetReplacements;
	}
	public Integer getCurrentwrhid() {
		return currentwrhid;
	}
	public void setCurrentwrhid(Integer currentwrhid) {
		this.currentwrhid = currentwrhid;
	}
	public float getNetvalue() {
		return netvalue;
	}
	public void setNetvalue(float netvalue) {
		this.netvalue = netvalue;
	}
	public float getVatvalue() {
		return vatvalue;
	}
	public void setVatvalue(float vatvalue) {
		this.vatvalue = vatvalue;
	}
	public SalesOrderDetailHandler getHandler() {
		return handler;
	}
	public void setHandler(SalesOrderDetailHandler handler) {
		this.handler = handler;
	}
	/**
	 * Returns the held list itself, so adding to or removing from it changes this holder's state.
	 */
	public ArrayList<HeaderListItem> getHeaderListItems() {
		return headerListItems;
	}
	public void setHeaderListItems(ArrayList<HeaderListItem> headerListItems) {
		this.headerListItems = headerListItems;
	}
	public ArrayList<HeaderListItem> getEmptyDetailEditListItems() {
		return EmptyDetailEditListItems;
	}
	public void setEmptyDetailEditListItems(
			ArrayList<HeaderListItem> emptyDetailEditListItems) {
		EmptyDetailEditListItems = emptyDetailEditListItems;
	}
	public ArrayList<SQLValues> getSqlForValuesDetailEdit() {
		return sqlForValuesDetailEdit;
	}
	public void setSqlForValuesDetailEdit(
			ArrayList<SQLValues> sqlForValuesDetailEdit) {
		this.sqlForValuesDetailEdit = sqlForValuesDetailEdit;
	}
	public boolean isHasDelete() {
		return hasDelete;
	}
	public void setHasDelete(boolean hasDelete) {
		this.hasDelete = hasDelete;
	}
	public ArrayList<PDFFile> getFiles() {
		return files;
	}
	public void setFiles(ArrayList<PDFFile> files) {
		this.files = files;
	}
	public boolean isCanMakeScan() {
		return canMakeScan;
	}
	public void setCanMakeScan(boolean canMakeScan) {
		this.canMakeScan = canMakeScan;
	}
	public ArrayList<UNI> getUniResults() {
		return uniResults;
	}
	public void setUniResults(ArrayList<UNI> uniResults) {
		this.uniResults = uniResults;
	}
	public ShowAdditionalQtys getShowAdditionalQtys() {
		return this.showadditionalqtys;
	}
	public void setShowAdditionalQtys(ShowAdditionalQtys showAdditionalQtysObj) {
		this.showadditionalqtys = showAdditionalQtysObj;
	}
	public SDT getSDT() {
		return sdtobj;
	}
	public void setSDT(SDT sdt) {
		this.sdtobj = sdt;
	}
	/**
	 * Stored exactly as given; the holder does no summing or rounding of its own.
	 */
	public float getSumWeight() {
		return sumweight;
	}
	public void setSumWeight(float sumWeight) {
		this.sumweight = sumWeight;
	}
	public Integer getCPMID() {
		return cpmid;
	}
	public void setCPMID(Integer cpmid) {
		this.cpmid = cpmid;
	}
	public Integer getWRHID() {
		return wrhid;
	}
	public void setWRHID(Integer wrhid) {
		this.wrhid = wrhid;
	}
	public Date getVisitDate() {
		return visitDate;
	}
	public void setVisitDate(Date visitDate) {
		this.visitDate = visitDate;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public ArrayList<GroupDiscountQueryComponents> getInitialgroupdiscountquery() {
		return initialgroupdiscountquery;
	}
	/**
	 * After this call the field holds the given list itself, including null;
	 * addToInitialGroupDiscountQuery creates a new list again on its next call if the field is
	 * null.
	 */
	public void setInitialgroupdiscountquery(
			ArrayList<GroupDiscountQueryComponents> initialgroupdiscountquery) {
		if (this.initialgroupdiscountquery==null){
			this.initialgroupdiscountquery = new ArrayList<>();
		}
		this.initialgroupdiscountquery = initialgroupdiscountquery;
	}
	
	/**
	 * Creates the list on first use so components can be added before any setter runs; components
	 * are appended in call order and duplicates are kept.
	 */
	public void addToInitialGroupDiscountQuery(GroupDiscountQueryComponents comp){
		if (this.initialgroupdiscountquery==null){
			this.initialgroupdiscountquery = new ArrayList<>();
		}
		this.initialgroupdiscountquery.add(comp);
	}

	/**
	 * Returns the live list, so products a caller adds here become part of the holder's state.
	 */
	public ArrayList<CatalogueObjectRow> getProductsFromPDF() {
		return productsFromPDF;
	}

	public void setProductsFromPDF(ArrayList<CatalogueObjectRow> productsFromPDF) {
		this.productsFromPDF = productsFromPDF;
	}

	/**
	 * Replaces the list with a new empty one rather than emptying it, so a list obtained earlier
	 * from getProductsFromPDF keeps its rows for whoever still holds it.
	 */
	public void clearProductsFromPDF() {
		this.productsFromPDF = new ArrayList<>();
	}

	/**
	 * An int is stored as given, with no range check.
	 */
	public void setAsDraft(int asDraft) {
		this.asDraft = asDraft;
	}

	public int getAsDraft() {
		return asDraft;
	}
}
