/*
 * Background job that resolves a scanned barcode to a row in the loaded product catalogue and
 * tells the UI, over the event bus, what to do with that row. Construction snapshots the inventory
 * id, product query, customer and sdt from the shared app bundle, so later changes there do not
 * affect a queued job. On run it computes the barcode's mappings with default values and stores
 * them in the shared scan config. It then finds the row index for the first mapping's stiid and,
 * for each mapping, posts a ProcessScanEvent. It finishes by posting a PaintRowEvent to highlight
 * that row. Any failure cancels the job without a retry.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

import android.database.CursorIndexOutOfBoundsException;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BarcodeReceivedCatalogueEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductListDaoOffline;

import java.util.ArrayList;

public class GetProductFromBarcodeJob extends PBJob
{
	String barcode;
	/**
	 * Bus instance taken from the application when the job object is created; all events below go
	 * through it.
	 */
	protected EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();

	ProductModelQuery productModelQuery;
	CustomerEntity customerEntity;
	SdtEntity sdtEntity;
	Integer invMasterid;

	public GetProductFromBarcodeJob(String pBarcode) {
		super(new Params(Priority.HIGH));
		barcode = pBarcode;
		invMasterid = Integer.valueOf(SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid());
		productModelQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();
		customerEntity=SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer();
		sdtEntity=SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt();
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable
	{
		ArrayList<BarcodeScanMapping> mappings;
		BarcodeScanManager barcodeScanManager = new BarcodeScanManager();
		//store the mappings of this barcode (with default values) in the config
		SiebenOrderApplication.getInstance().getAppBundleHolder().getBarcodeScanConfig().setMappings(barcodeScanManager.getMappingsWithDefaultValues(barcode));

		// Reads the list back from the shared config, so the loop works on exactly what other
		// consumers of the config now see.
		mappings = SiebenOrderApplication.getInstance().getAppBundleHolder().getBarcodeScanConfig().getMappings();

		ProductListDaoOffline productListDaoOffline = new ProductListDaoOffline(invMasterid, productModelQuery,customerEntity, sdtEntity);
		RowToModelCursor<ProductItemRow> rowToModelCursor = productListDaoOffline.retrieve();

		Integer rowIndex;

		// The row-index map is keyed by stiid; a missing key means the product is not among the
		// currently loaded catalogue rows, so the user gets a message and no events are posted.
		if(SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalougeRowIndices().get(mappings.get(0).getStiid()) == null){
			SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(String.format("No product with barcode '%s' in catalogue. Please clear filters and try again", barcode));
			return;
		}else{
			// An empty cursor leaves rowIndex null, so no ProductItemRow is read from it.
			if(rowToModelCursor.getCount()>0) {
				rowIndex = SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalougeRowIndices().get(mappings.get(0).getStiid());
			}else {
				rowIndex = null;
			}
		}
		ProductItemRow  productItemRow = null;
		if(rowIndex != null){
			productItemRow = rowToModelCursor.getModelFromRow(rowIndex);
		}

		for (int i = 0; i < mappings.size(); i++) {
			BarcodeScanMapping mapping = mappings.get(i);
			boolean isCatalogueAttribute;

			// Column keys are matched in lower case; when the column-index map is null, no
			// attribute counts as a catalogue attribute.
			isCatalogueAttribute = SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalogueColumnIndices() != null ? SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalogueColumnIndices().containsKey(mapping.getProductAttribute().toLowerCase()) : false;

			if (isCatalogueAttribute ) {
				mEventBus.post(new BarcodeReceivedCatalogueEvent(productItemRow.getStiid(), SiebenOrderApplication.getInstance().getAppBundleHolder().getBarcodeScanConfig().getFocusdatamember()));
			}
			// Every mapping is routed to the row of the first mapping's stiid, so all actions from
			// one scan hit the same row.
			int finalIndex = SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalougeRowIndices().get(mappings.get(0).getStiid());
			// The mapping's action text becomes a ScanActions constant; unrecognised text yields
			// NO_ACTION.
			mEventBus.post(new ProcessScanEvent(finalIndex, mapping.getProductAttribute(), mapping.getValue(),
					ScanActions.getScanAction(mapping.getScanAction())));
		}

		//highlight the scanned row
		mEventBus.post(new PaintRowEvent(SiebenOrderApplication.getInstance().getAppBundleHolder().getCatalougeRowIndices().get(mappings.get(0).getStiid())));
	}

	@Override
	protected void onCancel(int cancelReason, Throwable throwable) {
	}

	/**
	 * Never retries. Only an exception whose class is exactly CursorIndexOutOfBoundsException
	 * stays silent; its subclasses and all other throwables are shown to the user.
	 */
	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		// cursor index errors are not reported to the user
		if(! throwable.getClass().equals(CursorIndexOutOfBoundsException.class) ){
			SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
		}
		return RetryConstraint.CANCEL;
	}
}
