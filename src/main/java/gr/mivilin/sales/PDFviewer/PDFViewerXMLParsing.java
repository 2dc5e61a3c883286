package gr.mivilin.sales.PDFviewer;

import android.app.Activity;

import gr.mivilin.databasecommunication.ConversionResult;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.parsing.NodeXMLParser;
import gr.mivilin.sales.usageclasses.PDFHandlerURIInputOption;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses the PDF viewer layout XML once, when constructed. Failures inside the parse steps are not
 * thrown to the caller. They are recorded, so check hasErrorOccured() before reading the getters.
 */
public class PDFViewerXMLParsing {
		
	private String text="";
	private String onlineSql;
	private String offlineSql;

	private PDFHandlerURIInputOption[] options;
	
	private boolean errorOccured=false;
	private String errorMessage="";

	private Activity context;
	
	public PDFViewerXMLParsing(Activity context, String xml){
		
		this.context=context;
		
		parseXml(xml);
		
	}//end of constructor
	
	public boolean hasErrorOccured() {
		return errorOccured;
	}//end of hasErrorOccured()

	public String getErrorMessage() {
		return errorMessage;
	}//end of getErrorMessage()

		
	/**
	 * Stops at the first failure and keeps only that message. Values parsed before the failure
	 * stay set.
	 */
	private void parseXml(String xml){
		NodeXMLParser parser=new NodeXMLParser(xml);
		ConversionResult result=parser.parseXML();
		
		boolean sql=false;
		
		if (result.getErrorOccured()){
			errorOccured=true;
			errorMessage=result.getErrorMessage();
		}else{
			try{
				
				// The androidlayout element is either node 0 itself or one of its children. Its
				// children become the list walked below.
				parser.setCurrentNode(0);
				if (!parser.getCurrentNode().getNodeName().equalsIgnoreCase("androidlayout")){
					if (parser.setCurrentNodeList()){
						for (int i=0; i<parser.getCurrentNodeList().getLength(); i++){
							parser.setCurrentNode(i);
							if (parser.getCurrentNode().getNodeName().equalsIgnoreCase("androidlayout")){
								parser.setCurrentNodeList();
								break;
							}//end of if statement
						}//end of for statement
					}else{
						throw new Exception("Wrong inner tags in xml");
					}//end of if else statement
				}else{
					parser.setCurrentNodeList();
				}//end of if else statement
				
				
				
				// Each child is matched by name, ignoring case, against details, sql and input.
				// Other names are skipped. A repeated tag overwrites what an earlier one set.
				NodeList nodes=parser.getCurrentNodeList();
								
				for (int i=0; i<nodes.getLength(); i++){
					
					parser.setCurrentNode(nodes.item(i));
					
					if (parser.getCurrentNode().getNodeName().equalsIgnoreCase("details")){
						parseDetailsTag(parser);
					}//end of if statement
					
					if (parser.getCurrentNode().getNodeName().equalsIgnoreCase("sql")){
						
						// Each sql element must contain both an online and an offline child.
						// Missing either is an error, even if another sql element had it.
						boolean onlineFound=false;
						boolean offlineFound=false;

						if (parser.setCurrentNodeList()){
							// Marks that at least one sql element with children was found.
							sql=true;
							
							for (int x=0; x<parser.getCurrentNodeList().getLength(); x++){
								
								parser.setCurrentNode(x);
								
								if (parser.getCurrentNode().getNodeName().equalsIgnoreCase("online")){
									onlineFound=true;
									
									parseOnlineSQL(parser.getCurrentNode());
									
								}else if (parser.getCurrentNode().getNodeName().equalsIgnoreCase("offline")){
									
									offlineFound=true;
									
									parseOfflineSQL(parser.getCurrentNode());
									
								}//end of if else statement
								
								
							}//end of for statement

							if (!onlineFound){
								throw new Exception(context.getString(R.string.XMLOnlineTagNotExists));
							}//end of if statement

							if (!offlineFound){
								throw new Exception(context.getString(R.string.XMLOfflineTagNotExists));
							}//end of if statement
							
							
						}else{
							throw new Exception(context.getString(R.string.XMLWrongInSQLTag));
						}//end of if else statement
						
					}//end of if statement
										
					//get input (if any)
					if (parser.getCurrentNode().getNodeName().equalsIgnoreCase("input")){
						parseInputTag(parser.getCurrentNode());
					}//end of if statement
					
				}//end of for statement
				
				// The sql element is mandatory. A layout without one is reported as an error.
				if (!sql){
					throw new Exception(context.getString(R.string.XMLWrongSQLTag));
				}//end of if statement

				
			}catch (Exception e){
				e.printStackTrace();
				errorOccured=true;
				// The error message comes from the exception, which for most checks is a localized
				// string resource.
				errorMessage=e.getMessage();
			}//end of try catch block
		}//end of if else statement
	}//end of parseXML
	
	
	public String getOnlineSql() {
		return onlineSql;
	}//end of gets query

