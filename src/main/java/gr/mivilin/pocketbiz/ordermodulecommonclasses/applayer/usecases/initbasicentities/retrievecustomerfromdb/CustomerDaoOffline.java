/*
 * Loads one customer by id from the local SQLite store into a CustomerEntity. retrieve builds the
 * SQL with constructRetrieveQuery, runs it through the inherited executeRetrieveQuery on an
 * OfflineSqlLiteGateway and hands the result to parseCustomer. parseCustomer maps the first row's
 * columns onto the entity using the CusContract keys. A database error raises DbResultException.
 * An empty result shows a message, sends "fatal error" to the initialization state manager and
 * still returns an entity holding just the id.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

import java.math.BigDecimal;

public class CustomerDaoOffline extends RetrieveDao<CustomerEntity> {

    /**
     * Id given at construction; retrieve ignores its own arguments and queries with this value.
     */
    private String mCustomerId ;

    public CustomerDaoOffline(String customerId){
        this.mCustomerId = customerId ;
    }

    @Override
    public String constructRetrieveQuery(Object... objects) {
        // The id is quoted by sqlEscapeString, so 42 becomes '42'. The inner join on LEE drops a
        // customer with no matching LEE row, which sends it to the empty-result path. The left
        // joins keep the row and leave the debit and CPM columns null when there is no match.
        String stringBuilder = "SELECT CUS.cusid, LEE.leename, CUS.pstid, CUS.cpmid, CUS.cusdiscount, CUS.Wrhid AS " + CusContract.CUSTOMER_WRHID + ", CUS.DiscGroupID, CUS.cpmid, CUS.cusvatstatus, CUS.cuspricebase, " +
                "CPM.cpmcode, CPM.cpmtitle, CPM.cpmdiscountpcnt, " +
                "CUS.adridmain, CUS.adriddest, CUS.cusiddebit, CUS.cusblacklist, CUS.leeid, CUS.curid," +
                "CUS_1.pstid AS debitpstid, CUS_1.cusvatstatus AS debitcusvatstatus, CUS_1.cuspricebase AS debitcuspricebase, CUS_1.cusblacklist AS debitcusblacklist FROM " +
                "CUS INNER JOIN LEE ON LEE.leeid=CUS.leeid " +
                "LEFT OUTER JOIN CUS CUS_1 ON CUS_1.cusid=CUS.cusiddebit " +
                "LEFT OUTER JOIN CPM ON CUS.cpmid=CPM.cpmid WHERE CUS.cusID=" + DatabaseUtils.sqlEscapeString(String.valueOf(objects[0]));
        return stringBuilder;

    }

    @Override
    public CustomerEntity retrieve(Object... objects) throws Exception {
        if ( TextUtils.isEmpty(mCustomerId)){
            // showError neither throws nor returns from here, so the query below still runs.
            showError(AppUtilities.getStringResource(R.string.FatalErrorCusIdIsNull));

        }

        DbResult result = executeRetrieveQuery(constructRetrieveQuery(mCustomerId),new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return parseCustomer(result);
    }

    private CustomerEntity parseCustomer(DbResult result) throws Exception {
        // Created with the id first, so every path past the error check returns an entity with
        // cusid set.
        CustomerEntity cusEntity = new CustomerEntity(mCustomerId);

        if ( result.getErrorOccured()) {
            // Checked before the cast, so a failed query never reaches the cursor handling.
            throw new DbResultException(result);
        }
        Cursor table = (Cursor) result.getResult();
        if ( table == null || table.getCount() == 0){
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(AppUtilities.getStringResource(R.string.ErrorCusTableEmpty));
            AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");

            if ( table != null && !table.isClosed())
                table.close();
            return cusEntity ;

        }

        ContentValues values = DatabaseUtilities.dumpCursorFirstRowToValues(table);
        String customerName = DefaultValueWrapper.getValue(values.getAsString(CusContract.CUSTOMER_CUSTOMERNAME),
                "");
        cusEntity.setCustomerName(customerName);
        cusEntity.setCpmid(values.getAsString(CusContract.CUSTOMER_CPMID));
        cusEntity.setPstid(values.getAsString(CusContract.CUSTOMER_PSTID));
        String cpmDiscount = values.getAsString(CusContract.CUSTOMER_CUSDISCOUNT) ;
        // A null discount becomes zero, and text such as "12.5" becomes 12.5; non-numeric text
        // makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal customerDiscount = cpmDiscount != null ? new BigDecimal(cpmDiscount) : BigDecimal.ZERO ;
        cusEntity.setCusdiscount(customerDiscount);

        String addressMain = DefaultValueWrapper.getValue(values.getAsString(CusContract.CUSTOMER_CUSADRMAIN), "");
        cusEntity.setAdridmain(addressMain);

        String addressDest = DefaultValueWrapper.getValue(values.getAsString(CusContract.CUSTOMER_CUSADRDEST),"");
        cusEntity.setAdriddest(addressDest);
        String discountGroupId = DefaultValueWrapper.getValue(values.getAsString(CusContract.CUSTOMER_DISCGROUPID),
                "");
        cusEntity.setCusdiscgroupid(discountGroupId);
        // Zero is the fallback given to DefaultValueWrapper for a missing VAT status or price
        // base, and the value set here replaces the entity's -1 price base default.
        cusEntity.setCusvatstatus(DefaultValueWrapper.getValue(values.getAsInteger(CusContract.CUSTOMER_CUSVATSTATUS),0));
        cusEntity.setCuspricebase(DefaultValueWrapper.getValue(values.getAsInteger(CusContract.CUSTOMER_CUSPRICEBASE),0));


        //==============================
        //ACC DATA
        //==============================
        cusEntity.setLeeid(values.getAsString(CusContract.CUSTOMER_LEEID));
        cusEntity.setWrhid(values.getAsString(CusContract.CUSTOMER_WRHID));
        cusEntity.setCurid(values.getAsString(CusContract.CUSTOMER_CURID));

        //==============================
        //DEBIT DATA
        //==============================
        cusEntity.setCusiddebit(values.getAsString(CusContract.CUSTOMER_CUSIDDEBIT));
        // Debit values come from the CUS_1 join and are null when the customer has no debit
        // customer; the integer ones then get the 0 fallback.
        cusEntity.setDebitpstid(values.getAsString(CusContract.CUSTOMER_DEBIT_PSTID));
        cusEntity.setDebitcusvatstatus(
                DefaultValueWrapper.getValue(values.getAsInteger(CusContract.CUSTOMER_DEBIT_CUSVATSTATUS), 0));
        cusEntity.setDebitcuspricebase(
                DefaultValueWrapper.getValue(values.getAsInteger(CusContract.CUSTOMER_DEBIT_CUSPRICEBASE), 0));


        // Only 1 maps to true; 0, a missing value through its 0 fallback, or any other number such
        // as 2 gives false.
        Integer blacklist = DefaultValueWrapper.getValue(values.getAsInteger(CusContract.CUSTOMER_BLACKLIST),0);
        cusEntity.setBlacklist(blacklist == 1);
        Integer debitBlackList = DefaultValueWrapper.getValue(values.getAsInteger(CusContract.CUSTOMER_DEBITBLACKLIST),0);
        cusEntity.setDebitBlacklist(debitBlackList == 1);

        // Stored as raw text, unlike cusdiscount, which is parsed into a BigDecimal.
        cusEntity.setCpmdiscountpcnt(values.getAsString(CusContract.CUSTOMER_CPMDISCOUNTPCNT));

        return cusEntity ;

    }

    /**
     * Shows a friendly fatal message and then sends "fatal error" to the initialization state
     * manager.
     */
    private void showError(String error){
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyFatalMessage(error);
        AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
    }
}
