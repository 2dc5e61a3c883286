/*
 * Reads an XML configuration for an online discount web service and keeps its settings for later
 * callers. The constructor runs parseXML, which finds the androidlayout element and hands each of
 * its webservice, header, detail and mapping children to a tag-specific method. Those methods fill
 * the fields that the getters expose. A missing required attribute raises an Exception with a
 * localized message from the Context, so construction either completes or throws. Tags that never
 * appear leave their fields null.
 */
package gr.mivilin.sales.OnlineDiscounts;

import android.content.Context;

import com.squareup.okhttp.MediaType;

import gr.mivilin.databasecommunication.ConversionResult;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.parsing.NodeXMLParser;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OnlineDiscountsXmlParsed
{
    private String mURL;

    private String mHeaderSQL;
    private String mHeaderTemplate;

    private String mDetailSQL;
    private String mDetailTemplate;

    /**
     * Keys are element names expected in the service response and values are the field names they
     * feed; entries from every mapping tag accumulate in this one map.
     */
    private HashMap<String, String> mResponseMapping = new HashMap<>();

    private String mDetailsListTag;
    private String mDetailItemTag;

    private MediaType mMediaType;
    private String mResponseType;

    private String mUsername;
    private String mPassword;

    private String mWebServiceType;

    /**
     * Parsing happens eagerly, so a configuration missing any required attribute fails here rather
     * than later when a getter is used.
     */
    public OnlineDiscountsXmlParsed(String xmlvalues, Context context) throws Exception
    {
        parseXML(xmlvalues, context);
    }

    public String getUrl() {
        return mURL;
    }

    public String getHeaderSQL() {
        return mHeaderSQL;
    }

    public String getHeaderTemplate() {
        return mHeaderTemplate;
    }

    public String getDetailSQL() {
        return mDetailSQL;
    }

    public String getDetailTemplate() {
        return mDetailTemplate;
    }

    /**
     * Returns the map held by this object itself, not a copy, so changes made by one caller are
     * seen by every later caller.
     */
    public HashMap<String, String> getResponseMapping() {
        return mResponseMapping;
    }

    public String getDetailsListTag() {
        return mDetailsListTag;
    }

    public String getDetailItemTag() {
        return mDetailItemTag;
    }

    public MediaType getMediaType() {
        return mMediaType;
    }

    public String getResponseType() {
        return mResponseType;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getWebServiceType() {
        return mWebServiceType;
    }

    private void parseXML(String values, Context context) throws Exception
    {
        NodeXMLParser xml = new NodeXMLParser(values);
        ConversionResult result = xml.parseXML();
        if (result.getErrorOccured())
            throw new Exception(result.getErrorMessage());

        // The androidlayout element may be the first node or one level below it; either way the
        // loop further down works on its child list.
        xml.setCurrentNode(0);
        if (!xml.getCurrentNode().getNodeName().equalsIgnoreCase("androidlayout"))
        {
            // the androidlayout tag may be nested inside an outer tag
           if (!xml.setCurrentNodeList())
               throw new Exception("Wrong inner tags in xml");

            // If no node here is named androidlayout, the loop ends without error and the list
            // made current above is scanned instead, so matching tags in it would still be parsed.
            for (int i=0; i<xml.getCurrentNodeList().getLength(); i++)
            {
                xml.setCurrentNode(i);
                if (xml.getCurrentNode().getNodeName().equalsIgnoreCase("androidlayout"))
                {
                    xml.setCurrentNodeList();
                    break;
                }
            }
        }
        else
        {
            xml.setCurrentNodeList();
        }

        Node wn;

        NodeList nl = xml.getCurrentNodeList();
        // Tag names match case-insensitively and unknown children are ignored; a tag that appears
        // twice overwrites the fields set by the first, apart from mapping entries, which add to
        // the shared map.
        for (int i=0; i<nl.getLength(); i++)
        {
            wn = nl.item(i);
            xml.setCurrentNode(wn);
            if (wn.getNodeName().equalsIgnoreCase("webservice"))
                parseWebServiceTag(wn, context);
            else if (wn.getNodeName().equalsIgnoreCase("header"))
                parseHeaderTag(wn,context);
            else if (wn.getNodeName().equalsIgnoreCase("detail"))
                parseDetailTag(wn, context);
            else if (wn.getNodeName().equalsIgnoreCase("mapping"))
                parseMappingTag(wn, context);
        }
    }

    private void parseWebServiceTag(Node wn, Context context) throws Exception
    {
        if (!wn.hasAttributes())
            throw new Exception(context.getString(R.string.XMLWebServiceNoAttr));

        NamedNodeMap attributes = wn.getAttributes();
        Node attr = attributes.getNamedItem("url");
        if (attr == null)
            throw new Exception(context.getString(R.string.XMLWebServiceNoUrlAttr));

        mURL = attr.getNodeValue();

        //WebService type (SOAP or REST)
        attr = attributes.getNamedItem("WebServiceType");
        if (attr == null)
            throw new Exception(context.getString(R.string.XMLWebServiceNoWebServiceTypeAttr));

        mWebServiceType = attr.getNodeValue();

        //request type
        attr = attributes.getNamedItem("requestType");
        if (attr==null)
            throw new Exception(context.getString(R.string.XMLWebServiceNoRequestTypeAttr));

        // The requestType value, compared case-insensitively, chooses the content type of the
        // outgoing body: xml gives text/xml and json gives application/json, both UTF-8, and any
        // other value throws.
        String requestType = attr.getNodeValue();
        if (requestType.equalsIgnoreCase("xml"))
            mMediaType = MediaType.parse("text/xml; charset=utf-8");
        else if (requestType.equalsIgnoreCase("json"))
            mMediaType = MediaType.parse("application/json; charset=utf-8");
        else
            throw new Exception(requestType+" is not valid request type");

        //response type
        attr = attributes.getNamedItem("responseType");
        if (attr==null)
            throw new Exception(context.getString(R.string.XMLWebServiceNoResponseTypeAttr));
        // The responseType is stored exactly as written, with no check of its value.
        mResponseType = attr.getNodeValue();

        //username
        attr = attributes.getNamedItem("username");
        // username and password are optional and stay null when absent.
        if (attr!=null)
            mUsername = attr.getNodeValue();

        //password
        attr = attributes.getNamedItem("password");
        if (attr!=null)
            mPassword = attr.getNodeValue();
    }

    private void parseHeaderTag(Node wn, Context context) throws Exception
    {
        // Both query and request are required; the query text and the request template are kept
        // exactly as given, with no check of their content.
        if (!wn.hasAttributes())
            throw new Exception(context.getString(R.string.XMLHeaderNoAttr));

        NamedNodeMap attributes = wn.getAttributes();
        Node attr = attributes.getNamedItem("query");
        if (attr == null)
            throw new Exception(context.getString(R.string.XMLHeaderNoQueryAttr));

        mHeaderSQL = attr.getNodeValue();

        attr = attributes.getNamedItem("request");
        if (attr == null)
            throw new Exception(context.getString(R.string.XMLHeaderNoRequestAttr));

        mHeaderTemplate = attr.getNodeValue();
    }

    private void parseDetailTag(Node wn, Context context) throws Exception
    {
        if (!wn.hasAttributes())
            throw new Exception(context.getString(R.string.XMLDetailNoAttr));

        NamedNodeMap attributes = wn.getAttributes();
        Node attr = attributes.getNamedItem("query");
        if (attr == null)
            throw new Exception(context.getString(R.string.XMLDetailNoQueryAttr));

        mDetailSQL = attr.getNodeValue();

        attr = attributes.getNamedItem("request");
        if (attr == null)
            throw new Exception(context.getString(R.string.XMLDetailNoRequestAttr));

        mDetailTemplate = attr.getNodeValue();
    }

    private void parseMappingTag(Node wn, Context context) throws Exception
    {
        if (!wn.hasAttributes())
            throw new Exception(context.getString(R.string.XMLMappingNoAttr));

        NamedNodeMap attributes = wn.getAttributes();
        Node attr = attributes.getNamedItem("detailsList");
        if (attr == null)
            throw new Exception(context.getString(R.string.XMLMappingNoDetailslistAttr));
        mDetailsListTag = attr.getNodeValue();

        attr = attributes.getNamedItem("detailItem");
        if (attr == null)
            throw new Exception(context.getString(R.string.XMLMappingNoDetailItemAttr));
        mDetailItemTag = attr.getNodeValue();

        attr = attributes.getNamedItem("nlineno");
        if (attr == null)
            throw new Exception(context.getString(R.string.XMLMappingNoNlinenoAttr));
        // The nlineno attribute names the response element that carries the line number, so
        // nlineno="LineNo" stores the entry "LineNo" -> "nlineno".
        mResponseMapping.put(attr.getNodeValue(), "nlineno");


        // These attributes are optional; each one that is present and not blank maps its response
        // element name to the field name.
        String [] tableFields = {"price", "disc1value", "disc2value", "itemDiscountPcnt", "pricelistDiscountPcnt", "disc1pcnt",
                "disc2pcnt", "pricelistDiscountUnitValue", "itemDiscountUnitValue", "priceFromGrossValue"};

        for (int i=0; i<tableFields.length; i++)
        {
            String field = tableFields[i];
            attr = attributes.getNamedItem(field);
            String mapping = null;
            if (attr!=null)
                mapping = attr.getNodeValue();

            // Because the response name is the key, two fields pointing at the same element keep
            // only the later one in array order: price="Val" and disc1pcnt="Val" leave "Val" ->
            // "disc1pcnt", and a shared name also replaces the nlineno entry.
            if (StringUtils.isNotBlank(mapping))
                mResponseMapping.put(mapping,field);
        }
    }
}
