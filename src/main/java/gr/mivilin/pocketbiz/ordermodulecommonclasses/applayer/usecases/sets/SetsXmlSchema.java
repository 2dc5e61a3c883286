/*
 * Names the tags and attributes of the sets XML: the root, its child node names including
 * datamember, and the query and mapping attributes that SetsXmlParser reads.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets;

import java.util.HashSet;
import java.util.Set;

public class SetsXmlSchema {

    public static final String TAG_ROOT = "sets";
    public static final String TAG_SELECTION_QUERY = "setselectionquery";
    public static final String TAG_SET_DETAIL_QUERY = "setdetailsquery";
    public static final String TAG_MAPPING = "mapping";
    public static final String TAG_DATAMEMBER = "datamember";
    public static final String TAG_FIELDS = "fields";
    public static final String TAG_GRID = "grid";

    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_SELECT = "select";
    public static final String ATTRIBUTE_FROM_SET = "fromSets";
    public static final String ATTRIBUTE_WHERE = "where";
    public static final String ATTRIBUTE_GROUP_BY = "groupby";
    public static final String ATTRIBUTE_ORDER_BY = "orderby";

    public static final String ATTRIBUTE_SELECT_SET = "selectSet";
    public static final String ATTRIBUTE_INNER_JOIN = "innerjoin";
    public static final String ATTRIBUTE_LEFT_JOIN = "leftjoin";
    public static final String ATTRIBUTE_EDIT_SET_FIELD = "editsetfield";


    /**
     * Builds a new HashSet on every call, so a caller can modify it without affecting other
     * callers. It holds the seven tag names together with the ten attribute names, and all
     * seventeen strings differ, so the set has seventeen entries. Because element and attribute
     * names share one set, a lookup cannot tell which kind a string is.
     */
    public static Set<String> getNodesNames() {
        Set<String> nodesNames = new HashSet<>();
        nodesNames.add(TAG_ROOT);

        nodesNames.add(TAG_SELECTION_QUERY);
        nodesNames.add(TAG_SET_DETAIL_QUERY);
        nodesNames.add(TAG_MAPPING);
        nodesNames.add(TAG_DATAMEMBER);
        nodesNames.add(TAG_FIELDS);
        nodesNames.add(TAG_GRID);

        nodesNames.add(ATTRIBUTE_TYPE);
        nodesNames.add(ATTRIBUTE_SELECT);
        nodesNames.add(ATTRIBUTE_FROM_SET);
        nodesNames.add(ATTRIBUTE_WHERE);
        nodesNames.add(ATTRIBUTE_GROUP_BY);
        nodesNames.add(ATTRIBUTE_ORDER_BY);

        nodesNames.add(ATTRIBUTE_SELECT_SET);
        nodesNames.add(ATTRIBUTE_INNER_JOIN);
        nodesNames.add(ATTRIBUTE_LEFT_JOIN);
        nodesNames.add(ATTRIBUTE_EDIT_SET_FIELD);

        return nodesNames;
    }

}
