/*
 * Turns one configuration XML string into header, product-model, filter, summary and grid-style
 * settings, and publishes several optional sections to the application's bundle holder. parse()
 * builds an XMLParser from the string and NODES_SET, then traverseNodes walks the root in a fixed
 * order: header, model, product suggestion, scan, media category, fast entry, online discounts,
 * sets, sales document and copy. Each subtree goes to a nested IXmlNodeParser or to an external
 * parser. getChildElement finds required elements or throws ParseException, and gives an empty
 * node for optional ones. Results stay in fields that the getters read after parse() returns.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.text.TextUtils;

import gr.mivilin.extras.ArrayUtils;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.helpers.GridXMLSchema;
import gr.mivilin.grid.helpers.ValueWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IXmlNodeParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.MediaCategoryModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.BarcodeScanConfig;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.BarcodeScanMapping;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.BarcodeScanQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.xml.CopySchema;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.xml.CopyXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml.FastEntryConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml.FastEntrySchema;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml.FastEntryXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts.OnlineDiscountsConfig;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts.OnlineDiscountsXMLSchema;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts.OnlineDiscountsXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.GridXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml.ProductInfoField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml.ProductInfoItem;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml.ProductInfoXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryItem;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryModel;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetsConfig;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetsXml;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetsXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetsXmlSchema;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.xmlparsing.XMLParser;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class ConfigXmlParser {
    /**
     * Element names given to XMLParser. The arrays below hold attribute names, and all of them are
     * merged into NODES_SET, which parse() passes to the XMLParser constructor.
     */
    public static final String[] XML_NODES = { "AndroidLayout", "header", "UI", "item", "section", "model", "sql", "query", "fields", "field",
            "basket", "catalogue", "filters", "filter", "summary", "summaryitem", "ProductInfo", "productInfoBanner", "productInfoSql",
            "ItemsMediaSQL", "offline", "online", "ProductSuggestion", "mapping", "datamember", "MediaCategory", "MediaSql", "MediaQuery", "scan", "mappingscan", "datamemberscan" };
    public static final String[] CATALOGUE_VALUES = { "allowduplicatemenu" };
    public static final String[] BASKET_VALUES = { "allowduplicatemenu" };
    /**
     * Attribute names for product-model queries and fields; "fromSTI" is the attribute that
     * ProductQueryXmlParser reads as the from clause.
     */
    public static final String[] PRODUCT_VALUES = { "type", "select", "fromSTI", "where", "groupby", "orderby", "range", "datamember", "databasetype", "pocketbiztype",
            "editable", "format", "sql", "storemember", "useinsearch", "replacetoken", "filtertitle" };
    public static final String[] HEADER_VALUES = { "datamember", "storemember", "databasetype", "mandatory", "defaultvaluesql", "sql", "select", "from", "where",
            "groupby", "orderby", "type" };
    public static final String[] HEADER_UI_VALUES = { "lang", "validation", "title", "datamember", "pocketbiztype", "editable", "multiline", "order", "format", "sql" };
    public static final String[] PRODUCT_INFO_VALUES = { "query" };
    public static final String[] FILTERS_VALUES = { "filtername", "selected", "visible" };
    public static final String[] PRODUCT_SUGGESTION_VALUES = { "productsuggestion", "model", "selectSuggest", "innerjoin", "leftjoin", "isCloned", "title"};
    /**
     * Attribute names for the scan section: query attributes on the scan sql query, plus "scan",
     * "model", "action" and "focusdatamember" on the mappingscan element and its children.
     */
    public static final String[] BARCODE_SCAN_VALUES = { "model", "action", "scan", "focusdatamember","type", "select", "from", "innerjoin", "leftjoin", "where", "groupby", "orderby" };
    /**
     * Passed as the first argument of every ParseException here, and to ProductFieldXmlParser, so
     * errors name the configuration document.
     */
    private static final String XML_NAME_TAG = "ConfigurationXml";
    /**
     * Built once when the class loads by joining the fixed arrays with the names exposed by the
     * grid, summary, product-info, fast-entry, online-discounts, copy, sets and sales-document
     * schemas. Each toArray call sizes its array with a second getNodesNames() or
     * getAttributesNames() call. Because a HashSet is used, repeated names collapse into one
     * entry: "datamember" appears in XML_NODES, PRODUCT_VALUES, HEADER_VALUES and HEADER_UI_VALUES
     * but is stored once.
     */
    public static final Set<String> NODES_SET = new HashSet<>(Arrays.asList(
            ArrayUtils.JoinArrays(XML_NODES, CATALOGUE_VALUES, BASKET_VALUES, PRODUCT_VALUES, HEADER_UI_VALUES, HEADER_VALUES, FILTERS_VALUES, PRODUCT_SUGGESTION_VALUES, BARCODE_SCAN_VALUES,
                    GridXMLSchema
                            .getNodesNames()
                            .toArray(new
                                    String[GridXMLSchema.getNodesNames().size()]),
                    SummaryModel.getAttributesNames().toArray(new
                            String[SummaryModel.getAttributesNames().size()]),
                    ProductInfoField
                            .getAttributesNames()
                            .toArray(new
                                    String[ProductInfoField.getAttributesNames().size()]),
                    FastEntrySchema.getNodesNames().toArray(new String[FastEntrySchema.getNodesNames().size()]),
                    OnlineDiscountsXMLSchema
                            .getNodesNames()
                            .toArray(new String[OnlineDiscountsXMLSchema.getNodesNames().size()]),
                    CopySchema
                            .getNodesNames()
                            .toArray(new String[CopySchema.getNodesNames().size()]),
                    SetsXmlSchema
                            .getNodesNames()
                            .toArray(new String[SetsXmlSchema.getNodesNames().size()]),
                    SalesDocConfigXMLSchema
                            .getNodesNames()
                            .toArray(new String[SalesDocConfigXMLSchema.getNodesNames().size()])
            )));
    /**
     * Raw XML text. It is held unparsed until parse() is called.
     */
    private String configXml;
    /**
     * This list and the ones after it that have no initializer stay null until parse() runs, so
     * their getters return null before then.
     */
    private List<HeaderModelField> headerFieldsList;
    private List<HeaderModelQuery> headerQueriesList;
    private List<HeaderModelUISection> headerUISectionList;
    private List<HeaderModelUIField> headerUIFieldList;
    private List<ProductModelField> productFieldsList;
    private List<ProductModelQuery> productQueriesList;
    private List<CategoryModelFilter> filtersList;
    /**
     * Also replaced through setSummaryLayout; a later parse() overwrites whatever was set.
     */
    private List<SummaryItem> mSummaryLayout;
    private GridStyle catalogueGridStyle;
    private GridStyle basketGridStyle;
    private ProductSuggestionConfig mProductSuggestionConfig;
    private BarcodeScanConfig mBarcodeScanConfig;
    /**
     * These four start as empty lists, so their getters return empty lists rather than null when
     * the ProductSuggestion or sets section is absent.
     */
    private List<ProductModelField> suggestProductFieldsList = new ArrayList<>();
    private List<AttributeToMap> mProductSuggestionMapping = new ArrayList<>();
    private List<ProductModelField> setsFieldsList = new ArrayList<>();
    private List<AttributeToMap> setsMapping = new ArrayList<>();
    /**
     * Filled from the optional ProductInfo element and published to the bundle holder during
     * traversal.
     */
    public ProductInfoItem mProductInfoItem;
    /**
     * Assigned only when a MediaCategory section exists. Otherwise it stays null, and null is what
     * traverseNodes publishes.
     */
    private List<MediaCategoryModelQuery> mediaCategoryQueriesList;

    /**
     * Stores the text only; no parsing happens until parse() is called.
     */
    public ConfigXmlParser(String xml) {
        this.configXml = xml;
    }

    public GridStyle getCatalogueGridStyle() {
        return catalogueGridStyle;
    }

    public GridStyle getBasketGridStyle() {
        return basketGridStyle;
    }

    public List<HeaderModelField> getHeaderFieldsList() {
        return headerFieldsList;
    }

    public List<HeaderModelQuery> getHeaderQueriesList() {
        return headerQueriesList;
    }

    public List<HeaderModelUISection> getHeaderUISectionList() {
        return headerUISectionList;
    }

    public List<HeaderModelUIField> getHeaderUIFieldList() {
        return headerUIFieldList;
    }

    public List<ProductModelField> getProductFieldsList() {
        return productFieldsList;
    }

    public List<ProductModelQuery> getProductQueriesList() {
        return productQueriesList;
    }

    public List<CategoryModelFilter> getFilters() {
        return filtersList;
    }

    public List<SummaryItem> getSummaryLayout() {
        return mSummaryLayout;
    }

    /**
     * Lets callers replace the parsed summary layout; calling parse() again resets it from the
     * XML.
     */
    public void setSummaryLayout(List<SummaryItem> summaryLayout) {
        mSummaryLayout = summaryLayout;
    }

    public List<ProductModelField> getSuggestProductFieldsList() {
        return suggestProductFieldsList;
    }

    public List<AttributeToMap> getProductSuggestionMapping() {
        return mProductSuggestionMapping;
    }

    public List<ProductModelField> getSetsFieldsList() {
        return setsFieldsList;
    }

    public List<AttributeToMap> getSetsMapping() {
        return setsMapping;
    }

    /**
     * Runs the whole traversal and fills the fields. Besides filling fields, it writes into the
     * application's bundle holder, so calling it twice republishes every section. It throws
     * ParseException when the XML reports an error or when a required element or attribute is
     * missing.
     */
    public void parse() throws Exception {
        XMLParser

                xmlParser = new XMLParser(configXml, NODES_SET);

        traverseNodes(xmlParser);
    }

    /**
     * Fails early when XMLParser reported an error, before getRoot() is used. After that, sections
     * are read in a fixed order, and a ParseException thrown partway leaves the fields and
     * bundle-holder entries from earlier sections already set.
     */
    private void traverseNodes(XMLParser xmlParser) throws Exception {
        if (xmlParser.hasError())
            throw new ParseException(XML_NAME_TAG, xmlParser.getErrorMessage());

        XMLParserObject rootNode = xmlParser.getRoot();
        // header and its sql, fields and UI children are all required; each missing one throws
        // ParseException with the element name.
        XMLParserObject headerNode = getChildElement(rootNode, "header", true);
        XMLParserObject headerSqlNode = getChildElement(headerNode, "sql", true);
        XMLParserObject headerFieldsNode = getChildElement(headerNode, "fields", true);
        XMLParserObject headerUINode = getChildElement(headerNode, "UI", true);

        // Each node parser turns every child of the given node into one model object. For example,
        // a header sql node with two query children yields a two-element list.
        headerQueriesList = new HeaderQueryXmlParser().parseNode(headerSqlNode);
        headerFieldsList = new HeaderFieldXmlParser().parseNode(headerFieldsNode);
        // Every child of UI is parsed as a section here, so every UI child must carry title and
        // order attributes or parsing stops.
        headerUISectionList = new HeaderUISectionXmlParser().parseNode(headerUINode);
        headerUIFieldList = new ArrayList<>();
        XMLParserObject headerUISectionsNode;
        // Walks sections by child position. getChildElement returns the first "section" at or
        // after child index i, and that section is paired with headerUISectionList.get(i). With UI
        // children [section A, section B]: i=0 gives A, i=1 gives B, and i=2 finds nothing.
        // Because the lookup is mandatory, that last call throws, and the catch below ends the
        // loop; the null check is not what stops it.
        for (int i = 0; ; i++) {
            try {
                headerUISectionsNode = getChildElement(headerUINode, "section", i, true);
                if (headerUISectionsNode == null)
                    break;
                // Repeats the same lookup with the same arguments and gets the same section node;
                // its children are the items.
                XMLParserObject headerUIfieldsNode = getChildElement(headerUINode, "section", i, true);
                // Appends the section's parsed items to the matching section object, relying on
                // section i and list entry i being the same element.
                headerUISectionList.get(i).items.addAll(new HeaderUIFieldXmlParser().parseNode(headerUIfieldsNode));
                // Parses the same items a second time, so the flat list holds separate objects
                // from those inside the sections.
                headerUIFieldList.addAll(new HeaderUIFieldXmlParser().parseNode(headerUIfieldsNode));
            } catch (Exception ex) {
                // Any exception ends the loop silently, not only the expected "no more sections"
                // one. A malformed item or a section without children therefore also stops it,
                // leaving that section and later ones without items.
                break;
            }
        }

        // model is required, and so are its sql, fields, basket, catalogue and summary children;
        // filters, ProductInfo and onlinediscounts are optional.
        XMLParserObject productNode = getChildElement(rootNode, "model", true);
        XMLParserObject productSqlNode = getChildElement(productNode, "sql", true);
        XMLParserObject productFieldsNode = getChildElement(productNode, "fields", true);

        productQueriesList = new ProductQueryXmlParser().parseNode(productSqlNode);
        productFieldsList = new ProductFieldXmlParser(XML_NAME_TAG).parseNode(productFieldsNode);
        XMLParserObject basketNode = getChildElement(productNode, "basket", true);
        // The second argument is the module label given to GridXmlParser for this grid.
        basketGridStyle = new GridXmlParser().parse(basketNode, "Basket");
        XMLParserObject catalogueNode = getChildElement(productNode, "catalogue", true);
        catalogueGridStyle = new GridXmlParser().parse(catalogueNode, "Catalogue");
        // filters is looked up under catalogue, not directly under model. When it is absent, the
        // empty node makes CategoryFilterXmlParser return an empty list.
        XMLParserObject filtersNode = getChildElement(catalogueNode, "filters", false);
        filtersList = new CategoryFilterXmlParser().parseNode(filtersNode);

        XMLParserObject summaryNode = getChildElement(productNode, "summary", true);
        mSummaryLayout = new SummaryXmlParser.SummaryLayoutXmlParser().parseNode(summaryNode);

        // Optional. When it is absent, the empty node from getChildElement is what
        // ProductInfoXmlParser receives.
        XMLParserObject productInfoNode = getChildElement(productNode, "ProductInfo", false);
        mProductInfoItem = new ProductInfoXmlParser().parse(productInfoNode);

        // Suggestion
        XMLParserObject productSuggestionNode = getChildElement(rootNode, "ProductSuggestion", false);
        // The suggestion section runs only when the element was found and has children.
        if (productSuggestionNode.getChilds() != null) {

            mProductSuggestionConfig = new ProductSuggestionConfig();
            // parseNodeAttributes fills the instance passed in and returns it, so the config built
            // on the line above is the object kept.
            mProductSuggestionConfig = new ProductSuggestionXmlParser().parseNodeAttributes(productSuggestionNode, mProductSuggestionConfig);

            XMLParserObject sqlNode = getChildElement(productSuggestionNode, "sql", true);
            // Reads the query from the sql element's own attributes, not from its children.
            // Passing null makes the parser create the query object.
            ProductSuggestionQuery productSuggestionQuery = new ProductSuggestionQueryXmlParser().parseNodeAttributes(sqlNode, null);
            mProductSuggestionConfig.setProductSuggestionQuery(productSuggestionQuery);

            XMLParserObject suggestProductFieldsNode = getChildElement(productSuggestionNode, "fields", true);
            suggestProductFieldsList = new ProductFieldXmlParser(XML_NAME_TAG).parseNode(suggestProductFieldsNode);

            XMLParserObject gridNode = getChildElement(productSuggestionNode, "grid", true);
            final String MODULE_NAME = "Product Suggestion";
            GridStyle gridStyle = new GridXmlParser().parse(gridNode, MODULE_NAME);
            mProductSuggestionConfig.setGridStyle(gridStyle);

            // The config is published before the mapping is parsed, so a missing or malformed
            // mapping throws after the bundle holder already holds this config.
            SiebenOrderApplication.getInstance().getAppBundleHolder().setProductSuggestionConfig(mProductSuggestionConfig);

            XMLParserObject mappingNode = getChildElement(productSuggestionNode, "mapping", true);
            // Each child of mapping becomes one grid-to-model attribute pair.
            mProductSuggestionMapping = new ProductSuggestionMappingXmlParser().parseNode(mappingNode);

        }
        // Publishes the product info item whether or not a suggestion section exists; it may be
        // null-backed if ProductInfoXmlParser returned so.
        SiebenOrderApplication.getInstance().getAppBundleHolder().setProductInfoItem(mProductInfoItem);

        // ScannerMappings
        XMLParserObject barcodeScanNode = getChildElement(rootNode, "scan", false);
        // The scan section needs sql, a query child of sql, and mappingscan; any one missing
        // throws.
        if (barcodeScanNode.getChilds() != null) {
            mBarcodeScanConfig = new BarcodeScanConfig();
            XMLParserObject scanSqlNode = getChildElement(barcodeScanNode, "sql", true);
            XMLParserObject productSuggestionQueryNode = getChildElement(scanSqlNode, "query", true);
            // The query comes from the attributes of the query element under the scan sql node.
            BarcodeScanQuery barcodeScanQuery = new BarcodeScanQueryXmlParser().parseNodeAttributes(productSuggestionQueryNode, null);

            // Scan attributes
            XMLParserObject barcodeScanAttributesNodes = getChildElement(barcodeScanNode, "mappingscan", true);
            mBarcodeScanConfig = new BarcodeScanConfig();
            // The mappingscan element's own attributes give the focus data member.
            mBarcodeScanConfig = new BarcodeScanXmlParser().parseNodeAttributes(barcodeScanAttributesNodes, mBarcodeScanConfig);

            // Scans attributes
            ArrayList<BarcodeScanMapping> barcodeScanMappings = new BarcodeScanMappingXmlParser().parseNode(barcodeScanAttributesNodes);
            mBarcodeScanConfig.setQuery(barcodeScanQuery);
            mBarcodeScanConfig.setMappings(barcodeScanMappings);
            // Published only after the query and mappings are attached, so the stored config is
            // complete.
            SiebenOrderApplication.getInstance().getAppBundleHolder().setBarcodeScanConfig(mBarcodeScanConfig);

        }
        SiebenOrderApplication.getInstance().getAppBundleHolder().setProductInfoItem(mProductInfoItem);

        // media category
        XMLParserObject mediaCategoryNode = getChildElement(rootNode, "MediaCategory", false);
        // Within MediaCategory, both MediaSql and fastentry are required.
        if (mediaCategoryNode.getChilds() != null) {
            XMLParserObject mediaSqlNode = getChildElement(mediaCategoryNode, "MediaSql", true);
            XMLParserObject fastEntryNode = getChildElement(mediaCategoryNode, "fastentry", true);

            // Fast entry nested in MediaCategory is parsed with the "PDF" label and stored as the
            // PDF fast-entry configuration, separately from the top-level one below.
            FastEntryConfiguration fastEntryConfiguration = new FastEntryXmlParser().parse(fastEntryNode, "PDF");
            SiebenOrderApplication.getInstance().getAppBundleHolder().setPdfFastEntryConfiguration(fastEntryConfiguration);

            // Each child of MediaSql becomes one media category query.
            mediaCategoryQueriesList = new MediaCategoryQueryXmlParser().parseNode(mediaSqlNode);
        }

        // A top-level fastentry, separate from the one inside MediaCategory, is parsed with the
        // "CATALOGUE" label.
        XMLParserObject fastEntryNode = getChildElement(rootNode, "fastentry", false);
        if (fastEntryNode.getChilds() != null) {
            FastEntryConfiguration fastEntryConfiguration = new FastEntryXmlParser().parse(fastEntryNode, "CATALOGUE");
            SiebenOrderApplication.getInstance().getAppBundleHolder().setCatalogueFastEntryConfiguration(fastEntryConfiguration);
        }

        // Published unconditionally, so the holder receives null when there was no MediaCategory
        // section.
        SiebenOrderApplication.getInstance().getAppBundleHolder().setMediaCategoryQueriesList(mediaCategoryQueriesList);

        // onlinediscounts is looked up under the model node, not under the root.
        XMLParserObject onlineDiscountsNode = getChildElement(productNode, "onlinediscounts", false);
        if (onlineDiscountsNode.getChilds() != null) {
            OnlineDiscountsConfig config = new OnlineDiscountsXmlParser().parse(onlineDiscountsNode);
            SiebenOrderApplication.getInstance().getAppBundleHolder().setOnlineDiscountsConfig(config);
        }
         // sets

        XMLParserObject setsNode = getChildElement(rootNode, "sets", false);
        // The sets parser returns one object; its mapping and field lists are copied into this
        // class's fields and also packed into the published SetsConfig.
        if(setsNode.getChilds() != null){
            SetsXml setsXml = new SetsXmlParser().parse(setsNode);
            setsMapping = setsXml.getMappingList();
            setsFieldsList = setsXml.getProductModelFields();

            SetsConfig config = new SetsConfig(
                    setsXml.getSetSelectionQuery(),
                    setsXml.getSetDetailsQuery(),
                    setsXml.getGridStyle(),
                    setsXml.getMappingList(),
                    setsXml.getProductModelFields());
            SiebenOrderApplication.getInstance().getAppBundleHolder().setSetsConfig(config);
        }

        // Sales document
        XMLParserObject salesdocconfigNode = getChildElement(rootNode, "salesdocconfig", false);
        // Sales document settings are parsed and published only when that element has children.
        if (salesdocconfigNode.getChilds() != null) {
            SalesDocConfig salesDocConfig = new SalesDocConfigParser().parse(salesdocconfigNode);
            SiebenOrderApplication.getInstance().getAppBundleHolder().setSalesDocConfig(salesDocConfig);
        }

        // Copy
        final String MODULE_NAME = "copy";
        // Unlike the sections above, copy has no guard. CopyXmlParser is always called, receiving
        // an empty node when the element is absent, and its result is always published.
        XMLParserObject copyNode = getChildElement(rootNode, "copy", false);
        CopyConfiguration copyConfiguration = new CopyXmlParser().parse(copyNode, MODULE_NAME);
        SiebenOrderApplication.getInstance().getAppBundleHolder().setCopyConfiguration(copyConfiguration);

    }

    /**
     * Shorthand that searches from child index 0, which finds the first child with that name.
     */
    private XMLParserObject getChildElement(XMLParserObject xmlParserNode, String elementName, boolean mandatory) throws ParseException {
        return getChildElement(xmlParserNode, elementName, 0, mandatory);
    }

    // Returns the first child with the given key at or after child index "sequence";
    // an empty node (or an exception when mandatory) if there is none.
    private XMLParserObject getChildElement(XMLParserObject xmlParserNode, String elementName, int sequence, boolean mandatory) throws ParseException {
        // The node must have a non-null child list, because size() is called on it directly; a
        // node without one throws NullPointerException rather than ParseException.
        List<XMLParserObject> childs = xmlParserNode.getChilds();
        XMLParserObject node = null;
        int length = childs.size();

        boolean found = false;
        // Starts scanning at child position sequence, not at the nth match. With children [item,
        // section, section], sequence 0 and 1 both return child 1, and sequence 2 returns child 2.
        for (int i = sequence; i < length; i++) {
            node = childs.get(i);
            // Keys are compared with equals, so case matters: "ProductInfo" does not match
            // "productinfo".
            if (node.getKey().equals(elementName)) {
                found = true;
                break;
            }
        }

        // The found flag is needed because node holds the last child inspected even when nothing
        // matched.
        if (found) {
            return node;
        } else if (mandatory) {
            throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredElement, elementName));
        } else {
            // A new empty node for an absent optional element. Callers test its getChilds() before
            // using it, except for the copy section.
            return new XMLParserObject();
        }
    }

    /**
     * Turns each query child of the header sql node into a HeaderModelQuery. type, select and from
     * are required, and groupby and orderby default to empty strings.
     */
    private static class HeaderQueryXmlParser implements IXmlNodeParser<HeaderModelQuery> {
        private static final String QUERY_TAG = "query";

        public List<HeaderModelQuery> parseNode(XMLParserObject node) throws ParseException {
            List<HeaderModelQuery> queryList = new ArrayList<>();

            // A node with no child list yields an empty list instead of an error.
            if (node.getChilds() == null)
                return queryList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                queryList.add(parseNodeAttributes(li.next(), new HeaderModelQuery()));
            }

            return queryList;
        }

        public HeaderModelQuery parseNodeAttributes(XMLParserObject node, HeaderModelQuery object) throws ParseException {
            // This guard block is shared by every nested parser here: a null target object is
            // created, a null node returns the object untouched, and a node without attributes
            // throws.
            if (object == null)
                object = new HeaderModelQuery();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;

            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, QUERY_TAG));

            attribute = attributes.get("type");
            // The value is stored before it is checked, so a failing object is partly filled. The
            // exception still propagates, and the list being built is not returned.
            object.setType(attribute);

            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelField.class + " - type", QUERY_TAG));

            attribute = attributes.get("select");
            object.setSelect(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelField.class + " - select", QUERY_TAG));

            attribute = attributes.get("from");
            object.setFrom(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelField.class + " - from", QUERY_TAG));

            attribute = attributes.get("where");
            // The isdeleted filter is appended to every header query's where clause. For example,
            // where "x=1" becomes "x=1 AND ifnull(tblinvmaster.isdeleted, 0)=0".
            String defaultWhere = " AND ifnull(tblinvmaster.isdeleted, 0)=0";
            object.setWhere(DefaultValueWrapper.getValue(attribute + defaultWhere, ""));

            attribute = attributes.get("groupby");
            object.setGroupby(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("orderby");
            object.setOrderby(DefaultValueWrapper.getValue(attribute, ""));

            return object;

        }
    }

    /**
     * Turns each child of the header fields node into a HeaderModelField. Only datamember is
     * required. storemember and databasetype are kept as given, possibly null, while the two
     * sql-related attributes default to empty strings.
     */
    private static class HeaderFieldXmlParser implements IXmlNodeParser<HeaderModelField> {
        private static final String FIELD_TAG = "field";

        public List<HeaderModelField> parseNode(XMLParserObject node) throws ParseException {
            List<HeaderModelField> fieldsList = new ArrayList<>();

            if (node.getChilds() == null)
                return fieldsList;

            for (ListIterator<XMLParserObject> li = node.getChilds().listIterator(); li.hasNext(); ){
                XMLParserObject xmlParserNode = li.next();
                fieldsList.add(parseNodeAttributes(xmlParserNode, new HeaderModelField()));
            }
            return fieldsList;
        }

        public HeaderModelField parseNodeAttributes(XMLParserObject node, HeaderModelField object) throws ParseException {
            if (object == null)
                object = new HeaderModelField();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FIELD_TAG));

            attribute = attributes.get("datamember");
            object.datamember = attribute;
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelField.class + " - datamember", FIELD_TAG));

            attribute = attributes.get("storemember");
            object.storemember = attribute;

            attribute = attributes.get("databasetype");
            object.databasetype = attribute;

            attribute = attributes.get("mandatory");
            // Only the text "1" sets mandatory; "0", "true" or a missing attribute all give false.
            object.mandatory = "1".equalsIgnoreCase(attribute);

            attribute = attributes.get("defaultvaluesql");
            object.defaultvaluesql = DefaultValueWrapper.getValue(attribute, "");

            attribute = attributes.get("sql");
            object.sql = DefaultValueWrapper.getValue(attribute, "");

            return object;
        }
    }

    /**
     * Turns each item under a header UI section into a HeaderModelUIField. title, datamember,
     * pocketbiztype, editable and order are required, while validation, sql, format and multiline
     * are optional.
     */
    private static class HeaderUIFieldXmlParser implements IXmlNodeParser<HeaderModelUIField> {
        private static final String FIELD_TAG = "item";

        public List<HeaderModelUIField> parseNode(XMLParserObject node) throws ParseException {
            List<HeaderModelUIField> fieldsList = new ArrayList<>();

            if (node.getChilds() == null)
                return fieldsList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                XMLParserObject nodeObject = li.next();
                fieldsList.add(parseNodeAttributes(nodeObject, new HeaderModelUIField()));
            }

            return fieldsList;
        }

        public HeaderModelUIField parseNodeAttributes(XMLParserObject node, HeaderModelUIField object) throws ParseException {
            if (object == null)
                object = new HeaderModelUIField();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FIELD_TAG));

            attribute = attributes.get("validation");
            object.validation = attribute;

            attribute = attributes.get("title");
            object.title = attribute;
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelUIField.class + " - title", FIELD_TAG));

            attribute = attributes.get("datamember");
            object.datamember = attribute;
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelUIField.class + " - datamember", FIELD_TAG));

            attribute = attributes.get("pocketbiztype");
            object.pocketbiztype = attribute;
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelUIField.class + " - pocketbiztype", FIELD_TAG));

            attribute = attributes.get("sql");
            // A missing sql attribute becomes an empty string, never null.
            object.sql = (attribute != null) ? attribute : "";

            String format = attributes.get("format");

            // For date fields, the date format from the app's preferences replaces any format
            // attribute in the XML. A preferences entity is created for each such field.
            if ("date".equalsIgnoreCase(object.pocketbiztype)) {
                SiebenOrdersPreferencesEntity entity = new SiebenOrdersPreferencesEntity(SiebenOrderApplication.getAppContext());
                format = entity.getDateFormat();
            }
            object.format = (format != null) ? format : "";

            attribute = attributes.get("editable");
            // editable is converted before the emptiness check. An empty or missing value throws,
            // "0" passes as false, and only "1" gives true.
            object.editable = "1".equalsIgnoreCase(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelUIField.class + " - editable", FIELD_TAG));

            attribute = attributes.get("multiline");
            // multiline is optional; anything other than "1" gives false.
            object.multiline = "1".equalsIgnoreCase(attribute);

            attribute = attributes.get("order");
            // order is required but kept as the raw string; no numeric check happens here.
            object.order = attribute;
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelUIField.class + " - order", FIELD_TAG));


            return object;
        }
    }

    /**
     * Turns each child of the UI node into a HeaderModelUISection with a required title and order.
     * Items are attached later by the section loop in traverseNodes.
     */
    private static class HeaderUISectionXmlParser implements IXmlNodeParser<HeaderModelUISection> {
        private static final String FIELD_TAG = "section";

        public List<HeaderModelUISection> parseNode(XMLParserObject node) throws ParseException {
            List<HeaderModelUISection> fieldsList = new ArrayList<>();

            if (node.getChilds() == null)
                return fieldsList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                XMLParserObject nodeObject = li.next();
                fieldsList.add(parseNodeAttributes(nodeObject, new HeaderModelUISection()));
            }

            return fieldsList;
        }

        public HeaderModelUISection parseNodeAttributes(XMLParserObject node, HeaderModelUISection object) throws ParseException {
            if (object == null)
                object = new HeaderModelUISection();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FIELD_TAG));

            attribute = attributes.get("title");
            object.title = attribute;
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelUIField.class + " - title", FIELD_TAG));

            attribute = attributes.get("order");
            object.order = attribute;
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelUIField.class + " - order", FIELD_TAG));

            return object;
        }
    }

    /**
     * Turns each query child of the model sql node into a ProductModelQuery. type and select are
     * required, and every other clause, including range, defaults to an empty string.
     */
    private static class ProductQueryXmlParser implements IXmlNodeParser<ProductModelQuery> {
        private static final String QUERY_TAG = "query";

        public List<ProductModelQuery> parseNode(XMLParserObject node) throws ParseException {
            List<ProductModelQuery> queryList = new ArrayList<>();

            if (node.getChilds() == null)
                return queryList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                queryList.add(parseNodeAttributes(li.next(), new ProductModelQuery()));
            }

            return queryList;
        }

        public ProductModelQuery parseNodeAttributes(XMLParserObject node, ProductModelQuery object) throws ParseException {
            if (object == null)
                object = new ProductModelQuery();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, QUERY_TAG));

            attribute = attributes.get("type");
            object.setType(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, ProductModelQuery.class + " - type", QUERY_TAG));

            attribute = attributes.get("select");
            object.setSelect(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, ProductModelQuery.class + " - select", QUERY_TAG));

            // The from clause comes from the fromSTI attribute, not from; a missing one gives an
            // empty string.
            attribute = attributes.get("fromSTI");
            object.setFrom(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("where");
            object.setWhere(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("groupby");
            object.setGroupby(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("orderby");
            object.setOrderby(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("range");
            object.setRange(DefaultValueWrapper.getValue(attribute, ""));

            return object;
        }
    }

    /**
     * Turns each filter child of the catalogue filters node into a CategoryModelFilter. filtername
     * and selected are required, while visible is optional.
     */
    private static class CategoryFilterXmlParser implements IXmlNodeParser<CategoryModelFilter> {

        private static final String FILTER_TAG = "filter";

        @Override
        public List<CategoryModelFilter> parseNode(XMLParserObject node) throws ParseException {
            List<CategoryModelFilter> fieldsList = new ArrayList<>();

            if (node.getChilds() == null)
                return fieldsList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                XMLParserObject nodeObject = li.next();
                fieldsList.add(parseNodeAttributes(nodeObject, new CategoryModelFilter()));
            }

            return fieldsList;
        }

        @Override
        public CategoryModelFilter parseNodeAttributes(XMLParserObject node, CategoryModelFilter object) throws ParseException {
            if (object == null)
                object = new CategoryModelFilter();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FILTER_TAG));

            attribute = attributes.get("filtername");
            // The wrapped value is stored first, and the required check then runs on the raw
            // attribute, so an empty name still throws.
            object.setFilterName(DefaultValueWrapper.getValue(attribute, ""));
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, CategoryModelFilter.class + " - filtername", FILTER_TAG));

            attribute = attributes.get("selected");
            // selected must be present, but its value goes through ValueWrapper.getBooleanValue
            // with false as the fallback.
            object.setSelected(ValueWrapper.getBooleanValue(attribute, false));
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, CategoryModelFilter.class + " - selected", FILTER_TAG));

            attribute = attributes.get("visible");
            // A missing visible falls back to true, so filters are shown unless told otherwise.
            object.setVisible(ValueWrapper.getBooleanValue(attribute, true));

            return object;
        }
    }

    /**
     * Reads settings from the ProductSuggestion element's own attributes, which traverseNodes
     * passes straight to parseNodeAttributes.
     */
    private static class ProductSuggestionXmlParser implements IXmlNodeParser<ProductSuggestionConfig> {
        private static final String FILTER_TAG = "productsuggestion";

        @Override
        public List<ProductSuggestionConfig> parseNode(XMLParserObject node) throws ParseException {
            List<ProductSuggestionConfig> fieldsList = new ArrayList<>();

            if (node.getChilds() == null)
                return fieldsList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                XMLParserObject nodeObject = li.next();
                fieldsList.add(parseNodeAttributes(nodeObject, new ProductSuggestionConfig()));
            }

            return fieldsList;
        }

        @Override
        public ProductSuggestionConfig parseNodeAttributes(XMLParserObject node, ProductSuggestionConfig object) throws ParseException {
            if (object == null)
                object = new ProductSuggestionConfig();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FILTER_TAG));

            attribute = attributes.get("title");

            // An empty or missing title leaves whatever title the object already had.
            if (!TextUtils.isEmpty(attribute)) {
                object.setTitle(attribute);
            }

            attribute = attributes.get("isCloned");
            // The isCloned text is converted by ProductSuggestionSchema into the addition mode,
            // including when it is missing.
            object.setAdditionMode(ProductSuggestionSchema.getIsClonedValue(attribute));

            return object;
        }
    }

    /**
     * Reads the product suggestion query from the attributes of the suggestion sql element.
     * selectSuggest is required, and the joins, where, groupby and orderby default to empty
     * strings. No from attribute is read.
     */
    private static class ProductSuggestionQueryXmlParser implements IXmlNodeParser<ProductSuggestionQuery> {
        private static final String QUERY_TAG = "product suggestion query";

        public List<ProductSuggestionQuery> parseNode(XMLParserObject node) throws ParseException {
            List<ProductSuggestionQuery> queryList = new ArrayList<>();

            if (node.getChilds() == null)
                return queryList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                queryList.add(parseNodeAttributes(li.next(), new ProductSuggestionQuery()));
            }

            return queryList;
        }

        public ProductSuggestionQuery parseNodeAttributes(XMLParserObject node, ProductSuggestionQuery object) throws ParseException {
            if (object == null)
                object = new ProductSuggestionQuery();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, QUERY_TAG));

            attribute = attributes.get("selectSuggest");
            object.setSelectSuggest(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, ProductSuggestionQuery.class + " - selectSuggest", QUERY_TAG));

            attribute = attributes.get("innerjoin");
            object.setInnerJoin(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("leftjoin");
            object.setLeftJoin(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("where");
            object.setWhere(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("groupby");
            object.setGroupby(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("orderby");
            object.setOrderby(DefaultValueWrapper.getValue(attribute, ""));

            return object;
        }
    }

    /**
     * Turns each child of the suggestion mapping node into an AttributeToMap pair. Both sides are
     * required.
     */
    private static class ProductSuggestionMappingXmlParser implements IXmlNodeParser<AttributeToMap> {
        private static final String FILTER_TAG = "productsuggestion";

        public List<AttributeToMap> parseNode(XMLParserObject node) throws ParseException {
            List<AttributeToMap> attributeToMaps = new ArrayList<>();

            if (node.getChilds() == null)
                return attributeToMaps;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                XMLParserObject nodeObject = li.next();
                attributeToMaps.add(parseNodeAttributes(nodeObject, new AttributeToMap()));
            }

            return attributeToMaps;
        }

        public AttributeToMap parseNodeAttributes(XMLParserObject node, AttributeToMap object) throws ParseException {
            if (object == null)
                object = new AttributeToMap();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FILTER_TAG));

            attribute = attributes.get("productsuggestion");
            // The productsuggestion attribute names the data member in the suggestion grid; the
            // model attribute below names the data member in the product model.
            object.setDatamemberInGrid(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, AttributeToMap.class + " - productsuggestion", FILTER_TAG));

            attribute = attributes.get("model");
            object.setDatamemberInModel(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, AttributeToMap.class + " - model", FILTER_TAG));

            return object;
        }
    }

    /**
     * Reads the mappingscan element's own attributes into the barcode scan config; only
     * focusdatamember is taken.
     */
    private static class BarcodeScanXmlParser implements IXmlNodeParser<BarcodeScanConfig> {

        private static final String FILTER_TAG = "scan";

        @Override
        public List<BarcodeScanConfig> parseNode(XMLParserObject node) throws ParseException {
            List<BarcodeScanConfig> fieldsList = new ArrayList<>();

            if (node.getChilds() == null)
                return fieldsList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                XMLParserObject nodeObject = li.next();
                fieldsList.add(parseNodeAttributes(nodeObject, new BarcodeScanConfig()));
            }

            return fieldsList;
        }

        @Override
        public BarcodeScanConfig parseNodeAttributes(XMLParserObject node, BarcodeScanConfig object) throws ParseException {
            if (object == null)
                object = new BarcodeScanConfig();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FILTER_TAG));

            attribute = attributes.get("focusdatamember");
            // An empty or missing focusdatamember leaves the config's existing value in place.
            if (!TextUtils.isEmpty(attribute)) {
                object.setFocusdatamember(attribute);
            }

            return object;
        }
    }

    /**
     * Reads the scan lookup query. type and select are required, while from, the joins, where,
     * groupby and orderby default to empty strings.
     */
    private static class BarcodeScanQueryXmlParser implements IXmlNodeParser<BarcodeScanQuery> {
        private static final String QUERY_TAG = "scan";

        public List<BarcodeScanQuery> parseNode(XMLParserObject node) throws ParseException {
            List<BarcodeScanQuery> queryList = new ArrayList<>();

            if (node.getChilds() == null)
                return queryList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                queryList.add(parseNodeAttributes(li.next(), new BarcodeScanQuery()));
            }

            return queryList;
        }

        public BarcodeScanQuery parseNodeAttributes(XMLParserObject node, BarcodeScanQuery object) throws ParseException {
            if (object == null)
                object = new BarcodeScanQuery();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, QUERY_TAG));

            attribute = attributes.get("type");
            object.setType(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, BarcodeScanQuery.class + " - type", QUERY_TAG));

            attribute = attributes.get("select");
            object.setSelect(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, BarcodeScanQuery.class + " - select", QUERY_TAG));

            attribute = attributes.get("from");
            object.setFrom(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("innerjoin");
            object.setInnerJoin(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("leftjoin");
            object.setLeftJoin(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("where");
            object.setWhere(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("groupby");
            object.setGroupby(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("orderby");
            object.setOrderby(DefaultValueWrapper.getValue(attribute, ""));

            return object;
        }
    }

    /**
     * Turns each child of mappingscan into a BarcodeScanMapping. The scan, model and action
     * attributes are all required.
     */
    private static class BarcodeScanMappingXmlParser implements IXmlNodeParser<BarcodeScanMapping> {
        private static final String FILTER_TAG = "scan";

        /**
         * Declared to return ArrayList instead of List, matching the ArrayList variable that
         * traverseNodes passes to setMappings.
         */
        public ArrayList<BarcodeScanMapping> parseNode(XMLParserObject node) throws ParseException {
            ArrayList<BarcodeScanMapping> barcodeScanMappings = new ArrayList<>();

            if (node.getChilds() == null)
                return barcodeScanMappings;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                XMLParserObject nodeObject = li.next();
                barcodeScanMappings.add(parseNodeAttributes(nodeObject, new BarcodeScanMapping()));
            }

            return barcodeScanMappings;
        }

        public BarcodeScanMapping parseNodeAttributes(XMLParserObject node, BarcodeScanMapping object) throws ParseException {
            if (object == null)
                object = new BarcodeScanMapping();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, FILTER_TAG));

            attribute = attributes.get("scan");
            // scan names the scanned attribute, model the product attribute it maps to, and action
            // the scan action; each is stored before its check.
            object.setScanAttribute(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, AttributeToMap.class + " - scan", FILTER_TAG));

            attribute = attributes.get("model");
            object.setProductAttribute(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, AttributeToMap.class + " - model", FILTER_TAG));

            attribute = attributes.get("action");
            object.setScanAction(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, AttributeToMap.class + " - action", FILTER_TAG));

            return object;
        }
    }
            /**
             * Turns each child of MediaSql into a MediaCategoryModelQuery. type, select and from
             * are required, and the where clause is used as given, with no isdeleted suffix added,
             * unlike header queries.
             */
            private static class MediaCategoryQueryXmlParser implements IXmlNodeParser<MediaCategoryModelQuery> {
        private static final String QUERY_TAG = "MediaQuery";

        @Override
        public List<MediaCategoryModelQuery> parseNode(XMLParserObject node) throws ParseException {
            List<MediaCategoryModelQuery> queryList = new ArrayList<>();

            if (node.getChilds() == null)
                return queryList;

            ListIterator<XMLParserObject> li = node.getChilds().listIterator();
            while (li.hasNext()) {
                queryList.add(parseNodeAttributes(li.next(), new MediaCategoryModelQuery()));
            }

            return queryList;
        }

        @Override
        public MediaCategoryModelQuery parseNodeAttributes(XMLParserObject node, MediaCategoryModelQuery object) throws ParseException {
            if (object == null)
                object = new MediaCategoryModelQuery();

            if (node == null)
                return object;

            Map<String, String> attributes = node.getAttributes();
            String attribute;
            if (attributes == null)
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingAttributes, QUERY_TAG));

            attribute = attributes.get("type");
            object.setType(attribute);

            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelField.class + " - type", QUERY_TAG));

            attribute = attributes.get("select");
            object.setSelect(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelField.class + " - select", QUERY_TAG));

            attribute = attributes.get("from");
            object.setFrom(attribute);
            if (TextUtils.isEmpty(attribute))
                throw new ParseException(XML_NAME_TAG, AppUtilities.getStringResource(R.string.MissingRequiredAttribute, HeaderModelField.class + " - from", QUERY_TAG));

            attribute = attributes.get("where");
            // A missing where, groupby or orderby becomes an empty string through
            // DefaultValueWrapper.
            object.setWhere(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("groupby");
            object.setGroupby(DefaultValueWrapper.getValue(attribute, ""));

            attribute = attributes.get("orderby");
            object.setOrderby(DefaultValueWrapper.getValue(attribute, ""));

            return object;
        }
    }
        }
