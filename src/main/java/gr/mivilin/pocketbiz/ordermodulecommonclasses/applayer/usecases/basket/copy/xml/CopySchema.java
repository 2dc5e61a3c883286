/*
 * Holds the element and attribute names of the copy configuration XML, which CopyXmlParser reads
 * through these constants so both sides use one spelling. getNodesNames gathers all of them into a
 * single set.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.xml;

import java.util.HashSet;
import java.util.Set;

public class CopySchema {
    public static final String TAG_ROOT = "copy";
    public static final String TAG_FIELD = "field";
    public static final String ATTRIBUTE_MODE = "mode";
    public static final String ATTRIBUTE_TYPE = "type";


    public static final String TAG_MAPPING = "mapping";
    public static final String TAG_QUERY = "query";
    public static final String TAG_SQL = "sql";
    public static final String ATTRIBUTE_SELECT = "select";
    public static final String ATTRIBUTE_WHERE = "where";
    public static final String ATTRIBUTE_GROUP_BY = "groupby";
    public static final String ATTRIBUTE_ORDER_BY = "orderby";
    public static final String ATTRIBUTE_FROM = "from";
    public static final String ATTRIBUTE_TO = "to";

    /**
     * Builds a new set on each call, so a caller can change its copy without affecting other
     * callers. It holds thirteen names with tags and attributes mixed together, so membership does
     * not tell whether a name is an element or an attribute.
     */
    public static Set<String> getNodesNames() {
        HashSet<String> nodesNames = new HashSet<>();
        nodesNames.add(TAG_ROOT);
        nodesNames.add(TAG_SQL);
        nodesNames.add(TAG_QUERY);
        nodesNames.add(TAG_MAPPING);
        nodesNames.add(TAG_FIELD);

        nodesNames.add(ATTRIBUTE_MODE);
        nodesNames.add(ATTRIBUTE_TYPE);
        nodesNames.add(ATTRIBUTE_SELECT);
        nodesNames.add(ATTRIBUTE_WHERE);
        nodesNames.add(ATTRIBUTE_GROUP_BY);
        nodesNames.add(ATTRIBUTE_ORDER_BY);
        nodesNames.add(ATTRIBUTE_FROM);
        nodesNames.add(ATTRIBUTE_TO);
        return nodesNames;
    }
}
