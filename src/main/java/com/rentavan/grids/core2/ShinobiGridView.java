package com.rentavan.grids.core2;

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
import com.rentavan.grids.supplement2.BlankColumnHeaderViewHolder;
import com.rentavan.grids.supplement2.DataItemDecoration;
import com.rentavan.grids.supplement2.DefaultItemStateManager;
import com.rentavan.grids.supplement2.DirectlyUnderChildViewFinder;
import com.rentavan.grids.supplement2.GridItemDecoration;
import com.rentavan.grids.supplement2.HeaderItemDecoration;
import com.rentavan.grids.supplement2.HeaderTextViewHolder;
import com.rentavan.grids.supplement2.HiddenItemViewHolder;
import com.rentavan.grids.supplement2.ItemSingleTapDetector;
import com.rentavan.grids.supplement2.TextViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A ViewGroup holding two GridRecyclerViews that share one column list: gridRecyclerView2 shows
 * the header row above, and gridRecyclerView1 shows the data grid below. Scrolling and layout are
 * synced between them.
 */
public class ShinobiGridView extends ViewGroup {
    private final List<Column> columns = new ArrayList<Column>();

    private boolean shouldCheckLicense = true;

    /**
     * All columns share these helpers, and each one refers back to this grid. removeColumn clears
     * them on the removed column.
     */
    private IColumnHelper columnHelper = new ShinobiGridView.ColumnIndexHelper(this);
    private INotifyDataSetChanger notifyDataSetChanger = new ShinobiGridView.NotifyDataSetChanger(this);
    private ISelectionChecker selectionChecker = new ShinobiGridView.SelectionChecker(this);
    private IHighlightChecker mHighlightChecker = new ShinobiGridView.HighlightChecker(this);
    private IVisibilityChecker visibilityChecker = new ShinobiGridView.VisibilityChecker(this);

    private final GridRecyclerView gridRecyclerView2;
    private final GridRecyclerView gridRecyclerView1;
    private final ItemViewHolderManager itemViewHolderManager;
    private final HeaderItemDecoration headerItemDecoration;
    private final DataItemDecoration dataItemDecoration;
    private final ItemSingleTapDetector singleTapDetector;

    private ContextThemeWrapper contextWrapper;
    
    private final WatermarkImageView watermark;

    private String licenseKey;
    private ItemStateManager itemStateManager;

    public ShinobiGridView(Context context) {
        this(context, null, R.style.ShinobiGridTheme_Light);
    }

    public ShinobiGridView(Context context, int themeRes) {
        this(context, null, themeRes);
    }

