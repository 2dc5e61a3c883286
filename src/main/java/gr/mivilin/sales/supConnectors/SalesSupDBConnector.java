/*
 * Reads and writes sales-order data by calling an external content provider, and wraps each reply
 * in the JSON shape the sales screens use. Each provider call is chosen by the function parameter
 * in the URI. The projection, selection, selectionArgs and sortOrder slots carry that call's
 * arguments, and which slot holds what differs from method to method. Results come back as a
 * JSONArray holding one object with a "Success" flag and, usually, a "Data" array of row objects.
 * Most readers return null when the cursor is missing or empty, or when anything throws. The only
 * state is the Context given at construction, used for the content resolver, the package manager
 * and the application object.
 */
package gr.mivilin.sales.supConnectors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnAttributes;
import gr.mivilin.pocketbizorderclasses.catalogue.GridSearchAttributes;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.sales.usageclasses.HeaderListItem;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

/**
 * Stateless apart from the Context, so one instance can serve many calls; static helpers need no
 * instance at all.
 */
public class SalesSupDBConnector {

    // -----> Fields
    private Context context;
    /**
     * Both a value the provider can send in the "Success" column of initDetailForm's status row
     * and the value copied into the result's "Success" key in that case, so it is matched without
     * regard to case.
     */
    public static final String WARNING = "Warning";

    // -----> Constructors
    public SalesSupDBConnector(Context context) {
        // Kept for every provider query and for casting getApplicationContext() to SalesOrderApp
        // when building order JSON; an Activity or the Application both work, as only those
        // services are used.
        this.context = context;
    }

    // -----> Methods
    public static void goToSyncSettings(Activity activity) {
        // Opens the settings screen of a separate app with an explicit component; ACTION_MAIN is
        // only the action, the component decides the target.
        Intent i = new Intent(Intent.ACTION_MAIN);

        // Package and class names must match the installed app exactly, because an explicit
        // component skips intent resolution.
        i.setComponent(new ComponentName("gr.mivilin.MBOConnector", "gr.mivilin.main.MBOSettingsActivity"));

        activity.startActivity(i);
    }

    public static String leadingZerosIntToString(int num, int digits) {
        // Builds a format such as "%02d" from the digit count, so (5, 2) gives "05", (12, 2) gives
        // "12" and a wider number such as (123, 2) stays "123" since the width is only a minimum.
        String s = String.format("%0" + String.valueOf(digits) + "d", num);
        return s;
    }

    public static boolean checksForOnlyStock(
            ArrayList<SalesOrderProductItem> salesOrderProductItems) {
        // True only when at least one item has customer stock and no item has an ordered or free
        // quantity; an empty list gives false.
        boolean cusStockPresent = false;
        boolean freeQtyPresent = false;

        for (int i = 0; i < salesOrderProductItems.size(); i++) {
            // One item with a quantity or free quantity settles the answer as false, so the loop
            // can stop at once.
            if (salesOrderProductItems.get(i).getQuantity() > 0
                    || salesOrderProductItems.get(i).getFreeQty() > 0) {
                freeQtyPresent = true;
                // Leaving early is safe: once freeQtyPresent is true the result is false whatever
                // later items hold.
                break;
            } else if (salesOrderProductItems.get(i).getCusStock() > 0) {
                cusStockPresent = true;
            }

        }
        // Example: items with (qty 0, free 0, cusStock 4) and (qty 0, free 0, cusStock 0) give
        // true; adding any item with qty 2 gives false.
        if (cusStockPresent && !freeQtyPresent) {
            return true;
        } else {
            return false;
        }
    }

