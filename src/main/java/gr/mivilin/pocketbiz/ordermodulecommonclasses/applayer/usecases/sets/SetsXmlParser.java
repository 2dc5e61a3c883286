/*
 * Turns a parsed sets node tree into a SetsXml. parse takes the root's children strictly by
 * position (selection query, details query, fields, grid, mapping) and hands each one to its own
 * parser. The two nested query parsers read attributes from a single node, while the field, grid
 * and mapping parsers build lists or a style from their node. A missing node or a required
 * attribute that is absent or empty raises ParseException, with its message taken from string
 * resources. Optional query clauses are given an empty-string default.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets;

import android.text.TextUtils;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.AttributeToMap;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductFieldXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.GridXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class SetsXmlParser {

    /**
     * Passed as the first argument to every ParseException here and to the ProductFieldXmlParser
     * constructor.
     */
    private static final String TAG = "Sets";

    /**
     * Returns null, not an empty SetsXml, when the root has no child list at all. Otherwise it
     * either returns a fully populated SetsXml or throws. Every lookup is marked required, so a
     * root with fewer than five children throws at the first missing index.
     */
    public SetsXml parse(XMLParserObject parserObject) throws ParseException {
        //ROOT NODE
        List<XMLParserObject> rootNodes = parserObject.getChilds();
        if (rootNodes == null) {
            return null;
        }

        // Children are matched by index alone and their tag names are never compared. If the first
        // two nodes are swapped in the XML, the details node goes to the selection query parser,
        // which then fails on the required attributes that node lacks. The names passed here
        // appear only in the error message.
        XMLParserObject setSelectioNode = getChildElement(parserObject, SetsXmlSchema.TAG_SELECTION_QUERY, 0, true);
        XMLParserObject setDetailNode = getChildElement(parserObject, SetsXmlSchema.TAG_SET_DETAIL_QUERY, 1, true);
        XMLParserObject fieldNode = getChildElement(parserObject, SetsXmlSchema.TAG_FIELDS, 2, true);
        XMLParserObject gridNode = getChildElement(parserObject, SetsXmlSchema.TAG_GRID, 3, true);
        XMLParserObject mappingNode = getChildElement(parserObject, SetsXmlSchema.TAG_MAPPING, 4, true);

        // Only parseNodeAttributes is used for the two query nodes, so each yields exactly one
        // query object built from that node's own attributes, and any children are ignored.
        SetSelectionQuery setSelectionQuery = new SetSelectionQueryXmlParser().parseNodeAttributes(setSelectioNode, new SetSelectionQuery());
        SetDetailsQuery setDetailsQuery = new SetDetailsQueryXmlParser().parseNodeAttributes(setDetailNode, new SetDetailsQuery());
        List<ProductModelField> productModelFields = new ProductFieldXmlParser(TAG).parseNode(fieldNode);
        GridStyle gridStyle = new GridXmlParser().parse(gridNode,"grid");
        // Unlike the query nodes, the mapping node is read through parseNode, so each of its
        // children becomes one AttributeToMap, and a mapping node with no child list gives an
        // empty list.
        List<AttributeToMap> mappingStyle = new SetsMappingXmlParser().parseNode(mappingNode);

        SetsXml setsXml = new SetsXml();
        setsXml.setSetSelectionQuery(setSelectionQuery);
        setsXml.setSetDetailsQuery(setDetailsQuery);
        setsXml.setProductModelFields(productModelFields);
        setsXml.setGridStyle(gridStyle);
        setsXml.setMappingList(mappingStyle);

        return setsXml;
    }

    /**
     * Index i exists when it is at most size - 1. With three children, i = 3 gives 3 > 2, so the
     * required lookup throws MissingRequiredElement naming the grid tag. A non-required miss would
     * return a blank XMLParserObject rather than null. This relies on getChilds() being non-null,
     * which parse has already checked.
     */
    private XMLParserObject getChildElement(XMLParserObject parserObject, String nodeName, int i, boolean required) throws ParseException {
        if (i > parserObject.getChilds().size() - 1) {
            if (required) {
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingRequiredElement, nodeName));
            }
            return new XMLParserObject();
        }
        return parserObject.getChilds().get(i);
    }

    /**
     * Reads one selection query from a node's attributes. The type and select attributes are
     * mandatory; fromSets, where, groupby and orderby are optional.
     */
    private static class SetSelectionQueryXmlParser implements IXmlNodeParser<SetSelectionQuery> {

        private static final String QUERY_TAG = SetsXmlSchema.TAG_SELECTION_QUERY;

        @Override
        public List<SetSelectionQuery> parseNode(XMLParserObject parserObject) throws ParseException {

            List<SetSelectionQuery> externalQueries = new ArrayList<>();
            List<XMLParserObject> childrens = parserObject.getChilds();

            if (childrens == null) {
                return externalQueries;
            }

            ListIterator<XMLParserObject> iterator = childrens.listIterator();

            while (iterator.hasNext()) {
                XMLParserObject queryNode = iterator.next();
                externalQueries.add(parseNodeAttributes(queryNode, new SetSelectionQuery()));
            }

            return externalQueries;
        }

        @Override
        public SetSelectionQuery parseNodeAttributes(XMLParserObject parserObject, SetSelectionQuery clazz) throws ParseException {
            // A null target is replaced with a fresh object, and a null node returns that object
            // untouched, so no required-attribute check runs in that case.
            if (clazz == null) {
                clazz = new SetSelectionQuery();
            }

            if (parserObject == null) {
                return clazz;
            }

            Map<String, String> attributesMap = parserObject.getAttributes();

            // A node that is present but has no attribute map is reported with a message separate
            // from the missing-attribute errors below.
            if (attributesMap == null) {
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, QUERY_TAG));
            }

            final String TYPE_ATTRIBUTE = SetsXmlSchema.ATTRIBUTE_TYPE;
            String type = attributesMap.get(TYPE_ATTRIBUTE);
            // The value is stored before it is checked, so the object passed in has already
            // changed when the exception for a missing or empty type is thrown.
            clazz.setType(type);
            if (TextUtils.isEmpty(type)) {
                // Class.toString makes this part of the message read "class " plus the fully
                // qualified class name, followed by " - type".
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, SetSelectionQuery.class + " - " + TYPE_ATTRIBUTE, QUERY_TAG));
            }

            final String SELECT_SET_ATTRIBS = SetsXmlSchema.ATTRIBUTE_SELECT;
            String selectSets = attributesMap.get(SELECT_SET_ATTRIBS);
            clazz.setSelect(selectSets);
            if (TextUtils.isEmpty(selectSets)) {
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, SetSelectionQuery.class + " - " + SELECT_SET_ATTRIBS, QUERY_TAG));
            }

            final String FROM_SETS_ATTRIBS = SetsXmlSchema.ATTRIBUTE_FROM_SET;
            String fromSet = attributesMap.get(FROM_SETS_ATTRIBS);
            // The remaining clauses go through DefaultValueWrapper with an empty-string default
            // and have no emptiness check, so leaving them out raises no error here.
            clazz.setFrom(DefaultValueWrapper.getValue(fromSet, ""));

            final String WHERE_ATTRIBS = SetsXmlSchema.ATTRIBUTE_WHERE;
            String where = attributesMap.get(WHERE_ATTRIBS);
            clazz.setWhere(DefaultValueWrapper.getValue(where, ""));

            final String GROUPBY_ATTRIBS = SetsXmlSchema.ATTRIBUTE_GROUP_BY;
            String groupby = attributesMap.get(GROUPBY_ATTRIBS);
            clazz.setGroupby(DefaultValueWrapper.getValue(groupby, ""));

            final String ORDERBY_ATTRIBS = SetsXmlSchema.ATTRIBUTE_ORDER_BY;
            String orderby = attributesMap.get(ORDERBY_ATTRIBS);
            clazz.setOrderby(DefaultValueWrapper.getValue(orderby, ""));


            return clazz;
        }
    }

    /**
     * Follows the same flow as the selection query parser, but for the details query. The
     * selectSet attribute is mandatory, while innerjoin, leftjoin, where, groupby and orderby are
     * optional.
     */
    private static class SetDetailsQueryXmlParser implements IXmlNodeParser<SetDetailsQuery> {

        private static final String QUERY_TAG = SetsXmlSchema.TAG_SELECTION_QUERY;

        @Override
        public List<SetDetailsQuery> parseNode(XMLParserObject parserObject) throws ParseException {

            List<SetDetailsQuery> externalQueries = new ArrayList<>();
            List<XMLParserObject> childrens = parserObject.getChilds();

            if (childrens == null) {
                return externalQueries;
            }

            ListIterator<XMLParserObject> iterator = childrens.listIterator();

            while (iterator.hasNext()) {
                XMLParserObject queryNode = iterator.next();
                externalQueries.add(parseNodeAttributes(queryNode, new SetDetailsQuery()));
            }

            return externalQueries;
        }

        @Override
        public SetDetailsQuery parseNodeAttributes(XMLParserObject parserObject, SetDetailsQuery clazz) throws ParseException {
            if (clazz == null) {
                clazz = new SetDetailsQuery();
            }

            if (parserObject == null) {
                return clazz;
            }

            Map<String, String> attributesMap = parserObject.getAttributes();

            if (attributesMap == null) {
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, QUERY_TAG));
            }

            final String SELECT_SET_ATTRIBS = SetsXmlSchema.ATTRIBUTE_SELECT_SET;
            String type = attributesMap.get(SELECT_SET_ATTRIBS);
            // As in the selection parser, the value is stored through setSelectSuggest before the
            // emptiness check runs.
            clazz.setSelectSuggest(type);
            if (TextUtils.isEmpty(type)) {
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, SetDetailsQuery.class + " - " + SELECT_SET_ATTRIBS, QUERY_TAG));
            }

            final String INNER_JOIN_ATTRIBS = SetsXmlSchema.ATTRIBUTE_INNER_JOIN;
            String innerJoin = attributesMap.get(INNER_JOIN_ATTRIBS);
            clazz.setInnerJoin(DefaultValueWrapper.getValue(innerJoin, ""));

            final String LEFT_JOIN_ATTRIBS = SetsXmlSchema.ATTRIBUTE_LEFT_JOIN;
            String leftJoin = attributesMap.get(LEFT_JOIN_ATTRIBS);
            clazz.setLeftJoin(DefaultValueWrapper.getValue(leftJoin, ""));


            final String WHERE_ATTRIBS = SetsXmlSchema.ATTRIBUTE_WHERE;
            String where = attributesMap.get(WHERE_ATTRIBS);
            clazz.setWhere(DefaultValueWrapper.getValue(where, ""));

            final String GROUPBY_ATTRIBS = SetsXmlSchema.ATTRIBUTE_GROUP_BY;
            String groupby = attributesMap.get(GROUPBY_ATTRIBS);
            clazz.setGroupby(DefaultValueWrapper.getValue(groupby, ""));

            final String ORDERBY_ATTRIBS = SetsXmlSchema.ATTRIBUTE_ORDER_BY;
            String orderby = attributesMap.get(ORDERBY_ATTRIBS);
            clazz.setOrderby(DefaultValueWrapper.getValue(orderby, ""));


            return clazz;
        }
    }

    /**
     * Builds the mapping list from the children of the mapping node. Each child must carry an
     * editsetfield attribute, stored as the grid datamember, and a model attribute, stored as the
     * model datamember. If either is absent or empty, a ParseException is thrown.
     */
    private static class SetsMappingXmlParser implements IXmlNodeParser<AttributeToMap> {

        private static final String FILTER_TAG = SetsXmlSchema.TAG_FIELDS;

        @Override
        public List<AttributeToMap> parseNode(XMLParserObject parserObject) throws ParseException {

            List<AttributeToMap> attributeToMaps = new ArrayList<>();
            List<XMLParserObject> childrens = parserObject.getChilds();

            if (childrens == null) {
                return attributeToMaps;
            }

            ListIterator<XMLParserObject> iterator = childrens.listIterator();

            // Children are parsed in document order, so the list keeps the XML order, and the
            // first failing child aborts the whole list.
            while (iterator.hasNext()) {
                XMLParserObject queryNode = iterator.next();
                attributeToMaps.add(parseNodeAttributes(queryNode, new AttributeToMap()));
            }

            return attributeToMaps;
        }

        @Override
        public AttributeToMap parseNodeAttributes(XMLParserObject parserObject, AttributeToMap clazz) throws ParseException {
            if (clazz == null) {
                clazz = new AttributeToMap();
            }

            if (parserObject == null) {
                return clazz;
            }

            Map<String, String> attributesMap = parserObject.getAttributes();

            if (attributesMap == null) {
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FILTER_TAG));
            }

            final String DATAMEMBER_IN_GRID = SetsXmlSchema.ATTRIBUTE_EDIT_SET_FIELD;
            String datamemberInGrid = attributesMap.get(DATAMEMBER_IN_GRID);
            clazz.setDatamemberInGrid(datamemberInGrid);
            if (TextUtils.isEmpty(datamemberInGrid)) {
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, AttributeToMap.class + " - " + DATAMEMBER_IN_GRID, FILTER_TAG));
            }

            // This attribute name is a literal here rather than a SetsXmlSchema constant, so
            // renaming it means editing this line.
            final String DATAMEMBER_IN_MODEL = "model";
            String datamemberInModel = attributesMap.get(DATAMEMBER_IN_MODEL);
            clazz.setDatamemberInModel(datamemberInModel);
            if (TextUtils.isEmpty(datamemberInModel)) {
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, AttributeToMap.class + " - " + DATAMEMBER_IN_MODEL, FILTER_TAG));
            }

            return clazz;
        }

    }

}
