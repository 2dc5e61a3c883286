/*
 * Wraps a Cursor in a DeltaChangesCursor so edits sent through setChange are kept per row and
 * field, while the row count stays the number given at construction. On writeToParcel it writes
 * the size and a random adapter id, then hands the cursor to CursorSaveStateManager under that id.
 * The Parcel constructor reads the size and id back in the same order and fetches the cursor by
 * that id, so both sides must stay in step.
 */
package gr.mivilin.grid.mvpGridImp.adapter;

import android.database.Cursor;
import android.os.Parcel;
import android.os.ParcelUuid;

import gr.mivilin.grid.deltaChanges.DeltaChangesCursor;
import gr.mivilin.grid.mvpGridImp.CursorSaveStateManager;

import java.util.UUID;

/**
 * Convenient abstract class to use a Cursor as data source for the Grid.
 *
 * @deprecated this class uses the {@link DeltaChangesCursor}.
 */
@Deprecated
public abstract class GridBaseCursorAdapter extends GridRestorableAdapter {
    protected DeltaChangesCursor mCursor;
    private final UUID mAdapterId;
    /**
     * getCount returns this caller-given value, even if the cursor holds a different number of
     * rows.
     */
    private final int mSize;

    public GridBaseCursorAdapter(Cursor cursor, int size) {
        super();
        mSize = size;
        mCursor = new DeltaChangesCursor(cursor);
        // A new random id for each adapter gives each saved cursor its own key.
        mAdapterId = UUID.randomUUID();
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSize);
        ParcelUuid uuid = new ParcelUuid(mAdapterId);
        dest.writeParcelable(uuid, 0);
        CursorSaveStateManager.newInstance().saveCursor(mAdapterId, mCursor);
    }

    @Override
    public void setChange(String fieldName, int position, String value) {
        mCursor.setDeltaChange(position, fieldName, value);
    }

    @Override
    public boolean allowRowSelection(int position) {
        return true;
    }

    protected GridBaseCursorAdapter(Parcel parcel) {
        super(parcel);
        mSize = parcel.readInt();
        ClassLoader classLoader = parcel.getClass().getClassLoader();
        ParcelUuid parcelUuid = parcel.readParcelable(classLoader);
        mAdapterId = parcelUuid.getUuid();
        // The cast assumes the entry stored under this id is the DeltaChangesCursor saved by
        // writeToParcel.
        mCursor = (DeltaChangesCursor) CursorSaveStateManager.newInstance().restoreCursor(mAdapterId);
    }
}
