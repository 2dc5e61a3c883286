/*
 * Turns the child elements of one configuration node into a list of ProductModelField objects, one
 * per child, by reading each child's attribute map. parseNode walks the children in order and
 * hands each one to parseNodeAttributes. That method copies the attributes into the field and
 * throws ParseException as soon as a required attribute is missing, labelled with the tag given to
 * the constructor. A failing child stops the whole loop, so no partial list is returned.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * <p>Xml Parser of the SalesConfiguration xml.
 * It is responsible for retrieving all {@link ProductModelField}.</p>
 */

public class ProductFieldXmlParser implements IXmlNodeParser<ProductModelField> {
    private static final String FIELD_TAG = "field";
    /**
     * This tag is not used to find nodes; it only labels every ParseException this parser throws.
     */
    private final String xmlNameTag;

    public ProductFieldXmlParser(String tag) {

        xmlNameTag = tag;
    }

    @Override
    public List<ProductModelField> parseNode(XMLParserObject parent) throws ParseException {
        List<ProductModelField> modelFieldList = new ArrayList<>();
        // A node without children gives an empty list rather than an error, so an empty section is
        // accepted.
        if (parent.getChilds() == null) {
            return modelFieldList; // no child field exists
        }

        // construct all product fields
        ListIterator<XMLParserObject> iterator = parent.getChilds().listIterator();
        while (iterator.hasNext()) {
            // Each child gets a fresh ProductModelField. A null child would come back as a blank
            // field with empty required strings, because parseNodeAttributes returns early on a
            // null node.
            modelFieldList.add(parseNodeAttributes(iterator.next(), new ProductModelField()));
        }

        return modelFieldList;
    }

    @Override
    public ProductModelField parseNodeAttributes(XMLParserObject node, ProductModelField modelField) throws ParseException {


        // A null target is replaced, so callers must use the return value. Otherwise the given
        // object is filled in place, and it may be left partly set if a later check throws.
        if (modelField == null)
            modelField = new ProductModelField();

        // With no node there is nothing to read. The field is returned as it is, and every
        // required-attribute check below is skipped.
        if (node == null)
            return modelField;

        Map<String, String> attributeMap = node.getAttributes();

        if (attributeMap == null)
            throw new ParseException(xmlNameTag, AppUtilities.getStringResource(R.string.MissingAttributes, FIELD_TAG));

        // parsing of required attributes of pocketbiz
        modelField.datamember = attributeMap.get(ProductModelField.ATTRIBUTE_DATAMEMBER);

        // Required attributes are checked in the order datamember, databasetype, pocketbiztype,
        // sql (when the type needs it), editable. Only the first missing one is reported.
        if (TextUtils.isEmpty(modelField.datamember))
            throw new ParseException(xmlNameTag, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, ProductModelField.class + " - " + ProductModelField.ATTRIBUTE_DATAMEMBER, FIELD_TAG));

        modelField.databasetype = attributeMap.get(ProductModelField.ATTRIBUTE_TYPEINDB);

        if (TextUtils.isEmpty(modelField.databasetype))
            throw new ParseException(xmlNameTag, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, ProductModelField.class + " - " + ProductModelField.ATTRIBUTE_TYPEINDB, FIELD_TAG));

        // optional pocketbiz attributes
        String useinsearchString = attributeMap.get(ProductModelField.ATTRIBUTE_USE_IN_SEARCH);
        // Only the text "1", in any case, turns the flag on. A missing attribute, "0" or "true"
        // all give false.
        modelField.useinsearch = "1".equalsIgnoreCase(useinsearchString);
        // Optional text attributes go through DefaultValueWrapper with an empty-string default.
        modelField.replacetoken = DefaultValueWrapper.getValue(attributeMap.get(ProductModelField.ATTRIBUTE_REPLACE_TOKEN), "");
        modelField.filtertitle = DefaultValueWrapper.getValue(attributeMap.get(ProductModelField.ATTRIBUTE_FILTER_TITLE), "");

        // parsing of required attributes of pocketbiz
        modelField.pocketbiztype = attributeMap.get(ProductModelField.ATTRIBUTE_TYPEINPB);

        if (TextUtils.isEmpty(modelField.pocketbiztype))
            throw new ParseException(xmlNameTag, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, ProductModelField.class + " - " + ProductModelField.ATTRIBUTE_TYPEINPB, FIELD_TAG));

        // The type is lower-cased before the comparison, so "SQL" or "Tree" also require a
        // non-empty sql attribute. For every other type the sql attribute is never read and the
        // field stays null.
        if (TextUtils.equals(modelField.pocketbiztype.toLowerCase(), "sql") || (TextUtils.equals(modelField.pocketbiztype.toLowerCase(), "tree"))) {
            modelField.sql = attributeMap.get(ProductModelField.ATTRIBUTE_SQL);

            if (TextUtils.isEmpty(modelField.sql))
                throw new ParseException(xmlNameTag, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, ProductModelField.class + " - " + ProductModelField.ATTRIBUTE_SQL, FIELD_TAG));
        }

        String editableString = attributeMap.get(ProductModelField.ATTRIBUTE_EDITABLE);
        // The boolean is taken before the presence check, but a missing or empty editable
        // attribute still throws. For example, editable="0" passes with false, while leaving the
        // attribute out fails.
        modelField.editable = "1".equalsIgnoreCase(editableString);

        if (TextUtils.isEmpty(editableString))
            throw new ParseException(xmlNameTag, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, ProductModelField.class + " - " + ProductModelField.ATTRIBUTE_EDITABLE, FIELD_TAG));


        // optional pocketbiz attributes
        modelField.storemember = DefaultValueWrapper.getValue(attributeMap.get(ProductModelField.ATTRIBUTE_STOREMEMBER), "");
        // format has no default and stays null when the attribute is absent.
        modelField.format = attributeMap.get(ProductModelField.ATTRIBUTE_FORMAT);

        return modelField;
    }

}
