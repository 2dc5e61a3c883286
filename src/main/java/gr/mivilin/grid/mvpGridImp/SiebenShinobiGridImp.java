/*
 * A grid widget that also serves as the MVP view for a grid presenter. It receives data, styling,
 * filter and file-system settings from the presenter and pushes each one into every column spec,
 * then refreshes the header or data recycler. Filter, sort, cell-edit, error and row-selection
 * events from the columns and the selector go back to the presenter through a callback delegation
 * object. That object is only created once a presenter is attached, so a presenter must be set
 * before those events arrive. GridState holds the filters, sort and selection mode that
 * restoreState reapplies to the columns.
 */
package gr.mivilin.grid.mvpGridImp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.mosby.mvp.delegate.BaseMvpDelegateCallback;
import com.rentavan.grids.core2.AdapterSpec;
import com.rentavan.grids.core2.Column;
import com.rentavan.grids.core2.Selector;
import com.rentavan.grids.supplement2.ItemSingleTapDetector;
import com.rentavan.grids.supplement2.SingleSelectionMode;

import gr.mivilin.grid.R;
import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;
import gr.mivilin.grid.ShinobiGridImp.modShinobiGridView;
import gr.mivilin.grid.decoration.Colors;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.fileSystem.IFileSystem;
import gr.mivilin.grid.listeners.OnRowChangeListener;
import gr.mivilin.grid.mvpGridImp.adapter.IGridDataAdapter;
import gr.mivilin.grid.mvpGridImp.cells.CellListener;
import gr.mivilin.grid.mvpGridImp.cells.IFocus;
import gr.mivilin.grid.mvpGridImp.columns.BaseColumnSpec;
import gr.mivilin.grid.mvpGridImp.columns.EmptyColumn;
import gr.mivilin.grid.mvpGridImp.columns.InfoColumn;
import gr.mivilin.grid.mvpGridImp.decoration.Decorator;
import gr.mivilin.grid.mvpGridImp.decoration.ShinobiDecoratorImp;
import gr.mivilin.grid.mvpGridImp.design.ColumnDesigner;
import gr.mivilin.grid.mvpGridImp.design.ShinobiColumnDesignerImp;
import gr.mivilin.grid.mvpGridImp.filtering.FilterActionsListener;
import gr.mivilin.grid.mvpGridImp.filtering.FilterNotifier;
import gr.mivilin.grid.mvpGridImp.filtering.FilterRecipient;
import gr.mivilin.grid.mvpGridImp.inputMethod.GridInputMethod;
import gr.mivilin.grid.mvpGridImp.selecting.SelectorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * V is the view type the presenter is bound to, and getMvpView returns this instance cast to V. A
 * is the data adapter type the presenter works with. Every column spec in this grid is cast to
 * BaseColumnSpec, except in hasCellsDisabled, which checks for EmptyColumn and InfoColumn first.
 */
