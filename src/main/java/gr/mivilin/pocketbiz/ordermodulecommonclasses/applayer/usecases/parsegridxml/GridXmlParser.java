/*
 * Turns a grid description in XML into a GridStyle that configures a grid screen. Both parse
 * methods record the caller's tag in a static field that every ParseException uses as its source.
 * traverseNodes then searches depth-first for the first node keyed "grid", reads its useDp
 * attribute, and takes its first three children by position as headers, rows and columns. Each of
 * those goes to its own nested IXmlNodeParser, and the results are set on mGridStyle; columns are
 * sorted first, and the scale factor is copied from the application's configuration. The GridStyle
 * is created once per parser instance, so calling parse again on the same instance overwrites and
 * returns that same object.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml;

import androidx.collection.ArrayMap;

import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.HeadersStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.helpers.GridXMLSchema;
import gr.mivilin.grid.helpers.ValueWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.xmlparsing.XMLParser;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;


/**
 * This class is responsible for parsing XML files for CATALOG and BASKET.
 * It serves GRID SCREENS which are parametrized by XML files.
 * Based on GridXMLSchema
 *
 */

public class GridXmlParser
{
    /**
     * Created in the constructor and filled in place by traverseNodes; both parse methods return
     * this same reference.
     */
    private GridStyle mGridStyle;
    /**
     * Static so the nested static parser classes can use it when building a ParseException; it
     * holds the tag of the latest parse call made on any instance.
     */
    private static String XML_NAME_TAG;


    public GridXmlParser() {
        mGridStyle = new GridStyle();

    }

    /**
     * Parses the raw string with GridXMLSchema's node names and fails before any traversal if the
     * XML parser reports an error, using its message.
     */
    public GridStyle parse(String xmlString, String xmlTAG) throws ParseException
    {
        XML_NAME_TAG = xmlTAG;
        XMLParserObject fakeRootNode = new XMLParserObject();
        List<XMLParserObject> listOfRoot = new ArrayList<>();
        XMLParser parser = new XMLParser(xmlString, GridXMLSchema.getNodesNames());
        if (parser.hasError())
            throw new ParseException(XML_NAME_TAG, parser.getErrorMessage());
        listOfRoot.add(parser.getRoot());
        // The real root becomes the only child of a synthetic parent, so findRootNode reaches it
        // as a child and finds a "grid" root or any "grid" node below it the same way.
        fakeRootNode.setChilds(listOfRoot);
        traverseNodes(fakeRootNode);
        return mGridStyle;
    }



    /**
     * Takes a node that is already parsed, possibly part of a larger document; the node itself and
     * all its descendants are searched for "grid".
     */
    public GridStyle parse(XMLParserObject gridNode, String xmlTAG) throws ParseException
    {
        XML_NAME_TAG = xmlTAG;
        traverseNodes(gridNode);
        return mGridStyle;
    }



