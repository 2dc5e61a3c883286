/*
 * Wraps a StockExceedanceException so it can be posted as an event, letting a subscriber read the
 * exception details and report the stock exceedance.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.StockExceedanceException;

public class StockExceedanceEvent {

    public StockExceedanceEvent(StockExceedanceException stockExceedanceException) {
        mStockExceedanceException = stockExceedanceException;
    }

    private StockExceedanceException mStockExceedanceException;

    public StockExceedanceException getStockExceedanceException() {
        return mStockExceedanceException;
    }
}