    public ShinobiGridView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.ShinobiGridTheme_Light);
    }

    private ShinobiGridView(Context context, AttributeSet attrs, int defStyle) {
        // The theme given here is used unless the sg_gridTheme attribute overrides it
        super(context, attrs);

        // The sg_gridTheme attribute overrides the theme passed in. The TypedArray is recycled as
        // soon as it has been read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShinobiGridView, 0, 0);
        final int theme = a.getResourceId(R.styleable.ShinobiGridView_sg_gridTheme, defStyle);
        a.recycle();

        // Must be set before applyDecorations and before the recycler views are built, since both
        // read the theme through it.
        contextWrapper = new ContextThemeWrapper(context, theme);

        watermark = new WatermarkImageView(context);
        itemViewHolderManager = new ItemViewHolderManager();
        registerDefaultViewHolderCreators();

        // The decorations and the tap detector must exist before setUpHeaderRecyclerView and
        // setUpGridRecyclerView, which attach them.
        headerItemDecoration = new HeaderItemDecoration();
        applyDecorations(headerItemDecoration);

        dataItemDecoration = new DataItemDecoration();
        applyDecorations(dataItemDecoration);

        singleTapDetector = new ItemSingleTapDetector(getContext());
        singleTapDetector.setChildViewFinder(new DirectlyUnderChildViewFinder());
        // gridRecyclerView1 is assigned further down. This callback only runs on a tap, which
        // happens after construction.
        singleTapDetector.setCallback(new ItemSingleTapDetector.Callback() {
            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder viewHolder, int position) {
                // A single tap toggles the selection of the tapped data item.
                boolean selected = ShinobiGridView.this.gridRecyclerView1.isItemSelected(position);
                ShinobiGridView.this.gridRecyclerView1.setItemSelected(position, !selected);
            }
        });

        gridRecyclerView2 = new GridRecyclerView(contextWrapper, this);
        setUpHeaderRecyclerView(gridRecyclerView2);
        addView(gridRecyclerView2);

        gridRecyclerView1 = new GridRecyclerView(contextWrapper, this);
        setUpGridRecyclerView(gridRecyclerView1);
        addView(gridRecyclerView1);

        // A single scroller and a single layout callback serve both recyclers, so horizontal
        // scroll and column layout stay aligned.
        SyncedScroller syncedScroller = new SyncedScroller(gridRecyclerView2, gridRecyclerView1);
        gridRecyclerView2.setOnScrollListener(syncedScroller);
        gridRecyclerView1.setOnScrollListener(syncedScroller);

        LayoutCallback layoutCallback = new LayoutCallback(gridRecyclerView2, gridRecyclerView1);
        gridRecyclerView2.setLayoutCallback(layoutCallback);
        gridRecyclerView1.setLayoutCallback(layoutCallback);

        itemStateManager = new DefaultItemStateManager();
    }

    private void registerDefaultViewHolderCreators() {
        itemViewHolderManager.registerItemViewHolderCreator(new HiddenItemViewHolder.Creator());
        itemViewHolderManager.registerItemViewHolderCreator(new TextViewHolder.Creator());
        itemViewHolderManager.registerItemViewHolderCreator(new BlankColumnHeaderViewHolder.Creator());
        itemViewHolderManager.registerItemViewHolderCreator(new HeaderTextViewHolder.Creator());
    }

    private void setUpHeaderRecyclerView(GridRecyclerView rv) {
        rv.setAdapter(GridAdapter.create(itemViewHolderManager, new HeaderViewHolderDelegate(), columns));
        rv.setLayoutManager(new ShinobiGridLayoutManager(false, columns));
        // Each child has a distinct id so its saved hierarchy state is stored under its own key.
        rv.setId(1);
        rv.addItemDecoration(headerItemDecoration);
        // Default header height of 50dp, converted to pixels
        rv.setDefaultRowHeight((int) (getResources().getDisplayMetrics().density * 50.0F + 0.5F));
        // The header stays hidden until updateHeaderRowVisibility finds a column that has a
        // header.
        rv.setVisibility(GONE);
        
        rv.setItemAnimator(null); // Disable the default animations
    }

    private void setUpGridRecyclerView(GridRecyclerView gridRecyclerView1) {
        gridRecyclerView1.setAdapter(GridAdapter.create(itemViewHolderManager, new DataViewHolderDelegate(), columns));
        gridRecyclerView1.setLayoutManager(new ShinobiGridLayoutManager(true, columns));
        gridRecyclerView1.setId(2);
        gridRecyclerView1.addItemDecoration(dataItemDecoration);
        gridRecyclerView1.addOnItemTouchListener(singleTapDetector);

        gridRecyclerView1.setItemAnimator(null); // Disable the default animations
    }

    private void applyDecorations(GridItemDecoration gridItemDecoration) {
        // Each theme attribute that is missing keeps the decoration's current value as its
        // default.
        TypedArray a = contextWrapper.obtainStyledAttributes(R.styleable.ShinobiGridTheme);

        gridItemDecoration.setHorizontalLineColor(a.getColor(R.styleable.ShinobiGridTheme_sg_horizontalGridlineColor, gridItemDecoration.getHorizontalLineColor()));
        gridItemDecoration.setVerticalLineColor(a.getColor(R.styleable.ShinobiGridTheme_sg_verticalGridlineColor, gridItemDecoration.getVerticalLineColor()));
        gridItemDecoration.setGridlinesOnTop(a.getInt(R.styleable.ShinobiGridTheme_sg_gridlinesOnTop, gridItemDecoration.getGridlinesOnTop()));
        gridItemDecoration.setLineThickness(a.getDimensionPixelSize(R.styleable.ShinobiGridTheme_sg_gridlineThickness, gridItemDecoration.getLineThickness()));
        gridItemDecoration.setMargin(a.getDimensionPixelSize(R.styleable.ShinobiGridTheme_sg_itemMargin, gridItemDecoration.getMargin()));
        a.recycle();
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ShinobiGridViewSavedState ss = new ShinobiGridViewSavedState(superState);
        SparseArray<Parcelable> childrenStates = new SparseArray<Parcelable>();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(childrenStates);
        }
        ss.hierarchyStateArray = childrenStates;

        // Column state is keyed by the column's index, and columns whose spec returns no
        // parcelable are left out. Restoring only works if the same columns are added again, in
        // the same order, before restore runs.
        SparseArray<Parcelable> columnStateArray = new SparseArray<Parcelable>();
        for (int i = 0; i < columns.size(); i++) {
            ColumnSpec spec = columns.get(i).getColumnSpec();
            Parcelable state = spec.createParcelable();
            if (state != null) {
                spec.saveState(state);
                columnStateArray.append(i, state);
            }
        }
        ss.columnSpecStateArray = columnStateArray;

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Throws ClassCastException if the state did not come from onSaveInstanceState of this
        // class.
        ShinobiGridViewSavedState ss = (ShinobiGridViewSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        SparseArray<Parcelable> childrenStates = ss.hierarchyStateArray;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(childrenStates);
        }

        SparseArray<Parcelable> columnStateArray = ss.columnSpecStateArray;
        // Only columns already in the list at restore time get state back. A saved entry with no
        // column at its index is ignored.
        for (int i = 0; i < columns.size(); i++) {
            ColumnSpec spec = columns.get(i).getColumnSpec();
            Parcelable savedState = columnStateArray.get(i);
            if (savedState != null) {
                spec.restoreState(savedState);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // The header takes its default row height; the data grid gets the rest.
        final int defaultRowHeight = gridRecyclerView2.getDefaultRowHeight();

        // Both grids take the full width exactly. The header gets exactly its default row height,
        // and the data grid gets the rest. For example, a height of 1000 with a header default of
        // 100 gives a data height of 900. That subtraction happens even when the header is GONE.
        final int zeroThicknessExceptWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int headerHeightOnly = MeasureSpec.makeMeasureSpec(defaultRowHeight, MeasureSpec.EXACTLY);
        final int gridHeightOnly = MeasureSpec.makeMeasureSpec(height - defaultRowHeight, MeasureSpec.EXACTLY);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child == gridRecyclerView2) {
                gridRecyclerView2.measure(zeroThicknessExceptWidth, headerHeightOnly);
            } else if (child == gridRecyclerView1) {
                gridRecyclerView1.measure(zeroThicknessExceptWidth, gridHeightOnly);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * The key is checked once and the result is kept until setTrialLicenseKey resets the flag. An
     * invalid key makes every layout throw, because the flag is only cleared on success.
     */
    private void validateLicense() {
        if (shouldCheckLicense) {
            final License license = LicenseHelper.getLicense(licenseKey);
            if (!license.isValid) {
                throw new InvalidTrialLicenseException(license.key);
            }
            shouldCheckLicense = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs before any child is laid out, so an invalid key stops layout completely.
        validateLicense();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        // Right and bottom edges in this view's own coordinates. For example, with l=0, r=500 and
        // a right padding of 10, the right edge is 490.
        final int widthInPadding = r - l - getPaddingRight();
        final int heightInPadding = b - t - getPaddingBottom();

        // This is the bottom edge of the header, which is where the data grid starts while the
        // header is shown. For example, a top padding of 8 and a header height of 100 gives 108.
        final int paddingTopOfRv1 = gridRecyclerView2.getMeasuredHeight() + paddingTop;
        
        final int paddingTopOfRv2;
        // With the header GONE, the data grid moves up to the top padding and takes the header's
        // space.
        if (gridRecyclerView2.getVisibility() == GONE) {
            paddingTopOfRv2 = paddingTop;
        } else {
            paddingTopOfRv2 = paddingTopOfRv1;
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final int righty;
            // A GONE header does not match this branch. It falls through to the last branch, like
            // any child other than the two grids.
            if (child == gridRecyclerView2 && gridRecyclerView2.getVisibility() != GONE) {
                gridRecyclerView2.layout(paddingLeft, paddingTop, widthInPadding, paddingTopOfRv1);
            } else if (child == gridRecyclerView1) {
                gridRecyclerView1.layout(paddingLeft, paddingTopOfRv2, widthInPadding, heightInPadding);
            } else {
                // Other children are placed at the padding origin. Their right and bottom edges
                // are their measured width and height, with no padding offset added.
                righty = child.getMeasuredWidth();
                child.layout(paddingLeft, paddingTop, righty, child.getMeasuredHeight());
            }
        }
    }
    

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The watermark is drawn after everything else so that it's on top.
        if (LicenseHelper.showWatermark()) {
            drawWatermark(canvas);
        }
    }

    private void drawWatermark(Canvas canvas) {
        // Centres the watermark. For example, in an 800x600 view a 200x100 watermark is drawn at
        // (300, 250).
        final int halfWidth = getWidth() / 2;
        final int halfHeight = getHeight() / 2;
        final int watermarkX = halfWidth - (watermark.getWidth() / 2);
        final int watermarkY = halfHeight - (watermark.getHeight() / 2);

        // save and restore keep the translation from affecting anything drawn later on this
        // canvas.
        canvas.save();
        canvas.translate(watermarkX, watermarkY);
        watermark.draw(canvas);
        canvas.restore();
    }

    /**
     * Sets a trial license key for this grid. The key is checked on the next
     * layout; if it is invalid then an {@link InvalidTrialLicenseException}
     * will be thrown.
     * 
     * @param key
     *            A valid license key or null
     */
    public final void setTrialLicenseKey(String key) {
        // Forces validation on the next layout, even if an earlier key already passed.
        shouldCheckLicense = true;
        licenseKey = key;
    }

    /**
     * Returns the view for the header row. You should be wary of using this to
     * modify the scrolling of the RecyclerView or anything relating to its size
     * or children. Doing so may put it into a state that is not possible
     * through the normal operation of the app.
     * 
     * <p>
     * Visibility should not be set here, use {@code setVisibility()} on
     * {@link ShinobiGridView} directly.
     * </p>
     * 
     * @return The recycler view for the header row.
     */
    public final GridRecyclerView getHeaderRecyclerView() {
        return gridRecyclerView2;
    }

    /**
     * Returns the view for the main data grid. You should be wary of using this
     * to modify the scrolling of the RecyclerView or anything relating to its
     * size or children. Doing so may put it into a state that is not possible
     * through the normal operation of the app.
     * 
     * <p>
     * Visibility should not be set here, use {@code setVisibility()} on
     * {@link ShinobiGridView} directly.
     * </p>
     * 
     * @return The recycler view for the data grid.
     */
    public final GridRecyclerView getDataRecyclerView() {
        return gridRecyclerView1;
    }

    /**
     * This returns the minimum row height applied to the data part of
     * the grid (not the header row).
     * 
     * @return The minimum row height of the data grid in pixels.
     * 
     * @see #setDefaultRowHeight
     * @see #setMinimumRowHeight
     */
    public final int getMinimumRowHeight() {
        return gridRecyclerView1.getMinimumRowHeight();
    }

    /**
     * This specifies the minimum row height to be applied to the data part of
     * the grid (not the header row). Negative values are ignored.
     * 
     * @param height
     *            The minimum height in pixels to be applied to all rows.
     * 
     * @see #getMinimumRowHeight
     * @see #setDefaultRowHeight
     */
    public final void setMinimumRowHeight(int height) {
        if (height < 0) {
            Logger.logWarning("A negative value was passed to setMinimumRowHeight(). This has been ignored.");
        } else {
            gridRecyclerView1.setMinimumRowHeight(height);
        }
    }

    /**
     * This returns the default row height applied to the data part of
     * the grid (not the header row).
     * 
     * @return The default row height of the data grid in pixels.
     * 
     * @see #setMinimumRowHeight
     * @see #setDefaultRowHeight
     */
    public final Integer getDefaultRowHeight() {
        return gridRecyclerView1.getDefaultRowHeight();
    }

    /**
     * This specifies the default row height to be applied to the data part of
     * the grid (not the header row). Negative values are ignored; null is
     * allowed.
     * 
     * @param height
     *            The default row height in pixels, or null.
     * 
     * @see #getDefaultRowHeight
     * @see #getMinimumRowHeight
     */
    public final void setDefaultRowHeight(Integer height) {
        if ((height != null) && (height < 0)) {
            Logger.logWarning("A negative value was passed to setDefaultRowHeight(). This has been ignored.");
        } else {
            gridRecyclerView1.setDefaultRowHeight(height);
        }
    }

    /**
     * This returns the default header row height.
     * 
     * @return The default header row height in pixels.
     * 
     * @see #setDefaultHeaderHeight
     */
    public final int getDefaultHeaderHeight() {
        return gridRecyclerView2.getDefaultRowHeight();
    }

    /**
     * This specifies the default header row height in pixels. Negative values
     * are ignored.
     * 
     * @param defaultHeaderHeight
     *            The height to be applied to the header row, in pixels.
     */
    public final void setDefaultHeaderHeight(int defaultHeaderHeight) {
        if (defaultHeaderHeight < 0) {
            Logger.logWarning("A negative value was passed to setDefaultHeaderHeight(). This has been ignored.");
        } else {
            gridRecyclerView2.setDefaultRowHeight(defaultHeaderHeight);
            // The layout params are updated to match, but onMeasure reads the default row height,
            // not these params.
            gridRecyclerView2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, defaultHeaderHeight));
        }
    }

    /**
     * This returns the minimum column width in pixels.
     * 
     * @return The minimum column width of the grid in pixels.
     * 
     * @see #setMinimumColumnWidth
     */
    
    @SuppressLint("Assert")
    public final int getMinimumColumnWidth() {
        return gridRecyclerView1.getMinimumColumnWidth();
    }

    /**
     * This specifies the minimum column width in pixels, applied to both the
     * header row and the data grid. Negative values are ignored.
     * 
     * @param minimumColumnWidth
     *            The minimum width value to be applied.
     * 
     * @see #setDefaultColumnWidth
     * @see #getMinimumColumnWidth
     */
    public final void setMinimumColumnWidth(int minimumColumnWidth) {
        if (minimumColumnWidth < 0) {
            Logger.logWarning("A negative value was passed to setMinimumColumnWidth(). This has been ignored.");
        } else {
            // Both recyclers get the same column width so header cells line up with the data
            // columns.
            gridRecyclerView2.setMinimumColumnWidth(minimumColumnWidth);
            gridRecyclerView1.setMinimumColumnWidth(minimumColumnWidth);
        }
    }

    /**
     * This returns the default column width in pixels.
     * 
     * @return The defaultColumnWidth.
     * 
     * @see #setMinimumColumnWidth
     * @see #setDefaultColumnWidth
     */
    @SuppressLint("Assert")
    public final Integer getDefaultColumnWidth() {
        return gridRecyclerView1.getDefaultColumnWidth();
    }

    /**
     * This specifies the default column width in pixels, applied to both the
     * header row and the data grid. Negative values are ignored; null is
     * allowed.
     * 
     * @param defaultColumnWidth
     *            The defaultColumnWidth to be applied.
     * @see #setMinimumColumnWidth
     * @see #getDefaultColumnWidth
     */
    public final void setDefaultColumnWidth(Integer defaultColumnWidth) {
        if ((defaultColumnWidth != null) && (defaultColumnWidth < 0)) {
            Logger.logWarning("A negative value was passed to setDefaultColumnWidth(). This has been ignored.");
        } else {
            // Applied to both recyclers so header and data columns keep the same widths.
            gridRecyclerView2.setDefaultColumnWidth(defaultColumnWidth);
            gridRecyclerView1.setDefaultColumnWidth(defaultColumnWidth);
        }
    }

    /**
     * Sets the AdapterSpec for the data part of this grid.
     * 
     * @param adapterSpec
     *            the new AdapterSpec to use (cannot be null).
     */
    public final void setAdapterSpec(AdapterSpec adapterSpec) {
        // Unlike the other setters, which log and ignore bad input, a null here throws.
        if (adapterSpec == null) {
            throw new IllegalArgumentException("Cannot set a null AdapterSpec.");
        } else {
            gridRecyclerView1.setAdapterSpec(adapterSpec);
        }
    }

    /**
     * @return The row count of the data part of the grid.
     */

    public final int getRowCount() {
        return gridRecyclerView1.getRowCount();
    }

    /**
     * @return How many columns have been added to the grid.
     */
    public final int getColumnCount() {
        return columns.size();
    }

    /**
     * @return True if any {@link Column} has a header.
     */
    public final boolean hasHeaderRow() {
        for (int columnPos = 0, columnCount = columns.size(); columnPos < columnCount; columnPos++) {
            if (columns.get(columnPos).hasHeader()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a column and attaches the grid's helpers to it.
     * 
     * @param column
     *            Column to be appended, if fails the column specified is
     *            already in the collection.
     * @return True if the column was added, otherwise false.
     */
    
    public final boolean addColumn(Column column) {
        // Duplicates are found with equals, so a column equal to one already added is rejected.
        if (!columns.contains(column)) {
            // The item state manager takes a snapshot before the list changes and updates after it
            // changes. Mutating between the two calls would give the manager a different column
            // list from the one it saved.
            if (itemStateManager != null) {
                itemStateManager.saveItemState(this);
            }
            columns.add(column);
            // Helpers are attached before the adapter refresh, so a newly bound column can reach
            // the grid straight away.
            attachColumnHelpers(column, columnHelper, notifyDataSetChanger, selectionChecker, visibilityChecker, mHighlightChecker);
            updateHeaderRowVisibility();
            gridRecyclerView1.getAdapter().notifyDataSetChanged();
            // Called only after the column is in the list and its helpers are attached.
            column.onColumnAdded(contextWrapper);
            if (itemStateManager != null) {
                itemStateManager.updateItemStateFollowingAddColumn(this);
            }
            return true;
        } else {
            return false;
        }
    }

    private void attachColumnHelpers(
        Column column,
        IColumnHelper columnHelper,     
        INotifyDataSetChanger notifyDataSetChanger,
        ISelectionChecker selectionChecker,
        IVisibilityChecker visibilityChecker,
        IHighlightChecker highlightChecker
    ) {
        column.setColumnHelper(columnHelper);
        column.setNotifyDataSetChanger(notifyDataSetChanger);
        column.setSelectionChecker(selectionChecker);
        column.setVisibilityChecker(visibilityChecker);
        column.setHighlightChecker(highlightChecker);
    }

    private void updateHeaderRowVisibility() {
        if (hasHeaderRow()) {
            gridRecyclerView2.setAdapterSpec(GridAdapter.DEFAULT_HEADER_ADAPTER_SPEC);
            gridRecyclerView2.setVisibility(VISIBLE);
        } else {
            gridRecyclerView2.setAdapterSpec(GridAdapter.HIDDEN_HEADER_ADAPTER_SPEC);
            gridRecyclerView2.setVisibility(GONE);
        }
    }

    /**
     * Removes the given column from the grid and detaches the grid's helpers from it.
     * 
     * @param column
     *            Column to be removed, if fails the column specified isn't in the collection.
     * @return True if the column was removed, otherwise false.
     */
    
    public final boolean removeColumn(Column column) {
        if (columns.contains(column)) {
            // The index is taken before removal, because the state manager needs the column's old
            // position.
            final int index = columns.indexOf(column);
            if (itemStateManager != null) {
                itemStateManager.saveItemState(this);
            }
            columns.remove(column);
            // Passing nulls detaches the grid's helpers from the removed column.
            attachColumnHelpers(column, null, null, null, null, null);
            updateHeaderRowVisibility();
            gridRecyclerView1.getAdapter().notifyDataSetChanged();
            if (itemStateManager != null) {
                itemStateManager.updateItemStateFollowingRemoveColumn(index, this);
            }
            return true;
        } else {
            return false;
        }
    }
    

    /**
    * Removes column by its index
    *
    */
    public final boolean removeColumn(int position) {
        // An index out of range returns false and does not throw.
        if (position >= 0 && position < columns.size()) {
            final Column column = columns.get(position);
            return removeColumn(column);
        } else {
            return false;
        }
    }

    
    public final void reorderColumn(int oldPosition, int newPosition) {
        // If either position is out of range, nothing happens and nothing is reported.
        if (oldPosition >= 0 && oldPosition < columns.size()
            && newPosition >= 0 && newPosition < columns.size()) {

            if (itemStateManager != null) {
                itemStateManager.saveItemState(this);
            }
            final Column column = columns.get(oldPosition);
            // Removal goes by equals, which finds the column at oldPosition because addColumn
            // allows no duplicates. newPosition counts in the shortened list. For example, moving
            // 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
            columns.remove(column);
            columns.add(newPosition, column);
            // Both adapters are refreshed because the order changes in both rows. Header
            // visibility stays the same because the set of columns is unchanged.
            gridRecyclerView2.getAdapter().notifyDataSetChanged();
            gridRecyclerView1.getAdapter().notifyDataSetChanged();
            if (itemStateManager != null) {
                itemStateManager.updateItemStateFollowingReorderColumn(oldPosition, newPosition, this);
            }
        }
    }

    public final List<Column> getColumns() {
        // This is a read-only view of the live list, so it reflects later adds, removes and
        // reorders.
        return Collections.unmodifiableList(columns);
    }

    /**
     * Registers an {@link ItemViewHolderCreator}. A null creator is ignored.
     * 
     * @param itemViewCreator
     *            The creator to register.
     */
    public final void registerItemViewHolderCreator(ItemViewHolderCreator itemViewCreator) {
        if (itemViewCreator == null) {
            Logger.logWarning("Cannot register null ItemViewCreator - no action has been performed.");
        } else {
            itemViewHolderManager.registerItemViewHolderCreator(itemViewCreator);
        }
    }

    public final void unregisterItemViewHolderCreator(ItemViewHolderCreator itemViewCreator) {
        if (itemViewCreator == null) {
            Logger.logWarning("Cannot unregister null ItemViewCreator - no action has been performed.");
        } else {
            itemViewHolderManager.unregisterItemViewHolderCreator(itemViewCreator);
        }
    }

    /**
     * Returns the default implementation of GridItemDecoration that has been applied to the RecyclerView for the data part of the grid (not the header row).
     * @return The grid item decoration.
     */
    public final DataItemDecoration getDefaultDataItemDecoration() {
        return dataItemDecoration;
    }

    /**
     * Returns the default implementation of GridItemDecoration that has been applied to the RecyclerView for the header row.
     * @return The grid item decoration.
     */
    public final HeaderItemDecoration getDefaultHeaderItemDecoration() {
        return headerItemDecoration;
    }

    /**
     * Returns the default implementation of ItemSingleTapDetector.
     * @return The ItemSingleTapDetector.
     */
    public final ItemSingleTapDetector getDefaultItemSingleTapDetector() {
        return singleTapDetector;
    }

    /**
     * Sets the item selection mode of the grid.
     * @param selectionMode The new selection mode
     */
    public final void setItemSelectionMode(SelectionMode selectionMode) {
        gridRecyclerView2.setItemSelectionMode(selectionMode);
        gridRecyclerView1.setItemSelectionMode(selectionMode);
    }

    /**
     * Get the current selection mode of grid.
     * @return the selection mode of the grid
     */
    @SuppressLint("Assert")
    public final SelectionMode getItemSelectionMode() {
        return gridRecyclerView1.getItemSelectionMode();
    }

    /**
     * @return ItemStateManager associated to the grid, may be null
     */
    public final ItemStateManager getItemStateManager() {
        return itemStateManager;
    }

    /**
     * @param itemStateManager
     *            to be used with the grid (updated when columns are added,
     *            removed and reordered). It's possible to set a null item state
     *            manager, to remove any item state manager already attached.
     */
    public final void setItemStateManager(ItemStateManager itemStateManager) {
        // With null, column changes no longer save or update item state.
        this.itemStateManager = itemStateManager;
    }

    private static final class NotifyDataSetChanger implements INotifyDataSetChanger {
        private final ShinobiGridView shinobiGridView;

        NotifyDataSetChanger(ShinobiGridView shinobiGridView){
            this.shinobiGridView = shinobiGridView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Header visibility is rechecked because a column's header may have been added or
            // removed.
            shinobiGridView.updateHeaderRowVisibility();
            shinobiGridView.gridRecyclerView1.getAdapter().notifyDataSetChanged();
        }
    }

    static final class SelectionChecker implements ISelectionChecker {
        private final ShinobiGridView shinobiGridView;

        SelectionChecker(ShinobiGridView gridView){
            this.shinobiGridView = gridView;
        }

        @Override
        public boolean isItemSelected(int rowPos, int columnPos){
            final GridRecyclerView recycler = shinobiGridView.getDataRecyclerView();
            return recycler.isItemSelected(recycler.getPosition(rowPos, columnPos));
        }

        @Override
        public boolean isColumnSelected(int columnPos){
            // Column queries look at the header recycler rather than the data one.
            final GridRecyclerView recycler = shinobiGridView.getHeaderRecyclerView();
            return recycler.isItemSelected(recycler.getPosition(columnPos, 0));
        }
    }
    
    static final class HighlightChecker implements IHighlightChecker {
        private final ShinobiGridView shinobiGridView;

        HighlightChecker(ShinobiGridView gridView){
            this.shinobiGridView = gridView;
        }

        @Override
        public boolean isItemHighlighted(int columnPos, int rowPos){
            final GridRecyclerView recycler = shinobiGridView.getDataRecyclerView();
            return recycler.isItemHighlighted(recycler.getPosition(columnPos, rowPos));
        }

        @Override
        public boolean isColumnHighlighted(int columnPos){
            final GridRecyclerView recycler = shinobiGridView.getHeaderRecyclerView();
            return recycler.isItemHighlighted(recycler.getPosition(columnPos, 0));
        }
    }

    static final class VisibilityChecker implements IVisibilityChecker {
        private final ShinobiGridView shinobiGridView;

        VisibilityChecker(ShinobiGridView gridView){
            this.shinobiGridView = gridView;
        }

        @Override
        public boolean isItemVisible(int columnPos, int rowPos){
            final GridRecyclerView recycler = shinobiGridView.getDataRecyclerView();
            return recycler.isItemVisible(recycler.getPosition(columnPos, rowPos));
        }

        @Override
        public boolean isColumnVisible(int columnPos){
            final GridRecyclerView recycler = shinobiGridView.getHeaderRecyclerView();
            return recycler.isItemVisible(recycler.getPosition(columnPos, 0));
        }
    }

    private static final class ColumnIndexHelper implements IColumnHelper {
        private final ShinobiGridView shinobiGridView;

        ColumnIndexHelper(ShinobiGridView shinobiGridView){
            this.shinobiGridView = shinobiGridView;
        }

        @Override
        public int getColumnIndex(Column column){
            // Returns -1 for a column that is not in this grid, using equals to compare.
            return shinobiGridView.columns.indexOf(column);
        }

        @Override
        public int getColumnCount(){
            return shinobiGridView.columns.size();
        }
    }
}