    private void traverseNodes(XMLParserObject xmlParserObject) throws ParseException {

        // find the "grid" root node recursively
        XMLParserObject rootXMLObject = findRootNode(xmlParserObject);
        // Null here means no node keyed exactly "grid" exists at or below the starting node.
        if (rootXMLObject == null)
            throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredElement, "grid"));

        // parse the initial "grid" node and reterive the grid style attributes
        GridNodeXmlParser gridNodeXmlParser = new GridNodeXmlParser();
        // The grid parser sets useDp on the object it receives and returns that same object, so
        // this reassignment keeps the reference unchanged.
        mGridStyle = gridNodeXmlParser.parseNodeAttributes(rootXMLObject, mGridStyle);

        // retrieve the 3 basic childs
        XMLParserObject headersNode = getChildElement(rootXMLObject, "headers", 0, true);
        // Children are taken by index, not by key: index 0 becomes headers, 1 rows and 2 columns
        // whatever they are named, and any child after the third is ignored. If the grid node has
        // only two children, index 2 is greater than size - 1 = 1, so the columns lookup throws
        // MissingRequiredElement naming "columns".
        XMLParserObject rowsNode = getChildElement(rootXMLObject, "rows", 1, true);
        XMLParserObject columnsNode = getChildElement(rootXMLObject, "columns", 2, true);

        // parse the headers
        HeadersXmlParser headersParser = new HeadersXmlParser();
        // A new HeadersStyle is built from the node's attributes; this parser ignores the null
        // second argument.
        HeadersStyle headersStyle = headersParser.parseNodeAttributes(headersNode, null);
        mGridStyle.setHeadersStyle(headersStyle);

        // parse the rows
        RowsXmlParser rowsXmlParser = new RowsXmlParser();
        ArrayList<RowStyle> rowStyles = rowsXmlParser.parseNode(rowsNode);
        mGridStyle.setRowStyles(rowStyles);


        // parse the columns
        ColumnsXmlParser columnsXmlParser = new ColumnsXmlParser();
        ArrayList<ColumnStyle> columnStyles = columnsXmlParser.parseNode(columnsNode);
        // sort the array by position
        Collections.sort(columnStyles);
        // The stored list is in sorted order rather than document order.
        mGridStyle.setColumnStyles(columnStyles);

        // Retrieve the grid scale factor from AppBundleHolder
        mGridStyle.setGridScaleFactor(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getGridScaleFactor());

    }


    /**
     * A simple overloaded method of {@link #traverseNodes(XMLParserObject xmlParserObject)}.
     * Fails when the parser reported an error, otherwise traverses the nodes from the parsed root.
     */
    private void traverseNodes(XMLParser xmlParser) throws ParseException {
        if (xmlParser.hasError())
            throw new ParseException(XML_NAME_TAG, xmlParser.getErrorMessage());

        traverseNodes(xmlParser.getRoot());
    }



    /**
     * This method retrieves the child element with a certain index in a list of nodes
     * given the parent XML parser object.
     *
     * @param node        The parent node.
     * @param name        The name of the element, used along the index for verification.
     * @param index       The 0-based index in the list of nodes that need to be searched.
     * @param isMandatory Whether the element is considered mandatory or not.
     * @return The XML parser object of the respective element.
     */
    private XMLParserObject getChildElement(XMLParserObject node, String name, int index, boolean isMandatory) throws ParseException
    {
        // A child exists only for indexes 0 to size - 1; e.g. with three children, index 2 passes
        // and index 3 fails this test.
        if (index > node.getChilds().size() - 1)
        {
            // A missing mandatory element throws with the element's name; a missing optional one
            // yields a new empty XMLParserObject instead of null.
            if (isMandatory)
            {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredElement, name));
            }
            else
                return new XMLParserObject();
        }

        return node.getChilds().get(index);
    }

    /**
     * Searches depth-first: the node itself is checked before its children, and children are
     * visited in list order, with each subtree searched fully before the next. The first match is
     * returned. The key comparison is exact and case-sensitive, so a node keyed "Grid" does not
     * match.
     */
    private XMLParserObject findRootNode(final XMLParserObject xmlParserNode) {
        XMLParserObject rootXMLObject = xmlParserNode;
        String rootString = "grid";

        if (xmlParserNode.getKey() != null && xmlParserNode.getKey().equals(rootString))
            return xmlParserNode;

        // else check more child nodes
        List<XMLParserObject> childNodes = xmlParserNode.getChilds();

        //handle null
        if (childNodes == null)
            return null;

        int childsCount = childNodes.size();
        for (int i = 0; i < childsCount; i++) {
            // A non-null result from a subtree ends the search; otherwise the next sibling is
            // tried.
            rootXMLObject = findRootNode(childNodes.get(i));
            if (rootXMLObject != null)
                return rootXMLObject;
        }

        return null;
    }

    /***********************************************************************************
     * ISieben XML Node Parser for Grid elem
     **********************************************************************************/
    private static class GridNodeXmlParser implements IXmlNodeParser<GridStyle> {

        @Override
        public List<GridStyle> parseNode(XMLParserObject node) throws ParseException {
            return new ArrayList<>();
        }

        @Override
        public GridStyle parseNodeAttributes(XMLParserObject node, GridStyle gridstyle) throws ParseException {

            // A null node or missing attributes leave the style as received, unlike the headers,
            // rows and columns parsers, which throw on missing attributes.
            if (node == null)
                return gridstyle; // member init with default values

            Map<String, String> attributes = node.getAttributes();
            if (attributes == null)
                return gridstyle;

            // ValueWrapper is given false as the default for useDp.
            boolean isDpEnabled = ValueWrapper.getBooleanValue(attributes.get("useDp"), false);
            gridstyle.setUseDp(isDpEnabled);

            return gridstyle;
        }
    }

    /***********************************************************************************
     * ISieben XML Node Parser for Headers element
     **********************************************************************************/
    private static class HeadersXmlParser implements IXmlNodeParser<HeadersStyle> {

        @Override
        public List<HeadersStyle> parseNode(XMLParserObject node) throws ParseException {
            return new ArrayList<>();
        }

        @Override
        public HeadersStyle parseNodeAttributes(XMLParserObject node, HeadersStyle headersStyle) throws ParseException {

            HeadersStyle.HeadersStyleBuilder headersStyleBuilder = new HeadersStyle.HeadersStyleBuilder();

            // A null node yields a HeadersStyle with the builder's own defaults, while a node
            // without attributes is an error.
            if (node == null)
                return headersStyleBuilder.build();


            Map<String, String> attributes = node.getAttributes();
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, "headers"));

            // Each value goes through ValueWrapper with a default: height 100, text size 12 and
            // one frozen column.
            headersStyleBuilder.height(ValueWrapper.getIntValue(attributes.get("height"), 100));

            headersStyleBuilder.textSize(ValueWrapper.getIntValue(attributes.get("textsize"), 12));

            headersStyleBuilder.freezedColumns(ValueWrapper.getIntValue(attributes.get("freezecolumns"), 1));

            return headersStyleBuilder.build();
        }

    }

    /***********************************************************************************
     * ISieben XML Node Parser for Rows element
     **********************************************************************************/
    private static class RowsXmlParser implements IXmlNodeParser<RowStyle>
    {
        @Override
        public ArrayList<RowStyle> parseNode(XMLParserObject node) throws ParseException {
            ArrayList<RowStyle> rows = new ArrayList<>();
            // A rows node without a child list yields an empty list rather than an error.
            if (node.getChilds() == null)
                return rows;

            // iterate all rows
            ListIterator<XMLParserObject> iterator = node.getChilds().listIterator();
            while (iterator.hasNext()) {
                XMLParserObject next = iterator.next();
                RowStyle row = parseNodeAttributes(next, null);
                rows.add(row);
            }

            return rows;
        }

        @Override
        public RowStyle parseNodeAttributes(XMLParserObject node, RowStyle row) throws ParseException {
            RowStyle.RowStyleBuilder rowBuilder = new RowStyle.RowStyleBuilder();

            if (node == null)
                return rowBuilder.build();

            Map<String, String> attributes = node.getAttributes();
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, "row"));

            // Defaults match the headers: height 100 and text size 12.
            rowBuilder.height(ValueWrapper.getIntValue(attributes.get("height"), 100));

            rowBuilder.textSize(ValueWrapper.getIntValue(attributes.get("textsize"), 12));

            return rowBuilder.build();
        }

    }

    /***********************************************************************************
     * ISieben XML Node Parser for Column element
     **********************************************************************************/
    private static class ColumnsXmlParser implements IXmlNodeParser<ColumnStyle>
    {

        @Override
        public ArrayList<ColumnStyle> parseNode(XMLParserObject node) throws ParseException {
            ArrayList<ColumnStyle> columns = new ArrayList<>();

            // A columns node without a child list yields no columns.
            if (node.getChilds() == null)
                return columns;

            // iterate all columns
            ListIterator<XMLParserObject> iterator = node.getChilds().listIterator();
            while (iterator.hasNext())
            {
                XMLParserObject next = iterator.next();
                // Each child counts as a column whatever its key; the child's own first child
                // supplies widget attributes.
                ColumnStyle column = parseNodeAttributes(next, null);
                columns.add(column);
            }

            return columns;
        }

        @Override
        public ColumnStyle parseNodeAttributes(XMLParserObject node, ColumnStyle obj) throws ParseException {

            ColumnStyle.ColumnStyleBuilder columnBuilder = new ColumnStyle.ColumnStyleBuilder();

            if (node == null)
                return columnBuilder.build();

            Map<String, String> attributes = node.getAttributes();
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, "row"));


            // The sort position comes from the "order" attribute, default 0, so columns without it
            // all share position 0.
            columnBuilder.position(ValueWrapper.getIntValue(attributes.get("order"), 0));

            // The default title is five spaces rather than an empty string.
            columnBuilder.title(ValueWrapper.getStringValue(attributes.get("title"), "     "));

            // Data member names are lowercased after defaulting, e.g. "ItemCode" is stored as
            // "itemcode"; the default is "nodatamember".
            columnBuilder.datamember(ValueWrapper.getStringValue(attributes.get("datamember"), "nodatamember").toLowerCase());

            columnBuilder.sortable(ValueWrapper.getBooleanValue(attributes.get("sortable"), true));

            // The sort member, like the default filter below, is lowercased, with an empty string
            // as its default.
            columnBuilder.sortmember(ValueWrapper.getStringValue(attributes.get("sortmember"), "").toLowerCase());

            columnBuilder.filterable(ValueWrapper.getBooleanValue(attributes.get("filterable"), true));

            columnBuilder.showZeros(ValueWrapper.getBooleanValue(attributes.get("showzeros"), true));

            columnBuilder.defaultFilterValue(ValueWrapper.getStringValue(attributes.get("defaultfilter"), "").toLowerCase());

            columnBuilder.width(ValueWrapper.getIntValue(attributes.get("width"), 200));


            // ValueWrapper.getWidgetValue is given the "widgettype" attribute with 0 as the
            // default.
            columnBuilder.widgetType(ValueWrapper.getWidgetValue(attributes.get("widgettype"), 0));
            // only the first child holds the widget attributes
            ListIterator<XMLParserObject> iterator = node.getChilds().listIterator();
            // Only the first child of a column is read as its widget; later children are ignored,
            // and a column without children sets no widget attributes on the builder.
            if (iterator.hasNext())
            {
                XMLParserObject next = iterator.next();
                ArrayMap<String, String> widgetAttributes = new WidgetXmlParser().parseNodeAttributes(next, null);
                columnBuilder.widgetAttributes(widgetAttributes);
            }

            return columnBuilder.build();
        }
    }

    /***********************************************************************************
     * ISieben XML Node Parser for Widgets element
     **********************************************************************************/
    private static class WidgetXmlParser implements IXmlNodeParser<ArrayMap<String, String>>
    {
        public WidgetXmlParser() { }

        @Override
        public List<ArrayMap<String, String>> parseNode(XMLParserObject node) throws ParseException {
            return new ArrayList<>();
        }

        @Override
        public ArrayMap<String, String> parseNodeAttributes(XMLParserObject node, ArrayMap<String, String> obj) throws ParseException {

            // Builds a new map on each call; the second argument is ignored.
            ArrayMap<String, String> attributeMap = new ArrayMap<>();

            if (node == null)
                return attributeMap;

            Map<String, String> attributes = node.getAttributes();
            Set<String> keySet = attributes.keySet();
            for (String attr : keySet)
            {
                // Every attribute of the widget node is copied with its key unchanged, so the
                // column receives exactly the widget's attributes.
                attributeMap.put(attr, attributes.get(attr));
            }

            return attributeMap;
        }

    }


}
