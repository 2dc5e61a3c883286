/*
 * Turns a parsed copy XML tree into a CopyConfiguration made of a mode, a query and a column
 * mapping. parse stores the XML name and calls traverseNodes. When the root is not a copy element,
 * traverseNodes returns a built-in default. Otherwise it reads the mode attribute, finds the query
 * and mapping nodes by position, and hands them to the two nested parsers. The mapping must cover
 * every mandatory field or parsing fails. Every ParseException reads the XML name from a static
 * field, so parse has to set it before any nested parser runs.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.xml;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.Query;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class CopyXmlParser {

    /**
     * Columns that the mapping's target side must include. The same set provides the identity
     * mapping of the default configuration.
     */
    private static final Set<String> sMandatoryFields = new HashSet<>();
    static {
        sMandatoryFields.add("stdqtya");
        sMandatoryFields.add("stiid");
        sMandatoryFields.add("stiratiofrom");
        sMandatoryFields.add("stiratioto");
        sMandatoryFields.add("vatid");
        sMandatoryFields.add("ssdunitprice");
        sMandatoryFields.add("ssdvatpcnt");
        sMandatoryFields.add("ssdvatvalue");
    }

    /**
     * Set by parse and read when building ParseException messages, including by the static nested
     * parsers, which receive the name no other way.
     */
    private static String XML_NAME_TAG;

    public CopyXmlParser() {
    }

    public CopyConfiguration parse(@NonNull final XMLParserObject root, @NonNull final String xmlName) throws Exception {
        XML_NAME_TAG = xmlName;
        return traverseNodes(root);
    }

    /**
     * The root tag is checked first, so a non-copy root returns the default without reaching the
     * required-child lookups that can throw.
     */
    private CopyConfiguration traverseNodes(@NonNull final XMLParserObject root) throws Exception {
        if (!CopySchema.TAG_ROOT.equals(root.getKey())) {
            return getDefault();
        }

        final CopyConfiguration.Builder builder = new CopyConfiguration.Builder();
        // The mode is 1 for "append" and 0 for "add" or any other value; see parseMode.
        final Integer mode = DefaultValueWrapper.getValue(parseMode(root.getAttributes().get(CopySchema.ATTRIBUTE_MODE)), 0);

        // Children are chosen by position, not by tag: the query is child 0 of child 0 of the
        // root, and the mapping is child 1 of the root. The tag name is used only in the error
        // raised when that position is missing.
        XMLParserObject querySource = getChildElement(getChildElement(root, CopySchema.TAG_SQL, 0, true), CopySchema.TAG_QUERY, 0, true);
        XMLParserObject mappingSource = getChildElement(root, CopySchema.TAG_MAPPING, 1, true);

        final Query query = new QueryXmlParser().parseNodeAttributes(querySource, null);
        final ArrayMap<String, String> mapping = new MappingXmlParser().parseNodeAttributes(mappingSource, null);

        // The check runs on the mapping's values, which are the lowercased "to" attributes, and
        // ignores extra entries. Example: a mapping with no to="vatid" entry fails even when all
        // other mandatory fields are present.
        if (!mapping.values().containsAll(sMandatoryFields)) {
            throw new Exception("You should provide all the not null fields of tblInvDetail in <copy>");
        }

        return builder.mode(mode)
                .query(query)
                .mapping(mapping)
                .build();
    }

    /**
     * Past the end of the child list this throws ParseException when isRequired is set, and
     * otherwise returns a new empty XMLParserObject. With no children, index 0 is compared against
     * -1, so even the first child counts as missing.
     */
    private XMLParserObject getChildElement(@NonNull final XMLParserObject root, final String tag, final int index, final boolean isRequired) throws ParseException {
        final XMLParserObject element;
        if (index > root.getChilds().size() - 1) {
            if (isRequired) {
                throw new ParseException(XML_NAME_TAG,
                        AppUtilities.getStringResource(R.string.MissingRequiredElement, tag));
            }
            element = new XMLParserObject();
        } else {
            element = root.getChilds().get(index);
        }
        return element;
    }

    /**
     * Matching ignores case, so "APPEND" gives 1. A null mode gives 0, because equalsIgnoreCase on
     * the literal returns false for null.
     */
    private int parseMode(String mode) {
        if ("add".equalsIgnoreCase(mode)) {
            return 0;
        } else if ("append".equalsIgnoreCase(mode)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Maps each mandatory field to itself and selects those columns from tblInvDetail joined with
     * sti, in mode 0. The $COPYDOCUMENTID$ token is left in the where clause for CopyRepository to
     * replace.
     */
    private CopyConfiguration getDefault() {
        final ArrayMap<String, String> mapping = new ArrayMap<>();
        for (final String field:sMandatoryFields) {
            mapping.put(field, field);
        }

        final Query query = new Query.Builder()
                .select("stdqtya, tblInvDetail.stiid, stiratiofrom, stiratioto, tblInvDetail.vatid,ssdunitprice,ssdvatpcnt,ssdvatvalue")
                .from("tblInvDetail inner join sti on sti.stiid = tblInvDetail.stiid")
                .where("invmasterid = $COPYDOCUMENTID$")
                .build();

        final CopyConfiguration configuration = new CopyConfiguration.Builder()
                .mode(0)
                .query(query)
                .mapping(mapping)
                .build();

        return configuration;
    }

    /**
     * Builds a Query from the attributes of the query element; the second parameter of
     * parseNodeAttributes is not used.
     */
    private static class QueryXmlParser implements IXmlNodeParser<Query> {
        @Override
        public List<Query> parseNode(@NonNull final XMLParserObject root) throws ParseException {
            final List<Query> queries = new ArrayList<>();
            return queries;
        }

        @Override
        public Query parseNodeAttributes(@Nullable final XMLParserObject root, final Query query) throws ParseException {
            // A null node gives Query.NULL, and a node with no attribute map throws. Each clause
            // falls back to an empty string, which CopyRepository treats as absent and leaves out
            // of the SQL.
            if (root == null) {
                return Query.NULL;
            }

            final Map<String, String> attributes = root.getAttributes();

            if (attributes == null) {
                throw new ParseException(XML_NAME_TAG,
                        AppUtilities.getStringResource(R.string.MissingAttributes, CopySchema.TAG_QUERY));
            }

            final Query.Builder builder = new Query.Builder();

            builder.type(DefaultValueWrapper.getValue(attributes.get(CopySchema.ATTRIBUTE_TYPE), ""));
            builder.select(DefaultValueWrapper.getValue(attributes.get(CopySchema.ATTRIBUTE_SELECT), ""));
            builder.from(DefaultValueWrapper.getValue(attributes.get(CopySchema.ATTRIBUTE_FROM), ""));
            builder.where(DefaultValueWrapper.getValue(attributes.get(CopySchema.ATTRIBUTE_WHERE), ""));
            builder.groupBy(DefaultValueWrapper.getValue(attributes.get(CopySchema.ATTRIBUTE_GROUP_BY), ""));
            builder.orderBy(DefaultValueWrapper.getValue(attributes.get(CopySchema.ATTRIBUTE_ORDER_BY), ""));

            return builder.build();
        }
    }

    /**
     * Reads a mapping element whose children each carry "from" and "to" attributes into one map
     * from the lowercased from value to the lowercased to value.
     */
    private static class MappingXmlParser implements IXmlNodeParser<ArrayMap<String, String>> {

        private static final String MAPPING_TAG = "mapping";

        /**
         * Treats each child of root as its own mapping element and returns one map per child; a
         * null child list gives an empty list.
         */
        @Override
        public ArrayList<ArrayMap<String, String>> parseNode(@NonNull final XMLParserObject root) throws ParseException {
            final ArrayList<ArrayMap<String, String>> mappings = new ArrayList<>();
            if (root.getChilds() == null) {
                return mappings;
            }

            final ListIterator<XMLParserObject> iterator = root.getChilds().listIterator();
            while (iterator.hasNext()) {
                final ArrayMap<String, String> mapping = parseNodeAttributes(iterator.next(), null);
                mappings.add(mapping);
            }
            return mappings;
        }

        /**
         * A null node gives an empty map. Each child must have non-empty from and to attributes,
         * or a ParseException naming the missing one is thrown. Both values are lowercased, so
         * from="STIID" to="StIid" is stored as stiid to stiid. A repeated from value replaces the
         * earlier entry.
         */
        @Override
        public ArrayMap<String, String> parseNodeAttributes(@Nullable final XMLParserObject root, final ArrayMap<String, String> mapping) throws ParseException {
            final ArrayMap<String, String> arrayMap = new ArrayMap<>();

            if (root == null) {
                return arrayMap;
            }

            for (final XMLParserObject node:root.getChilds()) {
                final Map<String, String> attributes = node.getAttributes();
                final String from = attributes.get(CopySchema.ATTRIBUTE_FROM);
                if (TextUtils.isEmpty(from)) {
                    throw new ParseException(XML_NAME_TAG,
                            AppUtilities.getStringResource(R.string.MissingRequiredAttribute, CopySchema.ATTRIBUTE_FROM, MAPPING_TAG));
                }

                final String to = attributes.get(CopySchema.ATTRIBUTE_TO);
                if (TextUtils.isEmpty(to)) {
                    throw new ParseException(XML_NAME_TAG,
                            AppUtilities.getStringResource(R.string.MissingRequiredAttribute, CopySchema.ATTRIBUTE_TO, MAPPING_TAG));
                }
                arrayMap.put(from.toLowerCase(), to.toLowerCase());
            }

            return arrayMap;
        }
    }

}
