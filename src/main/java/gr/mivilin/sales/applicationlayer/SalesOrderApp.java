/*
 * Holds the state of one sales order as application-wide fields that screens read and set: the
 * order header, the PDF and product-info parsers, the holder object, the quantity and stock flags,
 * the visit date and the draft autosave flag. CleanSalesOrderApp resets the base class variables
 * first and then these fields. getConfigurationObject narrows the base configuration to
 * ConfigObjectSales. Database properties and the shared-preferences manager are built from a new
 * SalesOrderDatabaseProperties on each call.
 */
package gr.mivilin.sales.applicationlayer;

import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.database.DatabaseProperties;
import gr.mivilin.pocketbizorderclasses.managers.SharedPreferencesManager;
import gr.mivilin.sales.PDFviewer.PDFViewerXMLParsing;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.extras.SalesOrderAppHolder;
import gr.mivilin.sales.parsing.SalesOrderProductInfoXMLParsing;
import gr.mivilin.sales.usageclasses.CatalogueObjectRow;
import gr.mivilin.sales.usageclasses.SalesOrderHeaderData;
import gr.mivilin.sales.usageclasses.ShowAdditionalQtys;

import java.util.ArrayList;
import java.util.Date;

/**
 * Application class holding the sales order state.
 */

public class SalesOrderApp extends BaseApp{
	private ArrayList<CatalogueObjectRow> items;		
	
	private PDFViewerXMLParsing pdfXMLparsing;
	private SalesOrderProductInfoXMLParsing productInfoXMLparsing;
	private SalesOrderHeaderData OrderHeaderObj;
	/**
	 * Java gives this 0 until CleanSalesOrderApp runs, which sets it to 1.
	 */
	private int qtyTypeForPDF;
	private SalesOrderAppHolder salesOrderAppHolder;
	private ShowAdditionalQtys showadditionalqtys;
	private boolean showCusStock;
	private boolean isFinalSave;
	private Date visitDate;
	/**
	 * Reset to 0 by CleanSalesOrderApp.
	 */
	private int ASDraft;;
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after the base onCreate has finished.
		Utils.setFlavoredFolder("PocketBizEnterprise");
	}

	/** Get the date of visit*/
	public Date getVisitDate() {
		return visitDate;
	}
	/**Set the date of visit */
	public void setVisitDate(Date visitDate) {
		this.visitDate = visitDate;
	}

	/** Get flag for auto save draft */
	public int getASDraft() {
		return ASDraft;
	}


	/**Set flag for auto save draft */
	public void setASDraft(int aSDraft) {
		ASDraft = aSDraft;
	}

	/**Get the flag to check if the sales order is final or not  */
	public boolean isFinalSave() {
		return isFinalSave;
	}

	/**Set the flag to check if the sales order is final or not  */
	public void setFinalSave(boolean isFinalSave) {
		this.isFinalSave = isFinalSave;
	}
	
	/**
	 * The base variables are cleared before the sales fields, and the two parsers are cleared
	 * through their setters.
	 */
	public void CleanSalesOrderApp() {
		super.CleanAppVariables();
		items=null;

		OrderHeaderObj=null;
		qtyTypeForPDF=1;
		salesOrderAppHolder=null;
		showadditionalqtys=null;
		showCusStock=false;
		isFinalSave=false;
 		setPdfXMLparsing(null);
 		setProductInfoXMLparsing(null);
 		visitDate=null;
		ASDraft=0;
	}


	@Override
	public ConfigObjectSales getConfigurationObject() {
		// The cast throws ClassCastException if the base holds a configuration that is not a
		// ConfigObjectSales.
		return (ConfigObjectSales) super.getConfigurationObject();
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

	public SalesOrderAppHolder getSalesOrderAppHolder() {
		return salesOrderAppHolder;
	}

	public void setSalesOrderAppHolder(SalesOrderAppHolder salesOrderAppHolder) {
		this.salesOrderAppHolder = salesOrderAppHolder;
	}
	
	public ShowAdditionalQtys getShowAdditionalQtys() {
		return showadditionalqtys;
	}

	public void setShowAdditionalQtys(ShowAdditionalQtys showadditionalqtys) {
		this.showadditionalqtys = showadditionalqtys;
	}

	public boolean getShowCusStock() {
		return showCusStock;
	}

	public void setShowCusStock(boolean showCusStock) {
		this.showCusStock = showCusStock;
	}

	
	public PDFViewerXMLParsing getPdfXMLparsing() {
		return pdfXMLparsing;
	}

	public void setPdfXMLparsing(PDFViewerXMLParsing pdfXMLparsing) {
		this.pdfXMLparsing = pdfXMLparsing;
	}

	public SalesOrderProductInfoXMLParsing getProductInfoXMLparsing() {
		return productInfoXMLparsing;
	}

	public void setProductInfoXMLparsing(SalesOrderProductInfoXMLParsing productInfoXMLparsing) {
		this.productInfoXMLparsing = productInfoXMLparsing;
	}
	
	@Override
	public DatabaseProperties getDatabaseProperties() {
		// Returns a new instance on each call, so callers that compare or cache it get separate
		// objects.
		return new SalesOrderDatabaseProperties(this);
	}

	@Override
	public SharedPreferencesManager getSharedPrefsManager() {
		// Builds a new SalesOrderDatabaseProperties only to take its preferences manager.
		SharedPreferencesManager sharedPrefsManager=new SalesOrderDatabaseProperties(this).getPreferencesManager();
		return sharedPrefsManager;
	}
	
}
