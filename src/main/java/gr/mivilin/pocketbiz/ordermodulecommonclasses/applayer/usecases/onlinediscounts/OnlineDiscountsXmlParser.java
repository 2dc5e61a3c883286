/*
 * Turns a discounts configuration element into one OnlineDiscountsConfig by reading its first four
 * child elements by position. These hold the web service connection settings, the header query and
 * request template, the detail query and request template, and a mapping from response tag names
 * to discount field names. parse creates a single config and hands it through four nested parsers
 * in that order, each writing its own fields onto the same object and returning it. Missing
 * children or required attributes raise ParseException with a localized message. The nested
 * parsers' parseNode methods return empty lists and are not called by parse.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.extras.StringUtils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class OnlineDiscountsXmlParser {

    private static final String TAG = "OnlineDiscountsXml";

    public OnlineDiscountsXmlParser()
    {
    }

    public OnlineDiscountsConfig parse(XMLParserObject discountsElement) throws ParseException
    {
        // With no child list there is nothing to read, so the caller receives null rather than an
        // empty config and has to handle that case.
        if (discountsElement.getChilds() == null)
            return null;

        // Children are taken by position, not by tag name; the names only appear in error
        // messages. So the XML must list webservice, header, detail and mapping in exactly this
        // order, or their attributes are read by the wrong parser.
        XMLParserObject webservice = getChildElement(discountsElement, "webservice", 0, true);
        XMLParserObject headerElement = getChildElement(discountsElement, "header", 1,true);
        XMLParserObject detailElement = getChildElement(discountsElement, "detail", 2, true);
        XMLParserObject mappingElement = getChildElement(discountsElement, "mapping", 3, true);

        OnlineDiscountsConfig config = new OnlineDiscountsConfig();
        // Each parser adds its fields to the config built so far and returns that same instance
        // for the next one.
        config = new WebserviceParser().parseNodeAttributes(webservice, config);
        config = new HeaderParser().parseNodeAttributes(headerElement, config);
        config = new DetailParser().parseNodeAttributes(detailElement, config);
        config = new MappingParser().parseNodeAttributes(mappingElement, config);
        return config;
    }

    /**
     * Returns the child at index. When the list is too short, it throws for a required element and
     * otherwise returns a blank XMLParserObject. Example: with three children, index 3 exceeds 2,
     * so asking for mapping as required throws MissingRequiredElement naming mapping. Every call
     * in parse passes required as true, so a short child list always fails.
     */
    private XMLParserObject getChildElement(XMLParserObject discountsElement, String elementName, int index, boolean required) throws ParseException {
        if (index > discountsElement.getChilds().size()-1)
        {
            if (required)
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingRequiredElement, elementName));
            else
                return new XMLParserObject();
        }
        return discountsElement.getChilds().get(index);
    }

    /**
     * Reads the connection settings named in webserviceAttributes onto the config, translating
     * requesttype into an OkHttp MediaType.
     */
    private static class WebserviceParser implements IXmlNodeParser<OnlineDiscountsConfig> {

        private final String XML = "xml";
        private final String XML_MEDIA_TYPE = "text/xml; charset=utf-8";

        private final String JSON = "json";
        private final String JSON_MEDIA_TYPE = "application/json; charset=utf-8";

        /**
         * Every name here is looked up and passed to setValue. Each one needs a matching case
         * there, or the default branch throws InvalidAttribute.
         */
        private final String[] webserviceAttributes = { "url", "webservicetype", "requesttype", "responsetype", "username", "password", "isProxy", "proxyResponseNode" };

        @Override
        public List<OnlineDiscountsConfig> parseNode(XMLParserObject element) throws ParseException {
            return new ArrayList<>();
        }

        @Override
        public OnlineDiscountsConfig parseNodeAttributes(XMLParserObject webServiceElement, OnlineDiscountsConfig config) throws ParseException {
            if (webServiceElement == null)
                return config;

            Map<String, String> attributes = webServiceElement.getAttributes();
            if (attributes == null)
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, "header"));

            // An absent attribute becomes an empty string, so optional settings end up as ""
            // rather than null. For requesttype that empty value matches neither xml nor json and
            // throws.
            for (String attribute : webserviceAttributes)
                setValue(config, attributes.get(attribute) == null? "" : attributes.get(attribute), attribute);

            return config;
        }

        private void setValue(OnlineDiscountsConfig config, String attrValue, String attr) throws ParseException {
            if (attrValue == null)
                throw new ParseException(attr, AppUtilities.getStringResource(R.string.XMLWebServiceMissingAttr, attr ));

            switch (attr) {
                case "url":
                    config.setUrl(attrValue);
                    break;
                case "webservicetype":
                    config.setWebServiceType(attrValue);
                    break;
                case "requesttype":
                    // The comparison ignores case, so XML or Json are accepted as well.
                    if (attrValue.equalsIgnoreCase(XML))
                        config.setMediaType(MediaType.parse(XML_MEDIA_TYPE));
                    else if (attrValue.equalsIgnoreCase(JSON))
                        config.setMediaType(MediaType.parse(JSON_MEDIA_TYPE));
                    else
                        throw new ParseException("requesttype", AppUtilities.getStringResource(R.string.InvalidRequestType, attrValue));
                    break;
                case "responsetype":
                    config.setResponseType(attrValue);
                    break;
                case "username":
                    config.setUsername(attrValue);
                    break;
                case "password":
                    config.setPassword(attrValue);
                    break;
                case "isProxy":
                    // Boolean.parseBoolean yields true only for "true" in any letter case; a
                    // missing or different value gives false.
                    config.setIsProxy(Boolean.parseBoolean(attrValue));
                    break;
                case "proxyResponseNode":
                    config.setProxyResponseNode(attrValue);
                    break;
                default:
                    throw new ParseException(attr, AppUtilities.getStringResource(R.string.InvalidAttribute, attr));
            }
        }
    }

    /**
     * Copies the header element's query and request attributes into the header SQL and header
     * template. Both are required, and a missing one throws XMLHeaderMissingAttr naming it.
     */
    private static class HeaderParser implements IXmlNodeParser<OnlineDiscountsConfig> {

        @Override
        public List<OnlineDiscountsConfig> parseNode(XMLParserObject element) throws ParseException {
            return new ArrayList<>();
        }

        @Override
        public OnlineDiscountsConfig parseNodeAttributes(XMLParserObject headerElement, OnlineDiscountsConfig config) throws ParseException {
            if (headerElement == null)
                return config;

            Map<String, String> attributes = headerElement.getAttributes();
            if (attributes == null)
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, "header"));

            setValue(config, attributes.get("query"), "query");
            setValue(config, attributes.get("request"), "request");

            return config;
        }

        private void setValue(OnlineDiscountsConfig config, String attrValue, String attr) throws ParseException {
            if (attrValue == null)
                throw new ParseException(attr, AppUtilities.getStringResource(R.string.XMLHeaderMissingAttr, attr));

            switch (attr) {
                case "query":
                    config.setHeaderSQL(attrValue);
                    break;
                case "request":
                    config.setHeaderTemplate(attrValue);
                    break;
                default:
                    throw new ParseException(attr, AppUtilities.getStringResource(R.string.InvalidAttribute, attr));
            }
        }
    }

    /**
     * Works like HeaderParser but fills the detail SQL and detail template and reports
     * XMLDetailMissingAttr.
     */
    private static class DetailParser implements IXmlNodeParser<OnlineDiscountsConfig> {

        @Override
        public List<OnlineDiscountsConfig> parseNode(XMLParserObject element) throws ParseException {
            return new ArrayList<>();
        }

        @Override
        public OnlineDiscountsConfig parseNodeAttributes(XMLParserObject detailElement, OnlineDiscountsConfig config) throws ParseException {
            if (detailElement == null)
                return config;

            Map<String, String> attributes = detailElement.getAttributes();
            if (attributes == null)
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, "header"));

            setValue(config, attributes.get("query"), "query");
            setValue(config, attributes.get("request"), "request");

            return config;
        }

        private void setValue(OnlineDiscountsConfig config, String attrValue, String attr) throws ParseException {
            if (attrValue == null)
                throw new ParseException(attr, AppUtilities.getStringResource(R.string.XMLDetailMissingAttr, attr));

            switch (attr) {
                case "query":
                    config.setDetailSQL(attrValue);
                    break;
                case "request":
                    config.setDetailTemplate(attrValue);
                    break;
                default:
                    throw new ParseException(attr, AppUtilities.getStringResource(R.string.InvalidAttribute, attr));
            }
        }
    }

    /**
     * Builds the response mapping: each attribute on the mapping element names the tag in the
     * service response that carries that discount field.
     */
    private static class MappingParser implements IXmlNodeParser<OnlineDiscountsConfig> {

        private final String[] attributesToMap = {  "price", "disc1value", "disc2value",
                                                    "itemdiscountpcnt", "pricelistdiscountpcnt", "disc1pcnt",
                                                    "disc2pcnt", "pricelistdiscountunitvalue", "itemdiscountunitvalue",
                                                    "pricefromgrossvalue", "traderdiscountpcnt", "paymentdiscountpcnt",
                                                    "traderdiscountvalue", "paymentdiscountvalue" };

        @Override
        public List<OnlineDiscountsConfig> parseNode(XMLParserObject element) throws ParseException {
            return new ArrayList<>();
        }

        @Override
        public OnlineDiscountsConfig parseNodeAttributes(XMLParserObject mappingElement, OnlineDiscountsConfig config) throws ParseException {
            if (mappingElement == null)
                return config;

            Map<String, String> attributes = mappingElement.getAttributes();
            if (attributes == null)
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, "header"));

            // The list and item tag names are stored as they stand; they are checked for null only
            // after the map is built.
            String detailsListTag = attributes.get("detailslist");
            config.setDetailsListTag(detailsListTag);
            String detailItemTag = attributes.get("detailitem");
            config.setDetailItemTag(detailItemTag);

            // Maps response tag names to discount field names
            SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
            // The line number tag is put without a blank check; a null value makes the check below
            // throw, so a config that is returned always has it.
            String lineNoTag = attributes.get("nlineno");
            map.put(lineNoTag, "nlineno");

            // Example: price="UnitPrice" adds the entry UnitPrice to price. Blank or missing
            // attributes are skipped. If two fields name the same response tag, the one later in
            // attributesToMap replaces the earlier, since the map keeps one value per key.
            for (String attribute : attributesToMap) {
                String value = attributes.get(attribute);
                if (StringUtils.isNotBlank(value))
                    map.put(value, attribute);
            }

            if (detailsListTag == null || detailItemTag == null || lineNoTag == null)
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, "header"));

            config.setResponseMapping(map);
            return config;
        }
    }
}
