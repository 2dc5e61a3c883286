/*
 * Describes a sales document type and builds one from a JSON record. parseSDT reads keys named by
 * the string constants at the bottom of the class. sdtid and description are read with no presence
 * check. Every other key is applied only when it is present, not JSON null and not the text
 * "null", and otherwise its field keeps its initial value. The remaining members are plain
 * accessors over those fields.
 */
package gr.mivilin.pocketbizorderclasses.model;

import gr.mivilin.databasecommunication.JSONObject;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

/**
 * represents a sales document type
 *
 */
public class SDT implements Serializable {

	//members---------------------------------------------------------------------

	private static final long serialVersionUID = 1089476227659260597L;

	/**
	 * Null until set. parseSDT always fills it from the int read under SDT_ID.
	 */
	private Integer sdtid = null;

	/**
	 * the journal id belonging to this sdt
	 */
	private Integer pstid;

	/**
	 * the name of the document type
	 */
	private String description = "";

	/**
	 * the code of the document type
	 */
	private String code = "";

	/**
	 * Stays null when the record has no usable dosid.
	 */
	private Integer dosid = null;

	/**
	 * mode of update of the document
	 */
	private int sdtupdqty = 0;

	//whether SDT can be printed
	private int sdtallowprint = 0;
	//whether deleting is allowed for this type
	private int sdtallowdelete = 0;
	//printout id
	private Integer printoutid = null;
	/**
	 * Stays null when absent, like printoutid. copies falls back to 0.
	 */
	private Integer debitprintout = null;
	private int copies = 0;

	/**
	 * the last doc number
	 */
	private int sdtlastdocnumber = 0;

	/**
	 * whether this sdt supports SETs of products.
	 * Set from the "allowset" key
	 */
	private boolean allowSet = true;

	/**
	 * Null unless the record carries a usable productsxml value.
	 */
	private String productsXml = null;

	/**
	 * False unless usedocreason is present and readable.
	 */
	private boolean useDocReason = false;

	/**
	 * Both Integer fields stay null unless parseSDT finds a non-blank value. Their setters differ:
	 * setCheckstock takes an int, while setIssueNextSdtID accepts an Integer and so can store
	 * null.
	 */
	private Integer checkStock;

	private Integer issueNextSdtId;

	/**
	 * constructor of the class
	 */
	public SDT() {

	}



	public Integer getSdtid() {
		return sdtid;
	}

