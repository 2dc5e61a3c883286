/*
 * Adapts a product cursor to the grid and layers changed values over its rows. Each change is
 * recorded twice: in mRowDeltas, keyed by position and lower-case column, and on the cursor
 * itself. getCellValue checks the row's deltas first and falls back to the cursor. getProduct
 * merges the adapter deltas and the caller's pending changes under the cursor's column spelling
 * and lets the product cursor build the row. After a parcel restore mRowDeltas starts empty, and
 * the restored changes are held only by the cursor.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.dataConverter.ConversionException;
import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.grid.deltaChanges.DeltaChange;
import gr.mivilin.grid.mvpGridImp.adapter.GridBaseCursorAdapter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.RowToProductConverter;

import java.util.ArrayList;

/**
 * Grid adapter over a product cursor (catalogue, basket, suggestions, set details). Cells show the
 * store values of the rows; values changed in the grid are kept as deltas per row and override the
 * cursor's values, both in the cells and in the products built from the rows.
 */
public class ProductGridAdapter extends GridBaseCursorAdapter {

    /**
     * Builds products from rows. A cursor that is already a product cursor is used as it is,
     * any other cursor is wrapped with the product converter.
     */
    private transient RowToModelCursor<ProductItemRow> mProductCursor;

    /**
     * Changed values by row, keyed by lower-case column name.
     */
    private transient SparseArray<SimpleArrayMap<String, String>> mRowDeltas = new SparseArray<>();

    @SuppressWarnings("unchecked")
    public ProductGridAdapter(Cursor cursor, int size) {
        super(cursor, size);
        // A cursor that already builds products is reused as it is, so it is not wrapped a second
        // time.
        if (cursor instanceof RowToModelCursor) {
            mProductCursor = (RowToModelCursor<ProductItemRow>) cursor;
        } else {
            mProductCursor = new RowToModelCursor<>(cursor, new RowToProductConverter());
        }
    }

    /**
     * The cursor comes back from the save-state manager of the base class, with the deltas it
     * recorded; the products are built over it, so those deltas stay in the products.
     */
    protected ProductGridAdapter(Parcel in) {
        super(in);
        // A parcel without a cursor leaves mProductCursor null; getFilteredProducts then returns
        // an empty list and toCursorColumnName returns keys unchanged.
        if (mCursor != null) {
            mProductCursor = new RowToModelCursor<>(mCursor, new RowToProductConverter());
        }
    }

    public static final Parcelable.Creator<ProductGridAdapter> CREATOR = new Parcelable.Creator<ProductGridAdapter>() {
        @Override
        public ProductGridAdapter createFromParcel(Parcel in) {
            return new ProductGridAdapter(in);
        }

        @Override
        public ProductGridAdapter[] newArray(int size) {
            return new ProductGridAdapter[size];
        }
    };

    /**
     * The store value of the cell: the changed value if there is one, otherwise the cursor's. A
     * column the query does not return gives null. Data members come lower-case from the grid
     * XML, so the column is looked up under the cursor's own spelling (e.g. Itemdisc).
     */
    @Override
    public String getCellValue(String fieldName, int position) {
        SimpleArrayMap<String, String> rowDeltas = mRowDeltas.get(position);
        // A delta wins even when its value is null, because containsKey decides and not the value;
        // e.g. row 4 with {qty→"5"} gives "5" for "Qty".
        if (rowDeltas != null && fieldName != null && rowDeltas.containsKey(fieldName.toLowerCase())) {
            return rowDeltas.get(fieldName.toLowerCase());
        }
        // moveToPosition fails for a position outside the cursor, and that position then reads as
        // a missing cell.
        if (mCursor == null || !mCursor.moveToPosition(position)) {
            return null;
        }
        int index = mCursor.getColumnIndex(toCursorColumnName(fieldName));
        return index > -1 ? mCursor.getString(index) : null;
    }