public class SiebenShinobiGridImp<V extends GridView<P>,P extends GridPresenterImp<V,A>,A extends IGridDataAdapter> extends modShinobiGridView
        implements GridView<P>, BaseMvpDelegateCallback<V,P>, FilterNotifier, FilterRecipient, CellListener, SelectorListener,FilterActionsListener
        ,OnRowChangeListener
{

    private P presenter;

    /**
     * Data-recycler position of the cell most recently targeted by moveToCell. focusControl reads
     * it, and it stays -1 until the first move.
     */
    private int 					pos 			= -1;
    private Decorator<SiebenShinobiGridImp> mDecorator 	= new ShinobiDecoratorImp();
    /**
     * Stays null until attachPresenterIfNeeded runs with a presenter. filter, sort, onSetValue,
     * onError and the selection callbacks all dereference it.
     */
    private GridPresenterCallbackDelegation mPresenterCallback;
    /**
     * Sent with every onSelectRow. Only restoreState changes it from 0.
     */
    private int mSelectionMode = 0;
    private GridState mGridState=new GridState();


    /**
     * Never null: setFileSystem replaces null with the IFileSystem.NULL object.
     */
    private IFileSystem mFileSystem = IFileSystem.NULL;

    public SiebenShinobiGridImp(Context context) {
        super(context);
    }

    public SiebenShinobiGridImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiebenShinobiGridImp(Context context, int defStyle) {
        super(context, defStyle);
    }

    @Override
    public void onRowChanged(int row)
    {

        // Finds the position of column 0 in the changed row. The range refreshed from there covers
        // getColumnCount items.
        int position = getDataRecyclerView().getPosition(0,row);

        getDataRecyclerView().getAdapter().notifyItemRangeChanged(position,getColumnCount());
    }

    /**
     * Must run after the columns exist, because it applies state only to the current getColumns
     * list. The passed state replaces mGridState outright.
     */
    protected void restoreState(GridState restoredGridState)
    {
        mGridState=restoredGridState;
        List<Column> columns = getColumns();

        SimpleArrayMap<String,String> filterValues = mGridState.getFilters();
        String sortedColumn = mGridState.getSortedColumn();
        mSelectionMode = mGridState.getSelectionMode();
        BaseColumnSpec columnSpec;
        for (Column column : columns )
        {
            columnSpec = (BaseColumnSpec)column.getColumnSpec();
            //Restore Filters
            String columnName = columnSpec.getColumnName();
            String value = filterValues.get(columnName);
            // Null or empty stored filters are skipped, so those columns keep whatever filter
            // value they already have.
            if ( TextUtils.isEmpty(value) == false )
            {
                columnSpec.setFilterValue(value);
            }
            //Restore Sorting
            if ( columnName.equals(sortedColumn) == true )
            {
                columnSpec.setSortType(mGridState.getSortType());
            }
        }

        // Hiding halves the header height, so this assumes the header is at its full,
        // filters-shown height when state is restored.
        if ( mGridState.areFiltersHidden() == true )
        {
            hideFiltersProcess();
        }

        // Header cells are rebound so the restored filter values and sort indicators show.
        refreshHeader();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attachPresenterIfNeeded();
    }

    private void attachPresenterIfNeeded() {
        // The getView check skips re-attaching a presenter that already holds this view. Each real
        // attach builds a fresh callback delegation around the presenter.
        if (presenter != null && presenter.getView() != this) {
            presenter.attachView(getMvpView());
            mPresenterCallback = new GridPresenterCallbackDelegation(presenter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if ( presenter != null )
            presenter.detachView(true);
    }

    @Override
    public V getMvpView() {
        // Unchecked cast. It is only valid when this class satisfies the V the presenter was
        // declared with.
        return (V) this;
    }

    @Override
    public P createPresenter() {
        // No new presenter is built here. The MVP delegate gets the one given to setPresenter,
        // which may be null.
        return presenter;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter)
    {
        // The old presenter is detached before the swap, so it no longer drives this view.
        if ( this.presenter != null )
        {
            this.presenter.detachView(true);
        }

        this.presenter = presenter;
        // Attaches right away, even before the view is in a window. onAttachedToWindow later skips
        // it through the getView check.
        attachPresenterIfNeeded();
    }

    @Override
    public void setRowSelectionMode(int selectionMode)
    {
        // Installs single-row selection spanning the column count at this moment. If columns
        // change later, this must be called again.
        setItemSelectionMode(new RowSelectionImp(getColumns().size()));
        getDefaultItemSingleTapDetector().setCallback(new ItemSingleTapDetector.Callback()
        {

            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder holder, int position)
            {

            }
        });
    }

    @Override
    public void design(GridStyle gridStyle) {
        // Styling runs before column design.
        stylize(gridStyle);
        designColumns(gridStyle);
    }


    private void stylize(GridStyle gridStyle) {
        mDecorator.stylize(this, gridStyle);
    }
    private void designColumns(GridStyle gridStyle) {
        // Frozen columns are designed before non-frozen ones.
        ColumnDesigner<SiebenShinobiGridImp> designer = new ShinobiColumnDesignerImp(gridStyle, null, null);
        designer.designFrozenColumns(this);
        designer.designNonFrozenColumns(this);
    }

    /**
     * Every column spec gets the adapter before the row count is switched to that adapter.
     */
    @Override
    public void setData(final IGridDataAdapter dataAdapter) {

        BaseColumnSpec columnSpec;
        for (Column column : getColumns() )
        {
            columnSpec = (BaseColumnSpec)column.getColumnSpec();

            columnSpec.setDataAdapter(dataAdapter);

        }

        // The row selection is sized to the current column count, and taps on items trigger no
        // extra action.
        setItemSelectionMode(new RowSelectionImp(getColumns().size()));
        getDefaultItemSingleTapDetector().setCallback(new ItemSingleTapDetector.Callback()
        {

            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder holder, int position)
            {

            }
        });

        // The row count is read from the adapter on each call, so later count changes appear after
        // refreshData.
        setAdapterSpec(new AdapterSpec() {
            @Override
            public int getRowCount() {
                return dataAdapter.getCount();
            }
        });
        // The new spec changes the row count, which the data recycler is told of.
        refreshData();
    }

    @Override
    public void setRowSelectionState(int state)
    {

    }

    @Override
    public void refreshData() {
        getDataRecyclerView().getAdapter().notifyDataSetChanged();
    }

    @Override
    public void refreshHeader() {
        getHeaderRecyclerView().getAdapter().notifyDataSetChanged();
    }

    @Override
    public void refreshRow(int row)
    {

        int position = getDataRecyclerView().getPosition(0,row);

        int pos = getColumns().size()+position;
        getDataRecyclerView().getAdapter().notifyItemRangeChanged(position,pos);

    }

    @Override
    public void setListValues(String columnName, SimpleArrayMap<String, StoreValuePriority> listValues) {
        // The match ignores case, and only the first matching column gets the values. The data is
        // refreshed even when no column matches.
        for (Column column : getColumns() ) {
            BaseColumnSpec columnSpec = (BaseColumnSpec) column.getColumnSpec();
            if (columnSpec.getColumnName().equalsIgnoreCase(columnName) == true) {
                columnSpec.setSqlValues(listValues);
                break;
            }
        }

        refreshData();
    }

    @Override
    public void hasCellsDisabled(boolean disableCells)
    {
        for(Column column : getColumns())
        {
            // EmptyColumn and InfoColumn are tested before the BaseColumnSpec cast, so those two
            // column kinds never reach it.
            if ( column.getColumnSpec() instanceof EmptyColumn )
            {

            }
            else if ( column.getColumnSpec() instanceof InfoColumn )
            {
                InfoColumn infocolumn = (InfoColumn) column.getColumnSpec();

                infocolumn.setHasCellsDisabled(disableCells);
            }
            else
            {
                BaseColumnSpec data = (BaseColumnSpec) column.getColumnSpec();
                data.hasCellsDisabled(disableCells);
            }

        }

        refreshData();

    }

    @Override
    public void hasDiagonalScroll(boolean hasDiagonalScroll) {
        hasSplitScroll(hasDiagonalScroll);
    }

    @Override
    public void showVerticalLines(boolean showLines)
    {
        // A color of 0 is fully transparent on Android, which hides the lines without removing the
        // decorations.
        if ( showLines == false )
        {
            getDefaultHeaderItemDecoration().setVerticalLineColor(0);
            getDefaultDataItemDecoration().setVerticalLineColor(0);


        }
        else
        {
            getDefaultHeaderItemDecoration().setVerticalLineColor(Colors.getVerticalLine());
            // When shown, data cells use the horizontal-line color for their vertical lines, while
            // the header uses the vertical-line color.
            getDefaultDataItemDecoration().setVerticalLineColor(Colors.getHorizontalLine());
        }

        refreshHeader();
        refreshData();

    }


    @Override
    public void toggleFilters() {
        // Toggling only flips each column's filter. The header height is changed through
        // onHideFilters and onShowFilters.
        for (Column column : getColumns()) {
            BaseColumnSpec columnSpec = (BaseColumnSpec) column.getColumnSpec();
            columnSpec.toggleFilter();
        }
    }

    @Override
    public ArrayList<Integer> getHighlightedRows()
    {
        ArrayList<Integer> mockList = new ArrayList<>();

        return mockList;
    }

    @Override
    public void highlightRow(int row)
    {
    }

    @Override
    public void removeHighlightRow(int row)
    {
    }

    @Override
    public void clearHighlightedSelections()
    {
    }

    @Override
    public void clearSelections()
    {
    }

    @Override
    public void selectAllRows()
    {
    }

    @Override
    public void hasInfoShown(boolean isVisible)
    {

    }

    @Override
    public void dim()
    {
        setBackgroundColor(Colors.getDim());
    }

    @Override
    public void brighten()
    {
        // Clears the dim overlay by setting the background to transparent (0).
        setBackgroundColor(0);
    }

    @Override
    public void filter(String columnName, String term) {
        // Needs an attached presenter, since mPresenterCallback is only set during attachment.
        mPresenterCallback.onFilter(columnName, term);
    }

    @Override
    public void sort(String columnName, int sortType) {
        mPresenterCallback.onSort(columnName, sortType);
    }

    /**
     * The name is compared with each column's sort member, case-sensitively. For example, a sort
     * on "price" keeps the sort type of the column whose sort member is "price" and resets every
     * other column to 0.
     */
    public void clearSortingExcept(String columnName) {
        for (Column column : getColumns()) {
            BaseColumnSpec columnSpec = (BaseColumnSpec) column.getColumnSpec();
            if (!columnSpec.getSortMember().equals(columnName)) {
                columnSpec.setSortType(0);
            }
        }
    }

    @Override
    public void disableScroll(boolean disableScroll) {
        // A frozen layout stops the data recycler from scrolling.
        getDataRecyclerView().setLayoutFrozen(disableScroll);
    }

    @Override
    public void onSetValue(String columnName, int position, String value) {
        mPresenterCallback.onSetValue(columnName, position, value);
    }

    @Override
    public void onError(Throwable error) {
        mPresenterCallback.onError(error);
    }

    ///////////////////////////////
    // CELL LISTENER

    @Override
    public void onCellReleasesFocus() {

    }

    @Override
    public void onCellGainFocus(String columnName, int position)
    {

    }

    @Override
    public void onActionRequested(int action, String columnName, int position) {

    }

    ///////////////////////////////
    // SELECTOR LISTENER

    @Override
    public boolean allowRowSelection(int i)
    {
        return true;
    }

    @Override
    public void onSelectRow(int position) {
        // The presenter receives the restored selection mode along with the row.
        mPresenterCallback.onSelectRow(position, mSelectionMode);
    }

    @Override
    public void onDeselectRow(int position) {
        mPresenterCallback.onDeselectRow(position);
    }

    @Override
    public void onHighlightRow(int position, boolean isHighlight) {
        mPresenterCallback.onHighlightRow(position, isHighlight);
    }

    ///////////////////////////////
    // FILTER ACTIONS


    @Override
    public void onFilterViewChange() {
        refreshHeader();
    }

    @Override
    public void onHideFilters() {
        hideFiltersProcess();
    }

    private void hideFiltersProcess() {
        // Integer division. A full height of 81 becomes 40 here, and showing the filters again
        // doubles it to 80.
        setDefaultHeaderHeight(getDefaultHeaderHeight()/2);
        View focusedView = findFocus();
        // Focus is cleared only when it sits in a filter container, so a filter input that is
        // being hidden doesn't keep keyboard focus.
        if ( focusedView != null && focusedView.getId() == R.id.filterContainer ) {
            clearFocus();
        }
    }

    @Override
    public void onShowFilters() {
        showFiltersProcess();
    }

    private void showFiltersProcess() {
        setDefaultHeaderHeight(getDefaultHeaderHeight()*2);
    }


    @Override
    public void onFilter(String columnName, String term) {
        filter(columnName, term);
    }

    @Override
    public void onSort(String columnName, int sortType) {
        // Other columns are reset before the presenter sorts, and the header is refreshed last so
        // only one sort indicator is drawn.
        clearSortingExcept(columnName);
        sort(columnName, sortType);
        refreshHeader();
    }

    @Override
    public void moveToRow(int row)
    {
        getDataRecyclerView().scrollToPosition(row);
    }

    @Override
    public void moveToCell(String id,int row)
    {
        // lockFocus picks the column index, and the resulting position is stored so focusControl
        // can focus that cell later.
        int col = lockFocus(id,row);
        pos = getDataRecyclerView().getPosition(col,row);

        getDataRecyclerView().scrollToPosition(pos);

    }

    @Override
    public void moveToCell(int row,int column)
    {
        // Stores the position so a following focusControl call focuses this cell.
        pos = getDataRecyclerView().getPosition(row,column);

        getDataRecyclerView().scrollToPosition(pos);

    }

    @Override
    public int getCurrentRow()
    {
        return 0;
    }

    // Column to focus: the named one, else the first visible one in the row, else the first.
    private int lockFocus(String column,int row)
    {
        // With a single column there is nothing to search, so index 0 is returned.
        if(getColumns().size() == 1 )
        {
            return 0;
        }

        for (int i = 0;i<getColumns().size();i++)
        {
            Column current = getColumns().get(i);
            BaseColumnSpec currentColumnSpec = (BaseColumnSpec) current.getColumnSpec();


            // First pass: a column whose name matches, ignoring case.
            if(currentColumnSpec.getColumnName().equalsIgnoreCase(column) )
            {
                return i;
            }
        }
        // Second pass: the first column whose cell in this row is currently visible in the data
        // recycler.
        for ( int i = 0;i<getColumns().size();i++)
        {


            int position = getDataRecyclerView().getPosition(i,row);

            if(getDataRecyclerView().isItemVisible(position))
                return i;
        }


        return 0;
    }

    @Override
    public void clearFilters()
    {
        for (int i = 0;i<getColumns().size();i++)
        {
            Column current = getColumns().get(i);
            BaseColumnSpec currentColumnSpec = (BaseColumnSpec) current.getColumnSpec();

            // Each column receives an empty filter value through filterValueChanged rather than a
            // direct setter.
            currentColumnSpec.filterValueChanged("");
        }
    }

    @Override
    public void resync()
    {

    }

    @Override
    public void focusControl()
    {
        // Does nothing when no view holder is bound at pos, for example before any moveToCell (pos
        // is -1) or when that cell is off screen. A bound holder must implement IFocus.
        if ( getDataRecyclerView().findViewHolderForPosition(pos) != null )
        ((IFocus)getDataRecyclerView().findViewHolderForPosition(pos)).setFocus();
    }

    @Override
    public void setFileSystem(IFileSystem fileSystem) {
        mFileSystem = ( fileSystem != null ? fileSystem : IFileSystem.NULL );

        BaseColumnSpec columnSpec;
        // Only columns that exist now get the file system. Columns added later keep their own
        // setting until this is called again.
        for (Column column : getColumns() )
        {
            columnSpec = (BaseColumnSpec)column.getColumnSpec();
            columnSpec.setFileSystem(mFileSystem);
        }
    }

    @Override
    public IFileSystem getFileSystem() {
        return mFileSystem;
    }
    /**
     * Interface to Mvp Library
     */
    @Override
    public boolean shouldInstanceBeRetained() {
        return true;
    }

    //GridView
    @Override
    public void setRetainInstance(boolean retainInstance) {

    }

    @Override
    public boolean isRetainInstance() {
        return false;
    }

    @Override
    public void setActionCallback(ActionCallback callback) {

    }

    @Override
    public int getNextValidRowSelectionState() {
        return 0;
    }

    @Override
    public void enableCustomInputMethods(boolean enableCustomInputMethods) {

    }

    @Override
    public void setGridInputMethod(int columnIndex, GridInputMethod gridInputMethod) {

    }

    @Override
    public int getSelectionState() {
        return 0;
    }

    /**
     * Makes selecting or deselecting any cell apply to its whole row. For each index i below
     * mEndingColumn, the column index comes from getColumnIndexForPosition(i), and the cell at
     * that column in the tapped row is selected or deselected. With mEndingColumn 4, a tap in row
     * 2 selects four cells of row 2.
     */
    public static class RowSelectionImp extends SingleSelectionMode
    {

        /**
         * Fixed at construction, so a grid whose column count changes needs a new instance.
         */
        private int mEndingColumn;

        public RowSelectionImp(int endingColumn)
        {
            mEndingColumn = endingColumn;
        }

        @Override
        public void setSelected(int cellPosition, boolean isSelected, Selector selector)
        {
            int rowIndex = selector.getRowIndexForPosition(cellPosition);

            if (isSelected) {
                for (int i = 0; i < mEndingColumn; i++) {
                    selector.select(selector.getPosition(selector.getColumnIndexForPosition(i), rowIndex));
                }
            } else {
                for (int i = 0; i < mEndingColumn; i++) {
                    selector.deselect(selector.getPosition(selector.getColumnIndexForPosition(i), rowIndex));

                }
            }
        }

    }
}
