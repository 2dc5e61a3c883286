package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import gr.mivilin.grid.helpers.ValueWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * This a parser class, which is responsible for transforming the parsed "salesdocconfig" XML structure
 * into a {@link SalesDocConfig} instance.
 */

public class SalesDocConfigParser
{
    private final static String TAG = "SalesDocConfig";


    public SalesDocConfigParser() {
    }


    /**
     * Every child of the given node must carry a non-empty name and value. One bad child aborts
     * the whole parse with ParseException. A node without a child list yields a default config.
     */
    public SalesDocConfig parse(XMLParserObject xmlParserObject) throws ParseException
    {
        // Parse the initial node and retrieve the list of all items
        ItemParser itemParser = new ItemParser();
        List<Item> items = itemParser.parseNode(xmlParserObject);

        // Finally, build the sales document configuration object
        SalesDocConfig salesDocConfig = buildSalesDocumentConfig(items);
        return salesDocConfig;
    }


    /**
     * Names are matched without regard to case, and unknown names are ignored. If the same name
     * appears twice, the later item wins.
     */
    private SalesDocConfig buildSalesDocumentConfig(List<Item> items)
    {
        // iterate all items and configure the respect configuration value
        SalesDocConfig config = new SalesDocConfig();
        for ( Item item : items)
        {
            switch (item.getName().toLowerCase())
            {
                // The flag is on only when the value reads as int 1, so "0" or "2" turns it off.
                // The 1 passed as the fallback to getIntValue also turns it on.
                case "allownegativevalues" : config.setAllowNegativeValues(ValueWrapper.getIntValue(item.getValue(), 1) == 1 ? true : false); break;

                default : break;

            }
        }
        return config;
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
       // With 3 children only indices 0 to 2 exist. Index 3 throws when mandatory and otherwise
       // returns an empty XMLParserObject.
       if (index > node.getChilds().size() - 1)
        {
            if (isMandatory)
            {
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingRequiredElement, name));
            }
            else
                return new XMLParserObject();
        }

        return node.getChilds().get(index);
    }


    /***********************************************************************************
     * ISieben XML Node Parser for item nodes
     **********************************************************************************/
    // Intermediate parsed Item
    private static class Item {
        private String name;
        private String value;

        public Item (String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private static class ItemParser implements IXmlNodeParser<Item> {

        @Override
        public List<Item> parseNode(XMLParserObject node) throws ParseException {
            // Items keep the document order of the children, which determines which duplicate wins
            // later.
            List<Item> items = new ArrayList<>();
            if (node.getChilds() == null)
                return items;

            ListIterator<XMLParserObject> iterator = node.getChilds().listIterator();
            while (iterator.hasNext()) {
                XMLParserObject next = iterator.next();
                // Passing null is fine because parseNodeAttributes always builds a new Item and
                // ignores its second argument.
                Item item = parseNodeAttributes(next, null);
                items.add(item);
            }
            return items;
        }

        @Override
        public Item parseNodeAttributes(XMLParserObject node, Item item) throws ParseException {
            // A missing node, attribute map, name or value each raises ParseException instead of
            // producing a partial Item.
            if (node == null)
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.NoChildrenInTag, SalesDocConfigXMLSchema.TAG_ITEM));

            Map<String, String> attributes = node.getAttributes();
            if (attributes == null)
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, SalesDocConfigXMLSchema.TAG_ITEM));

            String itemName = attributes.get(SalesDocConfigXMLSchema.ATTRIBUTE_NAME);
            if (itemName == null || itemName.isEmpty())
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, SalesDocConfigXMLSchema.TAG_ITEM));

            String itemValue = attributes.get(SalesDocConfigXMLSchema.ATTRIBUTE_VALUE);
            if (itemValue == null || itemValue.isEmpty())
                throw new ParseException(TAG, AppUtilities.getStringResource(R.string.MissingAttributes, SalesDocConfigXMLSchema.TAG_ITEM));

            item = new Item(itemName, itemValue);
            return item;
        }
    }



}