	public void setSdtid(Integer sdtid) {
		this.sdtid = sdtid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getDosid() {
		return dosid;
	}

	public void setDosid(Integer dosid) {
		this.dosid = dosid;
	}

	/**
	 * Setter and getter are named differently: setSdtUpdQty writes the field that getUpdQty reads.
	 */
	public void setSdtUpdQty(int sdtupdqty) {
		this.sdtupdqty = sdtupdqty;
	}

	public int getUpdQty() {
		return sdtupdqty;
	}

	public int getAllowPrint() {
		return sdtallowprint;
	}

	public void setAllowPrint(int sdtallowprint) {
		this.sdtallowprint = sdtallowprint;
	}

	public int getAllowDelete() {
		return sdtallowdelete;
	}

	public void setAllowDelete(int sdtallowdelete) {
		this.sdtallowdelete = sdtallowdelete;
	}

	public Integer getPrintoutid() {
		return printoutid;
	}

	public void setPrintoutid(Integer printoutid) {
		this.printoutid = printoutid;
	}

	public Integer getDebitprintout() {
		return debitprintout;
	}

	public void setDebitprintout(Integer debitprintout) {
		this.debitprintout = debitprintout;
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public int getLastDocNumber() {
		return sdtlastdocnumber;
	}

	public void setLastDocNumber(int sdtlastdocnumber) {
		this.sdtlastdocnumber = sdtlastdocnumber;
	}

	/**
	 * Defaults to true. parseSDT always overwrites it from allowset.
	 */
	public boolean hasAllowSet() {
		return allowSet;
	}

	public void setAllowSet(boolean allowSet) {
		this.allowSet = allowSet;
	}

	public String getSdtProductsXml() {
		return productsXml;
	}

	public void setSdtProductsXml(String productsXml) {
		this.productsXml = productsXml;
	}

	public boolean useDocReason() {
		return useDocReason;
	}

	public void setUseDocReason(boolean useDocReason) {
		this.useDocReason = useDocReason;
	}





	/**
	 * @return the pstid
	 */
	public Integer getPSTIDofSDT() {
		// Null until setPSTIDofSDT runs. That setter takes an int, so the value cannot be put back
		// to null through it.
		return pstid;
	}


	/**
	 * @param pstid the pstid to set
	 */
	public void setPSTIDofSDT(int pstid) {
		this.pstid = pstid;
	}



	/**
	 * @return the checkstock
	 */
	public Integer getCheckstock() {
		return checkStock;
	}


	/**
	 * @param checkstock the checkstock to set
	 */
	public void setCheckstock(int checkstock) {
		this.checkStock = checkstock;
	}



	/**
	 * @return the issueNextSdtId
	 */
	public Integer getIssueNextSdtId() {
		return issueNextSdtId;
	}



	/**
	 * @param issueNextSdtId the issueNextSdtId to set
	 */
	public void setIssueNextSdtID(Integer issueNextSdtId) {
		this.issueNextSdtId = issueNextSdtId;
	}



	/**
	 * Keys that parseSDT uses to read a record. They must match the record's keys exactly,
	 * including case.
	 */
	public static final String SDT_ID = "sdtid";


	public static final String SDT_NAME = "sdtdescription";
	public static final String SDT_CODE = "sdtcode";
	public static final String SDT_DOSID = "dosid";
	public static final String SDT_UPDQTY = "sdtupdqty";
	/**
	 * whether printout of sdt is allowed
	 */
	public static final String SDT_ALLOWPRINT = "allowprint";
	/**
	 * whether deleting is allowed
	 */
	public static final String SDT_ALLOWDELETE = "allowdelete";
	public static final String PRINTOUTID = "printoutid";
	public static final String DEBITPRINTOUT = "debitprintout";
	/**
	 * The key is capitalised as "Copies", unlike the other lowercase keys, so the record must use
	 * that exact spelling.
	 */
	public static final String COPIES = "Copies";
	/**
	 * whether SDT includes SET of products or not
	 */
	public static final String SDT_ALLOWSET = "allowset";
	public static final String SDT_PRODUCTSXML = "productsxml";
	public static final String SDT_USEDOCREASON = "usedocreason";
	/**
	 * the journal id
	 */
	public static final String SDT_PSTID = "pstid";
	public static final String SDT_CHECKSTOCK = "checkstock";
	public static final String SDT_ISSUE_NEXT_SDT_ID = "issuenextsdtid";
	/**
	 * The docnumber key feeds the last document number field, through setLastDocNumber.
	 */
	public static final String SDT_DOCNUMBER = "docnumber";


	/**
	 * Builds a new SDT from one record. Optional keys each get their own check, so one absent key
	 * never stops the others from being read.
	 */
	public static SDT parseSDT(JSONObject item) throws JSONException {
		SDT sdt = new SDT();
		// optional keys are checked before use, also against the string "null"
		sdt.setSdtid(item.getInt(SDT.SDT_ID));
		sdt.setDescription(item.getString(SDT.SDT_NAME));
		// Because && short-circuits, getString runs only when isNull is false. If the stored text
		// is "NULL" or "null", code keeps its initial empty string.
		if (!item.isNull(SDT.SDT_CODE) && !item.getString(SDT.SDT_CODE).equalsIgnoreCase("null")) {
			sdt.setCode(item.getString(SDT.SDT_CODE));
		}
		if (!item.isNull(SDT.SDT_DOSID) && !item.getString(SDT.SDT_DOSID).equalsIgnoreCase("null")) {
			// The value is first read as a string for the "null" check, then read again as an int
			// for the field.
			sdt.setDosid(item.getInt(SDT.SDT_DOSID));
		}
		if (!item.isNull(SDT.SDT_UPDQTY) && !item.getString(SDT.SDT_UPDQTY).equalsIgnoreCase("null")) {
			sdt.setSdtUpdQty(item.getInt(SDT.SDT_UPDQTY));
		}
		if (!item.isNull(SDT.SDT_ALLOWPRINT) && !item.getString(SDT.SDT_ALLOWPRINT).equalsIgnoreCase("null")) {
			sdt.setAllowPrint(item.getInt(SDT.SDT_ALLOWPRINT));
		}
		if (!item.isNull(SDT.SDT_ALLOWDELETE) && !item.getString(SDT.SDT_ALLOWDELETE).equalsIgnoreCase("null")) {
			sdt.setAllowDelete(item.getInt(SDT.SDT_ALLOWDELETE));
		}
		if (!item.isNull(SDT.PRINTOUTID) && !item.getString(SDT.PRINTOUTID).equalsIgnoreCase("null")) {
			sdt.setPrintoutid(item.getInt(SDT.PRINTOUTID));
		}
		if (!item.isNull(SDT.DEBITPRINTOUT) && !item.getString(SDT.DEBITPRINTOUT).equalsIgnoreCase("null")) {
			sdt.setDebitprintout(item.getInt(SDT.DEBITPRINTOUT));
		}
		if (!item.isNull(SDT.COPIES) && !item.getString(SDT.COPIES).equalsIgnoreCase("null")) {
			sdt.setCopies(item.getInt(SDT.COPIES));
		}
		// optInt supplies 1 when the key is missing, so a missing key means sets are allowed. Only
		// exactly 1 gives true: 0 or 2 gives false.
		int allowset = item.optInt(SDT_ALLOWSET, 1);
		boolean bALLOWSET = (allowset == 1) ? true : false;
		sdt.setAllowSet(bALLOWSET);
		if (!item.isNull(SDT.SDT_PRODUCTSXML) && !item.getString(SDT.SDT_PRODUCTSXML).equalsIgnoreCase("null")) {
			sdt.setSdtProductsXml(item.getString(SDT.SDT_PRODUCTSXML));
		}
		if (!item.isNull(SDT_USEDOCREASON) && !item.getString(SDT_USEDOCREASON).equalsIgnoreCase("null")) {
			// After the string check, the value is read with optBoolean rather than getBoolean.
			sdt.setUseDocReason(item.optBoolean(SDT_USEDOCREASON));
		}
		if (!item.isNull(SDT.SDT_DOCNUMBER) && !item.getString(SDT.SDT_DOCNUMBER).equalsIgnoreCase("null")) {
			// The docnumber value becomes the last document number. With no usable key it stays 0.
			sdt.setLastDocNumber(item.getInt(SDT.SDT_DOCNUMBER));
		}

		// These last three keys also require isNotBlank. A value of "" or "  " therefore leaves
		// pstid null instead of reaching getInt. Earlier keys get no such check.
		if (!item.isNull(SDT.SDT_PSTID) && !item.getString(SDT.SDT_PSTID).equalsIgnoreCase("null") && StringUtils.isNotBlank(item.getString(SDT.SDT_PSTID))) {
			sdt.setPSTIDofSDT(item.getInt(SDT.SDT_PSTID));
		}
		if (!item.isNull(SDT.SDT_CHECKSTOCK) && !item.getString(SDT.SDT_CHECKSTOCK).equalsIgnoreCase("null") && StringUtils.isNotBlank(item.getString(SDT.SDT_CHECKSTOCK))) {
			sdt.setCheckstock(item.getInt(SDT.SDT_CHECKSTOCK));
		}
		if (!item.isNull(SDT.SDT_ISSUE_NEXT_SDT_ID) && !item.getString(SDT.SDT_ISSUE_NEXT_SDT_ID).equalsIgnoreCase("null") && StringUtils.isNotBlank(item.getString(SDT.SDT_ISSUE_NEXT_SDT_ID))) {
			sdt.setIssueNextSdtID(item.getInt(SDT.SDT_ISSUE_NEXT_SDT_ID));
		}
		// Any field whose key failed its checks keeps the value it was declared with.
		return sdt;
	}

}
