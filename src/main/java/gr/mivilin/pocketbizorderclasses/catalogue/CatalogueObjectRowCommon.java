/*
 * Abstract base for a catalogue row that holds two linked quantities in units A and B and converts
 * between them through ratioFrom and ratioTo. Setting either quantity recomputes the other and
 * notifies Observable listeners with the name of the recomputed field. The ratios should be set
 * before the quantities, since each conversion reads them at the time of the call. The row also
 * carries unit ids, extra quantities, editable extra columns and a blocked flag. Observable is not
 * Serializable, so a deserialized row starts with no observers.
 */
package gr.mivilin.pocketbizorderclasses.catalogue;

import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public abstract class CatalogueObjectRowCommon extends Observable implements Serializable{

	/**
	 * Contract for objects that expose quantities per unit name, the conversion ratios, a
	 * packaging quantity and observer registration for quantity changes.
	 */
	public interface manageQuantity {
	    void setQuantity(String UniName, float quantity);
	    float getQuantity(String Uniname);
	    float getRatioFrom();
	    float getRatioTo();
	    float getPackagingQty();
	    void addObserverForQuatities(Observer o);
	    void deleteObserverForQuatities(Observer o);
	}

	private static final long serialVersionUID = 3299162210432635276L;
	protected String id = "";
	protected String uniName;
	/**
	 * Both quantities start at -1 and both ratios at 0. CalculateOtherQty treats a zero ratio as
	 * 1, so until the ratios are set, A and B convert one to one.
	 */
	protected float qtyA=-1f, qtyB=-1, ratioFrom = 0f, ratioTo = 0f;
	protected String description;
	protected boolean hasQuantityB = false;
	protected CatalogueAdditionalQtys additionalQtys;
	protected String uniida;
	protected String uniidb;
	protected String defaultuniid ="";
	protected String extrainfo="";
	/**
	 * Created empty, so addNewExtraEditableColumn works at once. setExtraEditableColumns replaces
	 * the list reference and does not copy it.
	 */
	protected ArrayList<CatalogueExtraEditableField> extraEditableColumns = new ArrayList<CatalogueExtraEditableField>();
	protected boolean stiblock = false;
	private float existingQtyInDetails;
	
	public CatalogueObjectRowCommon() {
		super();
	}

	public float getQtyA() {
		return qtyA;
	}

	public void setQtyA(float qtyA) {
		try{
			// Computes qtyB as qtyA × ratioTo ÷ ratioFrom, for example 24 × 1 ÷ 12 = 2.
			qtyB = RoundingFunctions.RoundQty(CalculateQtys.CalculateOtherQty(true, qtyA, ratioFrom, ratioTo));
			setChanged();
			// Observers receive "qtyB" before this.qtyA is assigned, so an observer that reads
			// getQtyA during the callback gets the previous value. If the conversion throws,
			// neither qtyB nor the observers are touched, but qtyA is still stored.
			notifyObservers("qtyB");
		}catch(Exception e){
			e.printStackTrace();
		}
		this.qtyA = qtyA;
	}

	public float getQtyB() {
		return qtyB;
	}

	public void setQtyB(float qtyB) {
		try{
			// Reverse of setQtyA: qtyA = qtyB × ratioFrom ÷ ratioTo, so 2 × 12 ÷ 1 gives back 24,
			// and observers are told "qtyA".
			qtyA = RoundingFunctions.RoundQty(CalculateQtys.CalculateOtherQty(false, qtyB, ratioFrom, ratioTo));
			setChanged();
			notifyObservers("qtyA");
		}catch(Exception e){
			e.printStackTrace();
		}
		this.qtyB = qtyB;
	}
	
	public float getRatioFrom() {
		return ratioFrom;
	}

	public void setRatioFrom(float ratioFrom) {
		this.ratioFrom = ratioFrom;
	}

	public float getRatioTo() {
		return ratioTo;
	}

	public void setRatioTo(float ratioTo) {
		this.ratioTo = ratioTo;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHasQuantityB(boolean hasQuantityB) {
		this.hasQuantityB = hasQuantityB;
	}
	
	public boolean hasQuantityB(){
		return hasQuantityB;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getUniName() {
		return uniName;
	}

	public void setUniName(String uniName) {
		this.uniName = uniName;
	}
		
	public CatalogueAdditionalQtys getAdditionalQtysObj() {
		return additionalQtys;
	}

	public void setAdditionalQtysObj(CatalogueAdditionalQtys additionalQtys) {
		this.additionalQtys = additionalQtys;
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

	public String getDefaultUniid() {
		return defaultuniid;
	}

	public void setDefaultUniid(String defaultuniid) {
		this.defaultuniid = defaultuniid;
	}

	public String getExtraInfo() {
		return extrainfo;
	}


	public void setExtraInfo(String extrainfo) {
		this.extrainfo = extrainfo;
	}
	
	public ArrayList<CatalogueExtraEditableField> getExtraEditableColumns() {
		return extraEditableColumns;
	}

	public void setExtraEditableColumns(
			ArrayList<CatalogueExtraEditableField> extraEditableColumns) {
		this.extraEditableColumns = extraEditableColumns;
	}
	
	public void addNewExtraEditableColumn(
			CatalogueExtraEditableField extraEditableColumns) {
		this.extraEditableColumns.add(extraEditableColumns);
	}
	
	public boolean isProductBlocked() {
		return stiblock;
	}

	public void setProductBlocked(boolean stiblock) {
		this.stiblock = stiblock;
	}

	public float getExistingQtyInDetails() {
		return existingQtyInDetails;
	}

	public void setExistingQtyInDetails(float existingQtyInDetails) {
		this.existingQtyInDetails = existingQtyInDetails;
	}
}