    public static void warnUserProductsNotFound(Activity activity, String customerStr) {
        // Shows a one-button dialog; the builder must be tied to an Activity, not a plain Context,
        // so the window has a token.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The title comes from a different module's R class than the message and button, so both
        // resources must exist in the build.
        builder.setTitle(gr.mivilin.databasecom.R.string.app_name)
                .setMessage(activity.getString(R.string.SalesOrderProductsNotFound, customerStr))
                .setNeutralButton(R.string.OKAlertBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing is the only action; nothing is returned to the caller, who
                        // continues straight after show().
                        dialog.dismiss();
                    }
                }).create().show();

    }

    public boolean checkIfSupProviderExists() {
        // Checks that the provider package is installed before any query is sent to it.
        final PackageManager pm = context.getPackageManager();

        boolean installed;

        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
            // next line means the package is present; the metadata flag only affects what is
            // loaded.
            pm.getPackageInfo("gr.mivilin.provider.MBOContentProvider", PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    // -----> JSON Results
    public JSONArray getConfigurationObjectToRollBack() {

        try {

            // Built-in configuration used when the provider gives none; it mirrors the provider's
            // rows, each with "configcode" and one or both of "configvalue" and
            // "extraconfigvalue", inside the usual Success/Data envelope.
            JSONArray msgObjArray = new JSONArray();
            JSONObject msgObj = new JSONObject();

            // Success is true even though the data is local, so callers read fallback and provider
            // results the same way.
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();
            JSONObject jRows = new JSONObject();

            // A comma-separated list of character groups, stored under the code that the catalogue
            // search uses for alphabet replacement.
            jRows.accumulate("configvalue", "Ααά,Ββ,Γγ,Δδ,Εεέ,Ζζ,Ηηή,Θθ,Ιιί,Κκ,Λλ,Μμ,Νν,Ξξ,Οοό,Ππ,Ρρ,Σσ,Ττ,Υυύ,Φφ,Χχ,Ψψ,Ωωώ");
            jRows.accumulate("configcode", "AlphabetReplace");
            dataArray.put(jRows);

            jRows = new JSONObject();
            // An empty value is still sent as a row so the code key exists; readers then see ""
            // rather than a missing entry.
            jRows.accumulate("configvalue", "");
            jRows.accumulate("configcode", "salesOrderDetailsEditXML");
            dataArray.put(jRows);

            jRows = new JSONObject();
            // Header form definition: each query element names a datamember, a category, a title,
            // and mandatory/editable flags, with $...$ tokens filled in elsewhere; the datamembers
            // doccomment, ERDAT, docrequestdate, sdtid, WERKS and blockorder are the ones
            // jsonFromHeaderItems picks out.
            jRows.accumulate("configvalue", "<sql> <query category=\"Στοιχεία Πελάτη\" title=\"Επωνυμία Πελάτη\" datamember=\"cusid\" />" +
                    " <query fieldtype=\"NVARCHAR\" category=\"Στοιχεία Πελάτη\" title=\"Διεύθυνση Πελάτη\" datamember=\"adridproorismou\" " +
                    "mandatory=\"0\" editable=\"0\" displayvalue=\"$SQL$\" sqlSelect=\"STRAS\" sqlFrom=\"customers\" sqlWhere=\"KUNNR\" sqlValue=\"$CUSID$\"" +
                    " /> <query category=\"Στοιχεία Πελάτη\" title=\"Τύπος Παραστατικού\" datamember=\"sdtid\"  /> " +
                    "<query storevalue=\"$TODAY\" fieldtype=\"DATE\" category=\"Παραγγελία\" " +
                    "title=\"Ημερομηνία τοποθέτησης Παραγγελίας\" datamember=\"ERDAT\" mandatory=\"1\" editable=\"0\" displayvalue=\"$TODAY\" />" +
                    " <query category=\"Παραγγελία\" title=\"Επιθυμητή Ημ/νια παράδοσης\" datamember=\"docrequestdate\"" +
                    " mandatory=\"1\" editable=\"1\"/> <query  fieldtype=\"DATE\" category=\"Παραγγελία\" title=\"Ημερομηνία παράδοσης " +
                    "Παραγγελίας\" datamember=\"EDATU_VBAK\" mandatory=\"0\" editable=\"0\" displayvalue=\"\" /> " +
                    "<query category=\"Παραγγελία\" title=\"Σχόλιο\" datamember=\"doccomment\" mandatory=\"0\" editable=\"1\" />" +
                    " <query storevalue=\"$SQL$\" fieldtype=\"SQL\" SQL=\"$WERKS$\" category=\"Στοιχεία Πελάτη\" title=\"Κέντρο Διανομής\" " +
                    "datamember=\"WERKS\" mandatory=\"1\" editable=\"1\" displayvalue=\"$SQL2$\" sqlSelect=\"VWERK\" sqlFrom=\"customers\" sqlWhere=\"KUNNR\" sqlValue=\"$CUSID$\" sqlSelect2=\"TXTMD\" sqlFrom2=\"distribution_center\" sqlWhere2=\"WERKS\" sqlValue2=\"$SQL$\"/> <query storevalue=\"$SQL$\" fieldtype=\"NVARCHAR\" category=\"Πληροφορίες\" title=\"Τρόπος Πληρωμής\" datamember=\"cpmid\" mandatory=\"0\" editable=\"0\" displayvalue=\"$SQL2$\" sqlSelect=\"ZWELS\" sqlFrom=\"customers\" sqlWhere=\"KUNNR\" sqlValue=\"$CUSID$\" sqlSelect2=\"TEXT1\" sqlFrom2=\"payment_method\" sqlWhere2=\"ZLSCH\" sqlValue2=\"$SQL$\"/> <query storevalue=\"$SQL$\" fieldtype=\"NVARCHAR\" category=\"Πληροφορίες\" title=\"Όροι Πληρωμής\" datamember=\"ZTERM\" mandatory=\"0\" editable=\"0\" displayvalue=\"$SQL2$\" sqlSelect=\"ZTERM\" sqlFrom=\"customers\" sqlWhere=\"KUNNR\" sqlValue=\"$CUSID$\" sqlSelect2=\"TEXT1\" sqlFrom2=\"payment_terms\" sqlWhere2=\"ZTERM\" sqlValue2=\"$SQL$\"/> <query datamember=\"tdotraderdiscpcnt\" category=\"Πληροφορίες\" title=\"Επιπλέον Έκπτωση\" mandatory=\"0\" editable=\"1\" /> <query title=\"Παραστατικό υπό επεξεργασία\" datamember=\"blockorder\" category=\"Παραγγελία\" fieldtype=\"SQL\" SQL=\"$DRAFT$\" displayvalue=\"Κανονικό\" editable=\"1\"/> </sql>");
            jRows.accumulate("configcode", "sqlOffGetSalesOrderHeaderInfo");
            dataArray.put(jRows);

            jRows = new JSONObject();
            jRows.accumulate("configvalue", "");  // stays empty
            // Catalogue layout: row sizes, data-entry switches, the online and offline product SQL
            // with $PSTID$, $WRHID$, $CURID$ and $STINAME$ tokens, and the grid columns; the only
            // column with useinsearch="1" also carries the search field name, type and
            // alphabetreplace flag.
            jRows.accumulate("extraconfigvalue", "<AndroidLayout>                                                                                            <header height=\"60\" textsize=\"16\"/>                                                                                                                <row height=\"60\" textsize=\"14\"/>                                                                                                                  <dataentry infocolumn=\"1\" autofetch=\"1\"  showfresh=\"1\" showother=\"1\" showfree=\"1\" showcusstock=\"1\" bind=\"1\"/>                                              <sql>                                                                                                                                                 <online query=\"SELECT STI.stiid, STI.stiname as stiname, STI.codcode, STP.stpgrossprice, ' ' as qtyA                                                  FROM STI INNER JOIN STP ON STI.stiid=STP.stiid AND STP.pstid=$PSTID$ AND STP.wrhid=$WRHID$ AND STP.curid=$CURID$ WHERE $STINAME$\" />                  <offline query=\"SELECT STI.stiid, STI.stiname as stiname, STI.codcode, STP.stpgrossprice, ' ' as qtyA, ' ' as freshqty,                               ' ' as otherqty, ' ' as cusstock, stiratiofrom, stiratioto, uniida, uniidb, 1 AS allowfresh, 1 AS allowother, 1 AS allowfree,                         uniidb AS defaultuniid                                                                                                                                FROM STI INNER JOIN STP ON STI.stiid=STP.stiid AND STP.pstid=$PSTID$ AND STP.curid=$CURID$ WHERE $STINAME$\" />                  </sql>                                                                                                                                                <columns>                                                                                                                                             <column position=\"1\" caption=\"Κωδικός - Περιγραφή\" datamember=\"stiname\" visible=\"1\" useinsearch=\"1\" searchorder=\"1\" replacetoken=\"$STINAME$\"\t    fieldname=\"MAKTX\" includefieldname=\"1\" fieldtype=\"NVARCHAR\" editable=\"0\" width=\"350\" alphabetreplace=\"1\"/>    \t\t\t\t\t\t\t   <column datamember=\"codcode\" visible=\"0\" />                                                                                                       <column datamember=\"qtyA\" visible=\"0\" />                                                                                                          <column datamember=\"qtyB\" visible=\"0\" />                                                                                                          <column datamember=\"stpgrossprice\" visible=\"0\" />                                                                                                 <column datamember=\"stiid\" visible=\"0\" />                                                                                                         <column datamember=\"freshqty\" width=\"100\" position=\"2\" caption=\"Κανονικά\" visible=\"1\" useinsearch=\"0\" editable=\"1\" alignment=\"R\" />   <column datamember=\"otherqty\" width=\"120\" position=\"3\" caption=\"Ειδ. Απόθεμα\" visible=\"1\" useinsearch=\"0\" editable=\"1\" alignment=\"R\" /> <column datamember=\"adduni\" width=\"80\" position=\"4\" caption=\"\u039c\u039c\" visible=\"1\" useinsearch=\"0\" editable=\"0\" alignment=\"C\"/>            <column datamember=\"stiratiofrom\" visible=\"0\" />                                                                                                  <column datamember=\"stiratioto\" visible=\"0\" />                                                                                                    <column datamember=\"uniida\" visible=\"0\" />                                                                                                        <column datamember=\"uniidb\" visible=\"0\" />                                                                                                        <column datamember=\"cusstock\" width=\"140\" position=\"7\" caption=\"Στοκ Πελάτη\" visible=\"1\" useinsearch=\"0\" editable=\"1\" alignment=\"R\"/> <column datamember=\"cusstockuni\" width=\"80\" position=\"8\" caption=\"MM\" visible=\"1\" useinsearch=\"0\" editable=\"0\" alignment=\"C\"/>       <column datamember=\"allowfresh\" visible=\"0\" />                                                                                                    <column datamember=\"allowother\" visible=\"0\" />                                                                                                    <column datamember=\"allowfree\" visible=\"0\" />                                                                                                     <column datamember=\"defaultuniid\" visible=\"0\" />                                                                                                  <column datamember=\"extrainfo\" visible=\"0\" />                                                                                                     <column datamember=\"allowcusstock\" visible=\"0\" />                                                                                                     <column datamember=\"stock\" width=\"170\" position=\"5\" caption=\"Στοκ Εγκατάστασης\" visible=\"1\" useinsearch=\"0\" editable=\"0\" alignment=\"R\"/>   <column datamember=\"weight\" width=\"80\" position=\"6\" caption=\"Βάρος\" visible=\"1\" useinsearch=\"0\" editable=\"0\" alignment=\"R\"/>         </columns>                                                                                                                                            </AndroidLayout>     ");
            jRows.accumulate("configcode", "SALESORDERPRODUCTSXML");
            dataArray.put(jRows);

            jRows = new JSONObject();
            // Plain numeric settings are stored as strings, like every other configvalue.
            jRows.accumulate("configvalue", "2");
            jRows.accumulate("configcode", "CHECKITEMEXISTANCE");
            dataArray.put(jRows);

            jRows = new JSONObject();
            // This row has only extraconfigvalue and no configvalue key, so readers of this code
            // must not expect both keys on every row.
            jRows.accumulate("extraconfigvalue", "<AndroidLayout>\u00a0                                                                           <extras>\u00a0                                                                                    <extra field=\"weightuni\" name=\"weightuni\" />\u00a0                                        </extras>\u00a0                                                                                 <rows>\u00a0                                                                                    \u00a0\u00a0<row>\u00a0                                                                                   \u00a0\u00a0\u00a0\u00a0<column text=\"&lt;font color='#ffffff'&gt;$stiname$&lt;/font&gt;\" />\u00a0                                                         \u00a0\u00a0\u00a0\u00a0<column text=\"$qtya$ $unia$ - $qtyb$ $unib$\"/>\u00a0                                      \u00a0\u00a0</row>\u00a0                                                                                  \u00a0\u00a0<row>\u00a0                                                                                   \u00a0\u00a0\u00a0\u00a0<column text=\"&lt;font color='#AAAAAA'&gt;$linegrossvalue$€ - $totaldiscount$€ = $netvalue$€ : $lineweight$ $weightuni$&lt;/font&gt;\" />\u00a0      \u00a0\u00a0\u00a0\u00a0<column text=\"&lt;font color='$freecolor$'&gt;$freeqtya$ $unia$ - $freeqtyb$ $unib$&lt;/font&gt;\"/>\u00a0                                                \u00a0\u00a0</row>\u00a0                                                                                  </rows>\u00a0                                                                                   <layout type=\"2\" width=\"300\"/>\u00a0                                                        </AndroidLayout>                                                                           ");
            jRows.accumulate("configcode", "salesOrderDetailsXML");

            dataArray.put(jRows);

            jRows = new JSONObject();
            jRows.accumulate("configvalue", "");  // stays empty
            // One text template for the order totals line, with HTML escaped as entities and $...$
            // placeholders for the computed sums.
            jRows.accumulate("extraconfigvalue", "<AndroidLayout>             <details text=\"&lt;font color='#00AADD'&gt;&lt;b&gt;Σύνολα:&lt;/b&gt;&lt;/font&gt; &lt;b&gt;Καθαρή Αξία&lt;/b&gt;=$netvalue$€  &lt;b&gt;ΦΠΑ&lt;/b&gt;=$vatvalue$€ &lt;b&gt;Συν. Αξία&lt;/b&gt;=$sumvalue$€ &lt;b&gt;Βάρος&lt;/b&gt;=$sumweight$ &lt;font color='#FF8C00'&gt;&lt;b&gt;$uniida$:$sumqtyAwithFree$ $uniidb$:$sumqtyBwithFree$&lt;/b&gt;&lt;/font&gt;\"  /></AndroidLayout>      ");
            jRows.accumulate("configcode", "salesOrderHeaderXML");
            dataArray.put(jRows);

            jRows = new JSONObject();
            jRows.accumulate("configvalue", "");  // stays empty
            // Detail edit form definition; its stdqtya and stdqtyb fields are the values
            // initDetailForm computes for each line, and bar_tm and bar_kb are columns it copies
            // from the provider.
            jRows.accumulate("extraconfigvalue", "<sql>                                                              <query title=\"\" datamember=\"ssditemdiscpcnt\" category=\"Αξίες Προϊόντος\" position=\"17\"/>                <query title=\"\" datamember=\"ssdpricelistdiscpcnt\" category=\"Αξίες Προϊόντος\" position=\"18\"/>           <query title=\"\" datamember=\"ssdpaymentdiscpcnt\" category=\"Αξίες Προϊόντος\" position=\"19\"/>             <query datamember=\"stiid\" position=\"1\" category=\"Πληροφορίες Προϊόντος\"/>            <query datamember=\"stdqtya\" title=\"Συν. Ποσότητα (\u03a4\u039c)\" position=\"4\" category=\"Ποσότητες Προϊόντος\" editable=\"0\"/>            <query datamember=\"stdqtyb\" title=\"Συν. Ποσότητα (\u039a\u0392)\" position=\"5\" category=\"Ποσότητες Προϊόντος\" editable=\"0\"/>            <query datamember=\"freshqty\" position=\"6\" category=\"Ποσότητες Προϊόντος\"/>            <query datamember=\"otherqty\" position=\"7\" category=\"Ποσότητες Προϊόντος\"/>            <query datamember=\"freeqty\" position=\"8\" category=\"Ποσότητες Προϊόντος\"/>            <query datamember=\"cusstock\" position=\"9\" category=\"Ποσότητες Προϊόντος\"/>            <query datamember=\"ssdweight\" position=\"10\" category=\"Ποσότητες Προϊόντος\"/>            <query datamember=\"ssdsumvalue\" position=\"12\" category=\"Αξίες Προϊόντος\"/>            <query datamember=\"ssdtraderdiscpcnt\" position=\"13\" category=\"Αξίες Προϊόντος\"/>            <query datamember=\"ssdgrossvalue\" position=\"14\" category=\"Αξίες Προϊόντος\"/>            <query datamember=\"ssdnetvalue\" position=\"15\" category=\"Αξίες Προϊόντος\"/>            <query datamember=\"ssdvatvalue\" position=\"16\" category=\"Αξίες Προϊόντος\"/>            <query datamember=\"ssdunitprice\" position=\"11\" category=\"Αξίες Προϊόντος\"/>            <query fieldtype=\"NVARCHAR\" title=\"Barcode Τεμαχίου\" category=\"Πληροφορίες Προϊόντος\" datamember=\"bar_tm\" mandatory=\"0\" editable=\"0\" position=\"3\" displayvalue=\"$BARCODE$\" /> <query fieldtype=\"NVARCHAR\" title=\"Barcode Κιβωτίου\" category=\"Πληροφορίες Προϊόντος\" datamember=\"bar_kb\" mandatory=\"0\" editable=\"0\" position=\"2\" displayvalue=\"$BARCODE$\" /> </sql>                                                             ");
            jRows.accumulate("configcode", "sqlOffGetSalesOrderDetailEditInfo");
            dataArray.put(jRows);

            jRows = new JSONObject();
            // The remaining rows are short flags and counts, kept as strings like the rest of the
            // configuration.
            jRows.accumulate("configvalue", "1");
            jRows.accumulate("configcode", "COPYINVOICE");
            dataArray.put(jRows);

            jRows = new JSONObject();
            jRows.accumulate("configvalue", "0");
            jRows.accumulate("configcode", "SIEBENKEYBOARD");
            dataArray.put(jRows);

            jRows = new JSONObject();
            jRows.accumulate("configvalue", "2");
            jRows.accumulate("configcode", "DAYSFORDELIVERY");
            dataArray.put(jRows);

            jRows = new JSONObject();
            jRows.accumulate("configvalue", "2");
            jRows.accumulate("configcode", "CATALOGUESTYLE");
            dataArray.put(jRows);

            // Data is added only after every row is built, so a failure part-way leaves no
            // half-filled envelope.
            msgObj.accumulate("Data", dataArray);
            msgObjArray.put(msgObj);

            return msgObjArray;

        } catch (Exception ex) {
            // Any failure while building the fallback is printed and turns into a null result.
            ex.printStackTrace();
        }

        return null;
    }

    public JSONArray getDefaultConfigurationObject() {
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c;
            // Authority plus a function parameter; the provider uses the parameter to pick the
            // operation.
            Uri siebenProvider = Uri.parse("content://gr.mivilin.provider.MBOContentProvider?function=getConfiguration");

            // This function needs no arguments, so all four slots are null.
            c = context.getContentResolver().query(siebenProvider,
                    null,
                    null,
                    null,
                    null);

            // A null or empty cursor falls back to the built-in set, so this method returns the
            // fallback rather than null in that case.
            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                Log.e("gr.mivilin.merchandize.shared", "Rollback to BuiltIn Configuration Parameters");
                // The cursor is already closed above, so returning here leaks nothing.
                return getConfigurationObjectToRollBack();
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            // Copies every row; a column the provider did not return is left out of that row's
            // object rather than stored as null.
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                JSONObject jRows = new JSONObject();
                jsonObjAccColumn(jRows, c, "configcode");
                jsonObjAccColumn(jRows, c, "configvalue");
                jsonObjAccColumn(jRows, c, "extraconfigvalue");
                dataArray.put(jRows);

                c.moveToNext();
            }

            c.close();
            msgObj.accumulate("Data", dataArray);

            msgObjArray.put(msgObj);

        } catch (Exception ex) {
            // Any error, such as a failed query, also yields the built-in set, so callers get a
            // configuration unless the fallback itself fails.
            ex.printStackTrace();
            Log.e("gr.mivilin.merchandize.shared", "Rollback to BuiltIn Configuration Parameters");
            return getConfigurationObjectToRollBack();
        }
        return msgObjArray;
    }

    /**
     * Returns the first row only, with seven columns read directly; a missing column makes
     * getString fail and the whole call returns null.
     */
    public JSONArray getSLMDetails(String slmid) {
        JSONArray msgObjArray = new JSONArray();

        try {
            // The salesperson id travels in the projection slot, which this provider function
            // reads as its argument.
            String[] selectionArgs = {slmid};
            Cursor c;
            Uri siebenProvider = Uri.parse("content://gr.mivilin.provider.MBOContentProvider?function=getSLMDetails");

            c = context.getContentResolver().query(siebenProvider,
                    selectionArgs,
                    null,
                    null,
                    null);

            // No row for the id gives null rather than an empty Data array, so callers must test
            // for null.
            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            // Only the first row is read even if the provider returns several.
            c.moveToFirst();

            JSONObject jRows = new JSONObject();
            // Unlike jsonObjAccColumn these reads do not skip absent columns, so the provider must
            // supply all seven.
            jRows.accumulate("slmtype", c.getString(c.getColumnIndex("slmtype")));
            jRows.accumulate("slmname", c.getString(c.getColumnIndex("slmname")));
            jRows.accumulate("plates", c.getString(c.getColumnIndex("plates")));
            jRows.accumulate("slmid", c.getString(c.getColumnIndex("slmid")));
            jRows.accumulate("vehicleID", c.getString(c.getColumnIndex("vehicleID")));
            jRows.accumulate("slmcode", c.getString(c.getColumnIndex("slmcode")));
            jRows.accumulate("defaultSDTID", c.getString(c.getColumnIndex("defaultSDTID")));
            dataArray.put(jRows);

            msgObj.accumulate("Data", dataArray);

            msgObjArray.put(msgObj);

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return msgObjArray;
    }

    /**
     * Returns the first matching row of the given type, with each of its four fields included only
     * when present.
     */
    public JSONArray getSDTDetails(int sdtid){
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c;
            // The id is padded to two digits, so 3 becomes "03"; this string is what the provider
            // matches.
            String sdtId = leadingZerosIntToString(sdtid, 2);
            Uri siebenProvider = Uri.parse("content://gr.mivilin.provider.MBOContentProvider?function=getSDTDetails");

            // Here the argument goes in the selection slot, not the projection as in
            // getSLMDetails.
            c = context.getContentResolver().query(siebenProvider,
                    null,
                    sdtId,
                    null,
                    null);

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            c.moveToFirst();

            JSONObject jRows = new JSONObject();
            jsonObjAccColumn(jRows, c, "sdtid");
            jsonObjAccColumn(jRows,c,"sdtdescription");
            jsonObjAccColumn(jRows,c,"dosid");
            jsonObjAccColumn(jRows,c,"sdtcode");
            dataArray.put(jRows);

            msgObj.accumulate("Data", dataArray);

            msgObjArray.put(msgObj);

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return msgObjArray;
    }

    /**
     * Returns one row of customer pricing, discount, address and warehouse fields; every column is
     * read directly, so the provider must supply them all.
     */
    public JSONArray getCusDetails(String cusid) {
        JSONArray msgObjArray = new JSONArray();

        try {
            String[] selectionArgs = {cusid};
            Cursor c;
            Uri siebenProvider = Uri.parse("content://gr.mivilin.provider.MBOContentProvider?function=getSalesCusDetails");

            c = context.getContentResolver().query(siebenProvider,
                    selectionArgs,
                    null,
                    null,
                    null);

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            c.moveToFirst();

            JSONObject jRows = new JSONObject();
            jRows.accumulate("cpmdiscountpcnt", c.getString(c.getColumnIndex("cpmdiscountpcnt")));
            jRows.accumulate("cuspricebase", c.getString(c.getColumnIndex("cuspricebase")));
            // A blank price list id falls back to "01", so later price queries always get a value;
            // a non-blank id is passed on as stored.
            if (c.getString(c.getColumnIndex("pstid")).trim().equalsIgnoreCase("")) {
                jRows.accumulate("pstid", "01");
            } else {
                jRows.accumulate("pstid", c.getString(c.getColumnIndex("pstid")));
            }
            jRows.accumulate("DiscGroupID", c.getString(c.getColumnIndex("DiscGroupID")));
            jRows.accumulate("adriddest", c.getString(c.getColumnIndex("adriddest")));
            jRows.accumulate("cusdiscount", c.getString(c.getColumnIndex("cusdiscount")));
            jRows.accumulate("leename", c.getString(c.getColumnIndex("leename")));
            jRows.accumulate("cusvatstatus", c.getString(c.getColumnIndex("cusvatstatus")));
            jRows.accumulate("cpmtitle", c.getString(c.getColumnIndex("cpmtitle")));
            jRows.accumulate("cpmcode", c.getString(c.getColumnIndex("cpmcode")));
            jRows.accumulate("cpmid", c.getString(c.getColumnIndex("cpmid")));
            jRows.accumulate("cusid", c.getString(c.getColumnIndex("cusid")));
            jRows.accumulate("adridmain", c.getString(c.getColumnIndex("adridmain")));
            jRows.accumulate("wrhid", c.getString(c.getColumnIndex("wrhid")));
            dataArray.put(jRows);

            msgObj.accumulate("Data", dataArray);

            msgObjArray.put(msgObj);

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return msgObjArray;
    }


    /**
     * Does not query the provider; it always returns one row with MediaID "0" in the usual
     * envelope.
     */
    public JSONArray selectfromTblMedia(){
        JSONArray msgObjArray = new JSONArray();

        try {

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            JSONObject jRows = new JSONObject();
                jRows.accumulate("MediaID","0");
            dataArray.put(jRows);

            msgObj.accumulate("Data", dataArray);

            msgObjArray.put(msgObj);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return msgObjArray;
    }

    /**
     * Loads catalogue rows for one price list, warehouse and currency, limited by numItems and
     * filtered by the JSON search criteria strings.
     */
    public JSONArray getProducts( int pstId, int wrhId, int currenciesId, int numItems,
                                 String[] criteria) {
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c;

            // Price list and warehouse ids are padded to two digits (1 becomes "01"); currency and
            // row count are passed unpadded.
            String pstid = leadingZerosIntToString(pstId, 2);
            String wrhid = leadingZerosIntToString(wrhId, 2);
            String curId = String.valueOf(currenciesId);
            String rownum = String.valueOf(numItems);

            // The order here (price list, warehouse, currency, row limit) is the order the
            // provider reads from the projection slot.
            String[] selectionArgs = {pstid,wrhid, curId, rownum};

            Uri siebenProvider = Uri
                    .parse("content://gr.mivilin.provider.MBOContentProvider?function=getProducts");

            // The search criteria ride in the selectionArgs slot; the selection slot is unused.
            c = context
                    .getContentResolver()
                    .query(siebenProvider,
                            selectionArgs,
                            null,
                            criteria, null);

            // A null cursor yields an empty array with no Success object, unlike the null returned
            // by most other readers.
            if (c == null) {
                return msgObjArray;
            }
            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();
            // An empty cursor still produces Success true with an empty Data array, because
            // isAfterLast is already true and the loop does not run.
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                JSONObject jRows = new JSONObject();
                jsonObjAccColumn(jRows, c, "stpgrossprice");
                jsonObjAccColumn(jRows, c, "codcode");
                jsonObjAccColumn(jRows, c, "stiname");
                jsonObjAccColumn(jRows, c, "stiratiofrom");
                jsonObjAccColumn(jRows, c, "qtyB");
                jsonObjAccColumn(jRows, c, "stiratioto");
                jsonObjAccColumn(jRows, c, "qtyA");
                jsonObjAccColumn(jRows, c, "stiid");
                jsonObjAccColumn(jRows, c, "uniida");
                jsonObjAccColumn(jRows, c, "uniidb");
                jsonObjAccColumn(jRows, c, "cusstock");
                jsonObjAccColumn(jRows, c, "freshqty");
                jsonObjAccColumn(jRows, c, "otherqty");
                jsonObjAccColumn(jRows, c, "allowfresh");
                jsonObjAccColumn(jRows, c, "allowother");
                jsonObjAccColumn(jRows, c, "allowfree");
                jsonObjAccColumn(jRows, c, "defaultuniid");
                jsonObjAccColumn(jRows, c, "extrainfo");
                jsonObjAccColumn(jRows, c, "stock");
                jsonObjAccColumn(jRows, c, "weight");
                jsonObjAccColumn(jRows, c, "adduni");
                jsonObjAccColumn(jRows, c, "cusstockuni");
                jsonObjAccColumn(jRows, c, "allowcusstock");
                dataArray.put(jRows);

                c.moveToNext();
            }

            msgObj.accumulate("Data", dataArray);

            msgObjArray.put(msgObj);

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return msgObjArray;
    }

    /**
     * Fetches pricing and unit details for a list of product ids; all matching rows are returned,
     * or null when none match.
     */
    public JSONArray getProductinDetails(ArrayList<String> stiid, int pstId, int wrhId,
                                        String curId) {
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c;

            // The product ids are copied into an array for the projection slot, one id per
            // element.
            String[] projection = new String[stiid.size()];
            stiid.toArray(projection);

            String pstid = leadingZerosIntToString(pstId, 2);
            String wrhid = leadingZerosIntToString(wrhId, 2);

            String[] selectionArgs = {pstid,wrhid, curId};

            Uri siebenProvider = Uri
                    .parse("content://gr.mivilin.provider.MBOContentProvider?function=getProductinDetails");

            // Compared with getProducts the slots are swapped: ids in the projection, price list,
            // warehouse and currency in selectionArgs.
            c = context
                    .getContentResolver()
                    .query(siebenProvider,
                            projection,
                            null,
                            selectionArgs,
                            null);

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            c.moveToFirst();
            while (c.isAfterLast() == false) {
                JSONObject jRows = new JSONObject();
                jsonObjAccColumn(jRows, c, "price");
                jsonObjAccColumn(jRows, c, "codcode");
                jsonObjAccColumn(jRows, c, "stiname");
                jsonObjAccColumn(jRows, c, "stiratiofrom");
                jsonObjAccColumn(jRows, c, "vatid");
                jsonObjAccColumn(jRows, c, "stiratioto");
                jsonObjAccColumn(jRows, c, "vatpcnt");
                jsonObjAccColumn(jRows, c, "stiid");
                jsonObjAccColumn(jRows, c, "allowfresh");
                jsonObjAccColumn(jRows, c, "allowother");
                jsonObjAccColumn(jRows, c, "allowfree");
                jsonObjAccColumn(jRows, c, "defaultuniid");
                jsonObjAccColumn(jRows, c, "uniida");
                jsonObjAccColumn(jRows, c, "uniidb");
                jsonObjAccColumn(jRows, c, "extrainfo");
                jsonObjAccColumn(jRows, c, "weight");
                jsonObjAccColumn(jRows, c, "adduni");
                jsonObjAccColumn(jRows, c, "cusstockuni");
                jsonObjAccColumn(jRows, c, "weightuni");
                jsonObjAccColumn(jRows, c, "allowcusstock");

                dataArray.put(jRows);

                c.moveToNext();
            }

            msgObj.accumulate("Data", dataArray);
            msgObjArray.put(msgObj);

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return msgObjArray;
    }

    /**
     * Success envelope with an empty Data array, for callers that need a result shape with no
     * rows.
     */
    public JSONArray createEmptyResult() {
        JSONArray resultsArray = new JSONArray();
        JSONObject jRows;
        try {
            jRows = new JSONObject();
            jRows.accumulate("Success", true);
            jRows.accumulate("Data", new JSONArray());
            resultsArray.put(jRows);
            return resultsArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Envelope with one placeholder address row whose adrid is "1".
     */
    public JSONArray createEmptyAddress(){
        JSONArray resultsArray = new JSONArray();
        JSONObject jRows;
        try {
            jRows = new JSONObject();
            jRows.accumulate("Success", true);
            JSONArray dataArray = new JSONArray();
            JSONObject jDataRows = new JSONObject();
            jDataRows.accumulate("adrid", "1");
            dataArray.put(jDataRows);
            jRows.accumulate("Data", dataArray);


            resultsArray.put(jRows);
            return resultsArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the given SQL through the provider and returns header field definitions; each attribute
     * is copied only when the provider returns that column.
     */
    public JSONArray getHeaderListItemsFromSQL(String sql){
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c = null;

            Uri siebenProvider = Uri
                    .parse("content://gr.mivilin.provider.MBOContentProvider?function=getHeaderListItemsFromSQL");

            // The SQL string goes in the selection slot; no other arguments are sent.
            c = context.getContentResolver().query(siebenProvider,
                    null,
                    sql,
                    null, null);

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            c.moveToFirst();
            while (c.isAfterLast() == false) {
                JSONObject jRows = new JSONObject();
                jsonObjAccColumn(jRows, c, "position");
                jsonObjAccColumn(jRows, c, "storevalue");
                jsonObjAccColumn(jRows, c, "fieldtype");
                jsonObjAccColumn(jRows, c, "SQL");
                jsonObjAccColumn(jRows, c, "category");
                jsonObjAccColumn(jRows, c, "title");
                jsonObjAccColumn(jRows, c, "datamember");
                jsonObjAccColumn(jRows, c, "mandatory");
                jsonObjAccColumn(jRows, c, "length");
                jsonObjAccColumn(jRows, c, "editable");
                jsonObjAccColumn(jRows, c, "displayvalue");

                dataArray.put(jRows);
                c.moveToNext();
            }
            c.close();
            msgObj.accumulate("Data", dataArray);
            msgObjArray.put(msgObj);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return msgObjArray;
    }

    /**
     * Same as the two-argument form with no second statement.
     */
    public JSONArray headerParseSQLItem(String sql){
        return headerParseSQLItem(sql, null);
    }

    /**
     * Resolves one header field: returns storevalue, displayvalue and datamember for each row the
     * provider gives back.
     */
    public JSONArray headerParseSQLItem(String sql,String sql2){
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c=null;

            Uri siebenProvider = Uri
                    .parse("content://gr.mivilin.provider.MBOContentProvider?function=headerParseSQLItem");

            // When given, the second statement travels in the sort-order slot, which this provider
            // function reads as an extra SQL argument.
            if(sql2!=null){
                c = context.getContentResolver().query(siebenProvider,
                        null,
                        sql,
                        null, sql2);
            }else {

                c = context.getContentResolver().query(siebenProvider,
                        null,
                        sql,
                        null, null);
            }

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            c.moveToFirst();
            while (c.isAfterLast() == false) {
                JSONObject jRows = new JSONObject();
                jsonObjAccColumn(jRows, c, "storevalue");
                jsonObjAccColumn(jRows, c, "displayvalue");
                jsonObjAccColumn(jRows, c, "datamember");
                dataArray.put(jRows);
                c.moveToNext();
            }
            msgObj.accumulate("Data", dataArray);
            msgObjArray.put(msgObj);
            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return msgObjArray;
    }

    /**
     * Shared column copier: absent columns (index -1) are skipped, so row objects hold only the
     * keys the cursor has; a JSONException is printed and ignored so one bad column does not stop
     * the row.
     */
    private void jsonObjAccColumn(JSONObject json_obj, Cursor c, String columnName) {
        try {
            int idx = c.getColumnIndex(columnName);

            // Checking the index first keeps getString from being called with -1, which a cursor
            // rejects.
            if (idx != -1) {
                json_obj.accumulate(columnName, c.getString(c.getColumnIndex(columnName)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every unit of measure row; id, name and short name are read directly, so each must
     * exist.
     */
    public JSONArray getUniFields() {
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c;

            Uri siebenProvider = Uri
                    .parse("content://gr.mivilin.provider.MBOContentProvider?function=getUniFields");

            c = context
                    .getContentResolver()
                    .query(siebenProvider,
                            null,
                            null,
                            null, null);

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                JSONObject jRows = new JSONObject();
                // Rows are added in cursor order; nothing sorts or deduplicates them here.
                jRows.accumulate("uniid", c.getString(c.getColumnIndex("uniid")));
                jRows.accumulate("uniname", c.getString(c.getColumnIndex("uniname")));
                jRows.accumulate("unishortname", c.getString(c.getColumnIndex("unishortname")));
                dataArray.put(jRows);

                c.moveToNext();
            }

            msgObj.accumulate("Data", dataArray);

            msgObjArray.put(msgObj);

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return msgObjArray;
    }

    /**
     * Turns the searchable grid columns into one JSON string each, holding includefieldname,
     * fieldname, fieldtype and storevalue; null columns give null, and any error gives null.
     */
    public String[] createSearchCriteriaForCatalogue(ArrayList<GridColumnAttributes> columnAttrs,
                                                     String[] alphabetreplace) {

        // Null input returns null at once, before the try, so callers must test for it.
        if (columnAttrs == null) {
            return null;
        }
        try {
            int totalColumns = columnAttrs.size();
            GridSearchAttributes searchAttrs;
            ArrayList<GridSearchAttributes> searchColumnAttrs = new ArrayList<GridSearchAttributes>();

            // Columns without search attributes are dropped, so the output may be shorter than the
            // column list.
            for (int x = 0; x < totalColumns; x++) {
                searchAttrs = columnAttrs.get(x).getSearchAttrs();

                if (searchAttrs != null) {
                    searchColumnAttrs.add(searchAttrs);
                }
            }

            // Sized from the filtered list, so the index i below lines up with searchColumnAttrs
            // and not with the original columns.
            String[] searchCriteriaArray = new String[searchColumnAttrs.size()];

            for (int i = 0; i < searchColumnAttrs.size(); i++) {
                searchAttrs = searchColumnAttrs.get(i);

                String useFieldName = "0";

                // The flag is sent as "1" or "0" text, not as a JSON boolean.
                if (searchAttrs.getIncludeFieldName()) {
                    useFieldName = "1";
                }

                String fieldNameStr = searchAttrs.getFieldName();

                String fieldTypeStr = "";
                // Type codes map to names: 1 NVARCHAR, 2 INT, 3 FLOAT, 5 SQL; any other code, such
                // as 4, gives an empty fieldtype.
                if (searchAttrs.getFieldType() == 3) {
                    fieldTypeStr = "FLOAT";
                } else if (searchAttrs.getFieldType() == 2) {
                    fieldTypeStr = "INT";
                } else if (searchAttrs.getFieldType() == 1) {
                    fieldTypeStr = "NVARCHAR";
                }else if (searchAttrs.getFieldType() == 5) {
                    fieldTypeStr = "SQL";
                }

                String storeValueStr = searchAttrs.getUserInputFieldValue();

                JSONObject jRows = new JSONObject();
                jRows.accumulate("includefieldname", useFieldName);
                jRows.accumulate("fieldname", fieldNameStr);
                jRows.accumulate("fieldtype", fieldTypeStr);

                // Empty user input is sent as "" so every criterion carries a storevalue key.
                if (storeValueStr != null) {
                    // Replacement applies only when the column asks for it (flag 1) and a
                    // replacement list was supplied; otherwise the typed text is sent as is.
                    if (searchAttrs.getAlphabetreplace() == 1 && alphabetreplace != null) {
                        storeValueStr = GridSearchAttributes.findAndReplaceValues(alphabetreplace,
                                storeValueStr);
                    }
                    jRows.accumulate("storevalue", storeValueStr);
                } else {
                    jRows.accumulate("storevalue", "");
                }

                // Example: a name column with includefieldname on, fieldname MAKTX, type 1 and
                // input "abc" gives
                // {"includefieldname":"1","fieldname":"MAKTX","fieldtype":"NVARCHAR","storevalue":"abc"}
                // (key order may differ).
                searchCriteriaArray[i] = jRows.toString();
            }

            return searchCriteriaArray;

        } catch (Exception ex) {
            // Any failure, such as a null column entry, drops the whole array rather than
            // returning part of it.
            ex.printStackTrace();
            return null;
        }
    }

    // -----> Json Items for detailed and header items
    public String[] jsonFromDetailItems(ArrayList<SalesOrderProductItem> salesOrderProductItemList,
                                        String orderID) {
        // Builds one JSON string per order line that has any free, fresh, other or customer-stock
        // quantity; returns null when no line qualifies or on any error.
        ArrayList<String> jsonItemsDetail = new ArrayList<String>();

          try {
            int i = 0;
            int posIndex = 0;

            for (i = 0; i < salesOrderProductItemList.size(); i++) {
                SalesOrderProductItem tmpSalesOrderProduct = salesOrderProductItemList.get(i);
                // getQuantity() is not part of this sum, so a line with only that set is left out.
                float qtysum =
                        tmpSalesOrderProduct.getFreeQty() + tmpSalesOrderProduct.getFreshQty()
                                + tmpSalesOrderProduct.getOtherQty() + tmpSalesOrderProduct.getCusStock();

                if (qtysum > 0) {
                    // Positions count only included lines, so quantity sums of 3, 0 and 2 give
                    // POSNR "1" and "2" with no gap.
                    posIndex = posIndex + 1;

                    // Each unit field is blank when its quantity is 0 or less or its unit is null,
                    // and each quantity is "0" when not positive; the order of this array must
                    // match the keys read by index below.
                    String values[] = {
                            //uniid
                            tmpSalesOrderProduct.getFreeUniid() == null
                                    || tmpSalesOrderProduct.getFreeQty() <= 0 ? "" : tmpSalesOrderProduct
                                    .getFreeUniid(),
                            // free quantity (FREQT)
                            tmpSalesOrderProduct.getFreeQty() > 0 ? String.valueOf(tmpSalesOrderProduct.getFreeQty())
                                    : "0",
                            // MANDT
                            Integer.toString(((SalesOrderApp) context.getApplicationContext()).getSlm()
                                    .getSlmType()),
                            // product id(MATNR)
                            tmpSalesOrderProduct.getStiid(),
                            // ordered quantity purchase option(ORDQT)
                            tmpSalesOrderProduct.getFreshQty() > 0 ? String.valueOf(tmpSalesOrderProduct.getFreshQty())
                                    : "0",
                            // POSNR (document position identifier)
                            Integer.toString(posIndex),
                            //uniid for other quantity
                            tmpSalesOrderProduct.getOtherUniid() == null
                                    || tmpSalesOrderProduct.getOtherQty() <= 0 ? "" : tmpSalesOrderProduct
                                    .getOtherUniid(),
                            // other quantity (SLFQT)
                            tmpSalesOrderProduct.getOtherQty() > 0 ? String.valueOf(tmpSalesOrderProduct.getOtherQty())
                                    : "0",
                            tmpSalesOrderProduct.getFreshUniid() == null
                                    || tmpSalesOrderProduct.getFreshQty() <= 0 ? "" : tmpSalesOrderProduct
                                    .getFreshUniid(),
                            // document identifier XLSID
                            orderID,
                            //uniid
                            tmpSalesOrderProduct.getCusStockUniid() == null
                                    || tmpSalesOrderProduct.getCusStock() <= 0 ? "" : tmpSalesOrderProduct
                                    .getCusStockUniid(),
                            // customer stock quantity (STCKQT)
                            tmpSalesOrderProduct.getCusStock() > 0 ? String.valueOf(tmpSalesOrderProduct.getCusStock())
                                    : "0"
                    };

                    // Uses org.json's JSONObject rather than the imported one, so these strings
                    // come from the platform's serializer.
                    org.json.JSONObject jRows = new org.json.JSONObject();

                    jRows.accumulate("FREME", values[0]);

                    jRows.accumulate("FREQT", values[1]);

                    jRows.accumulate("MANDT", values[2]);

                    jRows.accumulate("MATNR", values[3]);

                    jRows.accumulate("ORDQT", values[4]);

                    jRows.accumulate("POSNR", values[5]);

                    jRows.accumulate("SLFME", values[6]);

                    jRows.accumulate("SLFQT", values[7]);

                    jRows.accumulate("VRKME", values[8]);

                    jRows.accumulate("XLSID", values[9]);

                    jRows.accumulate("STCKME", values[10]);

                    jRows.accumulate("STCKQT", values[11]);

                    jsonItemsDetail.add(jRows.toString());
                }
            }

            // An empty list gives null rather than an empty array, so callers cannot tell "no
            // lines" from a failure.
            if (!jsonItemsDetail.isEmpty()) {
                return jsonItemsDetail.toArray(new String[jsonItemsDetail.size()]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public String jsonFromHeaderItems(ArrayList<HeaderListItem> headerListItems, String orderID) {
        // Starts empty and becomes "X" only when a blockorder item with store value "1" is found.
        String blockOrder = "";
        try {

            String notes = "";
            String erdat = "";
            String docRequestDate = "";
            String paymentTerms = "";
            String WERKS = "";

            // Scans every header item; a later item with the same datamember overwrites an earlier
            // value.
            for (int i = 0; i < headerListItems.size(); i++) {
                // Items with a blank datamember or store value are skipped, so their field stays
                // "" in the output.
                if (StringUtils.isBlank(headerListItems.get(i).getDatamember())
                        || StringUtils.isBlank(headerListItems.get(i).getStoreValue())) {
                    continue;
                }

                // Datamembers are matched without regard to case, so "erdat" and "ERDAT" both fill
                // erdat.
                if (headerListItems.get(i).getDatamember().equalsIgnoreCase("doccomment")) {
                    notes = headerListItems.get(i).getStoreValue();
                } else if (headerListItems.get(i).getDatamember().equalsIgnoreCase("ERDAT")) {
                    erdat = headerListItems.get(i).getStoreValue();
                } else if (headerListItems.get(i).getDatamember()
                        .equalsIgnoreCase("docrequestdate")) {
                    docRequestDate = headerListItems.get(i).getStoreValue();
                } else if (headerListItems.get(i).getDatamember().equalsIgnoreCase("sdtid")) {
                    paymentTerms = headerListItems.get(i).getStoreValue();
                } else if (headerListItems.get(i).getDatamember().equalsIgnoreCase("WERKS")) {
                    WERKS = headerListItems.get(i).getStoreValue();
                }else if (headerListItems.get(i).getDatamember().equalsIgnoreCase("blockorder") && headerListItems.get(i).getStoreValue().equalsIgnoreCase("1")) {
                    blockOrder = "X";
                }

            }

                // The customer id fills both CUSID and KUNNR, erdat fills both ERDAT and ERZET,
                // and orderID fills both ORDID and XLSID; the slot order must match the indexes
                // used below.
                String values[] = {
                    //AUART
                    "",
                    //CUSID
                    ((SalesOrderApp) context.getApplicationContext()).getCustomerObject().getCusID(),
                    //DRAFT
                    blockOrder,
                    // ERDAT
                    erdat,
                    // ERNAM
                    "",
                    // ERZET
                    erdat,
                    // FNAME
                    "",
                    //KUNNR
                        ((SalesOrderApp) context.getApplicationContext()).getCustomerObject().getCusID(),
                        // LVORM
                    "",
                    // MANDT
                    Integer.toString(((SalesOrderApp) context.getApplicationContext()).getSlm()
                            .getSlmType()),
                    //NOTES
                    notes,
                    //ORDID
                    orderID,
                    //ORDTP is sdtid
                    paymentTerms,
                    //VBELN
                    "",
                    //VDATU
                    docRequestDate,
                    // UNAME
                    ((SalesOrderApp) context.getApplicationContext()).getSlm()
                            .getSlmid(),
                    //VSTID
                    ((SalesOrderApp) context.getApplicationContext()).getVisitid(),
                    //WERKS
                        WERKS,
                    //XLSID
                    orderID,
                    //DISCOUNT
                        Float.toString(((SalesOrderApp)context.getApplicationContext()).getCustomerObject().getCusDiscount())

            };

            // As with the detail lines, org.json's JSONObject is used so the header and lines
            // serialize alike.
            org.json.JSONObject jRows = new org.json.JSONObject();

            jRows.accumulate("AUART", values[0]);

            jRows.accumulate("CUSID", values[1]);

            jRows.accumulate("DRAFT", values[2]);

            jRows.accumulate("ERDAT", values[3]);

            jRows.accumulate("ERNAM", values[4]);

            jRows.accumulate("ERZET", values[5]);

            jRows.accumulate("FNAME", values[6]);

            jRows.accumulate("KUNNR", values[7]);

            jRows.accumulate("LVORM", values[8]);

            jRows.accumulate("MANDT", values[9]);

            jRows.accumulate("NOTES", values[10]);

            jRows.accumulate("ORDID", values[11]);

            // ORDTP carries the sdtid store value, held in the variable named paymentTerms.
            jRows.accumulate("ORDTP", values[12]);

            jRows.accumulate("VBELN", values[13]);

            jRows.accumulate("VDATU", values[14]);

            jRows.accumulate("UNAME", values[15]);

            jRows.accumulate("VSTID", values[16]);

            jRows.accumulate("WERKS", values[17]);

            jRows.accumulate("XLSID", values[18]);

            // Float.toString gives text such as "5.0" for a discount of 5, not "5".
            jRows.accumulate("DISC_PERC", values[19]);

            return jRows.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached only after an exception, such as an application object that is not a
        // SalesOrderApp, which was printed above.
        return null;

    }

    // -----> Insert
    public JSONArray createSalesOrderWithJson(String where, String values, String[] salesOrderHeaderValues) {
        // Defaults to non-XML, in which case the where argument is not sent.
        return createSalesOrderWithJson(where, values, salesOrderHeaderValues, false);
    }

    /**
     * Sends a new order to the provider and reports only whether a non-empty cursor came back; no
     * order data is returned.
     */
    public JSONArray createSalesOrderWithJson(String where, String values, String[] salesOrderHeaderValues, boolean isXML) {
        JSONArray msgObjArray = new JSONArray();
        String sortOrder = null;
        // In XML mode the where argument is reused as the sort-order slot, which the provider
        // reads as an extra argument.
        if (isXML) {
            sortOrder = where;
        }

        try {
            Cursor c;
            Uri siebenProvider = Uri
                    .parse("content://gr.mivilin.provider.MBOContentProvider?function=createSalesOrderWithJson");

            // Header values go in the projection slot and the detail payload in the selection
            // slot.
            c = context.getContentResolver().query(siebenProvider,
            		salesOrderHeaderValues,
                    values,
                    null,
                    sortOrder);
            // A null or empty reply means the order was not accepted, and the result is null.
            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            // Success is the only key; the cursor's contents are not read.
            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            msgObjArray.put(msgObj);

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return msgObjArray;
    }

    /**
     * Returns the saved header fields of one order from the first row, each included only when
     * present.
     */
    public JSONArray getSpecificDataFromInvMasterSDT(String name){

        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c;
            Uri siebenProvider = Uri
                    .parse("content://gr.mivilin.provider.MBOContentProvider?function=getSalesOrderHeaderDataForView");

            // The order key goes in the selection slot, as in getSDTFromSalesOrder, which uses the
            // same provider function.
            c = context.getContentResolver().query(siebenProvider,
                    null,
                    name,
                    null,
                    null);

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            c.moveToFirst();

            // These keys match the datamembers of the header form, so the result can refill it for
            // viewing or editing.
            JSONObject jRows = new JSONObject();
            jsonObjAccColumn(jRows, c, "WERKS");
            jsonObjAccColumn(jRows, c, "doccomment");
            jsonObjAccColumn(jRows, c, "docrequestdate");
            jsonObjAccColumn(jRows, c, "ERDAT");
            jsonObjAccColumn(jRows, c, "tdotraderdiscpcnt");
            jsonObjAccColumn(jRows,c,"blockorder");
            jsonObjAccColumn(jRows, c, "EDATU_VBAK");
            dataArray.put(jRows);

            msgObj.accumulate("Data", dataArray);

            msgObjArray.put(msgObj);

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return msgObjArray;
    }

    /**
     * Loads the lines of a saved order for viewing; the first cursor row is a status row and each
     * later row is a product line.
     */
    public JSONArray initDetailForm(String parameters){
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c;
            Uri siebenProvider = Uri.parse("content://gr.mivilin.provider.MBOContentProvider?function=getSalesOrderDetailDataForView");

            c = context.getContentResolver().query(siebenProvider,
                    null,
                    parameters,
                    null,
                    null);

            // With no rows at all, not even the status row, the result is null.
            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();

            // The first row carries the status of the request
            c.moveToFirst();

            // A "false" status returns at once with Success false and a Description prefixed by
            // "Error in Retrieving Products ", and no Data key.
            if("false".equalsIgnoreCase(c.getString(c.getColumnIndex("Success")))){
                msgObj.accumulate("Success", false);
                msgObj.accumulate("Description", "Error in Retrieving Products "
                        + c.getString(c.getColumnIndex("Description")));
                msgObjArray.put(msgObj);
                c.close();
                return msgObjArray;
            } else if(WARNING.equalsIgnoreCase(c.getString(c.getColumnIndex("Success")))){
                msgObj.accumulate("Success", WARNING);
                msgObj.accumulate("Description", c.getString(c.getColumnIndex("Description")));
            } else {
                msgObj.accumulate("Success", true);
            }
            // Skips the status row so the loop below reads only product lines.
            c.moveToNext();

            JSONArray dataArray = new JSONArray();

            // A cursor holding only the status row gives an empty Data array.
            while (c.isAfterLast() == false) {
                JSONObject jRows = new JSONObject();
                jsonObjAccColumn(jRows, c, "ssdunitprice");
                jsonObjAccColumn(jRows, c, "codcode");
                jsonObjAccColumn(jRows, c, "stiname");
                jsonObjAccColumn(jRows, c, "stiratiofrom");
                jsonObjAccColumn(jRows, c, "vatid");
                jsonObjAccColumn(jRows, c, "stiratioto");
                jsonObjAccColumn(jRows, c, "ssdvatpcnt");
                jsonObjAccColumn(jRows, c, "stiid");
                jsonObjAccColumn(jRows, c, "allowfresh");
                jsonObjAccColumn(jRows, c, "allowother");
                jsonObjAccColumn(jRows, c, "allowfree");
                jsonObjAccColumn(jRows, c, "allowcusstock");
                jsonObjAccColumn(jRows, c, "defaultuniid");
                jsonObjAccColumn(jRows, c, "uniida");
                jsonObjAccColumn(jRows, c, "uniidb");
                jsonObjAccColumn(jRows, c, "extrainfo");
                jsonObjAccColumn(jRows, c, "weight");
                jsonObjAccColumn(jRows, c, "adduni");
                jsonObjAccColumn(jRows, c, "cusstockuniid");
                jsonObjAccColumn(jRows, c, "weightuni");
                jsonObjAccColumn(jRows, c, "freshqty");
                jsonObjAccColumn(jRows, c, "freeqty");
                jsonObjAccColumn(jRows, c, "otherqty");
                jsonObjAccColumn(jRows, c, "cusstock");
                jsonObjAccColumn(jRows, c, "otheruniid");
                jsonObjAccColumn(jRows, c, "freshuniid");
                jsonObjAccColumn(jRows, c, "freeuniid");
                jsonObjAccColumn(jRows, c, "bar_kb");
                jsonObjAccColumn(jRows, c, "bar_tm");

                // Adds fresh and other quantities; a missing key counts as "0", but a present
                // value that is not a number throws and the whole result becomes null.
                float stockqty = Float.parseFloat(jRows.optString("freshqty","0"))
                        + Float.parseFloat(jRows.optString("otherqty","0"));
                // True when the line's unit is the product's A unit: checked against freshuniid
                // when freshqty is non-blank, else against otheruniid when otherqty is non-blank,
                // else assumed true.
                boolean uniidaequaluniid = true;
                if (StringUtils.isNotBlank(jRows.getString("freshqty"))) {
                    uniidaequaluniid = jRows.optString(
                            "uniida", "")
                            .equalsIgnoreCase(
                                    jRows.getString("freshuniid"));
                } else if (StringUtils.isNotBlank(jRows.getString("otherqty"))) {
                    uniidaequaluniid = jRows.optString(
                            "uniida", "")
                            .equalsIgnoreCase(
                                    jRows.getString("otheruniid"));

                }
                // Converts the summed quantity into the other unit with the product's ratios; a
                // missing ratio counts as 1.
                float stockotherqty = CalculateQtys.CalculateOtherQty(uniidaequaluniid,
                        stockqty,
                        Float.parseFloat(jRows.optString("stiratiofrom", "1")),
                        Float.parseFloat(jRows.optString("stiratioto", "1")));

                // The summed quantity becomes the A-unit value when the line is in unit A, and the
                // B-unit value otherwise, with the converted figure in the other slot.
                float stockQtyA = uniidaequaluniid ? stockqty : stockotherqty;
                float stockQtyB = uniidaequaluniid ? stockotherqty : stockqty;
                jRows.accumulate("stdqtya", stockQtyA);
                jRows.accumulate("stdqtyb", stockQtyB);
                // Each line then carries stdqtya and stdqtyb, the fields the detail edit form
                // shows.
                dataArray.put(jRows);
                c.moveToNext();
            }

            msgObj.accumulate("Data", dataArray);
            msgObjArray.put(msgObj);
            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return msgObjArray;
    }

    /**
     * Reads the first row of an order's edit status; REPLID is read directly and must exist, while
     * the other four fields are added only when present.
     */
    public JSONArray CheckIfDocumentIsForEdit(String vbeln) {
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c = null;
            Uri siebenProvider = Uri.parse("content://gr.mivilin.provider.MBOContentProvider?function=getSalesOrderDocIsForEdit");

            c = context.getContentResolver().query(siebenProvider,
                    null,
                    vbeln,
                    null,
                    null);

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);
            JSONArray dataArray = new JSONArray();

            c.moveToFirst();

            JSONObject jRows = new JSONObject();
            jRows.accumulate("REPLID", c.getString(c.getColumnIndex("REPLID")));
            // The lookup name is "Blockorder" with a capital B; getColumnIndex matching depends on
            // how the provider names its columns.
            jsonObjAccColumn(jRows, c, "Blockorder");
            jsonObjAccColumn(jRows, c, "allowdelete");
            jsonObjAccColumn(jRows, c, "doccreatedondate");
            jsonObjAccColumn(jRows, c, "dockatahorisidate");
            dataArray.put(jRows);

            msgObj.accumulate("Data", dataArray);
            msgObjArray.put(msgObj);

            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }


        return msgObjArray;
    }

    /**
     * Deletion is requested through a query; a non-empty reply counts as success and anything else
     * returns null.
     */
    public JSONArray deleteSalesDoc(String where){
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c;

            Uri siebenProvider = Uri
                    .parse("content://gr.mivilin.provider.MBOContentProvider?function=deleteSalesOrder");

            // The where text goes in the selection slot unchanged; this class adds no quoting.
            c = context.getContentResolver().query(siebenProvider,
                    null,
                    where,
                    null, null);

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);
            msgObjArray.put(msgObj);

            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return msgObjArray;
    }
    /**
     * Uses the same provider function as getSpecificDataFromInvMasterSDT but keeps only sdtid; if
     * the provider returns no sdtid column the row is an empty object and Success is still true.
     */
    public JSONArray getSDTFromSalesOrder(String xlsid) {
        JSONArray msgObjArray = new JSONArray();

        try {
            Cursor c;
            Uri siebenProvider = Uri.parse("content://gr.mivilin.provider.MBOContentProvider?function=getSalesOrderHeaderDataForView");

            c = context.getContentResolver().query(siebenProvider,
                    null,
                    xlsid,
                    null,
                    null);

            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            JSONObject msgObj = new JSONObject();
            msgObj.accumulate("Success", true);

            JSONArray dataArray = new JSONArray();

            c.moveToFirst();

            JSONObject jRows = new JSONObject();
            jsonObjAccColumn(jRows, c, "sdtid");
            dataArray.put(jRows);
            msgObj.accumulate("Data", dataArray);
            msgObjArray.put(msgObj);
            c.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return msgObjArray;
    }

}
