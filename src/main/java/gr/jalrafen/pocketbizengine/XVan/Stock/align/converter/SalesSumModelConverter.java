/*
 * Turns each row of a sales-sum cursor into a SalesSumModel keyed by its stiid, reading the three
 * quantity columns as decimal text.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align.converter;

import android.database.Cursor;
import android.util.SparseArray;

import gr.jalrafen.pocketbizengine.XVan.Stock.align.model.SalesSumModel;

import java.math.BigDecimal;

public class SalesSumModelConverter {

    public SalesSumModelConverter() {
    }

    public SparseArray<SalesSumModel> Convert(Cursor cursor) {
        SparseArray<SalesSumModel> collection = new SparseArray<>();
        // On an empty cursor moveToFirst leaves the position after the last row, so the loop ends
        // at once and an empty map is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // A NULL column makes getString return null, and the BigDecimal constructor then
            // throws, as it also does for non-numeric text.
            BigDecimal sumStdQtyA = new BigDecimal(cursor.getString(cursor.getColumnIndex("sumstdqtya")));
            BigDecimal sumFreshQty = new BigDecimal(cursor.getString(cursor.getColumnIndex("sumfreshqty")));
            BigDecimal sumExpiredQty = new BigDecimal(cursor.getString(cursor.getColumnIndex("sumexpiredqty")));
            Integer stiid = cursor.getInt(cursor.getColumnIndex("stiid"));
            SalesSumModel salesSumModel = new SalesSumModel(sumStdQtyA, sumFreshQty, sumExpiredQty, stiid);
            // Rows sharing an stiid overwrite one another, so only the last one read is kept.
            collection.put(salesSumModel.getStiId(), salesSumModel);
            cursor.moveToNext();
        }

        return collection;
    }
}
