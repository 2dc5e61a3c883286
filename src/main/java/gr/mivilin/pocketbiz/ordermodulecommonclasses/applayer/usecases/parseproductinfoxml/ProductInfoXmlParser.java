/*
 * Turns a configuration node tree into a ProductInfoItem of query strings. The static parse reads
 * children by fixed position and pulls each query out through ProductInfoField.ATTRIBUTE_QUERY.
 * The nested ProductInfoItemXmlParser follows the IXmlNodeParser contract instead, producing one
 * item per child node. The summary layout list is plain state behind a getter and setter, and
 * neither parse path reads or writes it.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryItem;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ProductInfoXmlParser {

    private String configXml;


    /**
     * Read and written only through the accessors below.
     */
    private List<SummaryItem> mSummaryLayout;

    private static final String PRODUCT_ITEM_TAG = "productitem";
    private static final String XML_NAME_TAG = "ProductItemFragmentConfigurationXml";

    public List<SummaryItem> getSummaryLayout() {
        return mSummaryLayout;
    }

    public void setSummaryLayout(List<SummaryItem> summaryItemList) {
        mSummaryLayout = summaryItemList;
    }

    /**
     * Reads the children by position. Child 0 gives the banner query, the first and second children
     * of child 1 give the offline and online queries, and child 2 gives the media query. Returns
     * null when the node has no child list.
     */
    public static ProductInfoItem parse(XMLParserObject topNode){

        XMLParserObject objectNodeBody;
        XMLParserObject objectNodeViews;
        ProductInfoItem productInfoItem = null;

        // Only a null child list is guarded. Fewer than three children, or a child 1 with fewer
        // than two children, ends in an exception.
        if(topNode.getChilds() != null ){


            productInfoItem = new ProductInfoItem();
            objectNodeBody = topNode.getChilds().get(0);
            // Map.get gives null when a child lacks the query attribute, so a field can end up
            // null instead of the empty string the constructor set.
            productInfoItem.productInfoBannerSql = objectNodeBody.getAttributes().get(ProductInfoField.ATTRIBUTE_QUERY);

            objectNodeViews =  topNode.getChilds().get(1);
            productInfoItem.productInfoSqlOffline = objectNodeViews.getChilds().get(0).getAttributes().get(ProductInfoField.ATTRIBUTE_QUERY);
            productInfoItem.productInfoSqlOnline = objectNodeViews.getChilds().get(1).getAttributes().get(ProductInfoField.ATTRIBUTE_QUERY);

            // Reuses objectNodeBody for the third child, since the value from the first child has
            // already been copied.
            objectNodeBody = topNode.getChilds().get(2);
            productInfoItem.ItemsMediaSQL = objectNodeBody.getAttributes().get(ProductInfoField.ATTRIBUTE_QUERY);

        }

        return productInfoItem;

    }

    /**
     * parseNode maps each child of the top node to an item, and parseNodeAttributes handles a
     * single node.
     */
    public static class ProductInfoItemXmlParser implements IXmlNodeParser<ProductInfoItem> {

        @Override
        public List<ProductInfoItem> parseNode(XMLParserObject topNode) throws ParseException {


            // An empty list, not null, comes back when the top node has no child list.
            List<ProductInfoItem> ret = new ArrayList<>();

            if(topNode.getChilds() != null ){
                ListIterator<XMLParserObject> it = topNode.getChilds().listIterator();
                while (it.hasNext()) {
                    // Each child gets a fresh item. A ParseException from any child ends the loop,
                    // and the items built so far are discarded.
                    ret.add(parseNodeAttributes(it.next(),new ProductInfoItem()));
                }
            }

            return ret;
        }

        @Override
        public ProductInfoItem parseNodeAttributes(XMLParserObject topNode, ProductInfoItem productInfoItem) throws ParseException {

            // A null item is replaced, so callers may pass null and still receive an item.
            if(productInfoItem == null){
                productInfoItem = new ProductInfoItem();
            }

            // A null node returns the item as given, skipping the attribute check.
            if(topNode == null){
                return productInfoItem;
            }

            Map<String, String> attrs = topNode.getAttributes();
            // A node without an attribute map is reported under the configuration name, with the
            // product item tag in the message. Otherwise the item goes back as it came in, with no
            // field taken from the node.
            if( attrs == null){
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes,PRODUCT_ITEM_TAG));
            }

            return productInfoItem;
        }


    }

}
