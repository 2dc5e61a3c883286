/*
 * Parses the invoices list configuration XML into a list of query models and a grid definition.
 * parse must be called before getQuery or getGridXml, which return null until then. The root's
 * first child is read as the sql block, and each of its children becomes one query through the
 * nested parser. The second child is kept as it is, as the grid node. Both children are required.
 */
package gr.mivilin.salesorder.invoicesList;

import android.text.TextUtils;

import gr.mivilin.grid.helpers.GridXMLSchema;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.xmlparsing.XMLParser;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for handling the invoices list configuration xml.
 *
 */
public class InvoicesListConfigXmlParser {

    /**
     * Constant holding all the allowed xml tags.
     */
    public static final Set<String> NODES_SET = GridXMLSchema.getNodesNames();

    /**
     * This is filled by parse and stays null until parse succeeds.
     */
    private ArrayList<InvoicesListDocumentModelQuery> invoicesListDocumentQueriesList;
    private XMLParserObject gridXml;
    private String XML_NAME_TAG = "INVOICES LIST CONFIG XML";


    private String configXml;

    public InvoicesListConfigXmlParser(String configXml) {
        this.configXml = configXml;
        // The config's own tags are added to the shared static set so that XMLParser accepts them.
        // Because the set is static, the additions carry over to every later parser, and adding
        // the same tags again leaves it unchanged.
        NODES_SET.add("InvoicesListConfig");
        NODES_SET.add("sql");
        NODES_SET.add("query");
        NODES_SET.add("type");
        NODES_SET.add("select");
        NODES_SET.add("from");
        NODES_SET.add("where");
        NODES_SET.add("groupby");
        NODES_SET.add("orderby");
    }

    public XMLParserObject getGridXml() {
        return gridXml;
    }


    /**
     * Children are picked by position only, and name is used just in the error message. For a root
     * with two children, index 1 returns the second child, while index 2 either throws or, when
     * not required, yields an empty XMLParserObject.
     */
    private XMLParserObject getChildElement(XMLParserObject root, String name, int index, boolean required) throws ParseException {
        if (index > root.getChilds().size() - 1) {
            if (required) throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredElement, name));
            return new XMLParserObject();
        }
        return root.getChilds().get(index);
    }

    /**
     * Method responsible for parsing the configXml string.
     *
     * @throws ParseException if the xml has errors or a required element is missing.
     */
    public void parse() throws ParseException {
        XMLParser xmlParser = new XMLParser(configXml, NODES_SET);
        if (xmlParser.hasError()) {
            throw new ParseException(XML_NAME_TAG, xmlParser.getErrorMessage());
        } else {
            XMLParserObject xmlParserObject = xmlParser.getRoot();
            // The first child is taken as the sql block whatever its tag, and the second as the
            // grid, so the order of elements in the XML matters.
            XMLParserObject InvoicesListConfig = getChildElement(xmlParserObject, "sql", 0, true);
            invoicesListDocumentQueriesList = new InvoicesListDocumentQueryXmlParser().parseNode(InvoicesListConfig);
            gridXml = getChildElement(xmlParserObject, "grid", 1, true);
        }
    }

    public ArrayList<InvoicesListDocumentModelQuery> getQuery() {
        return invoicesListDocumentQueriesList;
    }

    /**
     * Turns each child of the sql node into an InvoicesListDocumentModelQuery, read from that
     * child's attributes.
     */
    private static class InvoicesListDocumentQueryXmlParser implements IXmlNodeParser<InvoicesListDocumentModelQuery> {

        private static final String QUERY_TAG = "query";
        private static final String XML_NAME_TAG = "InvoicesListDocumentSQL";

        @Override
        public InvoicesListDocumentModelQuery parseNodeAttributes(XMLParserObject xmlParserObject, InvoicesListDocumentModelQuery item) throws ParseException {
            // A null item is replaced by a fresh model, and a null node returns that model with
            // every field unset.
            if (item == null) item = new InvoicesListDocumentModelQuery();
            if (xmlParserObject == null) return item;
            Map<String, String> nodeAttributes = xmlParserObject.getAttributes();

            if (nodeAttributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, QUERY_TAG));
            String type = nodeAttributes.get("type");
            item.setType(type);
            // Type is the only required attribute. A missing or empty type aborts the whole parse
            // with a ParseException.
            if (TextUtils.isEmpty(type))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, ProductModelQuery.class + " - type", QUERY_TAG));
            // Select stays null when absent, while the four clauses below default to an empty
            // string. InvoicesListDocumentQuery skips both null and empty parts alike.
            item.setSelect(nodeAttributes.get("select"));
            item.setFrom(DefaultValueWrapper.getValue(nodeAttributes.get("from"), ""));
            item.setWhere(DefaultValueWrapper.getValue(nodeAttributes.get("where"), ""));
            item.setGroupby(DefaultValueWrapper.getValue(nodeAttributes.get("groupby"), ""));
            item.setOrderby(DefaultValueWrapper.getValue(nodeAttributes.get("orderby"), ""));

            return item;
        }

        @Override
        public ArrayList<InvoicesListDocumentModelQuery> parseNode(XMLParserObject configRealSqlConfig) throws ParseException {
            ArrayList<InvoicesListDocumentModelQuery> models = new ArrayList<>();
            // A sql node with no children yields an empty list rather than an error.
            if (configRealSqlConfig.getChilds() == null) return models;
            ListIterator<XMLParserObject> queryIterator = configRealSqlConfig.getChilds().listIterator();

            while (queryIterator.hasNext()) {
                models.add(parseNodeAttributes(queryIterator.next(), new InvoicesListDocumentModelQuery()));
            }
            return models;
        }
    }

}
