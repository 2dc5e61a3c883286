/*
 * Builds a test adapter over 1000 in-memory rows whose 13 columns hold fixed strings, wraps the
 * rows in a DeltaChangesCursor, and passes that cursor with its row count to TestGridAdapter.
 */
package gr.mivilin.grid.testing.helpers;

import android.database.CursorWrapper;
import android.database.MatrixCursor;

import gr.mivilin.grid.deltaChanges.DeltaChangesCursor;

public class CustomGridAdapterCreator {
    private static final int ROWS = 1000;
    public static TestGridAdapter getCustomGridAdapter(){
        String[] columns = new String[]{"edit", "numeric", "sieben_numeric", "check", "date", "html", "offlineImage", "spinner", "text", "photo", "onlineImage", "searchable", "intent"};
        MatrixCursor matrixCursor= new MatrixCursor(columns);
        matrixCursor.moveToFirst();
        for(int i = 0; i< ROWS; i++){
            // Values are placed by index, so each slot must line up with the same position in
            // columns.
            String[] initArray = new String[columns.length];
            initArray [0] = "edit";
            initArray [1] = "1";
            initArray [2] = "1";
            initArray [3] = "1";
            initArray [4] = "25/12/2017";
            initArray [5] = "html";
            initArray [6] = "android.jpg";
            initArray [7] = "spinner";
            // The only value that differs per row, giving text0 up to text999.
            initArray [8] = "text"+i;
            initArray [9] = "";
            initArray [10] = "ico_android.png";
            initArray [11] = "searchable_spinner";
            initArray [12] = "intent";

            matrixCursor.addRow(initArray);
        }

        CursorWrapper deltaChangesCursor = new DeltaChangesCursor(matrixCursor);

        // The count is read from the wrapper, so it is 1000 here.
        return new TestGridAdapter(deltaChangesCursor,deltaChangesCursor.getCount());
    }
}
