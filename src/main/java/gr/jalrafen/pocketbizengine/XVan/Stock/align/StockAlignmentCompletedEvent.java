/*
 * Carries one StockAlignmentResult to bus subscribers. The result is set once in the constructor
 * and returned as is, with no null check.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align;

/**
 * Bus event posted by the alignment job when a stock alignment has finished, successfully or not.
 */
public class StockAlignmentCompletedEvent {

    private final StockAlignmentResult mResult;

    public StockAlignmentCompletedEvent(StockAlignmentResult result) {
        mResult = result;
    }

    public StockAlignmentResult getResult() {
        return mResult;
    }
}
