package com.rentavan.grids.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.supplement.BlankColumnHeaderViewHolder;
import com.rentavan.grids.supplement.DataItemDecoration;
import com.rentavan.grids.supplement.DefaultItemStateManager;
import com.rentavan.grids.supplement.DirectlyUnderChildViewFinder;
import com.rentavan.grids.supplement.GridItemDecoration;
import com.rentavan.grids.supplement.HeaderItemDecoration;
import com.rentavan.grids.supplement.HeaderTextViewHolder;
import com.rentavan.grids.supplement.HiddenItemViewHolder;
import com.rentavan.grids.supplement.ItemSingleTapDetector;
import com.rentavan.grids.supplement.TextViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The {@code ShinobiGridView} is the main class in the ShinobiGrids API and handles the layout and display of the
 * grid items.
 */
public class ShinobiGridView extends ViewGroup {

    /**
     * Passed to both adapters and both layout managers in the constructor. Every method here that
     * changes it notifies the data adapter afterwards.
     */
    private final List<Column> columns = new ArrayList<>();

    /**
     * Wraps the constructor context with the grid theme. Both recycler views and every added
     * column get this context, so the grid theme reaches them without changing the host's theme.
     */
    private ContextThemeWrapper themeContext;

    /**
     * The trial license key for this object, checked on the next layout.
     */
    private String trialLicenseKey;

    /**
     * True while the license still has to be checked on the next layout.
     */
    private boolean licenseChecked = true;

    private final Watermark watermark;
    private final ItemViewHolderRegistry itemViewHolderRegistry;
    private final HeaderItemDecoration headerItemDecoration;
    private final DataItemDecoration dataItemDecoration;
    private final ItemSingleTapDetector itemSingleTapDetector;

    /**
     * Both are created once in the constructor and added as children, header first. Measure and
     * layout find them by reference, not by child index.
     */
    private final GridRecyclerView headerRecyclerView;
    private final GridRecyclerView dataRecyclerView;

    /**
     * May be null. Every column change checks for null first, so with no manager the item state is
     * neither saved nor updated.
     */
    private ItemStateManager itemStateManager;
    /**
     * These same instances are handed to every added column. removeColumn replaces them on the
     * removed column with null.
     */
    private ColumnIndexProvider columnIndexProvider = new ColumnIndexProviderImpl(this);
    private DataSetChangeListener dataSetChangeListener = new DataSetChangeListenerImpl(this);
    private SelectionQuery selectionQuery = new SelectionQueryImpl(this);
    private VisibilityQuery visibilityQuery = new VisibilityQueryImpl(this);

    /**
     * Constructor for creating in xml.
     *
     * @param context The application context for this app.
     * @param attrs The attribute set referenced by the xml.
     */
    public ShinobiGridView(Context context, AttributeSet attrs) {
        // Falls back to the light theme when the XML does not set sg_gridTheme.
        this(context, attrs, R.style.ShinobiGridTheme_Light);
    }

    /** Constructor.
     *
     * @param context The application context for this app.
     * @param defStyleRes  A style to apply to this widget.
     */
    public ShinobiGridView(Context context, int defStyleRes) {
        // defStyleRes is only used as the fallback grid theme. It is not passed on to the
        // ViewGroup superclass.
        this(context, null, defStyleRes);
    }

    /**
     * Constructor.
     *
     * @param context The application context for this app.
     *
     */
    public ShinobiGridView(Context context) {
        this(context, null, R.style.ShinobiGridTheme_Light);
    }

