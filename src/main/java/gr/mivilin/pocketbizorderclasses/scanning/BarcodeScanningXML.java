/*
 * Reads a scan configuration XML and extracts its online and offline SQL queries. The constructor
 * parses at once, so callers then check hasErrorOccured and getErrorMessage before reading
 * getOnlineSql and getOfflineSql. parseXml finds the scan element, walks its children for sql
 * elements and reads the query attribute of their online and offline children. Any failure is
 * caught and stored as error state rather than thrown, with messages for missing parts taken from
 * the given Activity's string resources.
 */
package gr.mivilin.pocketbizorderclasses.scanning;

import android.app.Activity;

import gr.mivilin.databasecommunication.ConversionResult;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.parsing.NodeXMLParser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BarcodeScanningXML 
{
	private Activity context;
	private boolean errorOccured;
	private String errorMessage;
	
	private String onlineSql;
	private String offlineSql;
	
	public BarcodeScanningXML(Activity context, String xml)
	{
		this.context=context;
		this.errorOccured=false;
		this.errorMessage="";
		parseXml(xml);
	}
	
	public boolean hasErrorOccured()
	{
		return this.errorOccured;
	}
	
	public String getErrorMessage()
	{
		return this.errorMessage;
	}
	
	private void parseXml(String xml)
	{
		NodeXMLParser parser = new NodeXMLParser(xml);
		ConversionResult cr = parser.parseXML();
		if (cr.getErrorOccured()==true)
		{
			this.errorOccured=true;
			this.errorMessage=cr.getErrorMessage();
			return;
		}
		try
		{
			parser.setCurrentNode(0);
			// Index 0 of the document's children is used as the scan element when it is named scan
			// in any case; otherwise its children are searched for the first scan element.
			if ((parser.getCurrentNode().getNodeName()).equalsIgnoreCase("scan") == true)
			{
				// The false result is ignored here: a scan element with no children leaves the
				// top-level list current.
				parser.setCurrentNodeList();
			}
			else
			{
				if (parser.setCurrentNodeList()==false)
				{
					throw new Exception("Wrong inner tags in xml");
				}
				
				// If no child is named scan, the loop ends with the list still at the first node's
				// children, and the sql search runs over them.
				for (int i=0;i<parser.getCurrentNodeList().getLength();i++)
				{
					parser.setCurrentNode(i);
					if ((parser.getCurrentNode().getNodeName()).equalsIgnoreCase("scan") == true)
					{
						parser.setCurrentNodeList();
						break;
					}
				}
			}
			// Kept in a local because setCurrentNodeList inside the loop replaces the parser's
			// list with an sql node's children; nodes are then picked from this saved list, not by
			// index.
			NodeList scanNodeList = parser.getCurrentNodeList();
			boolean sqlNodeFound=false;
			for (int i=0;i<scanNodeList.getLength();i++)
			{
				parser.setCurrentNode(scanNodeList.item(i));
				if ((parser.getCurrentNode().getNodeName()).equalsIgnoreCase("sql") == true)
				{
					sqlNodeFound=true;
					if (parser.setCurrentNodeList()==false) 
					{
						throw new Exception(this.context.getString(R.string.XMLWrongInSQLTag));
					}
					boolean offlineNodeFound=false;
					// Each sql element must contain an offline child, while online is optional;
					// with several sql elements or repeated tags, the last one read sets the
					// query.
					for (int y=0;y<parser.getCurrentNodeList().getLength();y++)
					{
						parser.setCurrentNode(y);
						if (parser.getCurrentNode().getNodeName().equalsIgnoreCase("online"))
						{
							parseOnlineSQL(parser.getCurrentNode());
						}
						else if (parser.getCurrentNode().getNodeName().equalsIgnoreCase("offline"))
						{
							parseOfflineSQL(parser.getCurrentNode());
							offlineNodeFound=true;
						}
					}
					if (offlineNodeFound==false)
					{
						throw new Exception(this.context.getString(R.string.XMLOfflineTagNotExists));
					}
				}	
			}
			// Having no sql element among the scan children is reported with the XMLWrongSQLTag
			// message.
			if (sqlNodeFound==false)
			{
				throw new Exception(this.context.getString(R.string.XMLWrongSQLTag));
			}
		}
		catch (Exception e)
		{
			// Every failure ends here, setting errorOccured and the message; onlineSql or
			// offlineSql may already hold values read before the failure.
			e.printStackTrace();
			this.errorOccured=true;
			this.errorMessage=e.getMessage();
			return;
		}
	}

	public String getOnlineSql() {
		return onlineSql;
	}
	
	private void parseOnlineSQL(Node node)throws Exception
	{
		if (node.hasAttributes()==false)
		{
			throw new Exception(this.context.getString(R.string.XMLOnlineNoAttr));
		}
		getAttributesFromOnlineTag(node.getAttributes());
	}
	
	private void getAttributesFromOnlineTag(NamedNodeMap nnm) throws Exception
	{
		Node nodeAttr;
		String nodeValue;
		nodeAttr = nnm.getNamedItem("query");
		if (nodeAttr==null)
		{
			throw new Exception(this.context.getString(R.string.XMLOnlineNoQueryAttr));
		}
		
		nodeValue = nodeAttr.getNodeValue();
		this.onlineSql=nodeValue;
		// The field is assigned before this check, so a "null" query in any case is stored and
		// then reported as missing.
		if ((this.onlineSql==null) || (this.onlineSql.equalsIgnoreCase("null"))) 
		{
			throw new Exception(this.context.getString(R.string.XMLOnlineNoQueryAttr));
		}
	}

	public String getOfflineSql() {
		return offlineSql;
	}
	
	private void parseOfflineSQL(Node node)throws Exception
	{
		if (node.hasAttributes()==false)
		{
			throw new Exception(this.context.getString(R.string.XMLOfflineNoAttr));
		}
		getAttributesFromOfflineTag(node.getAttributes());
	}
	
	private void getAttributesFromOfflineTag(NamedNodeMap nnm) throws Exception
	{
		Node nodeAttr;
		String nodeValue;
		nodeAttr = nnm.getNamedItem("query");
		if (nodeAttr==null)
		{
			throw new Exception(this.context.getString(R.string.XMLOfflineNoQueryAttr));
		}
		
		nodeValue = nodeAttr.getNodeValue();
		this.offlineSql=nodeValue;
		// As with the online query, a "null" value is stored first and then reported as missing.
		if ((this.offlineSql==null) || (this.offlineSql.equalsIgnoreCase("null"))) 
		{
			throw new Exception(this.context.getString(R.string.XMLOfflineNoQueryAttr));
		}
	}
}