	/**
	 * An online element with no attributes at all gets its own error, separate from a missing
	 * query.
	 */
	private void parseOnlineSQL(Node node) throws Exception{
		
		if (!node.hasAttributes()){
			throw new Exception(context.getString(R.string.XMLOnlineNoAttr));
		}//end of if statement
			
		getAttributesFromOnlineTag(node.getAttributes());
		
		
	}//end of parse SQL
	
	/**
	 * The query attribute is required. An absent attribute or the literal value "null" (any case)
	 * both count as missing.
	 */
	private void getAttributesFromOnlineTag(NamedNodeMap attributes) throws Exception{
		
		Node node;
		
		node=attributes.getNamedItem("query");
		
		if (node==null){
			throw new Exception(context.getString(R.string.XMLOnlineNoQueryAttr));
		}else{
			onlineSql=node.getNodeValue();
		}//end of if else statement
					
		if (onlineSql==null || onlineSql.equalsIgnoreCase("null")){
			throw new Exception(context.getString(R.string.XMLOnlineNoQueryAttr));
		}//end of if statement
		
		
		
	}//end of getAttributesFromOnlineTag

	public String getOfflineSql() {
		return offlineSql;
	}//end of gets query

	/**
	 * Same rules as the online element, but it fills offlineSql and uses the offline error
	 * strings.
	 */
	private void parseOfflineSQL(Node node) throws Exception{
		
		if (!node.hasAttributes()){
			throw new Exception(context.getString(R.string.XMLOfflineNoAttr));
		}//end of if statement
			
		getAttributesFromOfflineTag(node.getAttributes());
		
		
	}//end of parse SQL
	
	private void getAttributesFromOfflineTag(NamedNodeMap attributes) throws Exception{
		
		Node node;
		
		node=attributes.getNamedItem("query");
		
		if (node==null){
			throw new Exception(context.getString(R.string.XMLOfflineNoQueryAttr));
		}else{
			offlineSql=node.getNodeValue();
		}//end of if else statement
					
		if (offlineSql==null || offlineSql.equalsIgnoreCase("null")){
			throw new Exception(context.getString(R.string.XMLOfflineNoQueryAttr));
		}//end of if statement
		
		
		
	}//end of getAttributesFromOfflineTag
	
		
	public String getText() {
		return text;
	}//end of getText()
	
	/**
	 * The text attribute is required once a details tag is present. Without a details tag, text
	 * stays "".
	 */
	private void parseDetailsTag(NodeXMLParser parser) throws Exception{
		
		String temp;
		
		temp=parser.getAttributeValueByTag("text");
		
		if (temp==null){
			throw new Exception(context.getString(R.string.HeaderXMLParsingNoTextForDetails));
		}else{
			text=temp;
		}//end of if else statement
		
	}//end of parseDetails	
	
	public PDFHandlerURIInputOption[] getInputOptions(){
		return options;
	}//end of get input options
	
	/**
	 * Collects every option child. Other children are ignored, and each option must have
	 * attributes.
	 */
	private void parseInputTag(Node node) throws Exception{		

		ArrayList<PDFHandlerURIInputOption> optionList=new ArrayList<PDFHandlerURIInputOption>();
		int size=node.getChildNodes().getLength();
		
		for (int i=0; i<size; i++){
			Node child=node.getChildNodes().item(i);
			
			if (child.getNodeName().equalsIgnoreCase("option")){
				if (child.hasAttributes()){
					optionList.add(parseOptionTag(child.getAttributes()));
				}else{
					throw new Exception(context.getString(R.string.XMLOptionTagHasNoAttributes));
				}//end of if else statement
			}//end of if statement
		}//end of for statement
		
		
		// options is only assigned when at least one option was found. Otherwise getInputOptions()
		// keeps returning null rather than an empty array.
		if (optionList.size()!=0){
			options=new PDFHandlerURIInputOption[optionList.size()];
			options=optionList.toArray(options);			
		}//end of if statement
		
		
		
	}//end of parseInputTag
	
	
	/**
	 * type and datamember are required. descr is optional and becomes the hint.
	 */
	private PDFHandlerURIInputOption parseOptionTag(NamedNodeMap attributes) throws Exception{
		
		PDFHandlerURIInputOption option=new PDFHandlerURIInputOption();
		
		Node node;
		
		node=attributes.getNamedItem("type");
		
		if (node==null){
			throw new Exception(context.getString(R.string.XMLNecessaryAttrNotExists,"type","option"));
		}else{
			option.setOptionType(PDFHandlerURIInputOption.getTypeFromString(node.getNodeValue()));
		}//end of if else statement
		
		node=attributes.getNamedItem("datamember");
		
		if (node==null){
			throw new Exception(context.getString(R.string.XMLNecessaryAttrNotExists,"datamember","option"));
		}else{
			option.setDatamember(node.getNodeValue());
		}//end of if else statement

		node=attributes.getNamedItem("descr");
		
		if (node!=null){
			option.setHint(node.getNodeValue());
		}//end of if statement
		
		return option;
	}//end of parseOptionTag
	
	

}//end of class PDFViewerXMLParsing
