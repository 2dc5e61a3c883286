/*
 * Names of the XML elements and attributes that describe a fast-entry configuration.
 * FastEntryXmlParser and the sample XML in FastEntryTests both use these names, so changing one
 * here changes what both produce and accept.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml;

import java.util.HashSet;
import java.util.Set;

public abstract class FastEntrySchema {

    public static final String TAG_ROOT = "fastentry";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_ROWS_LIST = "fastEntryRows";
    public static final String TAG_ROW = "fastEntryRow";

    public static final String ATTRIBUTE_TITLE = "title";
    public static final String ATTRIBUTE_SHOW_DATAMEMBER = "showDatamember";
    public static final String ATTRIBUTE_TEXT = "text";
    public static final String ATTRIBUTE_DATAMEMBER = "datamember";
    public static final String ATTRIBUTE_USE_IN_SEARCH = "useInSearch";
    public static final String ATTRIBUTE_TYPE = "type";

    /**
     * Returns a new set on each call, holding element and attribute names together: ten distinct
     * strings, four of them tags and six attributes.
     */
    public static Set<String> getNodesNames() {
        HashSet<String> elementsSchema = new HashSet<>();
        elementsSchema.add(TAG_ROOT);
        elementsSchema.add(TAG_DESCRIPTION);
        elementsSchema.add(TAG_ROWS_LIST);
        elementsSchema.add(TAG_ROW);
        elementsSchema.add(ATTRIBUTE_TITLE);
        elementsSchema.add(ATTRIBUTE_SHOW_DATAMEMBER);
        elementsSchema.add(ATTRIBUTE_TEXT);
        elementsSchema.add(ATTRIBUTE_DATAMEMBER);
        elementsSchema.add(ATTRIBUTE_USE_IN_SEARCH);
        elementsSchema.add(ATTRIBUTE_TYPE);

        return elementsSchema;
    }
}
