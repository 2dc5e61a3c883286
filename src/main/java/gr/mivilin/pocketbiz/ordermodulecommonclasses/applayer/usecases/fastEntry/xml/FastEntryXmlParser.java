/*
 * Turns an already-parsed XML node tree into a FastEntryConfiguration. parse records the caller's
 * tag in a static field that every ParseException reports. It then requires the root key
 * "fastentry" and takes the description and rows-list children by position. DescriptionXmlParser
 * copies the description attributes into a configuration builder. RowXmlParser converts each child
 * of the rows list into an input view.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml;

import gr.mivilin.grid.helpers.ValueWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryInputView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryInputViewType;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class FastEntryXmlParser  {

    /**
     * Static, so it is shared by all instances and holds the tag from the latest parse call.
     */
    private static String XML_NAME_TAG;

    public FastEntryConfiguration parse(XMLParserObject node, String xmlTag) throws ParseException {
        XML_NAME_TAG = xmlTag;
        return  traverseNodes(node);
    }


    private FastEntryConfiguration traverseNodes(XMLParserObject node) throws ParseException {
        // Any root key other than TAG_ROOT stops parsing with a MissingAttributes message naming
        // the root tag.
        if(!node.getKey().equals(FastEntrySchema.TAG_ROOT)) {
            throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FastEntrySchema.TAG_ROOT));
        }
        // Children are chosen by index only, and their names are never compared. If the XML puts
        // the rows list first, it is handed to the description parser.
        XMLParserObject description = getChildElement(node, FastEntrySchema.TAG_DESCRIPTION, 0, true);
        XMLParserObject rows = getChildElement(node, FastEntrySchema.TAG_ROWS_LIST, 1, true);

        FastEntryConfiguration.FastEntryConfigurationBuilder builder = new FastEntryConfiguration.FastEntryConfigurationBuilder();

        IXmlNodeParser<FastEntryConfiguration.FastEntryConfigurationBuilder> xmlParser = new DescriptionXmlParser();
        xmlParser.parseNodeAttributes(description, builder);

        RowXmlParser rowsParsers = new RowXmlParser();
        builder.inputViews(rowsParsers.parseNode(rows));
        return builder.build();
    }


    /**
     * Only the index decides which child is returned; searchElement appears only in the error
     * text. With a single child, asking for index 1 gives 1 > 0, so a required lookup throws. An
     * optional lookup returns an empty XMLParserObject instead.
     */
    private XMLParserObject getChildElement(XMLParserObject node, String searchElement,int index, boolean isRequired) throws ParseException {
        if(index > node.getChilds().size() -1) {
            if(isRequired) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredElement, searchElement));
            } else {
                return  new XMLParserObject();
            }
        } else {
            return  node.getChilds().get(index);
        }
    }


    /**
     * Only parseNodeAttributes does work here; parseNode returns an empty list.
     */
    private static class DescriptionXmlParser implements IXmlNodeParser<FastEntryConfiguration.FastEntryConfigurationBuilder> {

         @Override
         public List<FastEntryConfiguration.FastEntryConfigurationBuilder> parseNode(XMLParserObject node) throws ParseException {
             return new ArrayList<>();
         }

         @Override
         public FastEntryConfiguration.FastEntryConfigurationBuilder parseNodeAttributes(XMLParserObject parserObject, FastEntryConfiguration.FastEntryConfigurationBuilder converter) throws ParseException {
             // A null builder is replaced by a fresh one. A null node returns the builder
             // untouched, so its defaults stay in place.
             if (converter == null) {
                 converter = new FastEntryConfiguration.FastEntryConfigurationBuilder();
             }

             if (parserObject == null) {
                 return converter;
             }

             Map<String, String> attributes = parserObject.getAttributes();
             if (attributes == null) {
                 throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FastEntrySchema.TAG_DESCRIPTION));
             }
             // The fallbacks passed here are the resource title and "no datamember", the same
             // values the builder starts with.
             converter.title(DefaultValueWrapper.getValue(attributes.get(FastEntrySchema.ATTRIBUTE_TITLE),
                     AppUtilities.getStringResource(R.string.FastEntryDefaultTitle)));

             converter.showDatamember(DefaultValueWrapper.getValue(attributes.get(FastEntrySchema.ATTRIBUTE_SHOW_DATAMEMBER), "no datamember"));
             return converter;
         }
     }

    private static class RowXmlParser implements IXmlNodeParser<FastEntryInputView> {
        @Override
        public ArrayList<FastEntryInputView> parseNode(XMLParserObject parserObject) throws ParseException {
            ArrayList<FastEntryInputView> rows = new ArrayList<FastEntryInputView>();
            // A rows node with null children produces an empty list rather than an error.
            if(parserObject.getChilds() == null) {
                return rows;
            }

            for (ListIterator<XMLParserObject> it = parserObject.getChilds().listIterator(); it.hasNext(); ) {
                XMLParserObject node = it.next();
                // Every child becomes a row whatever its tag name is. The null passed as converter
                // has no effect, because parseNodeAttributes always starts a new builder.
                rows.add(this.parseNodeAttributes(node, null));
            }
            return rows;
        }

        @Override
        public FastEntryInputView parseNodeAttributes(XMLParserObject parserObject, FastEntryInputView converter) throws ParseException {

            // A new builder is made for each row; a null node yields a view holding only the
            // builder's defaults.
            FastEntryInputView.FastEntryInputViewBuilder builder = new FastEntryInputView.FastEntryInputViewBuilder();
            if (parserObject == null) {
                return builder.build();
            }

            Map<String, String> attributes = parserObject.getAttributes();
            if (attributes == null) {
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FastEntrySchema.TAG_ROW));
            }

            // When the text attribute is absent, the fallback is the constant ATTRIBUTE_TITLE
            // itself, so the row title becomes "title".
            builder.title(DefaultValueWrapper.getValue(attributes.get(FastEntrySchema.ATTRIBUTE_TEXT),
                    FastEntrySchema.ATTRIBUTE_TITLE));
            builder.datamember(DefaultValueWrapper.getValue(attributes.get(FastEntrySchema.ATTRIBUTE_DATAMEMBER),
                    "no Datamember defined"));

            // The type string goes through FastEntryInputViewType.getWidgetValue with 0 as its
            // fallback. useInSearch is read as a boolean with false as its fallback.
            builder.type(FastEntryInputViewType.getWidgetValue(attributes.get(FastEntrySchema.ATTRIBUTE_TYPE), 0));
            builder.useInSearch(ValueWrapper.getBooleanValue(attributes.get(FastEntrySchema.ATTRIBUTE_USE_IN_SEARCH), false));
            return builder.build();
        }
    }
}
