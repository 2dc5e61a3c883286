/*
 * Reconciles vehicle stock with summed sales read from the database. It loads per-item sales
 * totals and compares each with the matching in-memory stock model. Where they differ, it copies
 * the totals into the model and queues a vehicle stock row update. When a visit is given, it also
 * queues a flag on that visit's invoice details. All updates run in one transaction, and database
 * errors or thrown exceptions are reported in the returned result instead of being rethrown.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align;

import android.text.TextUtils;
import android.util.SparseArray;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.dao.SalesSumDao;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.model.IStockModel;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.model.SalesSumModel;
import gr.jalrafen.pocketbizengine.XVan.Stock.align.model.StockModel;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.UpdateCommand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class XVanStockAlignment implements IStockAlignment {
    IDbGateway mGateway;
    /**
     * Summed sales keyed by item id, replaced on each alignStock call.
     */
    SparseArray<SalesSumModel> mSalesSum;
    private SalesSumDao mSalesSumDao;
    String mUnloadingXDTID;

    public XVanStockAlignment(IDbGateway gateway, String xdtid) {
        mGateway = gateway;
        mSalesSum = new SparseArray<>();
        mUnloadingXDTID = xdtid;
    }

    @Override
    public StockAlignmentResult alignStock(SparseArray<IStockModel> stocks, String xdtid, String visitId, String invMasterIdToExclude) {
        StockAlignmentResult alignmentResult = new StockAlignmentResult();
        ArrayList<String> stockMessages = new ArrayList<>();
        ArrayList<StockModel> affectedStock = new ArrayList<>();

        try {
            // The dao receives both the loading document id passed in and the unloading id fixed
            // at construction.
            mSalesSumDao = new SalesSumDao(mGateway, xdtid, mUnloadingXDTID);
            mSalesSum = mSalesSumDao.retrieve();
            String lastUpdateTime;
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // One timestamp, formatted as day-month-year with 24-hour time, stamps every row
            // updated in this run.
            lastUpdateTime = df.format(c.getTime());
            ArrayList<UpdateCommand> updates = new ArrayList<>();
            for (int i = 0; i < mSalesSum.size(); i++) {
                SalesSumModel item = mSalesSum.get(mSalesSum.keyAt(i));
                // Sales for items with no stock entry are skipped; a model of another type throws
                // ClassCastException, which the catch below turns into an error result.
                StockModel stock = (StockModel) stocks.get(item.getStiId());
                if (stock != null) {
                    // any quantity that differs from the real sales means the stock needs aligning
                    boolean stockQtyDiffers = item.getSumStdQtyA().compareTo(stock.getSalesQty()) != 0;
                    stockQtyDiffers |= item.getSumFreshQty().compareTo(stock.getFreshQty()) != 0;
                    stockQtyDiffers |= item.getSumExpiredQty().compareTo(stock.getExpiredQty()) != 0;
                    // For example, sums of 10 sales, 2 fresh and 1 expired against a model holding
                    // 10, 2 and 0 differ only in expired quantity, yet all three values are
                    // rewritten and ReturnQty becomes 3.
                    if (stockQtyDiffers) {
                        stockMessages.add(String.format("Stiid %s - Stock Sales Qty = %s - Real Sales Qty = %s",
                                item.getStiId(), stock.getSalesQty(), item.getSumStdQtyA()));
                        stock.setSalesQty(item.getSumStdQtyA());
                        stock.setFreshQty(item.getSumFreshQty());
                        stock.setExpiredQty(item.getSumExpiredQty());
                        affectedStock.add(stock);
                        // ReturnQty is stored as expired plus fresh, replid is set to null, and
                        // single quotes in the stock id are doubled inside the quoted WHERE
                        // literal.
                        updates.add(new UpdateCommand("tblVehicleStock", new String[][]{
                                {"SalesQty", String.valueOf(item.getSumStdQtyA())},
                                {"FreshQty", String.valueOf(item.getSumFreshQty())},
                                {"ExpiredQty", String.valueOf(item.getSumExpiredQty())},
                                {"ReturnQty", String.valueOf(item.getSumExpiredQty().add(item.getSumFreshQty()))},
                                {"LastUpdatedOn", lastUpdateTime},
                                {"replid", null},

                        }, " vehiclestockid = '" + stock.getVehicleStockId().toString().replace("'", "''") + "'"));
                    }
                }
            }

            // With no visit the invoice-detail flag is skipped, and the transaction is still
            // opened and committed even if no updates were queued.
            if (!TextUtils.isEmpty(visitId)) {
                String where = " invmasterid IN (SELECT INVMASTERID FROM TBLINVMASTER WHERE VISITID = '" + visitId.replace("'", "''") + "')";

                // Leaving out one invoice keeps its details from being flagged.
                if(!TextUtils.isEmpty(invMasterIdToExclude)) {
                     where = where + " AND invmasterid <> '" + invMasterIdToExclude.replace("'", "''") + "'";
                }

                updates.add(new UpdateCommand("tblInvDetail", new String[][]{
                        {"hasaffectedstock", "1"}
                }, where));
            }

            UpdateCommand[] updateCommands = new UpdateCommand[updates.size()];
            updates.toArray(updateCommands);
            // The commit runs before the result is checked, so it happens even when executeUpdates
            // reports an error.
            mGateway.beginTransaction();
            DbResult dbResult = mGateway.executeUpdates(updateCommands);
            mGateway.commitTransaction();
            if (dbResult.getErrorOccured()) {
                alignmentResult.setHasError(dbResult.getErrorOccured());
                // Only this database-error path sets the duration; the exception path leaves it
                // untouched.
                alignmentResult.setDuration(0L);
                alignmentResult.setError(dbResult.getErrorMessage());
            }
        } catch (Exception ex) {
            alignmentResult.setHasError(true);
            alignmentResult.setError(ex.getMessage());
        } finally {
            // endTransaction runs on every path, even when an exception came before
            // beginTransaction.
            mGateway.endTransaction();
        }

        return alignmentResult;
    }
}
