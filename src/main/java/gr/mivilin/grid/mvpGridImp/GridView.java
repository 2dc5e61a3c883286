/*
 * MVP view contract for the grid: the presenter refreshes, scrolls, styles and configures the view
 * through it, and reads back its selection state, current row, highlighted rows and IFileSystem.
 * The view gets its data adapter through setData and reports cell actions through the
 * ActionCallback given to setActionCallback; GridPresenterImp installs one on attach and uses
 * getFileSystem to build photo URIs.
 */
package gr.mivilin.grid.mvpGridImp;

import android.util.Log;

import androidx.collection.SimpleArrayMap;

import com.hannesdorfmann.mosby.mvp.MvpView;

import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.fileSystem.IFileSystem;
import gr.mivilin.grid.mvpGridImp.adapter.IGridDataAdapter;
import gr.mivilin.grid.mvpGridImp.inputMethod.GridInputMethod;

import java.util.ArrayList;

public interface GridView<P extends GridPresenter> extends MvpView {

    void enableCustomInputMethods(boolean isEnabled);

    void clearFilters();

    void refreshData();

    void refreshHeader();

    void refreshRow(int rowIndex);

    /**
     * Two overloads: one finds the column by name, the other by numeric id.
     */
    void moveToCell(String columnName, int rowIndex);

    void moveToRow(int rowIndex);

    void moveToCell(int columnId, int rowId);

    IFileSystem getFileSystem();

    void disableScroll(boolean lock);

    void focusControl();

    void dim();

    void brighten();

    void setListValues(String selectedColumn, SimpleArrayMap<String, StoreValuePriority> listValues);

    void clearHighlightedSelections();

    void design(GridStyle gridStyle);

    void hasDiagonalScroll(boolean isEnabled);

    void setFileSystem(IFileSystem fileSystem);

    void hasCellsDisabled(boolean isEnabled);

    void hasInfoShown(boolean isShown);

    void setGridInputMethod(int columnId, GridInputMethod gridInputMethod);

    void setActionCallback(ActionCallback actionCallback);

    int getNextValidRowSelectionState();

    /**
     * Callback from gridView to parent.
     */
    class ActionCallback {

        /**
         * Action ids passed to takeAction; receivers compare against these constants, not raw
         * numbers.
         */
        public static final int ACTION_TAKE_PICTURE = 0;
        public static final int ACTION_SHOW_PICTURE = 2;
        public static final int ACTION_OPEN_INTENT = 3;

        /**
         * The default only logs the call; GridPresenterImp's callback calls this first and then
         * does the real handling.
         */
        public void takeAction(int actionId, String columnName, int rowIndex){
            Log.d("Grid", "takeAction() called with: " + "type = [" + actionId + "], columnName = [" + columnName + "], rowIndex = [" + rowIndex + "]");
        }
    }

    void setRowSelectionState(int state);

    int getSelectionState();

    void resync();

    void toggleFilters();

    void clearSelections();

    void selectAllRows();

    void highlightRow(int rowIndex);

    void removeHighlightRow(int rowIndex);

    int getCurrentRow();

    ArrayList<Integer> getHighlightedRows();

    void setRowSelectionMode(int mode);

    void showVerticalLines(boolean isVisible);

    void setPresenter(P presenter);

    P getPresenter();

    void setData(IGridDataAdapter adapter);
}
