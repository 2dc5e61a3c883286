/*
 * Parses a product info layout XML at construction and keeps four queries: banner, media, and
 * online and offline item details. Each must sit in a query attribute of its tag, with
 * productInfoSql holding online and offline children. The androidlayout element is found the same
 * way as for the header XML. Any failure, whether in parsing, a missing tag or a missing or "null"
 * attribute, is caught and stored in errorOccured and errorMessage. Queries read before the
 * failure remain set, so getters may return partial results when an error is flagged.
 */
package gr.mivilin.sales.parsing;

import android.app.Activity;

import gr.mivilin.databasecommunication.ConversionResult;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.parsing.NodeXMLParser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SalesOrderProductInfoXMLParsing {

	private boolean errorOccured = false;
	private String errorMessage = "";
	private String itemDetailsBannerSql;
	private String itemDetailsOnlineSql;
	private String itemDetailsOfflineSql;
	private String itemMediaSql;
	private Activity context;

	public SalesOrderProductInfoXMLParsing(final Activity context,
			final String xmlText) {
		this.context = context;
		this.parseXml(xmlText);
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
			// Presence flags are checked after the loop, so tags may appear in any order and a
			// repeated tag simply overwrites the earlier query.
			boolean itemDetailsSqlExists = false;
			boolean itemDetailsBannerSqlExists = false;
			boolean itemsMediaSqlExists = false;
			// The loop walks its own saved NodeList, so switching the parser's current list inside
			// productInfoSql does not disturb it.
			for (int i = 0; i < nodes.getLength(); i++) {
				parser.setCurrentNode(nodes.item(i));
				if (parser.getCurrentNode().getNodeName()
						.equalsIgnoreCase("productInfoBanner")) {
					parseItemDetailsBannerSQL(parser.getCurrentNode());
					itemDetailsBannerSqlExists = true;
				} else if (parser.getCurrentNode().getNodeName()
						.equalsIgnoreCase("ItemsMediaSQL")) {
					parseItemMediaSQL(parser.getCurrentNode());
					itemsMediaSqlExists = true;
				} else if (parser.getCurrentNode().getNodeName()
						.equalsIgnoreCase("productInfoSql")) {
					// The parser's current list becomes the children of productInfoSql, and the
					// inner loop selects them by index from that list.
					if (!parser.setCurrentNodeList())
						throw new Exception(context.getString(
								R.string.XMLWrongInsideTag, "productInfoSql"));
					boolean onlineQueryExists = false;
					boolean offlineQueryExists = false;
					for (int j = 0; j < parser.getCurrentNodeList().getLength(); j++) {
						parser.setCurrentNode(j);

						if (parser.getCurrentNode().getNodeName()
								.equalsIgnoreCase("online")) {
							parseOnlineItemDetailsSQL(parser.getCurrentNode());
							onlineQueryExists = true;
						} else if (parser.getCurrentNode().getNodeName()
								.equalsIgnoreCase("offline")) {
							parseOfflineItemDetailsSQL(parser.getCurrentNode());
							offlineQueryExists = true;
						}
					}
					// Both online and offline children are required; a missing one fails with a
					// message naming the child and productInfoSql.
					if (!onlineQueryExists)
						throw new Exception(context.getString(
								R.string.XMLNecessaryTagNotExists, "online",
								"productInfoSql"));
					if (!offlineQueryExists)
						throw new Exception(context.getString(
								R.string.XMLNecessaryTagNotExists, "offline",
								"productInfoSql"));
					itemDetailsSqlExists = true;
				}
			}
			// When several tags are missing, only the first failed check is reported:
			// productInfoSql before productInfoBanner before ItemsMediaSQL.
			if (!itemDetailsSqlExists)
				throw new Exception(context.getString(
						R.string.XMLTagNotExists, "productInfoSql"));
			if (!itemDetailsBannerSqlExists)
				throw new Exception(context.getString(
						R.string.XMLTagNotExists, "productInfoBanner"));
			if (!itemsMediaSqlExists)
				throw new Exception(context.getString(
						R.string.XMLTagNotExists, "ItemsMediaSQL"));
		} catch (Exception e) {
			this.errorOccured = true;
			this.errorMessage = e.getMessage();
		}
	}

	/***
	 * getter
	 * 
	 * @return the itemMediaSql
	 */
	public String getItemMediaSql() {
		return itemMediaSql;
	}

	/**
	 * A tag without any attributes fails with XMLNoAttr; otherwise the query attribute is read by
	 * the helper below.
	 */
	private void parseItemMediaSQL(Node node) throws Exception {
		if (!node.hasAttributes())
			throw new Exception(context.getString(R.string.XMLNoAttr,
					"ItemsMediaSQL"));
		getAttributesFromItemMediaSqlTag(node.getAttributes());
	}

	/**
	 * The query value is assigned before it is checked, so a value of null or the text "null" in
	 * any case is kept in the field even though an error is thrown.
	 */
	private void getAttributesFromItemMediaSqlTag(
			final NamedNodeMap namedNodeMap) throws Exception {
		Node itemMediaSqlAtr = namedNodeMap
				.getNamedItem("query");
		if (itemMediaSqlAtr == null)
			throw new Exception(context.getString(
					R.string.XMLNecessaryAttrNotExists, "query",
					"ItemsMediaSQL"));
		this.itemMediaSql = itemMediaSqlAtr.getNodeValue();
		if (itemMediaSql == null
				|| itemMediaSql.equalsIgnoreCase("null"))
			throw new Exception(context.getString(
					R.string.XMLNecessaryAttrNotExists, "query",
					"ItemsMediaSQL"));
	}

	/***
	 * getter
	 * 
	 * @return the itemDetailsBannerSql
	 */
	public String getItemDetailsBannerSql() {
		return itemDetailsBannerSql;
	}

	private void parseItemDetailsBannerSQL(Node node) throws Exception {
		if (!node.hasAttributes())
			throw new Exception(context.getString(R.string.XMLNoAttr,
					"productInfoBanner"));
		getAttributesFromItemDetailsBannerSQLTag(node.getAttributes());
	}

	/**
	 * Same rule as the media query: a missing or "null" query on productInfoBanner throws
	 * XMLNecessaryAttrNotExists naming that tag.
	 */
	private void getAttributesFromItemDetailsBannerSQLTag(
			final NamedNodeMap namedNodeMap) throws Exception {
		Node itemDetailsBannerSqlAtr = namedNodeMap
				.getNamedItem("query");
		if (itemDetailsBannerSqlAtr == null)
			throw new Exception(context.getString(
					R.string.XMLNecessaryAttrNotExists, "query",
					"productInfoBanner"));
		this.itemDetailsBannerSql = itemDetailsBannerSqlAtr
				.getNodeValue();
		if (itemDetailsBannerSql == null
				|| itemDetailsBannerSql.equalsIgnoreCase("null"))
			throw new Exception(context.getString(
					R.string.XMLNecessaryAttrNotExists, "query",
					"productInfoBanner"));
	}

	/***
	 * getter for itemDetailsOnlineSql
	 * 
	 * @return the itemDetailsOnlineSql
	 */
	public String getItemDetailsOnlineSql() {
		return itemDetailsOnlineSql;
	}

	private void parseOnlineItemDetailsSQL(Node node) throws Exception {
		if (!node.hasAttributes())
			throw new Exception(context.getString(R.string.XMLNoAttr,
					"online productInfoSql"));
		getAttributesFromOnlineItemDetailsTag(node.getAttributes());
	}

	/**
	 * The error names only online, without the parent productInfoSql, unlike the no-attribute
	 * message above.
	 */
	private void getAttributesFromOnlineItemDetailsTag(
			final NamedNodeMap namedNodeMap) throws Exception {
		Node itemDetailsOnlineSqlAtr = namedNodeMap.getNamedItem("query");
		if (itemDetailsOnlineSqlAtr == null)
			throw new Exception(context.getString(
					R.string.XMLNecessaryAttrNotExists, "query", "online"));
		this.itemDetailsOnlineSql = itemDetailsOnlineSqlAtr
				.getNodeValue();
		if (itemDetailsOnlineSql == null
				|| itemDetailsOnlineSql.equalsIgnoreCase("null"))
			throw new Exception(context.getString(
					R.string.XMLNecessaryAttrNotExists, "query", "online"));
	}

	/***
	 * getter for itemDetailsOfflineSql
	 * 
	 * @return the itemDetailsOfflineSql
	 */
	public String getItemDetailsOfflineSql() {
		return itemDetailsOfflineSql;
	}

	private void parseOfflineItemDetailsSQL(Node node) throws Exception {
		if (!node.hasAttributes())
			throw new Exception(context.getString(R.string.XMLNoAttr,
					"offline productInfoSql"));
		getAttributesFromOfflineItemDetailsTag(node.getAttributes());
	}

	/**
	 * Mirrors the online reader for the offline child, keeping the value even when it is rejected
	 * as "null".
	 */
	private void getAttributesFromOfflineItemDetailsTag(
			final NamedNodeMap namedNodeMap) throws Exception {
		Node itemDetailsOfflineSqlAtr = namedNodeMap
				.getNamedItem("query");
		if (itemDetailsOfflineSqlAtr == null)
			throw new Exception(context.getString(
					R.string.XMLNecessaryAttrNotExists, "query", "offline"));
		this.itemDetailsOfflineSql = itemDetailsOfflineSqlAtr
				.getNodeValue();
		if (itemDetailsOfflineSql == null
				|| itemDetailsOfflineSql.equalsIgnoreCase("null"))
			throw new Exception(context.getString(
					R.string.XMLNecessaryAttrNotExists, "query", "offline"));
	}
}
