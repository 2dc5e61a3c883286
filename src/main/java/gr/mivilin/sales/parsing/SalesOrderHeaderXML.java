/*
 * Parses a sales order header layout XML once, at construction, and keeps the text attribute of
 * the details element for getText. The androidlayout element is either the first node or looked up
 * among its children, and details is then searched among that element's children. Parse and
 * content errors never escape the constructor: they set errorOccured and errorMessage, which
 * callers should check before using getText.
 */
package gr.mivilin.sales.parsing;

import android.app.Activity;

import gr.mivilin.databasecommunication.ConversionResult;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.parsing.NodeXMLParser;

import org.w3c.dom.NodeList;

/***
 * This class gets a xml ,and parses the objects contained in it and saves the
 * xml's contents in memory properly
 * 
 */
public class SalesOrderHeaderXML {

	private boolean errorOccured = false;
	private String errorMessage = "";
	private Activity context;
	private String text;

	public SalesOrderHeaderXML(final Activity context, final String xmlText) {
		this.context = context;
		parseXml(xmlText);
	}

	public boolean hasErrorOccured() {
		return this.errorOccured;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	private void parseXml(final String xmlText) {
		NodeXMLParser parser = new NodeXMLParser(xmlText);
		ConversionResult result = parser.parseXML();
		if (result.getErrorOccured()) {
			this.errorOccured = true;
			this.errorMessage = result.getErrorMessage();
			return;
		}
		try {
			parser.setCurrentNode(0);
			// When the first node is not androidlayout, its children must exist and are scanned
			// for one; if none matches, the details scan runs over those children instead.
			if (!parser.getCurrentNode().getNodeName()
					.equalsIgnoreCase("androidlayout")) {
				if (!parser.setCurrentNodeList())
					throw new Exception("Wrong inner tags in xml");
				for (int i = 0; i < parser.getCurrentNodeList().getLength(); i++) {
					parser.setCurrentNode(i);
					if (parser.getCurrentNode().getNodeName()
							.equalsIgnoreCase("androidlayout")) {
						parser.setCurrentNodeList();
						break;
					}
				}
			} else {
				parser.setCurrentNodeList();
			}

			final NodeList nodes = parser.getCurrentNodeList();
			for (int i = 0; i < nodes.getLength(); i++) {
				parser.setCurrentNode(nodes.item(i));
				if (parser.getCurrentNode().getNodeName()
						.equalsIgnoreCase("details")) {
					parseDetailsTag(parser);
				}
			}
		} catch (Exception e) {
			this.errorOccured = true;
			this.errorMessage = e.getMessage();
		}
	}

	public String getText() {
		return text;
	}

	/**
	 * A missing text attribute throws a localized message that parseXml stores as the error; with
	 * several details elements the last one wins.
	 */
	private void parseDetailsTag(final NodeXMLParser parser) throws Exception {
		String text = parser.getAttributeValueByTag("text");
		if (text == null)
			throw new Exception(
					context.getString(R.string.HeaderXMLParsingNoTextForDetails));
		this.text = text;
	}
}
