/*
 * Lists the available sets, fills in how many of each the basket already holds, and posts them as
 * a sticky SetsRetrievedEvent. getSets runs the set selection query and turns each row into a Set
 * with quantity zero. getSetQuantitiesInBasket then derives a count per set id from the basket,
 * and onRun copies those counts onto the matching sets. Sets absent from the basket keep zero.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.database.Cursor;

import androidx.collection.SimpleArrayMap;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetSelectionQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class RetrieveSetsJob extends PBJob {

  private EventBus eventBus;
  private SetSelectionQuery setSelectionQuery;

  public RetrieveSetsJob(SetSelectionQuery setSelectionQuery) {
    super(new Params(Priority.HIGH));
    this.eventBus = SiebenOrderApplication.getInstance().getEventBus();
    this.setSelectionQuery = setSelectionQuery;
  }

  @Override
  public void onAdded() {
  }

  @Override
  public void onRun() throws Throwable {

      ArrayList<Set> sets = getSets();

      // Keys are integer set ids, so the string ids are parsed for lookup; a non-numeric id throws
      // and goes to the retry path.
      SimpleArrayMap<Integer, Integer> setQuantitiesInBasket = getSetQuantitiesInBasket();
      for (Set set : sets) {
          Integer setId = Integer.parseInt(set.getSetId());
          if (setQuantitiesInBasket.containsKey(setId)) {
              set.setQuantity(setQuantitiesInBasket.get(setId));
          }
      }

      // Sticky, so a screen that registers later still gets the list.
      eventBus.postSticky(new SetsRetrievedEvent(sets));
  }

  @Override
  protected void onCancel(int reason, Throwable throwable) {

  }

  @Override
  protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
    // Shown for each failure; retries continue until runCount reaches maxRunCount.
    SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);

    return runCount >= maxRunCount
        ? RetryConstraint.CANCEL
        : RetryConstraint.RETRY;
  }

  private ArrayList<Set> getSets() throws Exception {
    Cursor setRows = RawSqlQueryOfflineRepository.execute(setSelectionQuery.buildQuery());
    ArrayList<Set> sets = cursorToSetList(setRows);

    return sets;
  }

  private ArrayList<Set> cursorToSetList(Cursor data) {

    ArrayList<Set> sets = new ArrayList<>();

    // On an empty cursor moveToFirst fails and isAfterLast is true, so the list stays empty.
    data.moveToFirst();
    while (!data.isAfterLast()) {

      Set set = parseCursor(data);

      sets.add(set);

      data.moveToNext();
    }

    return sets;
  }

  private Set parseCursor(Cursor data) {

    String setId = data.getString(data.getColumnIndex("setid"));
    String description = data.getString(data.getColumnIndex("descr"));
    String details = "";

    // The details column is optional: getColumnIndex gives -1 when the query lacks it, and details
    // then stays empty.
    int index = data.getColumnIndex("details");
    if (index != -1) {
      details = data.getString(index);
    }

    return new Set(setId, description, details, 0);
  }


    private SimpleArrayMap<Integer, Integer> getSetQuantitiesInBasket() throws Exception {

        ArrayList<ProductItemRow> basketItems = BasketManager.newInstance().getBasketProducts();

        SimpleArrayMap<Integer, Integer> setQuantitiesInBasket = new SimpleArrayMap<>();

        for (ProductItemRow item : basketItems) {

            // Only the first basket row seen for each set id decides the count, and set id 0
            // counts as no set. For example, a row with quantityA 6 whose product appears in the
            // set with qty 2 gives 3 sets.
            if (item.getSetId() != null && item.getSetId().intValue() != 0 && !setQuantitiesInBasket.containsKey(item.getSetId())) {

                BigDecimal quantityInSet = getSetDetailQuantity(item.getSetId(), item.getStiid());
                // The zero returned for a missing detail counts as no sets of it in the basket.
                // The quotient is rounded down to whole sets, so 1/3 gives 0.
                // This truncates, e.g. 7/2 = 3.5 becomes 3.
                Integer quantity = quantityInSet.signum() == 0
                        ? 0
                        : item.getQuantityA().divide(quantityInSet, 0, RoundingMode.DOWN).intValue();
                setQuantitiesInBasket.put(item.getSetId(), quantity);
            }
        }

        return setQuantitiesInBasket;
    }

    /**
     * Reads only the first matching detail row; no cursor, no rows or a blank qty all give zero,
     * which the caller treats as no sets.
     */
    private BigDecimal getSetDetailQuantity(Integer setId, Integer stiid) throws Exception {
        Cursor c = RawSqlQueryOfflineRepository.execute("SELECT qty FROM tblSetsDetail WHERE setid = " + setId + " AND stiid = " + stiid + ";");
        if (c == null || c.getCount() == 0) {
            return BigDecimal.ZERO;
        }

        c.moveToFirst();
        String qty = c.getString(c.getColumnIndex("qty"));
        if (StringUtilities.isNotEmptyOrNull(qty)) {
            return new BigDecimal(qty);
        }

        return BigDecimal.ZERO;
    }

    private class Pair {
        private Pair(String first, int second) {

        }
    }

}
