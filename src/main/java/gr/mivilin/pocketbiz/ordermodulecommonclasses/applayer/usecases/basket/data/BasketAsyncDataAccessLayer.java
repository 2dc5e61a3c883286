/*
 * Basket data access that runs write operations one at a time through the application's job queue.
 * Each async method wraps its rows in a job. If nothing is running, the job is submitted and
 * isExecuting is set; otherwise it waits in mPendingTasks. On each BasketBecameIdleEvent the
 * oldest waiting job is submitted, or isExecuting is cleared when none waits, so writes run in the
 * order they were requested. delete and getProductsInBasketSynchronized work on the calling thread
 * and do not use the queue. The object registers on the event bus when constructed.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.data;

import androidx.annotation.NonNull;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.CursorToListWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailsDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketBecameIdleEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.IStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductListJob;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BasketAsyncDataAccessLayer implements IBasketDataAccessLayer {

    private final JobManager mJobManager;
    private final IStockManager mStockManager;
    private final BasketStateManager mStateManager;
    /**
     * First-in-first-out list of jobs requested while another job runs; onEventMainThread always
     * takes the head.
     */
    private ArrayList<Job> mPendingTasks = new ArrayList<>();
    /**
     * True from the moment a write job is submitted until an idle event finds no job waiting.
     */
    private boolean isExecuting = false;
    private final DetailsDaoOffline mDetailsDao;
    /**
     * Used only by the synchronous delete; ApplyDiscountsJob opens its own gateway instead.
     */
    private final IDbGateway mDbGateway;

    /**
     * The DAO is bound to invMasterId and to the customer that the app bundle holds at
     * construction time.
     */
    public BasketAsyncDataAccessLayer(final Integer invMasterId, final ProductModelQuery query,IStockManager stockManager, final BasketStateManager stateManager) {
        mDbGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());

        final CustomerEntity customer = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer();
        mDetailsDao = new DetailsDaoOffline(invMasterId, query, customer);
        mJobManager = SiebenOrderApplication.getInstance().getJobManager();
        mStateManager = stateManager;
        mStockManager = stockManager;

        // Register to events
        SiebenOrderApplication.getInstance().getEventBus().register(this);
    }

    /**
     * A product list job waits behind a running write. When submitted directly it does not set
     * isExecuting, so later writes are not held back by it.
     */
    @Override
    public void getProducts(ProductListJob job) {
        if (isExecuting) {
            mPendingTasks.add(job);
        } else {
            mJobManager.addJobInBackground(job);
        }
    }

    /**
     * Insert, update, delete, discounts and sums all submit or queue the same way. Example:
     * calling insertAsync and then updateAsync before the insert finishes submits the insert,
     * queues the update, and submits the update on the next idle event.
     */
    @Override
    public void insertAsync(ArrayList<ProductItemRow> rows) {
        InsertProductJob insertProductJob = new InsertProductJob(rows, mDetailsDao, mStockManager, mStateManager);

        if (isExecuting) {
            mPendingTasks.add(insertProductJob);
        } else {
            mJobManager.addJobInBackground(insertProductJob);
            isExecuting = true;
        }
    }

    @Override
    public void updateAsync(ArrayList<ProductItemRow> rows) {
        UpdateProductJob updateProductJob = new UpdateProductJob(rows, mDetailsDao, mStockManager, mStateManager);

        if (isExecuting) {
            mPendingTasks.add(updateProductJob);
        } else {
            mJobManager.addJobInBackground(updateProductJob);
            isExecuting = true;
        }
    }

    @Override
    public void deleteAsync(ArrayList<ProductItemRow> rows) {
        DeleteProductJob deleteJob = new DeleteProductJob(rows, mDetailsDao, mStockManager, mStateManager);

        if (isExecuting) {
            mPendingTasks.add(deleteJob);
        } else {
            mJobManager.addJobInBackground(deleteJob);
            isExecuting = true;
        }

    }

    @Override
    public void applyDiscounts(final BigDecimal traderDiscount, final BigDecimal paymentDiscount) {

        ApplyDiscountsJob applyDiscountsJob = new ApplyDiscountsJob(mDetailsDao, traderDiscount, paymentDiscount, mStateManager);

        if (isExecuting) {
            mPendingTasks.add(applyDiscountsJob);
        } else {
            mJobManager.addJobInBackground(applyDiscountsJob);
            isExecuting = true;
        }
    }

    @Override
    public void insert(ArrayList<ProductItemRow> rows) {

    }

    @Override
    public void update(ArrayList<ProductItemRow> rows) {

    }

    @Override
    public void delete(ArrayList<ProductItemRow> rows) throws Exception {
        // Gathers the commands from constructDeleteQuery into a list, then copies them into a
        // DeleteCommand array so they run in one executeDeletes call.
        ArrayList<Object> objects = addArrayToList(new ArrayList<>(), mDetailsDao.constructDeleteQuery(rows));

        // Execute the final query list
        DeleteCommand[] commands = new DeleteCommand[objects.size()];
        commands = objects.toArray(commands);
        DbResult deleteResult = mDbGateway.executeDeletes(commands);
        // A failed result is rethrown as an Exception to the caller.
        wasOperationSuccessful(deleteResult);
    }

    /**
     * Retrieve all the rows available in the Details table.
     */
    @Override
    public ArrayList<ProductItemRow> getProductsInBasketSynchronized() throws Exception {
        // Reads straight from the DAO on the caller's thread, without checking isExecuting or
        // waiting for pending jobs.
        final CursorToListWrapper<ProductItemRow> allDetails = mDetailsDao.retrieve();
        final ArrayList<ProductItemRow> allDetailsAsList = allDetails.getAsList();
        return allDetailsAsList;
    }

    /**
     * Queued like the write jobs, so the sums job runs only after all earlier requested jobs have
     * been submitted.
     */
    @Override
    public void calculateSumsAsync(AbstractHeaderData invMasterData) {
        CalculateSumsJob calculateSumsJob = new CalculateSumsJob(invMasterData, mDetailsDao, mStateManager);

        if (isExecuting) {
            mPendingTasks.add(calculateSumsJob);
        } else {
            mJobManager.addJobInBackground(calculateSumsJob);
            isExecuting = true;
        }
    }

    /**
     * Appends each argument in order and returns the same list; an array argument of reference
     * type is spread into its elements by varargs.
     */
    private ArrayList addArrayToList(ArrayList<Object> list, Object... listToAdd) {
        for (final Object object : listToAdd) {
            list.add(object);
        }
        return list;
    }

    /**
     * Turns the DbResult error flag into an Exception that carries the result's message.
     */
    private void wasOperationSuccessful(@NonNull DbResult queryResult) throws Exception {
        if (queryResult.getErrorOccured()) {
            throw new Exception(queryResult.getErrorMessage());
        }
    }

    /**
     * Each idle event submits at most one waiting job, so the next job starts only on a later idle
     * event. isExecuting stays true while jobs remain.
     */
    public void onEventMainThread(BasketBecameIdleEvent event) {
        if (mPendingTasks.size() > 0) {
            final Job j = mPendingTasks.remove(0);
            mJobManager.addJobInBackground(j);
        } else {
            isExecuting = false;
        }
    }
}
