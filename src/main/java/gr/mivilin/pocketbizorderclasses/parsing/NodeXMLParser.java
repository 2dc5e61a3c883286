/*
 * Parses an XML string into a DOM and lets callers walk it with a cursor: nodeList holds the
 * siblings at the current level and currentNode the selected one. parseXML must succeed first; it
 * builds the document and stores its top-level children, which include the root element and any
 * comments or processing instructions before it. setCurrentNode picks a node by index or directly,
 * setCurrentNodeList descends into that node's children, and the getters read its value or
 * attributes. Parse errors are reported through ConversionResult rather than thrown.
 */
package gr.mivilin.pocketbizorderclasses.parsing;

import gr.mivilin.databasecommunication.ConversionResult;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NodeXMLParser 
{
	private NodeList nodeList;
	private String inputAsString;
	private Node currentNode;
	
	public NodeXMLParser(String inputAsString)
	{
		this.inputAsString=inputAsString;
	}
	
	public ConversionResult parseXML()
	{
		ConversionResult cr;
		cr = originateParser();
		if (cr.getErrorOccured()==true)
		{
			return cr;
		}
		else
		{
			// On success the top-level list is kept here and the result is cleared, so callers
			// only learn whether parsing worked; setCurrentNode(int) depends on this field being
			// set.
			this.nodeList = (NodeList) cr.getResult();
			cr.setErrorOccured(false);
			cr.setResult(null);
		}
		return cr;
	}
	
	private ConversionResult originateParser()
	{
		ConversionResult cr = new ConversionResult();
		InputSource is;
		DocumentBuilder db;
		DocumentBuilderFactory dfactory;
		Document doc;
		NodeList nodelist;

		is = new InputSource();
		is.setCharacterStream(new StringReader(this.inputAsString));
		dfactory = DocumentBuilderFactory.newInstance();
		try
		{
			db = dfactory.newDocumentBuilder();
			// external entities are resolved to empty content
			db.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
				{
					return new InputSource(new StringReader(""));
				}
			});
			doc = db.parse(is);	
		}
		catch (ParserConfigurationException e)
		{
			cr.setErrorOccured(true);
			cr.setErrorMessage(e.getMessage());
			return cr;
		}
		catch (SAXException e)
		{
			cr.setErrorOccured(true);
			cr.setErrorMessage(e.getMessage());
			return cr;
		}
		catch (IOException e)
		{
			cr.setErrorOccured(true);
			cr.setErrorMessage(e.getMessage());
			return cr;			
		}
		catch (Exception e)
		{
			// Any other exception is also folded into cr, so parseXML only has to check the error
			// flag.
			cr.setErrorOccured(true);
			cr.setErrorMessage(e.getMessage());
			return cr;						
		}
		// normalize merges adjacent text nodes under the root, so a run of text appears as one
		// child node.
		doc.getDocumentElement().normalize();
		nodelist = doc.getChildNodes();
		cr.setErrorOccured(false);
		cr.setResult(nodelist);
		return cr;
	}
	
	public String getContent()
	{
		if (this.currentNode==null)
		{
			return null;
		}
		else
		{
			// For element nodes the DOM node value is null; only text, attribute and similar nodes
			// carry one.
			return this.currentNode.getNodeValue();
		}
	}
	
	public void setCurrentNode(int index)
	{
		// NodeList.item returns null for an index outside 0 to length-1, leaving currentNode null,
		// in which case getContent returns null.
		this.currentNode = this.nodeList.item(index);
	}

	public boolean setCurrentNodeList()
	{
		// A node with no children leaves nodeList unchanged and returns false, so the cursor stays
		// at the same level.
		if (this.currentNode.getChildNodes().getLength()==0)
		{
			return false;
		}
		this.nodeList = this.currentNode.getChildNodes();
		
		return true;
	}
	
	public String getAttributeValueByTag(String attributeName)
	{
		if (this.currentNode.hasAttributes()==false)
		{
			return null;
		}
		Node node = this.currentNode.getAttributes().getNamedItem(attributeName);
		if (node==null)
		{
			return null;
		}
		String value =  node.getNodeValue();
		// An attribute whose text is "null" in any letter case is treated the same as a missing
		// attribute.
		if ((value==null) || (value.equalsIgnoreCase("null")))
		{
			return null;
		}
		else
		{
			return value;
		}
	}

	public NodeList getCurrentNodeList() {
		return nodeList;
	}
	
	public Node getCurrentNode()
	{
		return this.currentNode;
	}
	
	public void setCurrentNode(Node currentNode)
	{
		this.currentNode = currentNode;
	}
}
