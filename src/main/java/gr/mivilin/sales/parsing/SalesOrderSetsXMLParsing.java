/*
 * Parses an XML string during construction into two SQL query strings, one online and one offline.
 * The constructor calls parseXml, which uses NodeXMLParser to find an androidlayout element, scans
 * its children for sql elements, and reads the query attribute of each sql element's online and
 * offline children. Every failure is caught and stored in errorOccured and errorMessage rather
 * than thrown, so callers should check hasErrorOccured before using the getters.
 */
package gr.mivilin.sales.parsing;

import android.app.Activity;

import gr.mivilin.databasecommunication.ConversionResult;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.parsing.NodeXMLParser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SalesOrderSetsXMLParsing {
	/**
	 * Set only by parseXml and never cleared afterwards, so it reflects this single parse.
	 */
	private boolean errorOccured;
	private String errorMessage;

	private Activity context;

	public SalesOrderSetsXMLParsing(Activity context, String xml) {
		errorOccured = false;
		errorMessage = "";
		this.context = context;
		// Runs last because the parse methods read context to build localized error messages.
		parseXml(xml);
	}

	public boolean hasErrorOccured() {
		return errorOccured;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void parseXml(String xml) {
		NodeXMLParser ndprs = new NodeXMLParser(xml);
		ConversionResult cnvr = ndprs.parseXML();

		// A conversion failure keeps the parser's own message, and the tree walk below is skipped.
		if (cnvr.getErrorOccured()) {
			errorOccured = true;
			errorMessage = cnvr.getErrorMessage();
		} else {
			try {
				ndprs.setCurrentNode(0);
				// The first node may itself be androidlayout; otherwise its node list is searched
				// for one.
				if (!ndprs.getCurrentNode().getNodeName()
						.equalsIgnoreCase("androidlayout")) {
					if (ndprs.setCurrentNodeList()) {
						// find the androidlayout
						for (int i = 0; i < ndprs.getCurrentNodeList()
								.getLength(); i++) {
							ndprs.setCurrentNode(i);
							if (ndprs
									.getCurrentNode()
									.getNodeName()
									.equalsIgnoreCase("androidlayout")) {
								// The break matters: the loop condition reads
								// getCurrentNodeList(), which now points at androidlayout's
								// children.
								ndprs.setCurrentNodeList();
								break;
							}
						}
					} else {
						throw new Exception("Wrong inner tags in xml");
					}
				} else {
					ndprs.setCurrentNodeList();
				}

				NodeList nl = ndprs.getCurrentNodeList();
				boolean sqlFound = false;

				for (int i = 0; i < nl.getLength(); i++) {
					ndprs.setCurrentNode(nl.item(i));

					if (ndprs.getCurrentNode().getNodeName()
							.equalsIgnoreCase("sql")) {
						// An sql element without a child list fails with XMLWrongInSQLTag.
						if (ndprs.setCurrentNodeList()) {
							sqlFound = true;
							boolean onlineFound = false;
							boolean offlineFound = false;

							for (int z = 0; z < ndprs.getCurrentNodeList()
									.getLength(); z++) {
								ndprs.setCurrentNode(z);

								// Children with any other name are ignored, and if online repeats,
								// the last one's query is kept.
								if (ndprs.getCurrentNode().getNodeName()
										.equalsIgnoreCase("online")) {
									onlineFound = true;
									parseOnlineSQL(ndprs.getCurrentNode());
								} else if (ndprs.getCurrentNode().getNodeName()
										.equalsIgnoreCase("offline")) {
									offlineFound = true;
									parseOfflineSQL(ndprs.getCurrentNode());
								}
							}

							// Each sql element must contain both children, and a later sql element
							// overwrites the queries read from earlier ones.
							if (!onlineFound) {
								throw new Exception(context
										.getString(R.string.XMLOnlineTagNotExists));
							}
							if (!offlineFound) {
								throw new Exception(context
										.getString(R.string.XMLOfflineTagNotExists));
							}
						} else {
							throw new Exception(context
									.getString(R.string.XMLWrongInSQLTag));
						}
					}
				}

				if (!sqlFound) {
					throw new Exception(context
							.getString(R.string.XMLWrongSQLTag));
				}
			} catch (Exception exep) {
				errorOccured = true;
				// The message of any exception thrown above becomes the error text, including
				// failures raised inside the parser calls.
				errorMessage = exep.getMessage();
			}
		}
	}

	// if exception is thrown while parsing the string
	// the rest of variables may remain null
	// but the error occurred will be set to true and the
	// error message will be set.

	// online query
	private String onlineSql;

	public String getOnlineSql() {
		return onlineSql;
	}

	private void parseOnlineSQL(Node n) throws Exception {
		if (n.hasAttributes()) {
			getAttributesFromOnlineTag(n.getAttributes());
		} else {
			throw new Exception(context.getString(R.string.XMLOnlineNoAttr));
		}
	}

	private void getAttributesFromOnlineTag(NamedNodeMap nnm) throws Exception {
		Node temp;

		temp = nnm.getNamedItem("query");
		if (temp != null) {
			onlineSql = temp.getNodeValue();
			// The literal value "null", in any letter case, counts as missing, although onlineSql
			// has already been assigned before the throw.
			if (onlineSql == null || onlineSql.equalsIgnoreCase("null")) {
				throw new Exception(
						context.getString(R.string.XMLOnlineNoQueryAttr));
			}
		} else {
			throw new Exception(context.getString(R.string.XMLOnlineNoQueryAttr));
		}
	}

	// offline query
	private String offlineSql;

	public String getOfflineSql() {
		return offlineSql;
	}

	private void parseOfflineSQL(Node n) throws Exception {
		if (n.hasAttributes()) {
			getAttributesFromOfflineTag(n.getAttributes());
		} else {
			throw new Exception(context.getString(R.string.XMLOfflineNoAttr));
		}
	}

	private void getAttributesFromOfflineTag(NamedNodeMap nnm)
			throws Exception {
		Node temp;

		temp = nnm.getNamedItem("query");
		if (temp != null) {
			offlineSql = temp.getNodeValue();
			// Same rule as the online query, so the text "null" is rejected.
			if (offlineSql == null || offlineSql.equalsIgnoreCase("null")) {
				throw new Exception(
						context.getString(R.string.XMLOfflineNoQueryAttr));
			}
		} else {
			throw new Exception(
					context.getString(R.string.XMLOfflineNoQueryAttr));
		}
	}
}
