/*
 * Adapts a cursor to the grid base adapter for tests: cell reads move the cursor to the requested
 * row and read the named column as a string, edits go to the cursor as delta changes, and label
 * reads return a fixed message.
 */
package gr.mivilin.grid.testing.helpers;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.grid.deltaChanges.DeltaChangesCursor;
import gr.mivilin.grid.mvpGridImp.adapter.GridBaseCursorAdapter;

public class TestGridAdapter extends GridBaseCursorAdapter {

    public static final Parcelable.Creator<TestGridAdapter> CREATOR = new Parcelable.Creator<TestGridAdapter>() {
        public TestGridAdapter createFromParcel(Parcel in) {
            return new TestGridAdapter(in);
        }

        public TestGridAdapter[] newArray(int size) {return new TestGridAdapter[size];}
    };
    public TestGridAdapter(Cursor c, int listSize) {
        super(c, listSize);
    }

    protected TestGridAdapter(Parcel in) {
        super(in);
    }

    @Override
    public String getCellValue(String dataMember, int rowPos) {
        if(mCursor == null){
            return "No cursor";
        }
        // The cast throws if the cursor is not a CursorWrapper; it is the same object, so the move
        // sets the row read below.
        CursorWrapper cursorWrapper = (CursorWrapper) mCursor;
        cursorWrapper.moveToPosition(rowPos);

        return mCursor.getString(mCursor.getColumnIndex(dataMember ));
    }

    public void setDeltaChange(String colDataMember, int rowPos, String value){

        // The cursor call takes the row position first, unlike this method's parameters.
        mCursor.setDeltaChange(rowPos, colDataMember, value);
    }
    @Override
    public String getLabelValue(String dataMember, int rowPos) {
        return "Not Supported with cursor";
    }
}
