/*
 * Shared base for grid columns: it resolves a column's style and width from the grid style, binds
 * the header (title, filter widget, sort arrow) and each row cell's background and row-selection
 * listeners, and keeps the column's filter text and a three-state sort cycle. Header and cell
 * actions are not handled here but forwarded to delegate objects that the owner injects through
 * setters (cell listener, filter recipient, filter-actions listener, row selection manager).
 * Filter and sort requests, and most cell actions, are dropped until the matching setter has run.
 * initialize and setRowSelectionManager must precede cell binding, and without a data adapter cell
 * binding does nothing.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.Column;
import com.rentavan.grids.core2.ColumnSpec;

import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;
import gr.mivilin.grid.ShinobiGridImp.headers.filteringValidation.FilterValidator;
import gr.mivilin.grid.ShinobiGridImp.headers.filteringValidation.FilterValidatorFactory;
import gr.mivilin.grid.decoration.Colors;
import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.HeadersStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.BasicWidgetStyle;
import gr.mivilin.grid.fileSystem.IFileSystem;
import gr.mivilin.grid.helpers.CellAlignmentToGravity;
import gr.mivilin.grid.helpers.DensityHelper;
import gr.mivilin.grid.listeners.HeaderListener;
import gr.mivilin.grid.mvpGridImp.adapter.IGridDataAdapter;
import gr.mivilin.grid.mvpGridImp.cells.CellActionDelegationImp;
import gr.mivilin.grid.mvpGridImp.cells.CellActions;
import gr.mivilin.grid.mvpGridImp.cells.CellListener;
import gr.mivilin.grid.mvpGridImp.cells.HeaderViewHolder;
import gr.mivilin.grid.mvpGridImp.filtering.FilterActions;
import gr.mivilin.grid.mvpGridImp.filtering.FilterActionsDelegation;
import gr.mivilin.grid.mvpGridImp.filtering.FilterActionsListener;
import gr.mivilin.grid.mvpGridImp.filtering.FilterNotifier;
import gr.mivilin.grid.mvpGridImp.filtering.FilterRecipient;
import gr.mivilin.grid.mvpGridImp.filtering.FilteringDelegation;
import gr.mivilin.grid.mvpGridImp.inputMethod.GridInputMethodManager;
import gr.mivilin.grid.mvpGridImp.selecting.Selector;
import gr.mivilin.grid.rowSelection.RowSelectionManager;

import java.util.ArrayList;

public abstract class BaseColumnSpec implements ColumnSpec, HeaderListener, ColumnOptions,
        CellActions, FilterActions, FilterNotifier, Selector {
    /**
     * Selection and highlight colors are read once when the class loads and shared by every
     * column.
     */
    protected static final int mSelectedColor = Colors.getSelected();
    protected static final int mHighlightColor = Colors.getHighlight();
    /**
     * mDatamember keeps the full, possibly alias-qualified name used to read adapter values;
     * mDatamemberNoAlias is the part after the last dot, which subclasses use when writing values
     * back.
     */
    protected final String mDatamember, mDatamemberNoAlias;
    private final FilterValidator mFilterValidator;
    protected Column.Callback mCallback;
    protected boolean hasCellsDisabled;
    protected GridInputMethodManager mGridInputMethodManager;
    protected IGridDataAdapter mDataAdapter;
    protected ColumnStyle mColumnStyle;
    /**
     * Current filter text; the header's filter widget is rebuilt from it on every header bind.
     */
    protected String mFilterValue;
    protected ArrayList<RowStyle> mRowStyles;
    protected IFileSystem mFileSystem = IFileSystem.NULL;
    private HeadersStyle mHeadersStyle;
    private RowSelectionManager mRowSelectionManager;
    private FilteringDelegation mFilteringDelegation;
    private FilterActionsDelegation mFilterActionsDelegation;
    private CellActionDelegationImp mCellActionDelegationImp;
    private int mWidth;
    /**
     * Sort state advanced by onSort: 0 is unsorted, and 1 and 2 are the two sorted states, drawn
     * as an arrow at 0 and 180 degrees.
     */
    private int mSortType;
    /**
     * Set by showFilter and hideFilter and read on the next header bind to decide whether the
     * filter container is shown.
     */
    private boolean isFilterHidden;



    /**
     * The column style is resolved first because the width, the widget type and the filter
     * validator all come from it.
     */
    public BaseColumnSpec(GridStyle gridStyle, String datamember) {
        mSortType=0;
        isFilterHidden=false;
        mColumnStyle = retrieveColumnStyle(datamember, gridStyle);

        // When the grid style works in dp, the configured width is stored as is; otherwise it is
        // converted through DensityHelper with the grid scale factor. The stored value is the
        // width used when the header is laid out.
        if (gridStyle.getUseDp()) {
            this.mWidth = mColumnStyle.getWidth();
        } else {
            this.mWidth = DensityHelper.convertDpToPixel(gridStyle.getGridScaleFactor(), mColumnStyle.getWidth());
        }
        mDatamember = datamember;
        // String.split takes a regex, so the dot is escaped; "o.customer_name" gives
        // "customer_name", and a name without dots is kept whole.
        String[] datamemberParts = datamember.split("\\.");
        mDatamemberNoAlias = datamemberParts[datamemberParts.length-1];
        mHeadersStyle = gridStyle.getHeadersStyle();
        mRowStyles = gridStyle.getRowStyles();
        mFilterValidator = FilterValidatorFactory.create(mColumnStyle.getWidgetType());
    }


    /**
     * Linear search by exact datamember, where the first matching style wins; a column with no
     * configured style gets a default-built one, so the constructor never works with null.
     */
    private ColumnStyle retrieveColumnStyle(String datamember, GridStyle style) {
        ArrayList<ColumnStyle> columnStyles = style.getColumnStyles();
        int size = columnStyles.size();
        for (int i = 0; i < size; i++) {
            ColumnStyle columnStyle = columnStyles.get(i);
            if (columnStyle.getDatamember().equals(datamember))
                return columnStyle;
        }
        return new ColumnStyle.ColumnStyleBuilder().build();
    }

    /**
     * Row styles repeat cyclically: with three styles, row 7 uses style 1 (7 % 3). The list must
     * be non-empty.
     */
    protected RowStyle getRowStyle(int rowIndex) {
        return mRowStyles.get(rowIndex % mRowStyles.size());
    }

    public String getColumnName() {
        return mDatamember;
    }

    public String getSortMember() {
        return mColumnStyle.getSortmember();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Header holders are recycled, so their old listeners are removed first; this keeps a
        // previous column's callbacks from firing while the views are reset.
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.clearListeners();

        // The header background takes the column width so the header lines up with the column's
        // cells.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerViewHolder.mBackground.setLayoutParams(lp);
        headerViewHolder.mBackground.setBackgroundColor(mHeadersStyle.getBackgroundColor());
        headerViewHolder.mTitle.setText(mColumnStyle.getTitle());
        headerViewHolder.mTitle.setTextColor(mHeadersStyle.getTextColor());

        BasicWidgetStyle cellWidgetStyle = new BasicWidgetStyle(mColumnStyle.getWidgetAttributes());
        headerViewHolder.mTitle.setGravity(CellAlignmentToGravity.getGravity(cellWidgetStyle.getAlignment()));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The filter widget is recreated on every bind from the stored filter text, and the
        // container is emptied first so it holds only this one widget.
        headerViewHolder.mFilter = new HeaderFilterFactory(headerViewHolder.mFilterContainer.getContext(), mHeadersStyle, mColumnStyle)
                .create(mFilterValue);
        headerViewHolder.mFilterContainer.removeAllViews();
        headerViewHolder.mFilterContainer.addView(headerViewHolder.mFilter, layoutParams);

        // The params read back are the LinearLayout params just passed to addView, so the
        // centering is set on the attached widget's own params.
        LinearLayout.LayoutParams filterParams = (LinearLayout.LayoutParams) headerViewHolder.mFilter.getLayoutParams();
        filterParams.gravity = Gravity.CENTER;

        // The filter shows only when the column style allows filtering and the filter has not been
        // hidden through hideFilter or toggleFilter.
        if (mColumnStyle.isFilterable() && !isFilterHidden) {
            headerViewHolder.mFilterContainer.setVisibility(View.VISIBLE);
        } else {
            headerViewHolder.mFilterContainer.setVisibility(View.GONE);
        }
        // State 1 shows the arrow upright and state 2 rotates it 180 degrees, both with a bold
        // title; state 0 hides the arrow and restores the normal title. Any other value set
        // through setSortType leaves the arrow and typeface as the recycled holder had them.
        if (mSortType == 1) {
            headerViewHolder.mUpperArrow.setVisibility(View.VISIBLE);
            headerViewHolder.mUpperArrow.setRotation(0);
            headerViewHolder.mTitle.setTypeface(null, Typeface.BOLD);
        } else if (mSortType == 2) {
            headerViewHolder.mUpperArrow.setVisibility(View.VISIBLE);
            headerViewHolder.mUpperArrow.setRotation(180);
            headerViewHolder.mTitle.setTypeface(null, Typeface.BOLD);
        } else if (mSortType == 0) {
            headerViewHolder.mUpperArrow.setVisibility(View.INVISIBLE);
            headerViewHolder.mTitle.setTypeface(null, Typeface.NORMAL);
        }
        // The listener is attached last, after every view is set, together with the validator
        // built from this column's widget type.
        headerViewHolder.setHeaderListener(this, mFilterValidator);
    }

    @Override
    public Integer getWidth() {
        return mWidth;
    }

    /**
     * Stores the new text both locally and in the column style, then filters at once by the
     * style's datamember.
     */
    @Override
    public void filterValueChanged(String value) {
        mFilterValue = value;
        mColumnStyle.setFilterValue(mFilterValue);
        filter(mColumnStyle.getDatamember(), mFilterValue);

    }

    @Override
    public void onSort() {
        //whenever column is sortable, fire up sorting event. Otherwise don't do nothing
        if (!mColumnStyle.isSortable())
            return;

        // Cycles 0 to 1 to 2 and back to 0, sending each new state, so a third tap sends 0 and
        // clears the sorting.
        if (mSortType == 0) {
            mSortType = 1;
        } else if (mSortType == 1) {
            mSortType = 2;
        } else if (mSortType == 2) {
            mSortType = 0;
        }
        sort(mColumnStyle.getSortmember(), mSortType);
    }

    @Override
    public void initialize(Column.Callback callback) {
        this.mCallback = callback;

    }

    /**
     * Resets to unsorted and notifies only if a sort was active, so repeated calls send no
     * redundant sort requests.
     */
    public void clearSorting() {
        if (mSortType != 0) {
            mSortType = 0;
            sort(mColumnStyle.getSortmember(), mSortType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int rowIndex) {
        // An empty row-style list or a missing adapter leaves the holder untouched.
        if (mRowStyles.size() == 0)
            return; //just draw nothing if there are no row styles defined.

        if (mDataAdapter == null)
            return;

        // Listeners are reinstalled on each bind because the holder may previously have shown
        // another row.
        enableListeners(holder, rowIndex);

        RowStyle rowStyle = mRowStyles.get(rowIndex % mRowStyles.size());
        // Both stylers set the same background; stylizeHighlight runs last, so a row that is both
        // selected and highlighted ends with the highlight color.
        stylizeSelection(holder, rowIndex, rowStyle);
        stylizeHighlight(holder, rowIndex, rowStyle);
    }

    private void stylizeSelection(RecyclerView.ViewHolder holder, int rowIndex, RowStyle rowStyle) {
        if (mCallback.isItemSelected(rowIndex)) {
            holder.itemView.setBackgroundColor(mSelectedColor);
        } else if (mCallback.isItemHighlighted(rowIndex)) {
            holder.itemView.setBackgroundColor(mHighlightColor);
        } else {
            holder.itemView.setBackgroundColor(rowStyle.getBackgroundColor());
        }
    }

    private void stylizeHighlight(RecyclerView.ViewHolder holder, int rowIndex, RowStyle rowStyle) {
        if (mCallback.isItemHighlighted(rowIndex)) {
            holder.itemView.setBackgroundColor(mHighlightColor);
        } else if (mCallback.isItemSelected(rowIndex)) {
            holder.itemView.setBackgroundColor(mSelectedColor);
        } else {
            holder.itemView.setBackgroundColor(rowStyle.getBackgroundColor());
        }
    }

    public void setDataAdapter(IGridDataAdapter dataAdapter) {
        mDataAdapter = dataAdapter;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public int getHeaderItemViewType() {
        return 7;
    }


    @Override
    public void hasCellsDisabled(boolean disabled) {
        hasCellsDisabled = disabled;
    }

    @Override
    public void hasInfoShown(boolean shown) {
        //nothing to do in base class.
    }

    @Override
    public void setSqlValues(SimpleArrayMap<String, StoreValuePriority> values) {
        //nothing to do in base class.
    }


    /**
     * Cell actions go to the delegate built by setCellListener; until one is set, this call and
     * the other null-checked calls below do nothing.
     */
    @Override
    public void cellRequestsFocus(String datamember, int rowIndex) {
        if(mCellActionDelegationImp!=null)
        mCellActionDelegationImp.cellRequestsFocus(datamember, rowIndex);
    }

    @Override
    public void cellReleasesFocus() {
        mCellActionDelegationImp.cellReleasesFocus();
    }

    @Override
    public void setValue(String datamember, int rowIndex, String value) {
        if(mCellActionDelegationImp!=null)
        mCellActionDelegationImp.setValue(datamember, rowIndex, value);
    }

    @Override
    public void onError(Throwable error) {
        if(mCellActionDelegationImp!=null)
        mCellActionDelegationImp.onError(error);
    }

    @Override
    public void requestAction(int actionId, String datamember, int rowIndex) {
        if(mCellActionDelegationImp!=null)
        mCellActionDelegationImp.requestAction(actionId, datamember, rowIndex);
    }


    /**
     * Each call replaces the delegate with a new one that wraps the given listener.
     */
    public void setCellListener(CellListener listener) {
        mCellActionDelegationImp = new CellActionDelegationImp(listener);
    }

    public void setGridInputMethodManager(GridInputMethodManager gridInputMethodManager) {
        this.mGridInputMethodManager = gridInputMethodManager;
    }

    @Override
    public void onToggleFilters() {
    }

    @Override
    public void showFilter() {
        isFilterHidden = false;
        mFilterActionsDelegation.showFilter();
    }

    @Override
    public void hideFilter() {
        isFilterHidden = true;
        mFilterActionsDelegation.hideFilter();
    }

    /**
     * Chooses by the current flag, so each call flips the filter between shown and hidden and
     * notifies the filter-actions delegate.
     */
    @Override
    public void toggleFilter() {
        if(isFilterHidden)
            showFilter();
        else
            hideFilter();
    }

    /**
     * Only stores the text for the next header bind; unlike filterValueChanged, it sends no filter
     * request.
     */
    @Override
    public void setFilterValue(String value) {
        mFilterValue = value;
    }

    /**
     * Sets the sort state without sending a sort request; the header shows the new state on its
     * next bind.
     */
    @Override
    public void setSortType(int sortType) {
        this.mSortType = sortType;
    }

    public void setFilterActionsListener(FilterActionsListener filterActionsListener) {
        mFilterActionsDelegation = new FilterActionsDelegation(filterActionsListener);
    }

    public void setRowSelectionManager(RowSelectionManager rowSelectionManager) {
        mRowSelectionManager = rowSelectionManager;
    }

    @Override
    public void selectRow(int rowIndex) {
        //nothing to do in base class.
    }

    @Override
    public void deselectRow(int rowIndex) {
        //nothing to do in base class.
    }

    /**
     * Filter and sort requests go to the FilteringDelegation created by setFilterRecipient and are
     * ignored until one is set.
     */
    @Override
    public void filter(String datamember, String value) {
        if(mFilteringDelegation!=null)
        mFilteringDelegation.filter(datamember, value);
    }

    @Override
    public void sort(String sortmember, int sortType) {
        if(mFilteringDelegation!=null)
        mFilteringDelegation.sort(sortmember, sortType);
    }

    public void setFilterRecipient(FilterRecipient filterRecipient) {
        mFilteringDelegation = new FilteringDelegation(filterRecipient);
    }


    private Handler filterHandler = new Handler();
    private Runnable filterRunnable = new Runnable() {
        public void run() {
            filter(mColumnStyle.getDatamember(), mFilterValue);
        }
    };

    /**
     * The row-selection mode picks the listeners: mode 0 removes both, mode 1 adds a click
     * listener only, and modes 2 and 3 add a click and a long-click listener. Any other mode
     * leaves whatever listeners the recycled holder already had.
     */
    private void enableListeners(RecyclerView.ViewHolder holder, final int rowIndex) {
        switch (mRowSelectionManager.getRowSelectionMode()) {
            case 0:
                removeClickListeners(holder);
                break;
            case 1:
                addClickListener(holder, rowIndex);
                break;
            case 2:
            case 3:
                addClickListener(holder, rowIndex);
                addLongClickListener(holder);
                break;
        }
    }

    private void removeClickListeners(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
    }

    /**
     * Each bind installs a new listener that holds this row index, so a recycled view toggles the
     * row it now shows; the callback's current selection decides between deselectRow and
     * selectRow.
     */
    private void addClickListener(RecyclerView.ViewHolder holder, final int rowIndex) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback.isItemSelected(rowIndex)) {
                    mRowSelectionManager.deselectRow(rowIndex);
                } else {
                    mRowSelectionManager.selectRow(rowIndex);
                }
            }
        });
    }

    private void addLongClickListener(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press switches the selection state to 2 if it is not already 2, then
                // performs the normal click so the pressed row is toggled as well. callOnClick
                // returns true when a click listener ran, which marks the long press as consumed.
                boolean isAlreadyPressed = mRowSelectionManager.getRowSelectionState() == 2;
                if (!isAlreadyPressed)
                    mRowSelectionManager.setRowSelectionState(2);
                return v.callOnClick();
            }
        });
    }

    /**
     * A null file system is replaced by IFileSystem.NULL, so mFileSystem is never null.
     */
    public void setFileSystem(IFileSystem fileSystem) {
        mFileSystem = (fileSystem == null) ? IFileSystem.NULL : fileSystem;
    }

    /**
     * Toggles a row's highlight through the selection manager, using the callback's current
     * highlight state to choose between removing and adding it.
     */
    public void paint(int rowId) {
        if (mCallback.isItemHighlighted(rowId)) {
            mRowSelectionManager.removeHighlightRow(rowId);
        } else {
            mRowSelectionManager.highlightRow(rowId);
        }
    }

    /**
     * No column state is persisted: no parcelable is created, and saveState and restoreState do
     * nothing.
     */
    @Override
    public Parcelable createParcelable() {
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable) {

    }

    @Override
    public void saveState(Parcelable parcelable) {

    }
}
