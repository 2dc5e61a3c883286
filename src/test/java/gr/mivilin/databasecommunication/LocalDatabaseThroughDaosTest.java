package gr.mivilin.databasecommunication;

import android.database.Cursor;

import androidx.collection.SimpleArrayMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Set;

import gr.mivilin.merchandize.standin.MainAppStandIn;
import gr.mivilin.merchandize.standin.StandInSalesOrderApp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailsDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.HeaderDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.AttributeToMap;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The order engine's DAOs write through OfflineSqlLiteGateway and LocalDbManager into the main
 * app's database (the stand-in's file, at the path and name of its preferences) and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSalesOrderApp.class)
public class LocalDatabaseThroughDaosTest {

    private MainAppStandIn host;

    @Before
    public void setUp() {
        host = MainAppStandIn.current();
    }

    /**
     * The application installs EventBus's default bus in onCreate, and Robolectric makes a new
     * application for every test in the same class loader: the bus of this test is let go here.
     */
    @After
    public void releaseDefaultEventBus() throws Exception {
        java.lang.reflect.Field defaultBus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
    }

    private static Cursor query(String sql) {
        DbResult<Cursor> result = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).executeRawQuery(sql);
        assertFalse(result.getErrorMessage(), result.getErrorOccured());
        return result.getResult();
    }

    @Test
    public void headerDaoWritesUpdatesAndDeletesARowOfTheHostDatabase() throws Exception {
        SimpleArrayMap<String, String> header = new SimpleArrayMap<>();
        header.put("invmasterid", "5001");
        header.put("cusid", "17");
        header.put("docreason", "it's a test");
        header.put("replid", null);

        HeaderDaoOffline dao = new HeaderDaoOffline("5001");
        DbResult inserted = dao.insert(header);
        assertFalse(inserted.getErrorMessage(), inserted.getErrorOccured());

        Cursor row = query("SELECT cusid, docreason, replid FROM tblInvMaster WHERE invmasterid = 5001");
        assertTrue(row.moveToFirst());
        assertEquals(17, row.getInt(0));
        assertEquals("it's a test", row.getString(1));
        assertTrue(row.isNull(2));
        row.close();

        DbResult updated = dao.update(new String[]{"cusid", "18"}, new String[]{"docreason", "changed"});
        assertFalse(updated.getErrorMessage(), updated.getErrorOccured());
        row = query("SELECT cusid, docreason FROM tblInvMaster WHERE invmasterid = 5001");
        assertTrue(row.moveToFirst());
        assertEquals(18, row.getInt(0));
        assertEquals("changed", row.getString(1));
        row.close();

        // The file the gateway wrote is the host's database.
        android.database.sqlite.SQLiteDatabase direct = android.database.sqlite.SQLiteDatabase.openDatabase(
                host.getDatabaseFile().getAbsolutePath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        Cursor c = direct.rawQuery("SELECT count(*) FROM tblInvMaster WHERE invmasterid = 5001", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
        direct.close();

        DbResult deleted = dao.delete();
        assertFalse(deleted.getErrorMessage(), deleted.getErrorOccured());
        row = query("SELECT count(*) FROM tblInvMaster WHERE invmasterid = 5001");
        assertTrue(row.moveToFirst());
        assertEquals(0, row.getInt(0));
        row.close();
    }

    @Test
    public void detailsDaoWritesBasketLines() throws Exception {
        ProductItemHelper.getInstance().init(new ArrayList<ProductModelField>(), new ArrayList<AttributeToMap>());

        ProductItemRow line = new ProductItemRow();
        line.setInvDetailId(7001);
        line.setInvMasterId(5002);
        line.setStiid(42);
        ArrayList<ProductItemRow> lines = new ArrayList<>();
        lines.add(line);

        DetailsDaoOffline dao = new DetailsDaoOffline(5002, new ProductModelQuery(), new CustomerEntity("17"));
        DbResult inserted = dao.executeInsertQuery(dao.constructInsertQuery(lines),
                new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        assertFalse(inserted.getErrorMessage(), inserted.getErrorOccured());

        Cursor row = query("SELECT invmasterid, stiid FROM tblInvDetail WHERE invdetailid = 7001");
        assertTrue(row.moveToFirst());
        assertEquals(5002, row.getInt(0));
        assertEquals(42, row.getInt(1));
        row.close();
    }

    @Test
    public void fieldExistsAndGetFieldsReadTheSchema() {
        assertTrue(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(RuntimeEnvironment.getApplication(), "tblInvMaster", "cusid"));
        assertTrue(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(RuntimeEnvironment.getApplication(), "TBLINVMASTER", "CusId"));
        assertFalse(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(RuntimeEnvironment.getApplication(), "tblInvMaster", "nosuchcolumn"));
        assertFalse(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(RuntimeEnvironment.getApplication(), "nosuchtable", "cusid"));

        Set<String> fields = OfflineSqlLiteGateway.SqlLiteUtilities.getFields("tblInvDetail");
        assertTrue(fields.contains("invdetailid"));
        assertFalse(fields.contains("stiname"));
    }

    @Test
    public void idRangeHandsOutIdsAndSkipsUsedOnes() {
        host.execSql("INSERT INTO srPDARange (TableName, PrimeFrom, PrimeTo, SecondaryFrom, SecondaryTo, CurrentToGive) "
                + "VALUES ('tblInvDetail', 100, 102, 500, 600, 100)");
        host.execSql("INSERT INTO tblInvDetail (invdetailid, invmasterid) VALUES (100, 1)");

        LocalDbManager manager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        DbResult result = InteractingWithLocalDbManager.getIdsFromSrPDARange("tblInvDetail", new StringBuffer("invdetailid"), manager, 3);
        assertFalse(result.getErrorMessage(), result.getErrorOccured());
        long[] ids = (long[]) result.getResult();
        assertEquals(101, ids[0]);
        assertEquals(102, ids[1]);
        assertEquals(500, ids[2]);

        Cursor row = query("SELECT CurrentToGive FROM srPDARange WHERE TableName = 'tblInvDetail'");
        assertTrue(row.moveToFirst());
        assertEquals(501, row.getInt(0));
        row.close();
    }
}
