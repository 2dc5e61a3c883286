/*
 * Grid adapter over a cursor of deposit documents. getCellValue reads one column of one row and
 * passes the text through ProductItemHelper's display transform. getDocument copies a whole row
 * into a column-name-to-string map and converts it into a CollectionDepositDocument with
 * RowToCollectionDocumentConverter. The adapter can be written to and rebuilt from a Parcel
 * through its base class.
 */
package gr.mivilin.salesorder.collectionDeposit;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.mvpGridImp.adapter.GridBaseCursorAdapter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;

public class CollectionDepositAdapter extends GridBaseCursorAdapter {

    public static final Parcelable.Creator<CollectionDepositAdapter> CREATOR = new Parcelable.Creator<CollectionDepositAdapter>() {
        @Override
        public CollectionDepositAdapter createFromParcel(Parcel source) {
            return new CollectionDepositAdapter(source);
        }

        @Override
        public CollectionDepositAdapter[] newArray(int size) {
            return new CollectionDepositAdapter[size];
        }
    };

    private RowToCollectionDocumentConverter mCollectionDocumentConverter = new RowToCollectionDocumentConverter();

    public CollectionDepositAdapter(Cursor c, int rowCount) {
        super(c, rowCount);
    }

    @SuppressWarnings("WeakerAccess")
    protected CollectionDepositAdapter(Parcel in) {
        super(in);
    }

    @Override
    public String getCellValue(String field, int row) {
        // The shared cursor is repositioned on every call, so values come one cell at a time. A
        // field with no matching column yields the literal text "could not find column" instead of
        // throwing.
        mCursor.moveToPosition(row);
        int index = mCursor.getColumnIndex(field);
        return index > -1 ? ProductItemHelper.getInstance().transformDisplayValue(field, mCursor.getString(index)) : "could not find column";
    }

    @Override
    public String getLabelValue(String field, int row) {
        // Labels are not supported; every call returns the same fixed text.
        return "Not implemented";
    }

    public CollectionDepositDocument getDocument(int row) {
        SimpleArrayMap<String, String> cursorMap = new SimpleArrayMap<String, String>();
        // Every column is read as a string, whatever its stored type, and the converter works on
        // those strings.
        mCursor.moveToPosition(row);
        for (String columnName : mCursor.getColumnNames()) {
            cursorMap.put(columnName, mCursor.getString(mCursor.getColumnIndex(columnName)));
        }

        return mCollectionDocumentConverter.convert(cursorMap);
    }
}
