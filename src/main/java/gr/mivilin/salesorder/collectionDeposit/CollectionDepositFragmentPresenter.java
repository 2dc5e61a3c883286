/*
 * Keeps the deposit total for the deposit list. On each CalculateAmountToDepositEvent it walks the
 * event's cursor, sums the values of rows not marked excluded, and keeps every row in a list. On
 * ExecuteCollectionDepositEvent it passes the event's amount and notes, with that list, to
 * DepositCollectionDatabaseLayer, then shows a toast and exits the view. Both handlers run on the
 * main thread, and only between attachView and detachView, because that is when the presenter is
 * registered on the bus.
 */
package gr.mivilin.salesorder.collectionDeposit;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

import gr.mivilin.grid.dataConverter.ConversionException;
import gr.mivilin.grid.deltaChanges.RowToModelWithDeltaChangesCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.sales.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CollectionDepositFragmentPresenter
    extends MvpBasePresenter<CollectionDepositFragmentView> {
  private RowToModelWithDeltaChangesCursor<CollectionDepositDocument> mCursor;
  private ArrayList<CollectionDepositDocument> mDocumentsToDeposit = new ArrayList<>();
  private BigDecimal mAmountToDeposit;
  private EventBus mEventBus;

  public CollectionDepositFragmentPresenter() {
    mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    mAmountToDeposit = BigDecimal.ZERO;
  }

  @Override public void attachView(CollectionDepositFragmentView view) {
    super.attachView(view);
    // Sticky registration makes the bus deliver at once the last event of each handled type that
    // was posted with postSticky.
    mEventBus.registerSticky(this);
  }

  @Override public void detachView(boolean retainInstance) {
    super.detachView(retainInstance);
    mEventBus.unregister(this);
  }

  public void onEventMainThread(CalculateAmountToDepositEvent event) {
    mCursor = event.getCursor();
    try {
      calculateAmountToDeposit();
    } catch (ConversionException conversionException) {
      // The total and list are cleared before the loop, so after a conversion failure they hold
      // only the rows read before the failing one.
      SiebenOrderApplication.getInstance()
          .getErrorManager()
          .showFriendlyErrorMessage(conversionException.getMessage());
    }
  }

  /**
   * Example: rows with values 10, 5 (excluded) and 3 give an amount of 13 and a list of all three
   * documents, because excluded rows are still added to the list.
   */
  private void calculateAmountToDeposit() throws ConversionException {
    int startPosition = mCursor.getPosition();
    mCursor.moveToFirst();
    mAmountToDeposit = BigDecimal.ZERO;
    mDocumentsToDeposit.clear();
    for (int i = 0, count = mCursor.getCount(); i < count; i++) {
      CollectionDepositDocument row = mCursor.getModelFromRow(i);
      if (!row.isExcluded()) {
        mAmountToDeposit = mAmountToDeposit.add(row.getValue());
      }
      mDocumentsToDeposit.add(row);
    }

    mCursor.move(startPosition);
  }

  /**
   * Deposits the amount the user confirmed with the list from the last calculation; before any
   * calculation the list is empty. On any failure the message is shown and the view stays open.
   */
  public void onEventMainThread(ExecuteCollectionDepositEvent event) {
    try {
      // The deposited amount comes from the event, not from mAmountToDeposit, and the documents
      // come from the last calculation.
      DepositCollectionDatabaseLayer.depositCollection(event.getAmount(), event.getNotes(),
          mDocumentsToDeposit);
      getView().showToast(
          SiebenOrderApplication.getInstance().getString(R.string.XvanCollectionDepositSuccessfully));
      getView().exit();
    } catch (Exception ex) {
      SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(ex.getMessage());
    }
  }

  public BigDecimal getAmountToDeposit() {
    return mAmountToDeposit;
  }
}
