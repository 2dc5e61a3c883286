package gr.mivilin.salesorder.testing;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import gr.mivilin.merchandize.standin.MainAppStandIn;
import gr.mivilin.merchandize.standin.StandInSalesOrderApp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.OrderActivity;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the real Application (SalesOrderApp) on a device where the main app is
 * installed ({@link StandInSalesOrderApp}: the host package, its PREFERENCES and its empty
 * database), with the user's rows of {@link #BASE_ROWS} loaded before each test.
 * <ul>
 * <li>{@link #loadRows(String)} loads a further SQL file of rows from the test resources;</li>
 * <li>{@link #runUntil(String, BooleanSupplier)} runs the main looper and lets the job queue's
 * threads work until the app reaches a state;</li>
 * <li>{@link #openOrder(String)} starts the order screen as the intro screen does, for the base
 * rows' salesman, customer and document type, and runs its start-up;</li>
 * <li>after each test the process-wide statics the app keeps are let go, so the next test
 * starts as a fresh process would;</li>
 * <li>every grid (com.rentavan.grids.core2.ShinobiGridView) the test lays out has its trial
 * licence check marked done by the test itself ({@link GridLicenceCheckDone}).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSalesOrderApp.class, shadows = GridLicenceCheckDone.class)
public abstract class AppTestBase {

    /** The user's rows every job test starts on (test resources). */
    public static final String BASE_ROWS = "userrows/base.sql";

    /** How long runUntil waits for the app, in real time. */
    protected static final long TIMEOUT_MS = 20_000;

    protected MainAppStandIn host;

    private final AtomicInteger mJobsPending = new AtomicInteger();
    private final List<String> mJobFailures = Collections.synchronizedList(new ArrayList<>());

    @Before
    public final void startOnTheUsersRows() {
        host = MainAppStandIn.current();
        loadRows(BASE_ROWS);
        JobManager jobManager = SiebenOrderApplication.getInstance().getJobManager();
        jobManager.addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobAdded(Job job) {
                mJobsPending.incrementAndGet();
            }

            @Override
            public void onAfterJobRun(Job job, int resultCode) {
                if (resultCode == RESULT_FAIL_WILL_RETRY) {
                    mJobFailures.add(job.getClass().getSimpleName() + " failed, retried");
                }
            }

            @Override
            public void onJobCancelled(Job job, boolean byCancelRequest, Throwable throwable) {
                mJobFailures.add(job.getClass().getSimpleName() + " cancelled: " + throwable);
            }

            @Override
            public void onDone(Job job) {
                mJobsPending.decrementAndGet();
            }
        });
    }

    /** Ids of the base rows: salesman, visit, customer, task, document type (van sales), request. */
    public static final String SLM_ID = "1", VISIT_ID = "11", CUSTOMER_ID = "100", TASK_ID = "21", SDT_ID = "10", REQUEST_ID = "31";

    /**
     * Starts SalesOrderActivity with the extras the intro screen gives (Start Sales) and runs
     * until its start-up has opened the order: a new one for an empty id, else the order of that
     * id.
     */
    protected ActivityController<SalesOrderActivity> openOrder(String invMasterId) {
        Intent intent = OrderActivity.newIntent(RuntimeEnvironment.getApplication(), SalesOrderActivity.class,
                SLM_ID, VISIT_ID, CUSTOMER_ID, TASK_ID, SDT_ID, REQUEST_ID, invMasterId, "NEW_ORDER", "0");
        ActivityController<SalesOrderActivity> controller = Robolectric.buildActivity(SalesOrderActivity.class, intent).setup();
        runUntil("the order screen has opened the order", () -> controller.get().getPresenter().isInitialized());
        return controller;
    }

    /** Runs a SQL file of rows (INSERT/UPDATE/DELETE, ';' between them) from the test resources. */
    protected void loadRows(String resource) {
        host.execSql(readResource(resource));
    }

    /** The cursor's current row, its values joined by spaces. */
    protected static String row(Cursor c) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c.getColumnCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(c.getString(i));
        }
        return sb.toString();
    }

    /** The van stock's sales quantities: "stiid:salesqty ..." by product. */
    protected String salesQty() {
        try (Cursor c = query("SELECT group_concat(stiid || ':' || salesqty, ' ') FROM (SELECT * FROM tblVehicleStock ORDER BY stiid)")) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Reads rows of the host's database (those the app wrote), as a copy to close. */
    protected Cursor query(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.getDatabaseFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, args)) {
            android.database.MatrixCursor copy = new android.database.MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getType(i) == Cursor.FIELD_TYPE_NULL ? null
                            : c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                            : c.getType(i) == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i) : c.getString(i);
                }
                copy.addRow(row);
            }
            return copy;
        } finally {
            db.close();
        }
    }

    /**
     * Runs the main looper (posted events, onEventMainThread handlers, fragment transactions;
     * the clock moves on 10 ms a round) and lets the job queue's threads work, until done holds.
     * Fails after {@link #TIMEOUT_MS} with what the app reported meanwhile (job failures, the
     * dialogs shown).
     */
    protected void runUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("The app did not reach: " + what + "\n" + report());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Runs until the job queue has no job left and the main looper is idle, for a few rounds. */
    protected void runUntilIdle() {
        int[] quietRounds = {0};
        runUntil("no job pending", () -> {
            quietRounds[0] = mJobsPending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quietRounds[0] + 1 : 0;
            return quietRounds[0] >= 10;
        });
    }

    /** The job failures and the texts of the dialogs the app showed so far. */
    protected String report() {
        StringBuilder sb = new StringBuilder();
        synchronized (mJobFailures) {
            for (String failure : mJobFailures) {
                sb.append("job: ").append(failure).append('\n');
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            sb.append("dialog: ").append(message != null ? message.getText() : dialog.toString()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Lets go what the app keeps process-wide: Robolectric makes a new Application for each
     * test in the same class loader, so the default event bus, the singletons and the job queue
     * of this test would otherwise carry over into the next one.
     */
    @After
    public final void releaseProcessStatics() throws Exception {
        // The job queue refuses to be stopped from the main thread (the test's thread).
        Thread destroyer = new Thread(SiebenOrderApplication.getInstance().getJobManager()::destroy, "job queue destroyer");
        destroyer.start();
        destroyer.join(TIMEOUT_MS);

        setStatic("de.greenrobot.event.EventBus", "defaultInstance");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleManager", "_instance");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager", "_instance");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager", "sBasketManager");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper", "_instance");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper", "_instance");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.TokenDemoClass.TokenDemoHelper", "_instance");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts.InitialGroupDiscountQueryManager", "_instance");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logmanager.LogManager", "_instance");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.storage.StorageManager", "_instance");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.ProgressDialogSingleton", "progressDialog");
        setStatic("gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway$SqlLiteUtilities", "sDBFieldsLRUCache");
        setStatic("gr.mivilin.grid.mvpGridImp.CursorSaveStateManager", "sCursorSaveStateManager");
        setStatic("gr.mivilin.databasecommunication.CommunicationWithWSReporter", "sInstance");
        setStatic("gr.mivilin.extras.ErrorReporter", "sInstance");
        setStatic("gr.mivilin.managers.SoundManager", "sInstance");
        // The error manager's activity tracker is static and keeps every old manager as observer.
        Field callbacks = Class.forName("gr.mivilin.errormanager.ErrorManager").getDeclaredField("sActivityCallbacks");
        callbacks.setAccessible(true);
        ((java.util.Observable) callbacks.get(null)).deleteObservers();
        setStatic("gr.mivilin.errormanager.ErrorManager", "sInstance");
        // FileProvider keeps each authority's roots, and every test has other data folders.
        Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private static void setStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static String readResource(String resource) {
        try (InputStream in = AppTestBase.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("No test resource " + resource);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
