/*
 * Parses a details-layout XML string into four results: a layout type, a width, a list of extra
 * field/label pairs and a list of rows of column texts. The object can also be carried through an
 * Android Parcel. The public constructor runs the whole parse at once. parseXml finds the
 * androidlayout element and hands each layout, extras and rows child to its own parser, and those
 * parsers fill the shared fields. Failures never escape the constructor; they are caught and
 * stored in errorOccured and errorMessage, so callers must check hasErrorOccured before trusting
 * the getters.
 */
package gr.mivilin.pocketbizorderclasses.parsing;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.databasecommunication.ConversionResult;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DetailsXML implements Parcelable {
	public static final int DEFAULT_LAYOUT_TYPE = 1;
	public static final int TWOxTWO_LAYOUT_TYPE = 2;

    /**
     * Set on any parse failure; fields filled before the failing tag keep their values, and the
     * others stay at defaults or null.
     */
    private boolean errorOccured = false;
    private String errorMessage = "";

	private int layoutType;
	private int width;

	private ArrayList<XMLExtrasTagObject> extrasObj;
	private ArrayList<XMLRowsTagObject> rowsObj;

	public DetailsXML(String detailsXmlStr) {
		super();
		parseXml(detailsXmlStr);
	}

    public boolean hasErrorOccured() {
        return errorOccured;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

   
	/**
	 * Accepts a document whose first node is androidlayout, or one where androidlayout is a child
	 * of the first node. Any exception from a tag parser stops the scan, so tags after a bad one
	 * are not read.
	 */
	private void parseXml(String detailsXml) {
		NodeXMLParser np = new NodeXMLParser(detailsXml);
		ConversionResult conRes = np.parseXML();
		if (conRes.getErrorOccured()) {
            errorOccured = true;
            errorMessage = conRes.getErrorMessage();
			return;
		}
		try {
			np.setCurrentNode(0);
			if (!np.getCurrentNode().getNodeName().equalsIgnoreCase("androidlayout")) {
				if (!np.setCurrentNodeList()) {
					throw new Exception("Wrong inner tags in xml");
				}
				// Look for the androidlayout tag among the root's children
				for (int i = 0; i < np.getCurrentNodeList().getLength(); i++) {
					np.setCurrentNode(i);
					if (np.getCurrentNode().getNodeName().equalsIgnoreCase("androidlayout")) {
						np.setCurrentNodeList();
						break;
					}
				}
			} else {
				np.setCurrentNodeList();
			}
			// The list is captured and its items are fetched by node, so the tag parsers moving
			// the parser's current node do not change which children this loop visits.
			NodeList tempNl = np.getCurrentNodeList();
			// Set before the scan so a document without a layout tag reports DEFAULT_LAYOUT_TYPE;
			// width then stays 0.
			layoutType = DEFAULT_LAYOUT_TYPE;
			for (int i = 0; i < tempNl.getLength(); i++) {
				np.setCurrentNode(tempNl.item(i));
				if (np.getCurrentNode().getNodeName().equalsIgnoreCase("layout")) {
					parseLayoutTag(np);
				}
				if (np.getCurrentNode().getNodeName().equalsIgnoreCase("extras")) {
					parseExtrasTag(np);
				}
				if (np.getCurrentNode().getNodeName().equalsIgnoreCase("rows")) {
					parseRowsTag(np);
				}
			}
		} catch (Exception e) {
            errorOccured = true;
            errorMessage = e.getMessage();
		}
	}
	
	public int getLayoutType() {
		return layoutType;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * A non-numeric type throws, and parseXml records that as the error, while a missing or
	 * non-numeric width becomes 0. Example: type="2" width="abc" gives layoutType 2 and width 0.
	 */
	private void parseLayoutTag(NodeXMLParser np) throws Exception {
		String temp = np.getAttributeValueByTag("type");
		if (temp == null) {
			layoutType = DEFAULT_LAYOUT_TYPE;
		} else {
			layoutType = Integer.parseInt(temp);
		}
		temp = np.getAttributeValueByTag("width");
		if (temp != null) {
			try {
				width = Integer.parseInt(temp);
			} catch (Exception e) {
				width = 0;
				e.printStackTrace();
			}
		} else {
			width = 0;
		}
	}

	/**
	 * Null when the parsed document had no extras tag; an object rebuilt from a Parcel always has
	 * a list.
	 */
	public ArrayList<XMLExtrasTagObject> getExtras() {
		return extrasObj;
	}

	/**
	 * Each extras tag starts a fresh list, so a later extras tag replaces earlier entries;
	 * children not named extra are skipped.
	 */
	private void parseExtrasTag(NodeXMLParser np) throws Exception {
		extrasObj = new ArrayList<XMLExtrasTagObject>();
		NodeList tempNl2 = np.getCurrentNode().getChildNodes();
		for (int i = 0; i < tempNl2.getLength(); i++) {
			np.setCurrentNode(tempNl2.item(i));
			if (np.getCurrentNode().getNodeName().equalsIgnoreCase("extra")) {
				parseSingleExtraTag(np.getCurrentNode());
			}
		}
	}

	private void parseSingleExtraTag(Node node) throws Exception {
		if (node.hasAttributes()) {
			getAttributesFromExtraNode(node.getAttributes());
		} else {
			throw new Exception(BaseApp.getStringFromResources(R.string.DetailXMLParsingExtraTagNoAttributes));
		}
	}
	
	/**
	 * Both field and name must be present and non-empty; one bad extra fails the whole parse
	 * instead of being skipped.
	 */
	private void getAttributesFromExtraNode(NamedNodeMap nnm) throws Exception{
		String label, field;

        Node tempnm = nnm.getNamedItem("field");
		if (tempnm != null) {
			field = tempnm.getNodeValue();
		} else {
			field = null;
		}
		tempnm = nnm.getNamedItem("name");
		if (tempnm != null) {
			label = tempnm.getNodeValue();
		} else {
			label = null;
		}
		if ((label == null) || (field == null) || label.equalsIgnoreCase("") || field.equalsIgnoreCase("")) {
			throw new Exception(BaseApp.getStringFromResources(R.string.DetailXMLParsingExtraTagNoFieldOrNoName));
		}
		extrasObj.add(new XMLExtrasTagObject(field, label));
	}
	
	
	
	
	public ArrayList<XMLRowsTagObject> getRows() {
		return rowsObj;
	}
	private void parseRowsTag(NodeXMLParser np) throws Exception {
		rowsObj = new ArrayList<XMLRowsTagObject>();
		NodeList tempNl2 = np.getCurrentNode().getChildNodes();
		for (int i = 0; i < tempNl2.getLength(); i++) {
			np.setCurrentNode(tempNl2.item(i));
			if (np.getCurrentNode().getNodeName().equalsIgnoreCase("row")) {
				parseSingleRowTag(np.getCurrentNode());
			}
		}
	}

	/**
	 * The empty row is appended first because getAttributesFromColumnNode writes into the last row
	 * of rowsObj. The index in the error message counts every child node, not only columns.
	 */
	private void parseSingleRowTag(Node node) throws Exception{
		rowsObj.add(new XMLRowsTagObject());
		Node nl = node;
		NodeList tempNl2 = nl.getChildNodes();
		for (int i = 0; i < tempNl2.getLength(); i++) {
			if (tempNl2.item(i).getNodeName().equalsIgnoreCase("column")) {
				if (tempNl2.item(i).hasAttributes()) {
					getAttributesFromColumnNode(tempNl2.item(i).getAttributes());
				} else {
					throw new Exception(BaseApp.getStringFromResources(R.string.DetailXMLParsingRowsTagNoText) + i);
				}
			}
		}
	}
	
	/**
	 * Only the text attribute is read, and an empty value is accepted.
	 */
	private void getAttributesFromColumnNode(NamedNodeMap nnm) throws Exception{
		Node tempnm = nnm.getNamedItem("text");
		if (tempnm == null) {
			throw new Exception(BaseApp.getStringFromResources(R.string.DetailXMLParsingRowsTagNoText));
		}
		rowsObj.get(rowsObj.size() - 1).addColumnText(tempnm.getNodeValue());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor field by field. Null lists come back as
	 * empty lists, because the constructor creates them before reading.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (errorOccured ? 1 : 0));
		dest.writeString(errorMessage);
		dest.writeInt(layoutType);
		dest.writeInt(width);
		dest.writeTypedList(extrasObj);
		dest.writeTypedList(rowsObj);
	}

	private DetailsXML(Parcel in) {
		errorOccured = in.readByte() != 0;
		errorMessage = in.readString();
		layoutType = in.readInt();
		width = in.readInt();
		extrasObj = new ArrayList<XMLExtrasTagObject>();
		in.readTypedList(extrasObj, XMLExtrasTagObject.CREATOR);

		rowsObj = new ArrayList<XMLRowsTagObject>();
		in.readTypedList(rowsObj, XMLRowsTagObject.CREATOR);
	}

	public static final Parcelable.Creator<DetailsXML> CREATOR = new Parcelable.Creator<DetailsXML>() {
		public DetailsXML createFromParcel(Parcel in) {
			return new DetailsXML(in);
		}

		public DetailsXML[] newArray(int size) {
			return new DetailsXML[size];
		}
	};
}
