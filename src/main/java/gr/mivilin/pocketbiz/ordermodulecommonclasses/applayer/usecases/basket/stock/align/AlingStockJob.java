/*
 * Runs as a high-priority background job that aligns the van's stock with the alignment engine.
 * onRun reads every locally stored vehicle stock row and turns each into a StockModel keyed by
 * item id. It passes that map, together with the current visit id and van id from the app bundle,
 * to an alignment built by the factory. It then stamps the time taken on the result and posts a
 * StockAlignmentCompletedEvent for subscribers.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.align;

import android.os.SystemClock;
import android.util.SparseArray;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.jalrafen.pocketbizengine.XVan.Stock.align.StockAlignmentCompletedEvent;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.StockAlignmentFactory;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.StockAlignmentResult;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.model.IStockModel;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.model.StockModel;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.TblVehicleStockRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.XvanStockDaoOffline;

public class AlingStockJob extends PBJob {
    /**
     * Taken from the application singleton when the job object is built, not when it runs.
     */
    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    private StockAlignmentFactory mFactory;


    public AlingStockJob(boolean cancelActiveJob, String futureId) {
        super(new Params(Priority.HIGH));

        // The factory is built once per job from the constructor arguments and a new offline
        // SQLite gateway; the alignment itself is created only in onRun.
        mFactory = new StockAlignmentFactory(cancelActiveJob, new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()), futureId);
    }

    @Override
    public void onAdded() {

    }




    @Override
    public void onRun() throws Throwable {
        // Start measuring job duration
        long start = SystemClock.elapsedRealtime();

        // Set local stock initial state
        final SparseArray<TblVehicleStockRow> localStock = new XvanStockDaoOffline().retrieve();
        // Re-keys the rows by stiid and walks them in ascending key order, so if two rows share an
        // stiid the later one replaces the earlier in the map.
        SparseArray<IStockModel> initial = new SparseArray<>();
        for (int i = 0; i < localStock.size(); i++) {
            TblVehicleStockRow row = localStock.get(localStock.keyAt(i));
            // Only the id, item id and sales, fresh and expired quantities go into the model;
            // load, return and reserved quantities are left out.
            StockModel stockModel = new StockModel(row.getVehicleStockId(), row.getStiid(), row.getSalesQty(), row.getFreshQty(), row.getExpiredQty());
            initial.put(row.getStiid(), stockModel);
        }


        // Apply alignment
        String visitId = SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getVisitid();
        String vanId = SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getInvmasterid();
        StockAlignmentResult result = mFactory.create().alignStock(initial, "", visitId, vanId);

        // Set elapsed time
        result.setDuration(SystemClock.elapsedRealtime() - start);

        // Post result to subscribers
        mEventBus.post(new StockAlignmentCompletedEvent(result));

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }


    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