    /**
     * Constructor.
     *
     * @param context The application context for this app.
     * @param attrs The attribute set referenced by the xml.
     * @param defStyleRes  A style to apply to this widget.
     */
    private ShinobiGridView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs);

        int gridTheme;
        // With defStyleAttr and defStyleRes both 0, sg_gridTheme comes only from the XML
        // attributes or the context theme.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShinobiGridView, 0, 0);
        try {
            gridTheme = a.getResourceId(R.styleable.ShinobiGridView_sg_gridTheme, defStyleRes);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading it throws.
            a.recycle();
        }

        // Must be set before applyThemeToDecoration and before the recycler views are created,
        // because both read it.
        themeContext = new ContextThemeWrapper(context, gridTheme);

        watermark = new Watermark(context);
        itemViewHolderRegistry = new ItemViewHolderRegistry();
        // The registry must exist and be filled before the configure methods build adapters from
        // it.
        registerDefaultViewHolderCreators();
        // The decorations are created here because the configure methods below add them to the
        // recycler views.
        headerItemDecoration = new HeaderItemDecoration();
        applyThemeToDecoration(headerItemDecoration);
        dataItemDecoration = new DataItemDecoration();
        applyThemeToDecoration(dataItemDecoration);

        itemSingleTapDetector = new ItemSingleTapDetector(getContext());
        itemSingleTapDetector.setChildViewFinder(new DirectlyUnderChildViewFinder());
        itemSingleTapDetector.setCallback(new ItemSingleTapDetector.Callback() {
            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder viewHolder, int position) {
                // Toggles selection of the tapped data item. dataRecyclerView is assigned further
                // down, but it is only read when a tap arrives, which is after construction has
                // finished.
                dataRecyclerView.setItemSelected(position, !dataRecyclerView.isItemSelected(position));
            }
        });

        headerRecyclerView = new GridRecyclerView(themeContext, this);
        configureHeaderRecyclerView(headerRecyclerView);
        addView(headerRecyclerView);

        dataRecyclerView = new GridRecyclerView(themeContext, this);
        configureDataRecyclerView(dataRecyclerView);
        addView(dataRecyclerView);

        // The same instance listens to both views, so it sees scrolls from either one.
        ScrollSynchronizer scrollSynchronizer = new ScrollSynchronizer(headerRecyclerView, dataRecyclerView);
        headerRecyclerView.setOnScrollListener(scrollSynchronizer);
        dataRecyclerView.setOnScrollListener(scrollSynchronizer);

        ColumnLayoutSynchronizer columnLayoutSynchronizer = new ColumnLayoutSynchronizer(
                headerRecyclerView,
                dataRecyclerView);
        headerRecyclerView.setLayoutCallback(columnLayoutSynchronizer);
        dataRecyclerView.setLayoutCallback(columnLayoutSynchronizer);

        // This is the default manager. It can be replaced or cleared with setItemStateManager.
        itemStateManager = new DefaultItemStateManager();
    }

    private void registerDefaultViewHolderCreators() {
        itemViewHolderRegistry.registerItemViewHolderCreator(new HiddenItemViewHolder.Creator());
        itemViewHolderRegistry.registerItemViewHolderCreator(new TextViewHolder.Creator());
        itemViewHolderRegistry.registerItemViewHolderCreator(new BlankColumnHeaderViewHolder.Creator());
        itemViewHolderRegistry.registerItemViewHolderCreator(new HeaderTextViewHolder.Creator());
    }

    private void configureHeaderRecyclerView(GridRecyclerView recyclerView) {
        recyclerView.setAdapter(
                AdapterFactory.createAdapter(itemViewHolderRegistry, new HeaderAdapterSpec(), columns));
        recyclerView.setLayoutManager(new ShinobiGridLayoutManager(false, columns));
        // Distinct ids are required. Views save and restore hierarchy state keyed by id and skip
        // views with no id. Both children write into one SparseArray in onSaveInstanceState, so
        // equal ids would overwrite each other.
        recyclerView.setId(1);
        recyclerView.addItemDecoration(headerItemDecoration);
        // Converts 50dp to pixels, rounded to nearest. Density 1.33 gives 66.5 + 0.5, stored as
        // 67. Density 2.0 gives 100.
        int defaultRowHeight = (int) (getResources().getDisplayMetrics().density * 50.0F + 0.5F);
        recyclerView.setDefaultRowHeight(defaultRowHeight);
        // Stays hidden until a column with a header is added; see updateHeaderVisibility.
        recyclerView.setVisibility(GONE);
        //disable the default flashing etc animations which take place when data is changed
        recyclerView.setItemAnimator(null);
    }

    private void configureDataRecyclerView(GridRecyclerView recyclerView) {
        recyclerView.setAdapter(
                AdapterFactory.createAdapter(itemViewHolderRegistry, new DataAdapterSpec(), columns));
        recyclerView.setLayoutManager(new ShinobiGridLayoutManager(true, columns));
        // Must differ from the header's id for the same reason as above.
        recyclerView.setId(2);
        recyclerView.addItemDecoration(dataItemDecoration);
        recyclerView.addOnItemTouchListener(itemSingleTapDetector);
        //disable the default flashing etc animations which take place when data is changed
        recyclerView.setItemAnimator(null);
    }

    /**
     * Each attribute falls back to the decoration's current value, so attributes missing from the
     * theme keep the decoration's own defaults. themeContext must already be set.
     */
    private void applyThemeToDecoration(GridItemDecoration gridItemDecoration) {
        TypedArray a = themeContext.obtainStyledAttributes(R.styleable.ShinobiGridTheme);
        gridItemDecoration.setHorizontalLineColor(a.getColor(R.styleable.ShinobiGridTheme_sg_horizontalGridlineColor,
                gridItemDecoration.getHorizontalLineColor()));
        gridItemDecoration.setVerticalLineColor(a.getColor(R.styleable.ShinobiGridTheme_sg_verticalGridlineColor,
                gridItemDecoration.getVerticalLineColor()));
        gridItemDecoration.setGridlinesOnTop(a.getInt(R.styleable.ShinobiGridTheme_sg_gridlinesOnTop,
                gridItemDecoration.getGridlinesOnTop()));
        gridItemDecoration.setLineThickness(a.getDimensionPixelSize(R.styleable.ShinobiGridTheme_sg_gridlineThickness,
                gridItemDecoration.getLineThickness()));
        gridItemDecoration.setMargin(a.getDimensionPixelSize(R.styleable.ShinobiGridTheme_sg_itemMargin,
                gridItemDecoration.getMargin()));
        a.recycle();
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // The children's state is saved together with this view's own state in onSaveInstanceState().
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // The children's state is restored together with this view's own state in onRestoreInstanceState().
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ShinobiGridViewSavedState state = new ShinobiGridViewSavedState(superState);

        // Despite its name, this array collects the state of every child, header and data alike,
        // keyed by each child's id.
        SparseArray<Parcelable> headerState = new SparseArray<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            child.saveHierarchyState(headerState);
        }
        state.headerState = headerState;

        SparseArray<Parcelable> columnState = new SparseArray<>();
        int columnCount = columns.size();
        for (int i = 0; i < columnCount; ++i) {
            ColumnSpec columnSpec = columns.get(i).getColumnSpec();
            // A null parcelable means the spec keeps no state, and that index is left out of the
            // array.
            Parcelable parcelable = columnSpec.createParcelable();
            if (parcelable != null) {
                columnSpec.saveState(parcelable);
                // Keyed by column position. Restoring therefore only matches if the columns are
                // added back in the same order before restore.
                columnState.append(i, parcelable);
            }
        }
        state.columnState = columnState;

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Throws ClassCastException when given a state object this view did not produce.
        ShinobiGridViewSavedState savedState = (ShinobiGridViewSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            // Every child reads from the same array and picks out the entries stored under its own
            // id.
            child.restoreHierarchyState(savedState.headerState);
        }

        SparseArray<Parcelable> columnState = savedState.columnState;
        int columnCount = columns.size();
        // Only columns present at restore time are restored, matched by position. Saved entries
        // beyond the current column count are ignored, and columns with no saved entry are left
        // unchanged.
        for (int i = 0; i < columnCount; ++i) {
            ColumnSpec columnSpec = columns.get(i).getColumnSpec();
            Parcelable parcelable = columnState.get(i);
            if (parcelable != null) {
                columnSpec.restoreState(parcelable);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own measured size from the incoming specs. The children are measured
        // separately below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the size is used; the spec mode is not consulted.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int headerHeight = headerRecyclerView.getDefaultRowHeight();

        int headerWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int headerHeightMeasureSpec = MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY);
        int dataWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The data view gets whatever height the header leaves. A height of 800 with a 100 pixel
        // header gives 700.
        int dataHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height - headerHeight, MeasureSpec.EXACTLY);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child == headerRecyclerView) {
                headerRecyclerView.measure(headerWidthMeasureSpec, headerHeightMeasureSpec);
            } else if (child == dataRecyclerView) {
                dataRecyclerView.measure(dataWidthMeasureSpec, dataHeightMeasureSpec);
            } else {
                // If we have more than 2 children, then simply give them all the available width and height.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Checks at most once per key. After a valid check the flag drops to false until
     * setTrialLicenseKey sets it again. An invalid key throws, and because the flag stays true,
     * every later layout repeats the check and throws again.
     */
    private void checkTrialLicense() {
        if (licenseChecked) {
            LicenseStatus status = LicenseChecker.checkLicense(trialLicenseKey);
            if (!status.valid) {
                throw new InvalidTrialLicenseException(status.message);
            }
            licenseChecked = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs before any child is laid out, so an invalid key fails the whole layout pass.
        checkTrialLicense();

        final int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // These two values are the right and bottom edges in local coordinates, not padding sizes.
        // A width of 500 with right padding 10 gives 490.
        final int paddingRight = right - left - getPaddingRight();
        final int paddingBottom = bottom - top - getPaddingBottom();

        int headerBottom = paddingTop + headerRecyclerView.getMeasuredHeight();
        // A gone header takes no space, so the data rows start at the top padding.
        int dataTop = headerRecyclerView.getVisibility() == GONE ? paddingTop : headerBottom;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child == headerRecyclerView && headerRecyclerView.getVisibility() != GONE) {
                headerRecyclerView.layout(paddingLeft, paddingTop, paddingRight, headerBottom);
            } else if (child == dataRecyclerView) {
                dataRecyclerView.layout(paddingLeft, dataTop, paddingRight, paddingBottom);
            } else {
                child.layout(paddingLeft, paddingTop, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the watermark sits on top of them.
        super.dispatchDraw(canvas);

        if (LicenseChecker.isLicensed()) {
            drawWatermark(canvas);
        }
    }

    private void drawWatermark(Canvas canvas) {
        // Centers the watermark. A 400 pixel wide view and a 100 pixel watermark give left = 200 -
        // 50 = 150.
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        int left = x - watermark.getWidth() / 2;
        int top = y - watermark.getHeight() / 2;
        // save and restore keep the translation from leaking into later drawing on this canvas.
        canvas.save();
        canvas.translate(left, top);
        watermark.draw(canvas);
        canvas.restore();
    }

    /**
     * Sets the trial license key for this app. The key is checked on the next layout.
     *
     * @param licenseKey A valid trial license key.
     */
    public final void setTrialLicenseKey(String licenseKey) {
        // Forces a fresh check on the next onLayout. The key itself is not validated here.
        licenseChecked = true;
        this.trialLicenseKey = licenseKey;
    }

    /**
     *  Returns the GridRecyclerView being used to display the header portion of the grid.
     *  This does not include any data items, however, it can and should be interacted with
     *  directly in order to modify things such as header row height, header column width etc.
     *  <p>
     *  If you wish to interact with a RecyclerView which also displays any data rows on the
     *  grid then please use the getDataRecyclerView() method.
     *
     * @return A RecyclerView instance.
     */
    public final GridRecyclerView getHeaderRecyclerView() {
        return headerRecyclerView;
    }

    /**
     *  Returns the GridRecyclerView being used to display any data items on the grid.
     *  This can and should be interacted with directly in order to modify things such as data
     *  row height, column width etc.
     *  <p>
     *  If you wish to interact with a RecyclerView which displays _only_ the header row, then
     *  please use the getHeaderRecyclerView() method.
     *
     * @return A RecyclerView instance.
     */
    public final GridRecyclerView getDataRecyclerView() {
        return dataRecyclerView;
    }

    /**
     * Gets the minimum row height.
     *
     * @return Integer minimum row height in pixels.
     *
     * @see ShinobiGridView#setDefaultRowHeight(Integer)
     * @see ShinobiGridView#setMinimumRowHeight(int)
     */
     public final int getMinimumRowHeight() {
        return dataRecyclerView.getMinimumRowHeight();
     }

    /**
     * Sets the minimum row height.
     *
     * @param minimumRowHeight Number of pixels for the minimum row height.
     *
     * @see ShinobiGridView#setDefaultRowHeight(Integer)
     */
    public final void setMinimumRowHeight(int minimumRowHeight) {
        // Negative values are logged and dropped instead of throwing. Zero is accepted.
        if (minimumRowHeight < 0) {
            GridLogger.warn("A negative value was passed to setMinimumRowHeight(). This has been ignored.");
            return;
        }
        dataRecyclerView.setMinimumRowHeight(minimumRowHeight);
    }

    /**
     * Gets the default row height.
     *
     * @return The currently set default row height, or {@code null} if no default has been set.
     *
     * @see ShinobiGridView#setMinimumRowHeight(int)
     */
    public final Integer getDefaultRowHeight() {
        return dataRecyclerView.getDefaultRowHeight();
    }

    /**
     * Sets the default row height.
     *
     * @param defaultRowHeight Number of pixels for the default height or {@code null} for automatic sizing.
     *
     * @see ShinobiGridView#setMinimumRowHeight(int)
     */
    public final void setDefaultRowHeight(Integer defaultRowHeight) {
        // null is allowed and means automatic sizing. Only negative numbers are rejected.
        if (defaultRowHeight != null && defaultRowHeight < 0) {
            GridLogger.warn("A negative value was passed to setDefaultRowHeight(). This has been ignored.");
            return;
        }

        // Only the data rows are affected; the header height is set through setDefaultHeaderHeight(int).
        dataRecyclerView.setDefaultRowHeight(defaultRowHeight);
    }

    /**
     * Gets the default header height.
     *
     * @return The currently set default header height.
     *
     * @see ShinobiGridView#setDefaultHeaderHeight(int)
     */
    public final int getDefaultHeaderHeight() {
        return headerRecyclerView.getDefaultRowHeight();
    }

    /**
     * Sets the default header height.
     *
     * @param height Default height for header row.
     *
     * @see ShinobiGridView#getDefaultHeaderHeight()
     */
    public final void setDefaultHeaderHeight(int height) {
        if (height < 0) {
            GridLogger.warn("A negative value was passed to setDefaultHeaderHeight(). This has been ignored.");
            return;
        }
        // onMeasure reads the header height from this value, and the layout params are kept in
        // step with it.
        headerRecyclerView.setDefaultRowHeight(height);
        headerRecyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Gets the current minimum column width.
     *
     * @return Minimum column width in pixels.
     *
     */
    public final @SuppressLint("Assert") int getMinimumColumnWidth() {
        // Assertions are normally disabled on Android, so this check only runs where they have
        // been explicitly enabled.
        assert dataRecyclerView.getMinimumColumnWidth() == headerRecyclerView.getMinimumColumnWidth();
        // since both header and data rows must have same column width then just use one to return values.
        return dataRecyclerView.getMinimumColumnWidth();
    }

    /**
     * Sets the minimum column width.
     *
     * @param minimumColumnWidth Number of pixels for the minimum column width.
     */
    public final void setMinimumColumnWidth(int minimumColumnWidth) {
        if (minimumColumnWidth < 0) {
            GridLogger.warn("A negative value was passed to setMinimumColumnWidth(). This has been ignored.");
            return;
        }
        // Both views get the same value so header and data columns stay the same width.
        headerRecyclerView.setMinimumColumnWidth(minimumColumnWidth);
        dataRecyclerView.setMinimumColumnWidth(minimumColumnWidth);
    }

    /**
     * Gets the current default column width.
     *
     * @return A integer value or {@code null} if default column width has not been set.
     *
     * @see ShinobiGridView#setDefaultColumnWidth(Integer)
     */
    public final @SuppressLint("Assert") Integer getDefaultColumnWidth() {
        assert  dataRecyclerView.getDefaultColumnWidth().equals(headerRecyclerView.getDefaultColumnWidth());
        return dataRecyclerView.getDefaultColumnWidth();
    }

    /**
     * Sets the default column width.
     *
     * @param defaultColumnWidth An integer value or {@code null} for default column width to be automatic.
     */
    public final void setDefaultColumnWidth(Integer defaultColumnWidth) {
        if (defaultColumnWidth != null && defaultColumnWidth < 0) {
            GridLogger.warn("A negative value was passed to setDefaultColumnWidth(). This has been ignored.");
            return;
        }
        // Set on both views for the same alignment reason; null reaches both.
        headerRecyclerView.setDefaultColumnWidth(defaultColumnWidth);
        dataRecyclerView.setDefaultColumnWidth(defaultColumnWidth);
    }

    /**
     * Sets a new {@link AdapterSpec} to be used as the data source to the ShinobiGridView.
     * All data in the grid will be updated.
     *
     * @param adapterSpec {@link AdapterSpec} wrapping the data source.
     *
     * @throws IllegalArgumentException if the adapterSpec is {@code null}.
     *
     */
    public final void setAdapterSpec(AdapterSpec adapterSpec) {
        // Unlike the size setters, which only log a warning, a null spec is rejected with an
        // exception.
        if (adapterSpec == null) {
            throw new IllegalArgumentException("Cannot set a null AdapterSpec.");
        }
        dataRecyclerView.setAdapterSpec(adapterSpec);
    }

    /**
     * Gets the row count, which corresponds to the number of rows in the data array.
     * Will not include anything from the header row.
     *
     * @return Number of rows in table data.
     *
     */
    public final int getRowCount() {
        return dataRecyclerView.getRowCount();
    }

    /**
     * Gets the column count, which corresponds to the number of columns added to the grid.
     *
     * @return Number of columns in the grid.
     *
     */
    public final int getColumnCount() {
        return columns.size();
    }

    /**
     * Iterates through the columns and queries if any have header data,
     * and therefore a header row should be displayed.
     *
     * @return true if the header row should be displayed
     */
    public final boolean hasHeaderRow() {
        // An empty column list yields false, which hides the header row.
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            if (columns.get(i).hasHeader()) {
                return true;
            }
        }
        return false;
    }

    /**
     * If not already contained, adds the Column to the end of the columns collection contained
     * here.
     *
     * @param column The column to be added.
     *
     * @return Returns true if the column was added, or false otherwise.
     *
     */
    public final boolean addColumn(Column column) {
        // Duplicates are detected with equals(). Adding the same column twice returns false and
        // changes nothing.
        if (columns.contains(column)) {
            return false;
        }

        if (itemStateManager != null) {
            // Item state is captured before the column list changes, so the manager can map it
            // onto the new layout afterwards.
            itemStateManager.saveItemState(this);
        }

        columns.add(column);
        // Callbacks are attached before notifying, so the column can answer index, selection and
        // visibility queries while items rebind.
        attachColumnCallbacks(column, columnIndexProvider, dataSetChangeListener, selectionQuery, visibilityQuery);
        updateHeaderVisibility();
        dataRecyclerView.getAdapter().notifyDataSetChanged();
        // Called only after the column is in the list and attached, and it receives the themed
        // context.
        column.onColumnAdded(themeContext);

        if (itemStateManager != null) {
            itemStateManager.updateItemStateFollowingAddColumn(this);
        }

        return true;
    }

    /**
     * Connects a column to this widget which will allow the Column to observe changes and respond
     * accordingly.
     */
    private void attachColumnCallbacks(Column column,
                               ColumnIndexProvider columnIndexProvider,
                               DataSetChangeListener dataSetChangeListener,
                               SelectionQuery selectionQuery,
                               VisibilityQuery visibilityQuery) {
        column.setColumnIndexer(columnIndexProvider);
        column.setDataSetNotifier(dataSetChangeListener);
        column.setSelectionState(selectionQuery);
        column.setVisibilityState(visibilityQuery);
    }

    private void updateHeaderVisibility() {
        if (hasHeaderRow()) {
            headerRecyclerView.setAdapterSpec(AdapterFactory.HEADER_SPEC);
            headerRecyclerView.setVisibility(VISIBLE);
        } else {
            headerRecyclerView.setAdapterSpec(AdapterFactory.EMPTY_HEADER_SPEC);
            headerRecyclerView.setVisibility(GONE);
        }
    }

    /**
     * Removes the given column, if it is contained within the ShinobiGridView.
     *
     * @param column Column to be removed.
     *
     * @return Returns true if a column was removed, or otherwise false.
     *
     */
    public final boolean removeColumn(Column column) {
        if (!columns.contains(column)) {
            return false;
        }

        // Captured before removal, because the state manager needs the position the column used to
        // occupy.
        int columnIndex = columns.indexOf(column);

        if (itemStateManager != null) {
            itemStateManager.saveItemState(this);
        }

        columns.remove(column);
        // Clears every callback so the removed column no longer reports into this grid.
        attachColumnCallbacks(column, null, null, null, null);
        updateHeaderVisibility();
        dataRecyclerView.getAdapter().notifyDataSetChanged();

        if (itemStateManager != null) {
            itemStateManager.updateItemStateFollowingRemoveColumn(columnIndex, this);
        }

        return true;
    }

    /**
     * Removes the column at the given index, if the index is valid.
     *
     * @param columnIndex The index of the column.
     *
     * @return Returns true if a column was removed, or otherwise false.
     *
     */
    public final boolean removeColumn(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= columns.size()) {
            return false;
        }

        // The range check above turns invalid indices into a false result instead of an
        // IndexOutOfBoundsException.
        return removeColumn(columns.get(columnIndex));
    }

    /**
     * Moves the column at from to the location specified by to and notifies the dataset changed.
     *
     * @param from Index of the column to be moved.
     *
     * @param to Index of where to put the column.
     *
     */
    public final void reorderColumn(int from, int to) {
        // Out-of-range indices are ignored without a warning.
        if (from < 0 || from >= columns.size()
                || to < 0 || to >= columns.size()) {
            return;
        }

        if (itemStateManager != null) {
            itemStateManager.saveItemState(this);
        }

        Column column = columns.get(from);
        // Removing by object works here because addColumn never admits duplicates. For example,
        // [A, B, C, D] with from 0 and to 2 becomes [B, C, D] and then [B, C, A, D], so A ends at
        // index 2.
        columns.remove(column);
        columns.add(to, column);

        // Header visibility is not re-evaluated because the set of columns is unchanged; only the
        // order needs rebinding.
        headerRecyclerView.getAdapter().notifyDataSetChanged();
        dataRecyclerView.getAdapter().notifyDataSetChanged();

        if (itemStateManager != null) {
            itemStateManager.updateItemStateFollowingReorderColumn(from, to, this);
        }
    }

    /**
     * Returns all Column objects registered, as a read-only list.
     *
     * @return A read-only list of the Columns currently contained.
     *
     */
    public final List<Column> getColumns() {
        // This is a live read-only view. It reflects later column changes, and writes through it
        // throw UnsupportedOperationException.
        return Collections.unmodifiableList(columns);
    }

    /**
     * Registers an {@link ItemViewHolderCreator} with the ShinobiGridView.
     * <p>
     * If the creator is {@code null}, then no action will be taken.
     *
     * @param creator The {@link ItemViewHolderCreator} to register.
     */
    public final void registerItemViewHolderCreator(ItemViewHolderCreator creator) {
        if (creator == null) {
            GridLogger.warn("Cannot register null ItemViewCreator - no action has been performed.");
            return;
        }
        itemViewHolderRegistry.registerItemViewHolderCreator(creator);
    }

    /**
     * Unregisters an {@link ItemViewHolderCreator} from the ShinobiGridView.
     * <p>
     * If the creator is {@code null}, then no action will be taken.
     *
     * @param creator The {@link ItemViewHolderCreator} to unregister.
     */
    public final void unregisterItemViewHolderCreator(ItemViewHolderCreator creator) {
        if (creator == null) {
            GridLogger.warn("Cannot unregister null ItemViewCreator - no action has been performed.");
            return;
        }
        itemViewHolderRegistry.unregisterItemViewHolderCreator(creator);
    }

    /**
     * Returns the default data item decoration that paints the dividers between data items.
     * @return the default {@link DataItemDecoration}
     */
    public final DataItemDecoration getDefaultDataItemDecoration() {
        return dataItemDecoration;
    }

    /**
     * Returns the default header row decoration.
     * @return the default {@link HeaderItemDecoration}
     */
    public final HeaderItemDecoration getDefaultHeaderItemDecoration() {
        return headerItemDecoration;
    }

    /**
     * Returns the {@link ItemSingleTapDetector} that is currently detecting taps on the data items.
     *
     * @return the {@link ItemSingleTapDetector} that is currently detecting taps.
     *
     */
    public final ItemSingleTapDetector getDefaultItemSingleTapDetector() {
        return itemSingleTapDetector;
    }

    /**
     * Sets the SelectionMode for grid items.
     *
     * @param selectionMode The selection mode used for click interaction.
     *
     * @see SelectionMode
     *
     */
    public final void setItemSelectionMode(SelectionMode selectionMode) {
        // Both views share one mode; getItemSelectionMode asserts that they still match.
        headerRecyclerView.setItemSelectionMode(selectionMode);
        dataRecyclerView.setItemSelectionMode(selectionMode);
    }

    /**
     * Gets the SelectionMode that is currently set.
     *
     * @return Current {@link SelectionMode} for the grid
     */
    public final @SuppressLint("Assert") SelectionMode getItemSelectionMode() {
        assert headerRecyclerView.getItemSelectionMode() == dataRecyclerView.getItemSelectionMode();
        return dataRecyclerView.getItemSelectionMode();
    }

    /**
     * Gets the {@link ItemStateManager} to handle item state when column changes occur. By
     * default, ShinobiGridView's ItemStateManager is an instance of {@link DefaultItemStateManager}.
     * You can create you own implementation of an ItemStateManager and set it as the current ItemStateManager.
     *
     * @return Current ItemStateManager in use.
     *
     * @see ItemStateManager
     * @see DefaultItemStateManager
     */
    public final ItemStateManager getItemStateManager() {
        return itemStateManager;
    }

    /**
     * Sets the {@link ItemStateManager} to handle item state when column changes occur. By
     * default, ShinobiGridView's ItemStateManager is an instance of {@link DefaultItemStateManager}.
     * You can create you own implementation of an ItemStateManager and set it as the current ItemStateManager.
     *
     * @param itemStateManager New ItemStateManager to set.
     *
     * @see ItemStateManager
     * @see DefaultItemStateManager
     */
    public final void setItemStateManager(ItemStateManager itemStateManager) {
        // null is accepted and turns off item state handling during column changes.
        this.itemStateManager = itemStateManager;
    }

    /**
     * Provides the current index of a column, as a callback called by the columns, so the
     * index stays correct if the columns have moved position.
     */
    private static final class ColumnIndexProviderImpl implements ColumnIndexProvider {

       private final ShinobiGridView owner;

       ColumnIndexProviderImpl(ShinobiGridView owner) {
            this.owner = owner;
        }

        @Override
        public int indexOfColumn(Column column) {
            // Returns -1 for a column that is not in this grid, such as one that has just been
            // removed.
            return owner.columns.indexOf(column);
        }

        @Override
        public int getColumnCount() {
            return owner.columns.size();
        }
    }

    /**
     * Static nested classes hold an explicit owner, which lets each callback reach the grid's
     * private fields.
     */
    private static final class DataSetChangeListenerImpl implements DataSetChangeListener {

        private final ShinobiGridView owner;

        DataSetChangeListenerImpl(ShinobiGridView owner) {
            this.owner = owner;
        }

        @Override
        public void notifyDataSetChanged() {
            // A column's data change may add or remove header content, so header visibility is
            // re-evaluated before the data adapter is notified.
            owner.updateHeaderVisibility();
            owner.dataRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    static final class SelectionQueryImpl implements SelectionQuery {

        private final ShinobiGridView owner;

        SelectionQueryImpl(ShinobiGridView owner) {
            this.owner = owner;
        }

        @Override
        public boolean isDataItemSelected(int column, int row) {
            GridRecyclerView dataRecyclerView = owner.getDataRecyclerView();
            return dataRecyclerView.isItemSelected(dataRecyclerView.getPosition(column, row));
        }

        @Override
        public boolean isHeaderItemSelected(int column) {
            GridRecyclerView headerRecyclerView = owner.getHeaderRecyclerView();
            // The header has a single row, so row 0 is always used.
            return headerRecyclerView.isItemSelected(headerRecyclerView.getPosition(column, 0));
        }
    }

    static final class VisibilityQueryImpl implements VisibilityQuery {

        private final ShinobiGridView owner;

        VisibilityQueryImpl(ShinobiGridView owner) {
            this.owner = owner;
        }

        @Override
        public boolean isDataItemVisible(int column, int row) {
            GridRecyclerView dataRecyclerView = owner.getDataRecyclerView();
            return dataRecyclerView.isItemVisible(dataRecyclerView.getPosition(column, row));
        }

        @Override
        public boolean isHeaderItemVisible(int column) {
            GridRecyclerView headerRecyclerView = owner.getHeaderRecyclerView();
            // Uses row 0 for the same single-row reason.
            return headerRecyclerView.isItemVisible(headerRecyclerView.getPosition(column, 0));
        }
    }
}
