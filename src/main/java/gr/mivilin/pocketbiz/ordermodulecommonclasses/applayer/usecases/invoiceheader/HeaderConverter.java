/*
 * Turns the row a cursor currently points at into a new HeaderData. The row is dumped into
 * ContentValues, and each column name and value is handed to HeaderDataHelper.updateStoreValue to
 * set the matching property.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import android.content.ContentValues;
import android.database.Cursor;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

import java.util.Map;
import java.util.Set;

public class HeaderConverter {

    /**
     * The caller must position the cursor first and close it afterwards; this method neither moves
     * nor closes it.
     */
    public HeaderData getHeaderDataFromCursor(Cursor cursor) throws Exception {
        HeaderData newHeaderData = new HeaderData();
        ContentValues rowData = DatabaseUtilities.dumpCursorRowToValues(cursor);
        HeaderDataHelper headerDataHelper= HeaderDataHelper.getInstance();
        Set<Map.Entry<String, Object>> valueSet = rowData.valueSet();
        for (Map.Entry<String, Object> entry : valueSet) {
            headerDataHelper.updateStoreValue(entry.getKey(),newHeaderData,entry.getValue());
        }
        return newHeaderData;
    }
}
