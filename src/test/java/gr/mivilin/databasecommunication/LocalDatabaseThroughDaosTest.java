package gr.mivilin.databasecommunication;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

import gr.mivilin.merchandize.standin.MainAppStandIn;
import gr.mivilin.merchandize.standin.StandInSalesOrderApp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The schema look-ups and the id ranges the order engine's DAOs rest on, in the main app's
 * database (the stand-in's file, at the path and name of its preferences).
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
