/*
 * Names every XML node the online discounts feature reads. These are the configuration document's
 * tags (root, web service, header, detail, mapping and their settings) and the per-row node names
 * of the discount response, which OnlineDiscount.setValueToObject compares against. getNodesNames
 * gathers all thirty-two constants into one set for membership checks.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts;

import java.util.HashSet;
import java.util.Set;

public class OnlineDiscountsXMLSchema {
    public static final String TAG_ROOT = "onlinediscounts";
    public static final String TAG_WEBSERVICE = "webservice";
    public static final String TAG_HEADER = "header";
    public static final String TAG_DETAIL = "detail";
    public static final String TAG_MAPPING = "mapping";

    /**
     * Most names are lower case, but isProxy and proxyResponseNode are mixed case. Lookups in the
     * set from getNodesNames are case-sensitive, so a document must use that exact casing for
     * those two to be found. OnlineDiscount's matching, by contrast, ignores case.
     */
    public static final String ATTRIBUTE_URL = "url",
            ATTRIBUTE_WEBSERVICE_TYPE = "webservicetype",
            ATTRIBUTE_REQUEST_TYPE = "requesttype",
            ATTRIBUTE_RESPONSE_TYPE = "responsetype",
            ATTRIBUTE_USERNAME = "username",
            ATTRIBUTE_PASSWORD = "password",
            ATTRIBUTE_IS_PROXY = "isProxy",
            ATTRIBUTE_PROXY_RESPONSE_NODE = "proxyResponseNode";

    public static final String ATTRIBUTE_QUERY = "query",
            ATTRIBUTE_REQUEST = "request";

    public static final String ATTRIBUTE_DETAILS_LIST = "detailslist";
    public static final String ATTRIBUTE_DETAIL_ITEM = "detailitem";


    // attributes

    public static final String ATTRIBUTE_LINE_NUMBER = "nlineno",
            ATTRIBUTE_PRICE = "price",
            ATTRIBUTE_DISC_1_VALUE = "disc1value",
            ATTRIBUTE_DISC_2_VALUE = "disc2value",
            ATTRIBUTE_ITEM_DISC_PCNT ="itemdiscountpcnt",
            ATTRIBUTE_PRICELIST_DISC_PCNT = "pricelistdiscountpcnt",
            ATTRIBUTE_DISC_1_PCNT = "disc1pcnt",
            ATTRIBUTE_DISC_2_PCNT = "disc2pcnt",
            ATTRIBUTE_PRICELIST_DISCOUNT_UNIT_VALUE = "pricelistdiscountunitvalue",
            ATTRIBUTE_ITEM_DISCOUNT_UNIT_VALUE = "itemdiscountunitvalue",
            ATTRIBUTE_PRICE_FROM_GROSS_VALUE = "pricefromgrossvalue";

    /**
     * OnlineDiscount maps each of these four trader and payment discount names to its own field,
     * just like the row attributes above.
     */
    public static final String ATTRIBUTE_TRADER_DISCOUNT_PCNT = "traderdiscountpcnt",
            ATTRIBUTE_PAYMENT_DISCOUNT_PCNT = "paymentdiscountpcnt",
            ATTRIBUTE_TRADER_DISCOUNT_VALUE = "traderdiscountvalue",
            ATTRIBUTE_PAYMENT_DISCOUNT_VALUE = "paymentdiscountvalue";

    /**
     * Builds a new HashSet on every call, so a caller may change its copy without affecting
     * others. Each constant of this class is added once, and any new constant must be added here
     * as well or set lookups will miss it. A new row field also needs its own branch in
     * OnlineDiscount.setValueToObject.
     */
    public static Set<String> getNodesNames(){
        Set<String> hash_Set = new HashSet<String>();
        hash_Set.add(TAG_ROOT);
        hash_Set.add(TAG_WEBSERVICE);
        hash_Set.add(TAG_HEADER);
        hash_Set.add(TAG_DETAIL);
        hash_Set.add(TAG_MAPPING);
        hash_Set.add(ATTRIBUTE_URL);
        hash_Set.add(ATTRIBUTE_WEBSERVICE_TYPE);
        hash_Set.add(ATTRIBUTE_REQUEST_TYPE);
        hash_Set.add(ATTRIBUTE_RESPONSE_TYPE);
        hash_Set.add(ATTRIBUTE_USERNAME);
        hash_Set.add(ATTRIBUTE_PASSWORD);
        hash_Set.add(ATTRIBUTE_IS_PROXY);
        hash_Set.add(ATTRIBUTE_PROXY_RESPONSE_NODE);
        hash_Set.add(ATTRIBUTE_QUERY);
        hash_Set.add(ATTRIBUTE_REQUEST);
        hash_Set.add(ATTRIBUTE_DETAILS_LIST);
        hash_Set.add(ATTRIBUTE_DETAIL_ITEM);
        hash_Set.add(ATTRIBUTE_LINE_NUMBER);
        hash_Set.add(ATTRIBUTE_PRICE);
        hash_Set.add(ATTRIBUTE_DISC_1_VALUE);
        hash_Set.add(ATTRIBUTE_DISC_2_VALUE);
        hash_Set.add(ATTRIBUTE_ITEM_DISC_PCNT);
        hash_Set.add(ATTRIBUTE_PRICELIST_DISC_PCNT);
        hash_Set.add(ATTRIBUTE_DISC_1_PCNT);
        hash_Set.add(ATTRIBUTE_DISC_2_PCNT);
        hash_Set.add(ATTRIBUTE_PRICELIST_DISCOUNT_UNIT_VALUE);
        hash_Set.add(ATTRIBUTE_ITEM_DISCOUNT_UNIT_VALUE);
        hash_Set.add(ATTRIBUTE_PRICE_FROM_GROSS_VALUE);
        hash_Set.add(ATTRIBUTE_TRADER_DISCOUNT_PCNT);
        hash_Set.add(ATTRIBUTE_PAYMENT_DISCOUNT_PCNT);
        hash_Set.add(ATTRIBUTE_TRADER_DISCOUNT_VALUE);
        hash_Set.add(ATTRIBUTE_PAYMENT_DISCOUNT_VALUE);
        return hash_Set;
    }
}
