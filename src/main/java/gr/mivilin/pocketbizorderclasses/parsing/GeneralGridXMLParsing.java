/*
 * Turns an XML grid layout definition into the settings a grid needs: online and offline SQL with
 * their range, category and custom variants and record limits, column attributes, header and row
 * sizes, data-entry options and an optional fast-entry layout. parseXml is the entry point; it
 * locates the androidlayout element, hands each child tag to a private parser, and records any
 * failure in errorOccured and errorMessage instead of throwing. Subclasses supply
 * parseColumnAttrs, which is called for each column element; columnAttributes is then sorted and
 * renumbered. After parsing, getSqlSelectionValues runs each searchable column's filter and
 * default-value queries to fill its helpers. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package gr.mivilin.pocketbizorderclasses.parsing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.databasecommunication.ConversionResult;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.catalogue.CategoryFilterHelperClass;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnAttributes;
import gr.mivilin.pocketbizorderclasses.catalogue.GridSearchAttributes;
import gr.mivilin.pocketbizorderclasses.catalogue.SQLFilterHelperClass;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.FloatingWindowObject;
import gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.TreeModel;

import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GeneralGridXMLParsing implements Parcelable {
   /**
    * Taken from the required query attribute of the online tag; a successful parse never leaves it
    * null or the literal text "null".
    */
   protected String onlineSql;
   protected String offlineSql;
   /**
    * The optional range, category and custom strings stay null when their attributes are absent.
    */
   protected String onlineRange;
   protected String onlineCategory;
   protected String onlineCustom;
   protected String offlineRange;
   protected String offlineCategory;
   protected String offlineCustom;

   protected FastEntryLayoutXML fastEntry;

   protected int headerHeight;
   protected int headerTextSize;
   protected int rowHeight;
   protected int rowTextSize;
   /**
    * Stays 0 unless the online tag has a numeric maxrecords attribute, because a bad value is
    * silently ignored.
    */
   protected int maxRecordsOnline;
   /**
    * Starts at DEFAULT_OFFLINE_MAXRECORDS (300) and is only replaced by a numeric maxrecords
    * attribute on the offline tag.
    */
   protected int maxRecordsOffline;
   protected String errorMessage;
   protected boolean errorOccured;
   private static final int DEFAULT_OFFLINE_MAXRECORDS = 300;
   protected boolean showQty;
   /**
    * Reset to 1 at the start of each parseXml call, so it is 1 unless a dataentry tag gives
    * rangecheck.
    */
   protected int rangeCheck;
   protected int autoFetch;
   /**
    * Set from dataentry (-1 when absent) and then, in parseColumnsTag, remapped from the XML
    * position to the compacted column position; the remap sees the dataentry value only if
    * dataentry comes before columns in the XML, otherwise the raw value remains.
    */
   protected int mediaColumn;
   protected boolean hasSTIBlock;
   /**
    * Three states: true for defaultqty "A", false for "B", null when the attribute is absent or
    * holds anything else.
    */
   protected Boolean defaultQtyAorB;
   protected ArrayList<GridColumnAttributes> columnAttributes;
   protected int [] alignments;

   /**
    * Kept as strings so they can stand in for a missing attribute value before the shared
    * Integer.parseInt call.
    */
   private static final String DEFAULT_HEIGHT="40";
   private static final String DEFAULT_TEXTSIZE="12";


   public String getErrorMessage() {
      return errorMessage;
   }

   public boolean hasErrorOccured() {
      return errorOccured;
   }

   public String getOnlineSql() {
      return onlineSql;
   }

   public String getOnlineRange() {
      return onlineRange;
   }

   public String getOnlineCategory() {
      return onlineCategory;
   }

   public String getOnlineCustom() {
      return onlineCustom;
   }

   public String getOfflineSql() {
      return offlineSql;
   }

   public String getOfflineRange() {
      return offlineRange;
   }

   public String getOfflineCategory() {
      return offlineCategory;
   }

   public String getOfflineCustom() {
      return offlineCustom;
   }

   public FastEntryLayoutXML getFastEntry() {
      return fastEntry;
   }

   public boolean isShowQty() {
      return showQty;
   }

   public int getRangeCheck() {
      return rangeCheck;
   }

   public int getAutoFetch() {
      return autoFetch;
   }

   public int getMaxRecordsOnline() {
      return maxRecordsOnline;
   }

   /**
    * The remaining int fields start at 0 and the SQL strings at null until parseXml fills them.
    */
   public GeneralGridXMLParsing() {
      maxRecordsOffline=DEFAULT_OFFLINE_MAXRECORDS;
      showQty=true;
      errorOccured=false;
      errorMessage="";
      hasSTIBlock=false;
   }

   /**
    * Every read must match the type and position of the matching write in writeToParcel; one field
    * out of order shifts all later values.
    */
   protected GeneralGridXMLParsing(Parcel in) {
      maxRecordsOffline=DEFAULT_OFFLINE_MAXRECORDS;
      showQty=true;
      errorOccured = in.readByte() != 0;
      errorMessage = in.readString();
      onlineSql = in.readString();
      onlineRange = in.readString();
      onlineCategory = in.readString();
      onlineCustom = in.readString();
      maxRecordsOnline = in.readInt();
      offlineSql = in.readString();
      offlineRange = in.readString();
      offlineCategory = in.readString();
      offlineCustom = in.readString();
      maxRecordsOffline = in.readInt();
      fastEntry = in.readParcelable(FastEntryLayoutXML.class.getClassLoader());
      headerHeight = in.readInt();
      headerTextSize = in.readInt();
      rowHeight = in.readInt();
      rowTextSize = in.readInt();
      showQty = in.readByte() != 0;
      rangeCheck = in.readInt();
      autoFetch = in.readInt();
      mediaColumn = in.readInt();
      hasSTIBlock = in.readByte() != 0;
      // readValue, paired with writeValue, keeps the null case of this Boolean.
      defaultQtyAorB = (Boolean) in.readValue(Boolean.class.getClassLoader());
      columnAttributes = new ArrayList<>();
      // A fresh list is built here, so the restored object never shares its column list with the
      // one that was written.
      in.readTypedList(columnAttributes, GridColumnAttributes.CREATOR);
      alignments = in.createIntArray();
   }

   public int getRowTextSize() {
      return rowTextSize;
   }

   public int getRowHeight() {
      return rowHeight;
   }

   public int getHeaderTextSize() {
      return headerTextSize;
   }

   public int getHeaderHeight() {
      return headerHeight;
   }

   public int getMediaColumn() {
      return mediaColumn;
   }

   public int[] getAlignments() {
      return alignments;
   }

   public boolean hasSTIBlock() {
      return hasSTIBlock;
   }


   public Boolean getDefaultQtyAorB() {
      return defaultQtyAorB;
   }

   public ArrayList<GridColumnAttributes> getColumnAttributes() {
      return columnAttributes;
   }

   // PUBLIC ABSTRACT METHODS

   abstract public void parseColumnAttrs(Context context, NodeXMLParser nxp) throws Exception;

   // OTHER PUBLIC METHODS

   public void parseXml(Context context, String xmlString) {
      // Parse failures at the document level set the error fields and return before any field is
      // touched; later failures are caught at the end, so callers must check hasErrorOccured
      // rather than expect an exception.
      NodeXMLParser nxp;
      ConversionResult conversionResult;

      nxp = new NodeXMLParser(xmlString);
      conversionResult = nxp.parseXML();
      if(conversionResult.getErrorOccured()) {
         errorOccured = true;
         errorMessage = conversionResult.getErrorMessage();
         return;
      }

      try {
         // If the root element is androidlayout its children become the tag list; otherwise the
         // root's children are scanned and the first androidlayout found supplies the list.
         nxp.setCurrentNode(0); // android layout
         if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("androidlayout")){
            nxp.setCurrentNodeList();
         }
         else {
            // find android layout
            if (nxp.setCurrentNodeList() == false)
               throw new Exception("Wrong inner tags in xml");

            for (int x = 0; x < nxp.getCurrentNodeList().getLength(); x++) {
               nxp.setCurrentNode(x);
               if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("androidlayout")) {
                  nxp.setCurrentNodeList();
                  break;
               }
            }
         }

         NodeList nl = nxp.getCurrentNodeList();
         boolean foundSql = false;
         boolean foundColumns = false;
         boolean foundHeader = false;
         boolean foundRows = false;

         // Set before the loop so that a dataentry tag anywhere in the list can override it.
         rangeCheck = 1; // default range check
         for (int x = 0; x < nl.getLength(); x++) {
            Node n = nl.item(x);
            // Each tag is made the current node so the tag parsers can read its attributes and
            // children through nxp.
            nxp.setCurrentNode(n);
            if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("sql")) {
               foundSql = true;
               if (nxp.setCurrentNodeList() == false)
                  throw new Exception(context.getString(R.string.XMLWrongInSQLTag));
               boolean foundOnline = false;
               boolean foundOffline = false;
               // Both online and offline are required; if either appears more than once, the later
               // one overwrites the fields set by the earlier.
               for (int y = 0; y < nxp.getCurrentNodeList().getLength(); y++) {
                  nxp.setCurrentNode(y);
                  if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("online")) {
                     parseOnlineSQL(nxp.getCurrentNode());
                     foundOnline = true;
                  } else if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("offline")) {
                     parseOfflineSQL(nxp.getCurrentNode());
                     foundOffline = true;
                  }
               }
               if (foundOnline == false)
                  throw new Exception(context.getString(R.string.XMLOnlineTagNotExists));
               if (foundOffline == false)
                  throw new Exception(context.getString(R.string.XMLOfflineTagNotExists));
            } else if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("columns")) {
               // parseColumnsTag replaces columnAttributes, so a second columns tag discards the
               // first one's columns.
               foundColumns = true;
               if (nxp.setCurrentNodeList() == false)
                  throw new Exception(context.getString(R.string.XMLWrongInColumnsTag));

               parseColumnsTag(context, nxp);
            } else if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("header")) {
               // A header tag without a textsize attribute gets 12 (DEFAULT_TEXTSIZE), unlike a
               // missing header tag, which leaves -1.
               parseHeaderTag(nxp);
               foundHeader=true;
            } else if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("row")) {
               parseRowTag(nxp);
               foundRows=true;
            } else if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("dataentry")) {
               parseDataEntryTag(nxp);
            } else if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("fastentry")) {
               // A new FastEntryLayoutXML is created for each fastentry tag, so the last one wins;
               // with no such tag fastEntry stays null.
               fastEntry = new FastEntryLayoutXML();
               fastEntry.parseFastEntryTag(nxp);
            }
         }
         // check that the needed xml tags exist
         if (foundSql == false)
            throw new Exception(context.getString(R.string.XMLWrongSQLTag));
         if (foundColumns == false)
            throw new Exception(context.getString(R.string.XMLWrongColumnsTag));
         // without the tag the text size is left unset (-1)
         if (foundHeader==false){
            // Example: with no header tag, headerHeight becomes 40 and headerTextSize -1.
            headerHeight= Integer.parseInt(DEFAULT_HEIGHT);
            headerTextSize=-1;
         }
         if (foundRows==false){
            rowHeight= Integer.parseInt(DEFAULT_HEIGHT);
            rowTextSize=-1;
         }
      } catch (Exception ex) {
         // Any exception is caught here, including a NumberFormatException from a non-numeric
         // height or textsize, and fields already set before the failure keep their values.
         errorOccured = true; // there is an error parsing the xml
         errorMessage = ex.getMessage();
      }
   }

   /**
    * A missing attribute list is reported separately from a missing query attribute so the message
    * points to the exact problem.
    */
   private void parseOnlineSQL(Node onlineNode) throws Exception {
      if (!onlineNode.hasAttributes()) {
         throw new Exception(BaseApp.getStringFromResources(R.string.XMLOnlineNoAttr));
      }

      getAttributesFromOnlineTag(onlineNode.getAttributes());
   }

   /**
    * Only query is required, and the literal text "null" in any case is treated as missing; the
    * other attributes keep their previous values when absent.
    */
   private void getAttributesFromOnlineTag(NamedNodeMap atts) throws Exception {
      Node query = atts.getNamedItem("query");
      if (query == null) {
         throw new Exception(BaseApp.getStringFromResources(R.string.XMLOnlineNoQueryAttr));
      }

      onlineSql = query.getNodeValue();
      if ((onlineSql == null) || (onlineSql.equalsIgnoreCase("null"))) {
         throw new Exception(BaseApp.getStringFromResources(R.string.XMLOnlineNoQueryAttr));
      }

      Node range = atts.getNamedItem("range");
      if (range != null) {
         onlineRange = range.getNodeValue();
      }

      Node category = atts.getNamedItem("category");
      if (category != null) {
         onlineCategory = category.getNodeValue();
      }

      Node custom = atts.getNamedItem("custom");
      if (custom != null) {
         onlineCustom = custom.getNodeValue();
      }

      Node maxRec = atts.getNamedItem("maxrecords");
      if (maxRec != null) {
         try {
            String sMaxRec = maxRec.getNodeValue();
            if (sMaxRec != null) {
               // Example: maxrecords="abc" makes parseInt throw, the empty catch swallows it, and
               // maxRecordsOnline keeps its earlier value, 0 on a fresh object.
               maxRecordsOnline = Integer.parseInt(maxRec.getNodeValue());
            }
         } catch (Exception ex) {
         }
      }
   }

   /**
    * Mirrors parseOnlineSQL for the offline tag and uses the offline error strings.
    */
   private void parseOfflineSQL(Node offlineNode) throws Exception {
      if (!offlineNode.hasAttributes()) {
         throw new Exception(BaseApp.getStringFromResources(R.string.XMLOfflineNoAttr));
      }

      getAttributesFromOfflineTag(offlineNode.getAttributes());
   }

   /**
    * Same rules as getAttributesFromOnlineTag, except that a bad or missing maxrecords leaves the
    * default of 300.
    */
   private void getAttributesFromOfflineTag(NamedNodeMap atts) throws Exception {
      Node query = atts.getNamedItem("query");
      if (query == null) {
         throw new Exception(BaseApp.getStringFromResources(R.string.XMLOfflineNoQueryAttr));
      }

      offlineSql = query.getNodeValue();
      if ((offlineSql == null) || (offlineSql.equalsIgnoreCase("null"))) {
         throw new Exception(BaseApp.getStringFromResources(R.string.XMLOfflineNoQueryAttr));
      }

      Node range = atts.getNamedItem("range");
      if (range != null) {
         offlineRange = range.getNodeValue();
      }

      Node category = atts.getNamedItem("category");
      if (category != null) {
         offlineCategory = category.getNodeValue();
      }

      Node custom = atts.getNamedItem("custom");
      if (custom != null) {
         offlineCustom = custom.getNodeValue();
      }

      Node maxRecords = atts.getNamedItem("maxrecords");
      if (maxRecords != null) {
         try {
            String offLineMaxRecs = maxRecords.getNodeValue();
            if (offLineMaxRecs != null) {
               maxRecordsOffline = Integer.parseInt(maxRecords.getNodeValue());
            }
         } catch (Exception ex) {
         }
      }
   }

   /**
    * Missing attributes default to 40 and 12; a non-numeric value throws NumberFormatException,
    * which ends parseXml through its catch.
    */
   private void parseHeaderTag(NodeXMLParser nxp) throws Exception {
      String hdrHeight = nxp.getAttributeValueByTag("height");
      headerHeight = Integer.parseInt(hdrHeight==null?DEFAULT_HEIGHT:hdrHeight);

      String hdrTextSize=nxp.getAttributeValueByTag("textsize");
      headerTextSize=Integer.parseInt(hdrTextSize==null?DEFAULT_TEXTSIZE:hdrTextSize);
   }

   /**
    * Linear, case-insensitive scan that returns the first column whose data member matches, or
    * null when none does.
    */
   public static GridColumnAttributes findAttributeByDatamember(String datamember,ArrayList<GridColumnAttributes> columnAttrs){
      for(int k=0;k<columnAttrs.size();k++){
         if(columnAttrs.get(k).getDataMember().equalsIgnoreCase(datamember)){
            return columnAttrs.get(k);
         }
      }
      return null;
   }

   /**
    * Same defaults and failure behaviour as parseHeaderTag, applied to rowHeight and rowTextSize.
    */
   private void parseRowTag(NodeXMLParser nxp){
      String rHeight = nxp.getAttributeValueByTag("height");
      rowHeight = Integer.parseInt(rHeight==null?DEFAULT_HEIGHT:rHeight);

      String rTextSize=nxp.getAttributeValueByTag("textsize");
      rowTextSize=Integer.parseInt(rTextSize==null?DEFAULT_TEXTSIZE:rTextSize);
   }

   /**
    * Expects nxp's current list to be the children of the columns element, which parseXml sets up
    * just before this call.
    */
   private void parseColumnsTag(Context context, NodeXMLParser nxp) throws Exception {
      columnAttributes = new ArrayList<GridColumnAttributes>();
      for (int y = 0; y < nxp.getCurrentNodeList().getLength(); y++) {
         nxp.setCurrentNode(y);
         if (nxp.getCurrentNode().getNodeName().equalsIgnoreCase("column")) {
            parseColumnAttrs(context, nxp);
         }
      }
      // Sorting uses GridColumnAttributes' own ordering before the visible columns are renumbered.
      Collections.sort(columnAttributes);
      // Columns with position above 0 are renumbered 1, 2, 3 in sorted order and the rest keep
      // their position; example: positions 0, 2, 5, 9 become 0, 1, 2, 3, and a mediaColumn of 5
      // becomes 2.
      int position = 1;
      for (int c = 0; c < columnAttributes.size(); c++) {
         if (columnAttributes.get(c).getPosition() > 0) {
            if ((mediaColumn>0)&&(columnAttributes.get(c).getPosition() == mediaColumn)) {
               mediaColumn = position;
            }
            columnAttributes.get(c).setPosition(position);
            position++;
         }
      }
   }

   /**
    * Must run after parseXml has filled columnAttributes; with no columns it does nothing.
    */
   public void getSqlSelectionValues(Context context) throws Exception{
      if(columnAttributes==null){
         return;
      }
      for(int x=0; x<columnAttributes.size(); x++){
         if(columnAttributes.get(x).getSearchAttrs()!=null) {
            // Field type 4 builds a category tree from the rows and type 5 a flat selection list;
            // other types skip this query.
            if((columnAttributes.get(x).getSearchAttrs().getFieldType()==5) ||
               (columnAttributes.get(x).getSearchAttrs().getFieldType()==4)) {
               boolean isCategory=false;
               if(columnAttributes.get(x).getSearchAttrs().getFieldType()==4) {
                  isCategory=true;
               }
               GridSearchAttributes tempSearchAttrs=columnAttributes.get(x).getSearchAttrs();
               // Every response is read as a JSON array whose first object holds success,
               // description and data.
               JSONArray onlineResult = InteractingWithDatabaseManager.executeQueryWithoutProgressDialog(context, tempSearchAttrs.getSql(), ((BaseApp) context.getApplicationContext()).getDatabaseProperties());
               if (onlineResult == null) {
                  throw new Exception(context.getString(R.string.ErrorRetrievingDataFromDatabase));
               }
               JSONObject JSOBJ = onlineResult.getJSONObject(0);
               if (!JSOBJ.getBoolean("success")){
                  throw new Exception(JSOBJ.getString("description"));
               }
               JSONArray JSONSqlData = JSOBJ.getJSONArray("data");
               // An empty filter result is an error that names the column, while an empty
               // default-value result further down is quietly accepted.
               if (JSONSqlData == null || JSONSqlData.length() == 0) {
                  throw new Exception(String.format(context.getString(R.string.XMLFetchingFilterOptionsProblem), columnAttributes.get(x).getName()));
               }
               if(isCategory){
                  initialiseIfIsCategory(tempSearchAttrs,JSONSqlData);
               } else {
                  initialiseIfIsNotCategory(tempSearchAttrs,JSONSqlData);
               }
            }
         }

         // Runs for any field type that has a default-value query, independent of the filter query
         // above.
         if((columnAttributes.get(x).getSearchAttrs()!=null)&&(columnAttributes.get(x).getSearchAttrs().getDefaultValueSQL()!=null)){
            GridSearchAttributes tempSearchAttrs=columnAttributes.get(x).getSearchAttrs();
            JSONArray onlineResult = InteractingWithDatabaseManager.executeQueryWithoutProgressDialog(context, tempSearchAttrs.getDefaultValueSQL(), ((BaseApp) context.getApplicationContext()).getDatabaseProperties());
            if (onlineResult == null) {
               throw new Exception(context.getString(R.string.ErrorRetrievingDataFromDatabase));
            }
            JSONObject JSOBJ = onlineResult.getJSONObject(0);
            if (!JSOBJ.getBoolean("success")){
               throw new Exception(JSOBJ.getString("description"));
            }
            JSONArray JSONSqlData = JSOBJ.getJSONArray("data");
            // Only the first row's defaultValue is used, and a JSON null leaves the stored default
            // unchanged.
            if (JSONSqlData != null && JSONSqlData.length() != 0) {
               JSONObject temp = JSONSqlData.getJSONObject(0);
               if (!temp.isNull("defaultValue")) {
                  tempSearchAttrs.setDefaultStoreValue(temp.getString("defaultValue"));
               }
            }
         }
      }
   }

   /**
    * Each row needs displayvalue, storevalue and outline; the dot-separated outline gives the
    * node's path, so a parent row must come before its children in the result.
    */
   private void initialiseIfIsCategory(GridSearchAttributes tempSearchAttrs,JSONArray JSONSqlData) throws Exception{
      TreeModel<FloatingWindowObject> treeModel=new TreeModel<FloatingWindowObject>(null);
      for(int r=0; r<JSONSqlData.length();r++){
         JSONObject jsonObject=JSONSqlData.getJSONObject(r);
         String displayValue=jsonObject.getString("displayvalue");
         String storeValue=jsonObject.getString("storevalue");
         String outline=jsonObject.getString("outline");
         CategoryFilterHelperClass cfhc=new CategoryFilterHelperClass();
         cfhc.setDisplayValue(displayValue);
         cfhc.setStoreValue(storeValue);
         cfhc.setOutline(outline);
         FloatingWindowObject flwo=new FloatingWindowObject<CategoryFilterHelperClass>();
         flwo.setObj(cfhc);
         flwo.setDescription(displayValue);
         flwo.setOutline(outline);
         // Example: outline "2.1" splits into ["2","1"] and is placed under the root child whose
         // outline starts with "2".
         String [] splittedOutline=outline.split("\\.");
         try{
            TreeModel<FloatingWindowObject> newNode=new TreeModel<FloatingWindowObject>(flwo);
            findAndInsertNewChild(newNode,treeModel,0,splittedOutline);
         } catch(Exception ex) {
            // The outline is appended to the message so the failing row can be identified.
            throw new Exception(ex.getMessage()+" "+outline);
         }
      }
      tempSearchAttrs.setCategoryHelper(treeModel);
   }


   /**
    * Walks one outline segment per level; when position is the last segment, newNode becomes a
    * child of currentRoot.
    */
   private void findAndInsertNewChild(TreeModel<FloatingWindowObject> newNode, TreeModel<FloatingWindowObject> currentRoot, int position, String[] splittedOutline)  throws Exception{
      if (position+1 == splittedOutline.length) {
         currentRoot.addChild(newNode);
         return;
      }

      TreeModel<FloatingWindowObject> insertNode = null;
      try {
         for (int k=0; k<currentRoot.getChildCount(); k++) {
            // Each child's payload is cast to CategoryFilterHelperClass and its own outline split,
            // so the comparison uses the segment at the same depth.
            CategoryFilterHelperClass cfnc = (CategoryFilterHelperClass) currentRoot.getChild(k).getObject().getObject();
            String[] currentSplittedOutline = cfnc.getOutline().split("\\.");
            // Segments compare as case-insensitive text, so "01" and "1" do not match; the first
            // matching child wins.
            if ((currentSplittedOutline.length>position) && (currentSplittedOutline[position].equalsIgnoreCase(splittedOutline[position]))) {
               insertNode = currentRoot.getChild(k);
               break;
            }
         }
      }catch(Exception exc){
         throw new Exception("Outline has not a valid Integer format or the outline is not in sequential format. ErrorMessage:"+exc.getMessage());
      }
      // No matching parent at this depth means the parent row had not been inserted yet, which
      // aborts the whole tree build.
      if (insertNode==null) {
         throw new Exception(BaseApp.getAppContext().getResources().getString(R.string.ErrorRetrievingDataFromDatabase));
      }

      findAndInsertNewChild(newNode,insertNode,position+1,splittedOutline);
   }

   private void initialiseIfIsNotCategory(GridSearchAttributes tempSearchAttrs,JSONArray JSONSqlData) throws Exception{
      // Holds one extra row at index 0; example: 2 data rows give a 3x2 array whose first entry is
      // "-" with a null store value.
      String[][] selectionValues=new String[JSONSqlData.length()+1][2];
      selectionValues[0][0]="-";
      selectionValues[0][1]=null;
      for(int r=0; r<JSONSqlData.length();r++){
         JSONObject jsonObject=JSONSqlData.getJSONObject(r);
         String displayValue=jsonObject.getString("displayvalue");
         String storeValue=jsonObject.getString("storevalue");
         selectionValues[r+1][0]=displayValue;
         selectionValues[r+1][1]=storeValue;
      }
      SQLFilterHelperClass sfhc=new SQLFilterHelperClass();
      sfhc.setSelectionValues(selectionValues);
      tempSearchAttrs.setSQLCategoryHelper(sfhc);
   }

   /**
    * Throws when columnSize is at least the number of parsed columns; with 4 columns, 4 throws and
    * 3 passes.
    */
   public void showMismatchInColumnsError(int columnSize) throws Exception {
      if(columnSize>=columnAttributes.size()) {
         throw new Exception(BaseApp.getStringFromResources(R.string.MissmatchOfQueryAndXmlColumnsNumber));
      }
   }

   /**
    * Missing attributes default to autofetch 0, rangecheck 1 and mediacolumn -1, and -1 is never
    * remapped because parseColumnsTag only remaps values above 0.
    */
   public void parseDataEntryTag(NodeXMLParser nxp) throws Exception{
      try {
         String sAutoFetch = nxp.getAttributeValueByTag("autofetch");
         autoFetch = Integer.parseInt(sAutoFetch == null ? "0" : sAutoFetch);

         String sRangeCheck = nxp.getAttributeValueByTag("rangecheck");
         rangeCheck = Integer.parseInt(sRangeCheck == null ? "1" : sRangeCheck);

         String sMediaColumn = nxp.getAttributeValueByTag("mediacolumn");
         mediaColumn = Integer.parseInt(sMediaColumn == null ? "-1" : sMediaColumn);

         String sDefaultQty = nxp.getAttributeValueByTag("defaultqty");
         if (sDefaultQty != null) {
            // The value is trimmed and compared without case; any other text leaves defaultQtyAorB
            // as it was.
            if (sDefaultQty.trim().equalsIgnoreCase("A")) {
               defaultQtyAorB = true;
            } else if (sDefaultQty.trim().equalsIgnoreCase("B")) {
               defaultQtyAorB = false;
            }
         }
      }catch(Exception exc){
         // Wraps any parse failure, such as a non-numeric attribute, with a prefix so the message
         // shows which tag failed.
         throw new Exception("There is something wrong inside the datanentry tag: "+exc.getMessage());
      }
   }

   @Override
   public int describeContents() {
      // Returns 0 because the parcel carries no file descriptors.
      return 0;
   }

   /**
    * The write order here is the read order of the Parcel constructor, and the two must change
    * together.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeByte((byte) (errorOccured ? 1 : 0));
      dest.writeString(errorMessage);
      dest.writeString(onlineSql);
      dest.writeString(onlineRange);
      dest.writeString(onlineCategory);
      dest.writeString(onlineCustom);
      dest.writeInt(maxRecordsOnline);
      dest.writeString(offlineSql);
      dest.writeString(offlineRange);
      dest.writeString(offlineCategory);
      dest.writeString(offlineCustom);
      dest.writeInt(maxRecordsOffline);
      dest.writeParcelable(fastEntry, 0);
      dest.writeInt(headerHeight);
      dest.writeInt(headerTextSize);
      dest.writeInt(rowHeight);
      dest.writeInt(rowTextSize);
      dest.writeByte((byte) (showQty ? 1 : 0));
      dest.writeInt(rangeCheck);
      dest.writeInt(autoFetch);
      dest.writeInt(mediaColumn);
      dest.writeByte((byte) (hasSTIBlock ? 1 : 0));
      // writeValue is used because defaultQtyAorB may be null, which writeByte could not
      // represent.
      dest.writeValue(defaultQtyAorB);
      dest.writeTypedList(columnAttributes);
      dest.writeIntArray(alignments);
   }
}
