/*
 * Holds a fast-entry screen definition: a title, an ordered list of FastEntryRow inputs, and an
 * online and an offline query, each with optional range, category, custom and record-limit
 * settings. parseFastEntryTag fills these fields from the node already selected in a
 * NodeXMLParser. It sends the sql, rows and title children to helper parsers, and it throws on the
 * first missing or invalid part. writeToParcel and the private Parcel constructor copy the same
 * fields in the same order, so the object can pass between Android components.
 */
package gr.mivilin.pocketbizorderclasses.parsing;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FastEntryLayoutXML implements Parcelable {
	/**
	 * maxRecordsOnline starts at 0 and maxRecordsOffline at 300; a maxrecords value that fails to
	 * parse keeps whatever value is current.
	 */
	private int maxRecordsOnline;
	private int maxRecordsOffline;
	
	private String title;

	private ArrayList<FastEntryRow> fastEntryRows;

	private String onlineSql;
	private String onlineRange;
	private String onlineCategory;
	private String onlineCustom;
	
	private String offlineSql;
	private String offlineRange;
	private String offlineCategory;
	private String offlineCustom;
	
	
	
	/**
	 * The row list is created here so addFastEntryRow and parsing can append without a null check.
	 */
	public FastEntryLayoutXML() {
		this.maxRecordsOffline = 300;
		fastEntryRows = new ArrayList<FastEntryRow>();
	}
	
	/**
	 * The order must mirror the Parcel constructor; a new field has to go in at the same position
	 * in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeTypedList(fastEntryRows);
		dest.writeString(onlineSql);
		dest.writeString(onlineRange);
		dest.writeString(onlineCategory);
		dest.writeString(onlineCustom);
		dest.writeInt(maxRecordsOnline);
		
		dest.writeString(offlineSql);
		dest.writeString(offlineRange);
		dest.writeString(offlineCategory);
		dest.writeString(offlineCustom);
		dest.writeInt(maxRecordsOffline);
	}

	private FastEntryLayoutXML(Parcel in) {
		title = in.readString();
		fastEntryRows = new ArrayList<FastEntryRow>();
		in.readTypedList(fastEntryRows, FastEntryRow.CREATOR);
		
		onlineSql = in.readString();
		onlineRange = in.readString();
		onlineCategory = in.readString();
		onlineCustom = in.readString();
		maxRecordsOnline = in.readInt();
		
		offlineSql = in.readString();
		offlineRange = in.readString();
		offlineCategory = in.readString();
		offlineCustom = in.readString();
		maxRecordsOffline = in.readInt();
		
	}

	public static final Parcelable.Creator<FastEntryLayoutXML> CREATOR = new Parcelable.Creator<FastEntryLayoutXML>() {
		public FastEntryLayoutXML createFromParcel(Parcel in) {
			return new FastEntryLayoutXML(in);
		}

		public FastEntryLayoutXML[] newArray(int size) {
			return new FastEntryLayoutXML[size];
		}
	};

	

	@Override
	public int describeContents() {
		return 0;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<FastEntryRow> getFastEntryRows() {
		return fastEntryRows;
	}

	public void addFastEntryRow(FastEntryRow row) {
		this.fastEntryRows.add(row);
	}

	/**
	 * Precondition: np's current node is the fast-entry element itself. The sql and rows children
	 * are required, sql must contain both online and offline, and title is optional. A throw
	 * leaves fields set by earlier tags in place.
	 */
	public void parseFastEntryTag(NodeXMLParser np) throws Exception {
		boolean hasSQLSubTag = false;
		boolean hasFastEntryRowsSubTag = false;
		
		if (!np.setCurrentNodeList()) {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLWrongInSQLTag));
		}
		// The outer loop keeps its own list and fetches items by node, because the sql and rows
		// branches call setCurrentNodeList and replace np's current node list.
		NodeList nl = np.getCurrentNodeList();
		for (int u=0; u<nl.getLength(); u++){
			np.setCurrentNode(nl.item(u));
			if (np.getCurrentNode().getNodeName().equalsIgnoreCase("sql")) {
				hasSQLSubTag = true;
				if (!np.setCurrentNodeList()) {
					throw new Exception(BaseApp.getStringFromResources(R.string.XMLWrongInSQLTag));
				}
				boolean hasOnlineSQL = false;
				boolean hasOfflineSQL = false;
				// Here index-based setCurrentNode(i) walks the sql element's children, selected
				// just above. A repeated online or offline tag overwrites the earlier values.
				for (int i=0; i<np.getCurrentNodeList().getLength() ; i++){
					np.setCurrentNode(i);
					if (np.getCurrentNode().getNodeName().equalsIgnoreCase("online")) {
						hasOnlineSQL = true;
						parseOnlineSQL(np.getCurrentNode());
					}
					else if (np.getCurrentNode().getNodeName().equalsIgnoreCase("offline")) {
						hasOfflineSQL = true;
						parseOfflineSQL(np.getCurrentNode());
					}
				}
				if (!hasOnlineSQL) throw new Exception(BaseApp.getStringFromResources(R.string.XMLOnlineTagNotExists));
				if (!hasOfflineSQL) throw new Exception(BaseApp.getStringFromResources(R.string.XMLOfflineTagNotExists));
			}
			else if (np.getCurrentNode().getNodeName().equalsIgnoreCase("rows")){
				hasFastEntryRowsSubTag = true;
				if (!np.setCurrentNodeList()) {
					throw new Exception(BaseApp.getStringFromResources(R.string.XMLWrongInColumnsTag));
				}
				parseRowsTag(np);
			}
			else if (np.getCurrentNode().getNodeName().equalsIgnoreCase("title")){
				parseTitle(np.getCurrentNode());
			}
		}
		if (!hasSQLSubTag) throw new Exception(BaseApp.getStringFromResources(R.string.XMLWrongSQLTag));
		if (!hasFastEntryRowsSubTag) throw new Exception("Wrong in xml: No rows");
	}
	
	/**
	 * This relies on the caller having made the rows element's children the current node list.
	 * Rows are appended, so rows added through addFastEntryRow or by a second rows tag accumulate.
	 */
	private void parseRowsTag(NodeXMLParser np) throws Exception {
		for (int i=0; i<np.getCurrentNodeList().getLength(); i++){
			np.setCurrentNode(i);
			if (np.getCurrentNode().getNodeName().equalsIgnoreCase("row")) {
				parseRowAttrs(np);
			}
		}
	}
	
	/**
	 * datamember and type are required, and defaultvalue may be null. The row is added only after
	 * both required checks pass, so a failing row leaves the list unchanged.
	 */
	private void parseRowAttrs(NodeXMLParser np) throws Exception {
		FastEntryRow fastEntryRow = new FastEntryRow();
		String temp = np.getAttributeValueByTag("datamember");
		if (temp == null) {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLMissingAttributeValueInRowTag, "datamember"));
		} else {
			fastEntryRow.setDataMember(temp);
		}
		
		temp = np.getAttributeValueByTag("text");
		if (temp == null) {
			// The comparison is case-sensitive. Example: datamember="searchby" without text gets
			// "Enter Code", while "SearchBy" or "qty" gets "Enter quantity".
			if (fastEntryRow.getDataMember().equals("searchby")){
				temp = "Enter Code";
			}
			else{
				temp = "Enter quantity";
			}
		}
		fastEntryRow.setText(temp);

		temp = np.getAttributeValueByTag("type");
		if (temp == null) {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLMissingAttributeValueInRowTag, "type"));
		} else {
			fastEntryRow.setType(temp);
		}

		temp = np.getAttributeValueByTag("defaultvalue");
		fastEntryRow.setDefaulValue(temp);
		
		fastEntryRows.add(fastEntryRow);
	}
	
	/**
	 * A text value equal to the word null, in any case, is rejected like a missing one.
	 */
	private void parseTitle(Node node) throws Exception{
		if (node.hasAttributes()) {
			Node tempnnm = node.getAttributes().getNamedItem("text");
			if (tempnnm == null){
				throw new Exception(String.format(BaseApp.getStringFromResources(R.string.XMLMissingAttributeValueInTitleTag), "text"));
			}
			title = tempnnm.getNodeValue();
			if (title == null || title.equalsIgnoreCase("null")){
				throw new Exception(BaseApp.getStringFromResources(R.string.XMLMissingAttributeValueInTitleTag));
			}
		} else {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLTitleHasNoAttributes));
		}
	}
	
	
	public String getOnlineSql() {
		return onlineSql;
	}
	public String getOnlineRange() {
		return onlineRange;
	}
	public String getOnlineCategory() {
		return onlineCategory;
	}
	public String getOnlineCustom() {
		return onlineCustom;
	}
	public int getMaxRecordsOnline() {
		return maxRecordsOnline;
	}

	private void parseOnlineSQL(Node node) throws Exception {
		if (node.hasAttributes()) {
			getAttributesFromOnlineTag(node.getAttributes());
		} else {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLOnlineNoAttr));
		}
	}
	
	/**
	 * query is mandatory, and the literal string null in any case is rejected. range, category and
	 * custom are optional and stay null when absent. A maxrecords value such as "abc" is ignored,
	 * which leaves maxRecordsOnline at 0 unless an earlier tag changed it.
	 */
	private void getAttributesFromOnlineTag(NamedNodeMap aa) throws Exception {
		Node tempnnm;
		tempnnm = aa.getNamedItem("query");
		if (tempnnm == null) {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLOnlineNoQueryAttr));
		} else {
			this.onlineSql = tempnnm.getNodeValue();
			if (onlineSql == null || onlineSql.equalsIgnoreCase("null")){
				throw new Exception(BaseApp.getStringFromResources(R.string.XMLOnlineNoQueryAttr));
			}
		}

		tempnnm = aa.getNamedItem("range");
		if (tempnnm != null) {
			this.onlineRange = tempnnm.getNodeValue();
		}
		
		tempnnm = aa.getNamedItem("category");
		if (tempnnm != null) {
			this.onlineCategory = tempnnm.getNodeValue();
		}
		
		tempnnm = aa.getNamedItem("custom");
		if (tempnnm != null) {
			this.onlineCustom = tempnnm.getNodeValue();
		}
		
		tempnnm = aa.getNamedItem("maxrecords");
		if (tempnnm != null) {
			try{
				this.maxRecordsOnline = Integer.parseInt(tempnnm.getNodeValue());
			}
			catch (Exception e){
				//do nothing. The current value is kept.
			}
		}
	}
	
	public String getOfflineSql() {
		return offlineSql;
	}
	public String getOfflineRange() {
		return offlineRange;
	}
	public String getOfflineCategory() {
		return offlineCategory;
	}
	public String getOfflineCustom() {
		return offlineCustom;
	}
	public int getMaxRecordsOffline() {
		return maxRecordsOffline;
	}

	private void parseOfflineSQL(Node node) throws Exception {
		if (node.hasAttributes()) {
			getAttributesFromOfflineTag(node.getAttributes());
		} else {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLOfflineNoAttr));
		}
	}
	
	/**
	 * The same rules as the online attributes apply, writing the offline fields; an unparsable
	 * maxrecords leaves maxRecordsOffline at 300 unless an earlier tag changed it.
	 */
	private void getAttributesFromOfflineTag(NamedNodeMap aa) throws Exception {
		Node tempnnm;
		tempnnm = aa.getNamedItem("query");
		if (tempnnm == null) {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLOfflineNoQueryAttr));
		} else {
			this.offlineSql = tempnnm.getNodeValue();
			if (offlineSql == null || offlineSql.equalsIgnoreCase("null")){
				throw new Exception(BaseApp.getStringFromResources(R.string.XMLOfflineNoQueryAttr));
			}
		}

		tempnnm = aa.getNamedItem("range");
		if (tempnnm != null) {
			this.offlineRange = tempnnm.getNodeValue();
		}
		
		tempnnm = aa.getNamedItem("category");
		if (tempnnm != null) {
			this.offlineCategory = tempnnm.getNodeValue();
		}
		
		tempnnm = aa.getNamedItem("custom");
		if (tempnnm != null) {
			this.offlineCustom = tempnnm.getNodeValue();
		}
		
		tempnnm = aa.getNamedItem("maxrecords");
		if (tempnnm != null) {
			try{
				this.maxRecordsOffline = Integer.parseInt(tempnnm.getNodeValue());
			}
			catch (Exception e){
				//do nothing. The current value is kept.
			}
		}
		
	}
	
	
	
	
	

}