    /**
     * The label of a cell is its value formatted for display (e.g. a price with its decimals).
     */
    @Override
    public String getLabelValue(String fieldName, int position) {
        String value = getCellValue(fieldName, position);
        if (value == null) {
            // A missing cell shows blank; only real values go through the display transform.
            return "";
        }
        return ProductItemHelper.getInstance().transformDisplayValue(fieldName, value);
    }

    /**
     * A value typed in the grid.
     */
    @Override
    public void setChange(String fieldName, int position, String value) {
        setDeltaChange(fieldName, position, value);
    }

    /**
     * Records a changed value of a cell, e.g. a typed quantity or a value calculated by the basket.
     */
    public void setDeltaChange(String fieldName, int position, String value) {
        SimpleArrayMap<String, String> rowDeltas = mRowDeltas.get(position);
        if (rowDeltas == null) {
            // A row's map is created on its first change.
            rowDeltas = new SimpleArrayMap<>();
            mRowDeltas.put(position, rowDeltas);
        }
        // Stored lower-case, so "Qty" and "qty" are the same change and the later one wins.
        rowDeltas.put(fieldName.toLowerCase(), value);
        if (mCursor != null) {
            // The cursor receives the column name as given, not lower-cased.
            mCursor.setDeltaChange(position, fieldName, value);
        }
    }

    /**
     * Builds the product of the row from the cursor's values, the changes recorded on the adapter
     * and, over those, the pending changes given by the caller.
     *
     * @param position     the grid row
     * @param deltaChanges pending changes of the row, by column name
     */
    public ProductItemRow getProduct(int position, SimpleArrayMap<String, DeltaChange> deltaChanges) {
        SimpleArrayMap<String, String> values = new SimpleArrayMap<>();
        SimpleArrayMap<String, String> rowDeltas = mRowDeltas.get(position);
        // Adapter deltas go in first and the caller's pending changes after, so for the same
        // column the pending value wins; e.g. adapter qty "2" and pending Qty "5" give 5.
        if (rowDeltas != null) {
            for (int i = 0, size = rowDeltas.size(); i < size; i++) {
                values.put(toCursorColumnName(rowDeltas.keyAt(i)), rowDeltas.valueAt(i));
            }
        }
        if (deltaChanges != null) {
            for (int i = 0, size = deltaChanges.size(); i < size; i++) {
                DeltaChange change = deltaChanges.valueAt(i);
                // A null change still puts its key, with a null value.
                values.put(toCursorColumnName(deltaChanges.keyAt(i)), change != null ? change.getValue() : null);
            }
        }
        try {
            return mProductCursor.getModelFromRow(position, values);
        } catch (ConversionException e) {
            // A conversion failure becomes an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Every row of the adapter as a product, with the changes recorded on the adapter. These are
     * the rows the grid shows under its current filters.
     */
    public ArrayList<ProductItemRow> getFilteredProducts() {
        ArrayList<ProductItemRow> products = new ArrayList<>();
        if (mProductCursor == null) {
            return products;
        }
        SimpleArrayMap<String, DeltaChange> noPendingChanges = new SimpleArrayMap<>();
        // Bounded by both counts, so a product cursor shorter than the adapter is never read past
        // its end.
        for (int position = 0, count = Math.min(getCount(), mProductCursor.getCount()); position < count; position++) {
            // An empty pending map, so only the adapter's own deltas apply.
            products.add(getProduct(position, noPendingChanges));
        }
        return products;
    }

    /**
     * Change keys are lower-case; a value is passed under the cursor's own spelling of the
     * column, so it replaces the cursor's value instead of standing beside it.
     */
    private String toCursorColumnName(String key) {
        if (mProductCursor == null || key == null) {
            return key;
        }
        // Compares the key with every column name, ignoring case; e.g. "itemdisc" returns
        // "Itemdisc" when the cursor has that column, and a key matching no column comes back as
        // given.
        for (String column : mProductCursor.getColumnNames()) {
            if (column.equalsIgnoreCase(key)) {
                return column;
            }
        }
        return key;
    }
}
