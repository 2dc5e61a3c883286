/*
 * Reads, inserts, updates and deletes one invoice header row in the local database, keyed by the
 * invoice master id. Every method except the two-argument read uses the table tblinvmaster. Each
 * method builds a fresh HeaderDaoOffline for the id and sets its table name before calling the
 * data operation. It then returns the DAO's result directly. Column values come from
 * HeaderDataHelper, which turns the header object's fields into store strings; the insert and
 * full-update paths walk the helper's annotated fields but treat empty values differently.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.math.BigDecimal;

public class PbHeaderDataOfflineManager implements IPbHeaderDataEntityManager {

    public PbHeaderDataOfflineManager() {

    }

    @Override
    public AbstractHeaderData getHeaderData(String invMasterId) throws Exception {

        HeaderDaoOffline headerDaoOffline = new HeaderDaoOffline(invMasterId);
        headerDaoOffline.setTableName("tblinvmaster");
        return headerDaoOffline.retrieve();
    }

    /**
     * Same read as the single-argument form, but against a table chosen by the caller, which is
     * passed to the DAO unchanged.
     */
    @Override
    public AbstractHeaderData getHeaderData(String invMasterId, String tableName) throws Exception {

        HeaderDaoOffline headerDaoOffline = new HeaderDaoOffline(invMasterId);
        headerDaoOffline.setTableName(tableName);
        return headerDaoOffline.retrieve();
    }

    @Override
    public DbResult insertHeaderData(AbstractHeaderData headerData) throws Exception {

        HeaderDataHelper helper = HeaderDataHelper.getInstance();
        SimpleArrayMap<String, String> columnNamesAndNewValues = new SimpleArrayMap<>();
        for (int i = 0; i < helper.getAnnotatedFields().size(); i++) {

            String fieldName = helper.getAnnotatedFields().keyAt(i);

            String newValue = helper.getStoreValue(fieldName, headerData);

            // Every annotated field that exists as a DB column gets an entry. A non-empty store
            // value is written as is, and an empty or null one is written as null, so the insert
            // sets each mapped column explicitly. Fields the helper reports as not in the DB are
            // skipped.
            if (StringUtilities.isNotEmptyOrNull(newValue) && helper.thereIsInDB(fieldName)) {
                columnNamesAndNewValues.put(fieldName, newValue);
            } else if (helper.thereIsInDB(fieldName)){
                //insert null to database
                columnNamesAndNewValues.put(fieldName, null);
            }

        }

        HeaderDaoOffline headerDaoOffline = new HeaderDaoOffline(String.valueOf(headerData.getinvmasterid()));
        headerDaoOffline.setTableName("tblinvmaster");

        // The map is handed to the DAO as it is; unlike the update path, it is not flattened into
        // column/value pairs.
        return headerDaoOffline.insert(columnNamesAndNewValues);

    }

    @Override
    public DbResult updateHeaderData(AbstractHeaderData headerData) throws Exception {

        HeaderDataHelper helper = HeaderDataHelper.getInstance();
        SimpleArrayMap<String, String> columnNamesAndNewValues = new SimpleArrayMap<>();
        // add the values for all the annotated fields
        for (int i = 0; i < helper.getAnnotatedFields().size(); i++) {

            String fieldName = helper.getAnnotatedFields().keyAt(i);

            String newValue = helper.getStoreValue(fieldName, headerData);

            // replid is always sent, even without the DB check, and an empty value becomes null.
            // Every other field is sent only when it is non-empty and in the DB, so an empty value
            // is left out of the update.
            if (fieldName.equalsIgnoreCase("replid")){

                //the value of the replid may be null
                newValue = StringUtilities.isNotEmptyOrNull(newValue) ? newValue : null;
                columnNamesAndNewValues.put(fieldName, newValue);

            } else if (StringUtilities.isNotEmptyOrNull(newValue) && helper.thereIsInDB(fieldName)) {
                columnNamesAndNewValues.put(fieldName, newValue);
            }

        }

        // Add the values for extra fields which are stored in DB
        for (int i = 0; i < helper.getExtrafields(headerData).size(); i++) {
            // Extra fields flagged for storage are written under their storemember column name
            // rather than their field key. This loop runs after the annotated one, and
            // SimpleArrayMap.put replaces an existing key, so an extra field mapped to the same
            // column overrides the earlier value.
            if (helper.getExtrafields(headerData).valueAt(i).getStoreInDB()) {
                String storeValue = helper.getStoreValue(helper.getExtrafields(headerData).keyAt(i), headerData);
                String getStoremember = helper.getHeaderFields().get(helper.getExtrafields(headerData).keyAt(i)).getStoremember();
                columnNamesAndNewValues.put(getStoremember, storeValue);
            }
        }

        // we need to parse the map to 2D-String array in order to execute
        // database query
        String[][] values = new String[columnNamesAndNewValues.size()][2];
        // parse the map to String[][]
        for (int i = 0; i < columnNamesAndNewValues.size(); i++) {

            // Each row is a column/value pair; for example, a replid left empty gives {"replid",
            // null}.
            values[i][0] = columnNamesAndNewValues.keyAt(i);
            values[i][1] = columnNamesAndNewValues.valueAt(i);

        }

        HeaderDaoOffline headerDaoOffline = new HeaderDaoOffline(String.valueOf(headerData.getinvmasterid()));
        headerDaoOffline.setTableName("tblinvmaster");

        return headerDaoOffline.update(values);
    }

    @Override
    public DbResult updateHeaderDiscounts(AbstractHeaderData headerData, BigDecimal traderDiscountPcnt, BigDecimal paymentDiscountPcnt) throws Exception {
        HeaderDataHelper.getInstance();
        HeaderDaoOffline headerDaoOffline = new HeaderDaoOffline(String.valueOf(headerData.getinvmasterid()));
        // Only the two discount percentage columns are written, each as the BigDecimal's string
        // form, so 5.50 becomes "5.50"; no other header column is touched.
        String[][] values = new String[2][2];
        values[0][0] = "tdotraderdiscpcnt";
        values[0][1] = String.valueOf(traderDiscountPcnt);
        values[1][0] = "tdopaymentdiscpcnt";
        values[1][1] = String.valueOf(paymentDiscountPcnt);
        headerDaoOffline.setTableName("tblinvmaster");
        return headerDaoOffline.update(values);
    }

    @Override
    public DbResult deleteHeaderData(String invMasterId) throws Exception {
        HeaderDaoOffline headerDaoOffline = new HeaderDaoOffline(invMasterId);
        headerDaoOffline.setTableName("tblinvmaster");
        return headerDaoOffline.delete();
    }
}
