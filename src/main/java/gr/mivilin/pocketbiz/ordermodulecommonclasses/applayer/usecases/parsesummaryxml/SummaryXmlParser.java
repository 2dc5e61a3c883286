/*
 * Turns a summary configuration node tree into SummaryItem objects.
 * SummaryLayoutXmlParser.parseNode walks the top node's children and hands each one to
 * parseNodeAttributes. That method checks the required attributes, converts numbers and flags, and
 * fills a fresh item. Any missing or malformed required attribute raises ParseException naming the
 * configuration and the summary tag, which ends the whole parse. The outer class keeps a summary
 * layout list as plain state behind a getter and setter.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.PocketbizDataTypes;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelUIField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class SummaryXmlParser {

    private String configXml;


    /**
     * Read and written only through the accessors below. The nested parser returns its list rather
     * than storing it here.
     */
    private List<SummaryItem> mSummaryLayout;

    private static final String SUMMARY_TAG = "summaryitem";
    private static final String XML_NAME_TAG = "SummaryFragmentConfigurationXml";

    public List<SummaryItem> getSummaryLayout() {
        return mSummaryLayout;
    }

    public void setSummaryLayout(List<SummaryItem> summaryItemList) {
        mSummaryLayout = summaryItemList;
    }


    public static class SummaryLayoutXmlParser implements IXmlNodeParser<SummaryItem> {



        @Override
        public List<SummaryItem> parseNode(XMLParserObject topNode) throws ParseException {


            // When the top node has no child list, an empty list comes back rather than null.
            List<SummaryItem> ret = new ArrayList<>();

            if(topNode.getChilds() != null ){
                ListIterator<XMLParserObject> it = topNode.getChilds().listIterator();
                while (it.hasNext()) {
                    // Children are parsed in document order, so the result follows the XML order,
                    // not the group or order values. One bad child throws, and the items already
                    // built are discarded.
                    ret.add(parseNodeAttributes(it.next(),new SummaryItem()));
                }
            }

            return ret;

        }

        @Override
        public SummaryItem parseNodeAttributes(XMLParserObject topNode, SummaryItem summaryItem) throws ParseException {

            String attrValue;

            // A null item is replaced, so callers may pass null and still receive a filled item.
            if(summaryItem == null){
                summaryItem = new SummaryItem();
            }

            // A null node returns the item with its current values, and no attribute is checked.
            if(topNode == null){
                return summaryItem;
            }


            Map<String, String> attrs = topNode.getAttributes();
            // A node with no attribute map cannot supply the required attributes, so it is
            // reported at once under the summary tag.
            if( attrs == null){
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes,SUMMARY_TAG));
            }

            //displaytext
            attrValue = attrs.get(SummaryModel.ATTRIBUTE_DISPLAYTEXT);
            // TextUtils.isEmpty treats a missing attribute and an empty value alike, so
            // displaytext="" fails in the same way as an absent displaytext.
            if (TextUtils.isEmpty(attrValue)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute,String.valueOf(SummaryModel.class) + " - " +SummaryModel.ATTRIBUTE_DISPLAYTEXT,SUMMARY_TAG));
            }
            summaryItem.setDisplayText(attrValue);

            //token
            attrValue = attrs.get(SummaryModel.ATTRIBUTE_TOKEN);
            if (TextUtils.isEmpty(attrValue)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute,String.valueOf(SummaryModel.class) + " - " +SummaryModel.ATTRIBUTE_TOKEN,SUMMARY_TAG));
            }
            summaryItem.setToken(attrValue);

            //group
            attrValue = attrs.get(SummaryModel.ATTRIBUTE_GROUP);
            if (TextUtils.isEmpty(attrValue)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute,String.valueOf(SummaryModel.class) + " - " +SummaryModel.ATTRIBUTE_GROUP,SUMMARY_TAG));
            }
            // Non-numeric text such as "2a" throws ParseException. The
            // same holds for order below.
            try {
                // Integer.parseInt accepts a leading sign, so "-1" sets group -1. Text beyond the
                // int range also raises NumberFormatException and reaches the same error.
                summaryItem.setGroup(Integer.parseInt(attrValue));
            } catch (NumberFormatException e) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute,String.valueOf(SummaryModel.class) + " - " +SummaryModel.ATTRIBUTE_GROUP,SUMMARY_TAG));
            }

            //order
            attrValue = attrs.get(SummaryModel.ATTRIBUTE_ORDER);
            if (TextUtils.isEmpty(attrValue)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute,String.valueOf(SummaryModel.class) + " - " +SummaryModel.ATTRIBUTE_ORDER,SUMMARY_TAG));
            }
            try {
                summaryItem.setOrder(Integer.parseInt(attrValue));
            } catch (NumberFormatException e) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute,String.valueOf(SummaryModel.class) + " - " +SummaryModel.ATTRIBUTE_ORDER,SUMMARY_TAG));
            }

            //pocketbiztype

            attrValue = attrs.get(SummaryModel.ATTRIBUTE_TYPEINPB);
            if (TextUtils.isEmpty(attrValue)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute,String.valueOf(HeaderModelUIField.class) + " - " +SummaryModel.ATTRIBUTE_TYPEINPB,SUMMARY_TAG));
            }
            // The raw text is mapped through PocketbizDataTypes.getPbDataType before it is stored,
            // so the item keeps that method's result for the attribute.
            summaryItem.setPocketbizType(PocketbizDataTypes.getPbDataType(attrValue));

            //editable

            attrValue = attrs.get(SummaryModel.ATTRIBUTE_EDITABLE);
            if (TextUtils.isEmpty(attrValue)) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute,String.valueOf(HeaderModelUIField.class) + " - " +SummaryModel.ATTRIBUTE_EDITABLE,SUMMARY_TAG));
            }
            // Only "1" makes the item editable. Any other non-empty text, such as "true" or "0",
            // gives false.
            summaryItem.setEditable("1".equalsIgnoreCase(attrValue));

            //visible , not needed
            attrValue = attrs.get(SummaryModel.ATTRIBUTE_VISIBLE);
            // An absent attribute leaves the item visible. When the attribute is present only "1"
            // counts as true, so visible="0" and visible="" both hide the item.
            summaryItem.setVisible(attrValue != null ?"1".equalsIgnoreCase(attrValue) : true);

            //format
            summaryItem.setFormat(attrs.get(SummaryModel.ATTRIBUTE_FORMAT));

            // Format, sql and defaultvaluesql are optional and copied unchanged. An absent
            // attribute stores null, which replaces the empty-string default from the SummaryItem
            // constructor.
            summaryItem.setSQL(attrs.get(SummaryModel.ATTRIBUTE_SQL));
            summaryItem.setDefaultValueSQL(attrs.get(SummaryModel.ATTRIBUTE_DEFAULTVALUESQL));

            return summaryItem;

        }

    }


}
