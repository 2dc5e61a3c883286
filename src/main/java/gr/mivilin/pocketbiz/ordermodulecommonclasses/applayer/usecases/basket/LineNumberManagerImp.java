/*
 * Hands out sequential line numbers for one invoice master, starting after the stored maximum: a
 * stored maximum of 3 gives 4, then 5.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

public class LineNumberManagerImp implements LineNumberManager{

    private Integer currentLineNumber;

    public LineNumberManagerImp(int invMasterId) throws Exception {
        LineNumberDaoOffline underlyingLineNumberRetriever = new LineNumberDaoOffline(invMasterId);
        currentLineNumber = underlyingLineNumberRetriever.retrieve();
    }

    @Override
    public Integer getLineNumber() {
        // Pre-increments in memory only; nothing is written back to the database.
        return ++currentLineNumber;
    }
}
