/*
 * Turns fiscal configuration XML into FiscalConfiguration objects, each holding the
 * FiscalModelQuery list of one entity. parse() wraps the stored text in an XMLParser built with
 * NODES_SET. traverseNodes first maps every root child to a FiscalConfiguration through
 * FiscalXmlParser. It then walks the entity children with getChildElement and attaches the queries
 * that FiscalConfigQueryXmlParser reads from the entity found at or after each position. The list
 * ends up in mFiscalConfiguration for getFiscalConfiguration(), and a missing required element or
 * attribute stops the walk with a ParseException.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.xmlparsing.XMLParser;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class FiscalConfigXmlParser {
    private static final String XML_NAME_TAG = "FiscalConfigurationXml";
    /**
     * Element names (sql, entity, query) and attribute names (name plus the six query attributes)
     * of the fiscal XML, handed to XMLParser together with the text in parse().
     */
    public static final Set<String> NODES_SET = new HashSet<>(Arrays.asList(
            FiscalConfiguration.NODE_SQL,
            FiscalConfiguration.NODE_ENTITY,
            FiscalConfiguration.NODE_QUERY,
            FiscalConfiguration.ATTRIBUTE_NAME,
            "type",
            "select",
            "from",
            "where",
            "groupby",
            "orderby"
    ));

    private String configXml;
    /**
     * Parse result; it keeps whatever it held before, null for a fresh parser, until traverseNodes
     * meets at least one query under an entity, because the assignment happens only inside the
     * query loop.
     */
    private ArrayList<FiscalConfiguration> mFiscalConfiguration;

    public String getConfigXml() {
        return configXml;
    }

    public void setConfigXml(String configXml) {
        this.configXml = configXml;
    }

    public ArrayList<FiscalConfiguration> getFiscalConfiguration() {
        return mFiscalConfiguration;
    }

    public void setFiscalConfiguration(ArrayList<FiscalConfiguration> mFiscalConfiguration) {
        this.mFiscalConfiguration = mFiscalConfiguration;
    }

    public FiscalConfigXmlParser(String configXml) {
        this.configXml = configXml;
    }

    /**
     * An error reported by XMLParser escapes as ParseException. Later failures propagate from
     * traverseNodes, and getFiscalConfiguration() keeps whatever was set before the failure.
     */
    public void parse() throws Exception {
        this.traverseNodes(new XMLParser(configXml, NODES_SET));
    }

    /**
     * Fails fast on a parser error, then builds one FiscalConfiguration per root child and fills
     * their query lists. Trace for a root holding entity A with two queries and entity B with one:
     * the list is [A, B]; fiscalModel 0 finds A, the inner loop runs for fiscalConfig2 0 and 1 and
     * each pass sets A's list to both queries; fiscalModel 1 finds B and sets its one query;
     * fiscalModel 2 finds nothing and the walk ends.
     */
    private void traverseNodes(XMLParser parser) throws Exception {
        if (parser.hasError()) {
            throw new ParseException(XML_NAME_TAG, parser.getErrorMessage());
        }

        XMLParserObject ro = parser.getRoot();

        // Every root child goes through FiscalXmlParser whatever its element name, so a child with
        // no attributes or an empty name attribute throws here before the entity walk starts; list
        // positions follow the children's order under the root.
        ArrayList<FiscalConfiguration> fiscalConfigurations = new FiscalXmlParser().parseNode(ro);
        int fiscalModel = 0;
        // The traversal ends once no entity remains at or after fiscalModel.
        while (getChildElement(ro, FiscalConfiguration.NODE_ENTITY, fiscalModel, false).getKey() != null) {
            // Repeats the loop test's search with required set, which cannot throw here because
            // the test has just found the entity.
            XMLParserObject obj1 = getChildElement(ro, FiscalConfiguration.NODE_ENTITY, fiscalModel, true);
            int fiscalConfig2 = 0;
            // This loop likewise ends once no query remains at or after fiscalConfig2.
            while (getChildElement(obj1, FiscalConfiguration.NODE_QUERY, fiscalConfig2, false).getKey() != null) {
                getChildElement(obj1, FiscalConfiguration.NODE_QUERY, fiscalConfig2, true);
                // Reads every child of the entity, not only the one at fiscalConfig2, so each pass
                // of this loop builds the full query list again and the setter replaces the
                // previous one.
                ArrayList<FiscalModelQuery> fiscalQueries = new FiscalConfigQueryXmlParser().parseNode(obj1);
                fiscalConfigurations.get(fiscalModel).setFiscalQueries(fiscalQueries);
                mFiscalConfiguration = fiscalConfigurations;

                fiscalConfig2++;
            }
            // no more queries for this entity, move on to the next one
            fiscalModel++;

        }
    }

    private XMLParserObject getChildElement(XMLParserObject o, String childName, boolean required) throws ParseException {
        return getChildElement(o, childName, 0, required);
    }

    // Searches the children from startPosition on; a missing required element throws, otherwise an empty object is returned.
    private XMLParserObject getChildElement(XMLParserObject o, String childName, int startPosition, boolean required) throws ParseException {
        boolean elementFound = false;

        XMLParserObject cElement = null;
        List<XMLParserObject> childs = o.getChilds();

        int i = startPosition;
        int size = childs.size();
        // Linear scan returning the first child whose key equals childName at index startPosition
        // or later; a startPosition at or past the size skips the loop and falls through to the
        // not-found branches. Example: children [query, entity, query] with childName entity and
        // startPosition 2 finds nothing.
        while(i < size) {
            cElement = childs.get(i);

            if(cElement.getKey().equals(childName)){
                elementFound = true;
                break;
            }

            i++;
        }

        if(elementFound) {
            return cElement;
        } else if (required) {
            throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredElement, childName));
        } else {
            // Both loops in traverseNodes detect this empty result by testing the returned
            // object's key against null.
            return new XMLParserObject();
        }
    }


    /**
     * Maps every child of the given node, whatever its element name, to a FiscalModelQuery in
     * document order; parseNode returns an empty list when the node has no child list.
     */
    private static class FiscalConfigQueryXmlParser implements IXmlNodeParser<FiscalModelQuery>{
        @Override
        public ArrayList<FiscalModelQuery> parseNode(XMLParserObject nodeObj) throws ParseException {
            ArrayList<FiscalModelQuery> list;
            list = new ArrayList<>();
            ListIterator<XMLParserObject> listIter;

            if (nodeObj.getChilds() == null) {
                return list;
            }
            listIter = nodeObj.getChilds().listIterator();

            FiscalModelQuery t;
            while (listIter.hasNext()) {
                t = this.parseNodeAttributes(listIter.next(), new FiscalModelQuery());
                list.add(t);
            }
            return list;
        }

        @Override
        public FiscalModelQuery parseNodeAttributes(XMLParserObject nodeObj, FiscalModelQuery t) throws ParseException {
            if (t == null) {
                t = new FiscalModelQuery();
            }

            if (nodeObj == null) {
                return t;
            }

            Map<String, String> attrs = nodeObj.getAttributes();
            if (attrs == null) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FiscalConfiguration.NODE_QUERY));
            }

            // A ParseException from this parser propagates out of traverseNodes.
            String type = attrs.get("type");
            t.setType(type);
            if (TextUtils.isEmpty(type)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, FiscalModelQuery.class + " - type", FiscalConfiguration.NODE_QUERY));
            }

            String select = attrs.get("select");
            t.setSelect(select);
            if (TextUtils.isEmpty(select)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, FiscalModelQuery.class + " - select", FiscalConfiguration.NODE_QUERY));
            }

            String from = attrs.get("from");
            t.setFrom(from);
            if (TextUtils.isEmpty(from)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, FiscalModelQuery.class + " - from", FiscalConfiguration.NODE_QUERY));
            }

            String where = attrs.get("where");
            t.setWhere(DefaultValueWrapper.getValue(where, ""));

            String groupBy = attrs.get("groupby");
            t.setGroupby(DefaultValueWrapper.getValue(groupBy, ""));

            String orderBy = attrs.get("orderby");
            t.setOrderby(DefaultValueWrapper.getValue(orderBy, ""));

            return t;
        }
    }

    /**
     * Maps every root child to a FiscalConfiguration that holds only its name attribute;
     * traverseNodes attaches the query lists afterwards.
     */
    private static class FiscalXmlParser implements IXmlNodeParser<FiscalConfiguration>{
        @Override
        public ArrayList<FiscalConfiguration> parseNode(XMLParserObject nodeObj) throws ParseException {
            ArrayList<FiscalConfiguration> list = null;
            list = new ArrayList<FiscalConfiguration>();
            ListIterator<XMLParserObject> listIter;

            if (nodeObj.getChilds() == null) {
                return list;
            }
            listIter = nodeObj.getChilds().listIterator();

            FiscalConfiguration t;
            while (listIter.hasNext()) {
                t = this.parseNodeAttributes(listIter.next(), new FiscalConfiguration());
                list.add(t);
            }
            return list;
        }

        @Override
        public FiscalConfiguration parseNodeAttributes(XMLParserObject nodeObj, FiscalConfiguration t) throws ParseException {

            if (t == null) {
                t = new FiscalConfiguration();
            }

            if (nodeObj == null) {
                return t;
            }

            Map<String, String> attrs = nodeObj.getAttributes();
            if (attrs == null) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FiscalConfiguration.NODE_ENTITY));
            }

            String type = attrs.get(FiscalConfiguration.ATTRIBUTE_NAME);
            t.setEntity(type);
            // A missing or empty name throws here, and traverseNodes passes it on to the caller.
            if (TextUtils.isEmpty(type)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, FiscalConfiguration.class + " - " + FiscalConfiguration.ATTRIBUTE_NAME, FiscalConfiguration.NODE_ENTITY));
            }

            return t;
        }
    }
}
