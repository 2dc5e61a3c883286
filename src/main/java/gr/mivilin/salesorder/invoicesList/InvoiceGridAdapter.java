/*
 * Exposes the rows of an invoice-list cursor to a grid, both as per-cell display strings and as
 * whole InvoiceListDocument objects built by RowToInvoiceLineConverter. Each read first moves the
 * inherited cursor to the requested row, so callers need not position it themselves.
 */
package gr.mivilin.salesorder.invoicesList;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.mvpGridImp.adapter.GridBaseCursorAdapter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;

public class InvoiceGridAdapter extends GridBaseCursorAdapter {

    private RowToInvoiceLineConverter mInvoiceConverter = new RowToInvoiceLineConverter();

    public InvoiceGridAdapter(Cursor cursor, int flags) {
        super(cursor, flags);
    }

    protected InvoiceGridAdapter(Parcel in) {
        super(in);
    }

    /**
     * Lets the adapter be restored from a Parcel through the base class's parcel constructor.
     */
    public static final Parcelable.Creator<InvoiceGridAdapter> CREATOR = new Parcelable.Creator<InvoiceGridAdapter>() {
        @Override
        public InvoiceGridAdapter createFromParcel(Parcel in) {
            return new InvoiceGridAdapter(in);
        }

        @Override
        public InvoiceGridAdapter[] newArray(int size) {
            return new InvoiceGridAdapter[size];
        }
    };

    @Override
    public String getCellValue(String columnKey, int rowPosition) {
        mCursor.moveToPosition(rowPosition);
        // When the cursor lacks columnKey, this returns the text "could not find column" instead
        // of throwing; found values pass through ProductItemHelper for display formatting.
        int index = mCursor.getColumnIndex(columnKey);
        return index > -1 ?
                ProductItemHelper.getInstance().transformDisplayValue(
                        columnKey,
                        mCursor.getString(index)
                ) : "could not find column";
    }

    public InvoiceListDocument getInvoice(int rowPosition) {
        // Copies every column of the row as a string into a map keyed by column name; if two
        // columns share a name, only one entry survives the put.
        final SimpleArrayMap<String, String> values = new SimpleArrayMap<>();
        mCursor.moveToPosition(rowPosition);
        for (String columnName : mCursor.getColumnNames()) {
            values.put(
                    columnName,
                    mCursor.getString(mCursor.getColumnIndex(columnName)));
        }
        // The converter sees only column names and string values, so it must do any numeric
        // parsing itself.
        return mInvoiceConverter.convert(values);
    }

    @Override
    public String getLabelValue(String key, int i) {
        return "Not implemented";
    }

}
