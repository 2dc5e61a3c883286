/*
 * A custom RelativeLayout that stacks three child grid views from one inflated layout: an info
 * column, a grid holding the frozen (stationary) columns and a horizontally scrolling
 * (non-stationary) grid. Scroll sync listeners keep the three in vertical step. It serves as the
 * MVP view for a presenter: cell, filter, sort and row-selection events are passed to the
 * presenter through a callback delegation, and the resulting state is mirrored into a GridState.
 * That GridState is parceled together with the presenter and the GridStyle on save and replayed on
 * restore. Column widths are recomputed from the GridStyle during measure, and most view-level
 * commands are fanned out to the child grids.
 */
package gr.mivilin.grid.mvpGridImp;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.collection.SimpleArrayMap;

import com.hannesdorfmann.mosby.mvp.delegate.BaseMvpDelegateCallback;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.rentavan.grids.core2.AdapterSpec;
import com.rentavan.grids.core2.Column;
import com.rentavan.grids.core2.GridRecyclerView;

import gr.mivilin.grid.R;
import gr.mivilin.grid.RowSelectionMode;
import gr.mivilin.grid.ShinobiGridImp.InfoSyncListener;
import gr.mivilin.grid.ShinobiGridImp.ScrollableGridSyncListener;
import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;
import gr.mivilin.grid.ShinobiGridImp.modShinobiGridView;
import gr.mivilin.grid.decoration.Colors;
import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.HeadersStyle;
import gr.mivilin.grid.fileSystem.IFileSystem;
import gr.mivilin.grid.helpers.DensityHelper;
import gr.mivilin.grid.helpers.RowChangeManager;
import gr.mivilin.grid.listeners.OnRowChangeListener;
import gr.mivilin.grid.mvpGridImp.adapter.IGridDataAdapter;
import gr.mivilin.grid.mvpGridImp.cells.CellListener;
import gr.mivilin.grid.mvpGridImp.columns.BaseColumnSpec;
import gr.mivilin.grid.mvpGridImp.columns.IFromScrollCallback;
import gr.mivilin.grid.mvpGridImp.columns.InfoListener;
import gr.mivilin.grid.mvpGridImp.decoration.Decorator;
import gr.mivilin.grid.mvpGridImp.decoration.ShinobiStaticColumnDecoratorImp;
import gr.mivilin.grid.mvpGridImp.design.ColumnDesigner;
import gr.mivilin.grid.mvpGridImp.design.ShinobiStaticColumnDesignerImp;
import gr.mivilin.grid.mvpGridImp.filtering.FilterActionsListener;
import gr.mivilin.grid.mvpGridImp.filtering.FilterNotifier;
import gr.mivilin.grid.mvpGridImp.filtering.FilterRecipient;
import gr.mivilin.grid.mvpGridImp.floatingKeyboard.FloatingKeyboardView;
import gr.mivilin.grid.mvpGridImp.inputMethod.GridInputMethod;
import gr.mivilin.grid.mvpGridImp.inputMethod.GridInputMethodManagerDelegation;
import gr.mivilin.grid.mvpGridImp.inputMethod.GridOnKeyboardActionListener;
import gr.mivilin.grid.mvpGridImp.selecting.SelectorListener;
import gr.mivilin.grid.rowSelection.RowSelectionManager;

import java.util.ArrayList;

public class SiebenShinobiStaticColumnImp<V extends GridView<P>, A extends IGridDataAdapter, P extends GridPresenterImp<V, A>> extends RelativeLayout implements GridView<P>, BaseMvpDelegateCallback<V, P>,
        FilterNotifier, FilterRecipient, CellListener, SelectorListener, FilterActionsListener, InfoListener, OnRowChangeListener, IFromScrollCallback {

    /**
     * Applies GridStyle colours and appearance to this view and its child grids when design is
     * called.
     */
    private Decorator<SiebenShinobiStaticColumnImp> mDecorator = new ShinobiStaticColumnDecoratorImp();

    private int mPrimaryColor;
    private int mSecondaryColor;

    /**
     * Mirrors the hidden/shown state of the filter row so that onHideFilters and onShowFilters act
     * only on a real change; it is also restored from GridState.
     */
    private boolean areFiltersHidden = false;
    /**
     * Decides whether designColumns and hasInfoShown add or remove the info column; it is also
     * persisted in GridState.
     */
    private boolean isInfoShown  = false;

    private ImageButton mToggleFilters;
    private SiebenShinobiGridImp<V, P, A> mStationaryGrid;
    private SiebenShinobiGridImp<V, P, A> mNonStationaryGrid;
    private SiebenShinobiGridImp<V, P, A> mInfoGrid;
    /**
     * Keeps the vertical scroll of the three data recyclers aligned; calculateDimensions gives it
     * the recyclers, and this view receives its fromScroll callbacks.
     */
    private InfoSyncListener mSyncScrollListener = new InfoSyncListener();
    /**
     * Keeps the header and data recyclers of the scrolling grid in horizontal step.
     */
    private ScrollableGridSyncListener mScrollableGridSyncListener = new ScrollableGridSyncListener();

    /**
     * Tracks the focused row; its listener is this view only while attached to a window.
     */
    private RowChangeManager mRowChangeManager = new RowChangeManager();

    private int mSelectionMode = 0;
    /**
     * Replaced with a new instance on every setRowSelectionMode call, so any reference handed out
     * earlier becomes stale after a mode change.
     */
    private RowSelectionManager mRowSelectionManager;
    /**
     * Written by moveToCell(String, int) and not read anywhere in this class.
     */
    private int barcodeScannerRow;
    /**
     * Accumulates the user-visible state (filters, sorting, selection, flags, current row, file
     * system) that onSaveInstanceState parcels and onRestoreInstanceState replays.
     */
    private GridState mGridState = new GridState();

    private GridInputMethodManagerDelegation mGridInputMethodManager = new GridInputMethodManagerDelegation(this);

    /**
     * Starts true so that the first measure after a style is set computes the widths;
     * onSizeChanged sets it again.
     */
    private boolean isDirty = true;

    private GridStyle mGridStyle;

    /**
     * Created in attachPresenterIfNeeded, so every event forwarder that uses it needs a presenter
     * to have been attached first.
     */
    private GridPresenterCallbackDelegation  mPresenterCallback;

    /**
     * Never null: setActionCallback replaces null with a default instance.
     */
    private GridView.ActionCallback mCallback = new GridView.ActionCallback();

    /**
     * Defaults to the null-object file system instead of null, so it can be passed on without
     * checks.
     */
    private IFileSystem mFileSystem = IFileSystem.NULL;

    /**
     * One reusable instance, posted after setData so that the resync runs once the grids have laid
     * out their children.
     */
    private Runnable reSyncRunnable = new Runnable() {
        @Override
        public void run() {
            reSyncGrids();
        }
    };

    /**
     * Code-only construction: onFinishInflate is only called when this view is itself inflated
     * from XML, so this constructor does the child lookups and setup itself.
     */
    public SiebenShinobiStaticColumnImp(Context context) {
        super(context);
        initViews(null, context);

        mInfoGrid = (SiebenShinobiGridImp<V, P, A>) findViewById(R.id.infoColumn);
        mStationaryGrid = (SiebenShinobiGridImp<V, P, A>) findViewById(R.id.stationaryGrid);
        mNonStationaryGrid = (SiebenShinobiGridImp<V, P, A>) findViewById(R.id.nonStationaryGrid);

        // A fresh GridState is used here, so this branch depends only on that state's default
        // flag.
        if(mGridState.areCustomInputMethodsEnabled()) {
            setUpCustomNumericKeyboard();
        }

        // Creating the selection manager also needs the three child grids found above, so this
        // call must come after the lookups.
        setRowSelectionMode(RowSelectionMode.NO_SELECTION);

        initToggleFilters();

        mSyncScrollListener.setCallback(this);
    }

    /**
     * XML constructors only inflate here; onFinishInflate then finds the children and completes
     * setup.
     */
    public SiebenShinobiStaticColumnImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, context);

        mSyncScrollListener.setCallback(this);
    }

    public SiebenShinobiStaticColumnImp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, context);
        mSyncScrollListener.setCallback(this);
    }

    /**
     * Colors must be initialised from the attributes before the primary and secondary colours are
     * read, and both are read before inflation so that initToggleFilters can use mPrimaryColor.
     */
    private void initViews(AttributeSet attrs, Context context) {
        Colors.init(attrs, context);

        mPrimaryColor = Colors.getPrimary();
        mSecondaryColor = Colors.getSecondary();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the root, so the three grids, the keyboard view and the
        // filter toggle become children that findViewById can reach.
        inflater.inflate(R.layout.shinobi_mvp_static_column, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mInfoGrid = (SiebenShinobiGridImp<V, P, A>) findViewById(R.id.infoColumn);
        mStationaryGrid = (SiebenShinobiGridImp<V, P, A>) findViewById(R.id.stationaryGrid);
        mNonStationaryGrid = (SiebenShinobiGridImp<V, P, A>) findViewById(R.id.nonStationaryGrid);

        if(mGridState.areCustomInputMethodsEnabled()) {
            setUpCustomNumericKeyboard();
        }

        setRowSelectionMode(RowSelectionMode.NO_SELECTION);

        initToggleFilters();

        mSyncScrollListener.setCallback(this);
    }

    /**
     * Binds the numeric keyboard layout to the floating keyboard view, anchored at bottom centre,
     * with key previews turned off.
     */
    private void setUpCustomNumericKeyboard() {
        FloatingKeyboardView keyboardView = (FloatingKeyboardView) findViewById(R.id.keyboardview);
        Keyboard keyboard = new Keyboard(getContext(), R.xml.numkbd3);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(new GridOnKeyboardActionListener(keyboardView));
        keyboardView.setAllignBottomCenter(true);
        keyboardView.setPreviewEnabled(false);

    }

    /**
     * The toggle starts in the primary colour; it switches to the secondary colour while filters
     * are hidden and at least one filter is set.
     */
    private void initToggleFilters() {
        mToggleFilters = (ImageButton) findViewById(R.id.btnToggleFilters);
        setToggleFiltersColor(mPrimaryColor);
        mToggleFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilters();
            }
        });
    }

    /**
     * Rebuilds the filter-list icon at 24dp in the given colour each time the colour changes.
     */
    private void setToggleFiltersColor(int color) {
        IconicsDrawable drawable = new IconicsDrawable(getContext())
                .icon(MaterialDesignIconic.Icon.gmi_filter_list)
                .color(color)
                .sizeDp(24);
        mToggleFilters.setImageDrawable(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isDirty = true;
    }

    /**
     * Widths are computed before super.onMeasure so that the new layout params take effect in this
     * same measure pass; nothing is computed until a GridStyle exists.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mGridStyle != null && isDirty) {
            calculateDimensions();
            isDirty = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the frozen grid's width first because the scrolling grid's width is clamped against it,
     * then hands the data and header recyclers to the sync listeners and resets the horizontal
     * position tracking.
     */
    private void calculateDimensions() {
        ViewGroup.LayoutParams params = mStationaryGrid.getLayoutParams();
        params.width = calculateStationaryGridWidth(mGridStyle);
        mStationaryGrid.setLayoutParams(params);

        ViewGroup.LayoutParams nsParams = mNonStationaryGrid.getLayoutParams();
        nsParams.width = calculateNonStationaryGridWidth(mGridStyle, params.width);
        mNonStationaryGrid.setLayoutParams(nsParams);

        mSyncScrollListener.setYNonScrollableRecycler(mStationaryGrid.getDataRecyclerView());
        mSyncScrollListener.setYScrollableRecycler(mNonStationaryGrid.getDataRecyclerView());
        mSyncScrollListener.setInfoRecycler(mInfoGrid.getDataRecyclerView());

        mScrollableGridSyncListener.setHeaderRecycler(mNonStationaryGrid.getHeaderRecyclerView());
        mScrollableGridSyncListener.setDataRecycler(mNonStationaryGrid.getDataRecyclerView());
        mScrollableGridSyncListener.resetPositionState();
    }

    /**
     * Sums the widths of the first getFreezedColumns column styles, for example 80 + 120 = 200 for
     * two frozen columns. The sum is returned as is when useDp is set; otherwise it goes through
     * DensityHelper.convertDpToPixel with the grid scale factor.
     */
    private int calculateStationaryGridWidth(GridStyle gridStyle) {
        boolean useDp = gridStyle.getUseDp();
        HeadersStyle headersStyle = gridStyle.getHeadersStyle();
        ArrayList<ColumnStyle> columnStyles = gridStyle.getColumnStyles();
        float width = 0;
        int fColumns = headersStyle.getFreezedColumns();
        for (int i = 0; i < fColumns; i++) {
            width += columnStyles.get(i).getWidth();
        }

        return useDp ? (int) width : DensityHelper.convertDpToPixel(mGridStyle.getGridScaleFactor(), width);
    }

    /**
     * Sums the widths of the columns after the frozen ones, converts the sum to pixels and clamps
     * it so both grids fit the display width. For example, a 1080px screen, a 300 stationary width
     * and 1000px of scrolling columns give 1300 ≥ 1080, so the width becomes 780. With useDp the
     * result is converted back to dp.
     */
    private int calculateNonStationaryGridWidth(GridStyle gridStyle, int stageGridWidth) {
        boolean useDp = gridStyle.getUseDp();
        HeadersStyle headersStyle = gridStyle.getHeadersStyle();
        ArrayList<ColumnStyle> columnStyles = gridStyle.getColumnStyles();
        float width = 0;
        int fColumns = headersStyle.getFreezedColumns();
        int cColumns = columnStyles.size();
        for (int i = fColumns; i < cColumns; i++) {
            width += columnStyles.get(i).getWidth();
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        // This conversion always runs, whatever useDp is set to, so the comparison with
        // screenWidth below is done in pixels.
        int nonStationaryGridWidth = DensityHelper.convertDpToPixel(mGridStyle.getGridScaleFactor(), width);
        if (stageGridWidth + nonStationaryGridWidth >= screenWidth) {
            nonStationaryGridWidth = screenWidth - stageGridWidth;
        }

        float gridScaleFactor = mGridStyle.getGridScaleFactor();
        return useDp ? DensityHelper.convertPixelToDp(gridScaleFactor, nonStationaryGridWidth) : nonStationaryGridWidth;
    }

    /**
     * Current row and both selection states live in managers, so they are copied into GridState
     * first; the presenter and style are saved alongside it.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState<P> stateToSave = new SavedState(super.onSaveInstanceState());

        mGridState.setCurrentRow(mRowChangeManager.getCurrentRow());

        int state = mRowSelectionManager.getRowSelectionState();
        mGridState.setSelectionCurrentState(state);

        int previousState = mRowSelectionManager.getPreviousRowSelectionState();
        mGridState.setSelectionPreviousState(previousState);

        stateToSave.mGridState = mGridState;
        stateToSave.mPresenter = presenter;
        stateToSave.mGridStyle = mGridStyle;

        return stateToSave;
    }

    /**
     * The order matters. GridState and isInfoShown are set before design, because designColumns
     * reads isInfoShown. The presenter is attached before its adapter is touched. The selection
     * mode is rebuilt before its states are restored, because setRowSelectionMode creates a new
     * manager that would otherwise discard them.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState<P> savedState = (SavedState<P>) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        GridState gridState = savedState.mGridState;
        if (gridState != null) {
            mGridState = gridState;
        }

        isInfoShown = mGridState.isInfoShown();
        this.mGridStyle = savedState.mGridStyle;
        if (this.mGridStyle != null) {
            design(mGridStyle);
        }

        setFileSystem(mGridState.getFileSystem());

        // setPresenter also creates mPresenterCallback, which the else branch below needs.
        setPresenter(savedState.mPresenter);
        if (presenter.getAdapter() != null) {
            // An adapter state of 0 means the data can simply be rebound; any other state is
            // handled by the presenter callback's after-kill path.
            if (presenter.getAdapter().getState() == 0)
                setData(savedState.mPresenter.getAdapter());
            else
                mPresenterCallback.onRestoreAfterKill();
        }

        areFiltersHidden = mGridState.areFiltersHidden();
        // The toggle stays primary when filters are hidden but none is set, which matches the rule
        // in onHideFilters.
        if(areFiltersHidden) {
            if (mGridState.getFilters().size() > 0) {
                setToggleFiltersColor(mSecondaryColor);
            }
        }

        isInfoShown = mGridState.isInfoShown();

        showVerticalLines(mGridState.areVerticalLinesShown());

        hasDiagonalScroll(mGridState.isDiagonalScroll());

        mSelectionMode = mGridState.getSelectionMode();
        setRowSelectionMode(mSelectionMode);

        int currentState = mGridState.getSelectionCurrentState();
        int previousState = mGridState.getSelectionPreviousState();
        mRowSelectionManager.restoreStates(currentState, previousState);

        mRowChangeManager.setInitialRow(mGridState.getCurrentRow());

        // Runs last, so the child grids and selection rows are restored after the mode, the flags
        // and the data are in place.
        restoreState(mGridState);
    }

    /**
     * Tells the input method manager whether the current change comes from scrolling.
     */
    @Override
    public void fromScroll(boolean fromScroll) {
        mGridInputMethodManager.setFromScroll(fromScroll);
    }

    /**
     * Each child grid restores from the same GridState. A hidden filter row is replayed by hiding
     * it on the info column and toggling it on the two data grids, the ones toggleFilters reaches.
     */
    private void restoreState(GridState gridState) {
        mStationaryGrid.restoreState(gridState);
        mNonStationaryGrid.restoreState(gridState);

        mRowSelectionManager.restoreSelectedRows(gridState.getSelectedRows());
        mRowSelectionManager.restoreHighlightedRows(gridState.getHighlightedRows());

        if (areFiltersHidden) {
            mInfoGrid.onHideFilters();
            this.toggleFilters();
        }
    }

    /**
     * The presenter is attached and the row listener registered only while the view is in a
     * window; onDetachedFromWindow undoes both.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachPresenterIfNeeded();
        mRowChangeManager.setOnRowChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // detachView is passed true, in line with this view reporting that its instance is
        // retained.
        super.onDetachedFromWindow();
        mRowSelectionManager.clearViews();
        mRowChangeManager.setOnRowChangeListener(null);
        if (presenter != null)
            getPresenter().detachView(true);
    }

    // MVP STUFF

    private P presenter;

    @Override
    public P createPresenter() {
        return presenter;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    /**
     * Attaches the presenter if needed
     */
    private void attachPresenterIfNeeded() {

        if (presenter != null && presenter.getView() != this) {
            // Attach the view to the presenter
            presenter.attachView(getMvpView());
            mPresenterCallback = new GridPresenterCallbackDelegation(presenter);
        }
    }

    @Override
    public V getMvpView() {
        // An unchecked cast: this view is assumed to be the V type the presenter expects.
        return (V) this;
    }
    /**
     * Retention is fixed to true, and setRetainInstance below ignores its argument.
     */
    @Override
    public boolean isRetainInstance() {
        return true;
    }
    @Override
    public void setRetainInstance(boolean retainInstance) {
    }
    @Override
    public boolean shouldInstanceBeRetained() {
        return true;
    }

    /**
     * Parcels the presenter, GridState and GridStyle together with the superclass state. The
     * presenter's class is written first so that reading can get that class's loader to rebuild
     * the presenter.
     */
    public static class SavedState<P extends Parcelable> extends BaseSavedState {
        P mPresenter;
        GridState mGridState;
        GridStyle mGridStyle;

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @SuppressWarnings("unchecked")
        public SavedState(Parcel in) {
            super(in);
            Class<P> pyPresenterClass = (Class<P>) in.readSerializable();
            mPresenter = pyPresenterClass.cast(in.readParcelable(pyPresenterClass.getClassLoader()));
            mGridState = in.readParcelable(GridState.class.getClassLoader());
            mGridStyle = in.readParcelable(GridStyle.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(mPresenter.getClass());
            out.writeParcelable(mPresenter, 0);
            out.writeParcelable(mGridState, 0);
            out.writeParcelable(mGridStyle, 0);
        }
    }

    @Override
    public void setRowSelectionMode(int selectionMode) {
        mSelectionMode = selectionMode;
        mGridState.setSelectionMode(selectionMode);
        mRowSelectionManager = new RowSelectionManager(mSelectionMode);

        ArrayList<GridRecyclerView> gRecyclers = new ArrayList<>();
        gRecyclers.add(mInfoGrid.getDataRecyclerView());
        gRecyclers.add(mStationaryGrid.getDataRecyclerView());
        gRecyclers.add(mNonStationaryGrid.getDataRecyclerView());
        mRowSelectionManager.init(gRecyclers, this);

        mInfoGrid.setRowSelectionMode(mSelectionMode);
        mStationaryGrid.setRowSelectionMode(mSelectionMode);
        mNonStationaryGrid.setRowSelectionMode(mSelectionMode);

        this.applyRowSelectionManagerToAllColumns(mInfoGrid);
        this.applyRowSelectionManagerToAllColumns(mStationaryGrid);
        this.applyRowSelectionManagerToAllColumns(mNonStationaryGrid);
    }
    @Override
    public void setPresenter(P presenter) {
        if (this.presenter != null)
            this.presenter.detachView(true);

        this.presenter = presenter;
        attachPresenterIfNeeded();
    }

    @Override
    public void design(GridStyle gridStyle) {
        stylize(gridStyle);
        designColumns(gridStyle);

        mGridStyle = gridStyle;
    }

    private void stylize(GridStyle gridStyle) {
        mDecorator.stylize(this, gridStyle);
    }

    /**
     * Frozen columns are designed before non-frozen ones, and the info column is then added or
     * removed according to isInfoShown.
     */
    private void designColumns(GridStyle gridStyle) {
        ColumnDesigner<SiebenShinobiStaticColumnImp> designer = new ShinobiStaticColumnDesignerImp(gridStyle, mGridState, mGridInputMethodManager);

        designer.designFrozenColumns(this);
        designer.designNonFrozenColumns(this);

        if(isInfoShown) designer.addInfoColumn(this);
        else designer.removeInfoColumn(this);
    }

    @Override
    public void setData(final IGridDataAdapter dataAdapter) {

        if (dataAdapter == null) return;

        refreshInfoAdapterSpec(dataAdapter);

        mStationaryGrid.setData(dataAdapter);
        mNonStationaryGrid.setData(dataAdapter);

        mScrollableGridSyncListener.adjust();

        mNonStationaryGrid.post(reSyncRunnable);
    }

    /**
     * Compares the views at adapter position 0 of both data recyclers; when those match or are
     * missing, it compares the first attached children instead. If their top or bottom edges
     * differ, all three grids are moved to row 0 so they start aligned again.
     */
    private void reSyncGrids() {
        View sView = mStationaryGrid.getDataRecyclerView().getLayoutManager().findViewByPosition(0);
        View nsView = mNonStationaryGrid.getDataRecyclerView().getLayoutManager().findViewByPosition(0);

        boolean tasksOrderDiffers = rectanglesDoNotHaveTheSamePosition(sView, nsView);

        if (!tasksOrderDiffers) {
            sView = mStationaryGrid.getDataRecyclerView().getLayoutManager().getChildAt(0);
            nsView = mNonStationaryGrid.getDataRecyclerView().getLayoutManager().getChildAt(0);
            tasksOrderDiffers = rectanglesDoNotHaveTheSamePosition(sView, nsView);
        }

        if (tasksOrderDiffers) {
            mInfoGrid.moveToRow(0);
            mStationaryGrid.moveToRow(0);
            mNonStationaryGrid.moveToRow(0);
        }
    }

    /**
     * Returns false when either view is missing, so no resync happens then. Otherwise it compares
     * top and bottom within the parents: for example, tops of 0 and 12 count as different.
     */
    private boolean rectanglesDoNotHaveTheSamePosition(View v1, View v2) {
        if(v1 == null && v2 == null) return false;
        if(v1 == null || v2 == null) {
            return false;
        }
        Rect globalVisibleRect1 = new Rect();
        v1.getGlobalVisibleRect(globalVisibleRect1);

        Rect globalVisibleRect2 = new Rect();
        v2.getGlobalVisibleRect(globalVisibleRect2);

        boolean topDiffers = v1.getTop() != v2.getTop();
        boolean bottomDiffers = v1.getBottom() != v2.getBottom();

        return topDiffers || bottomDiffers;
    }

    /**
     * The info column shows no cell data of its own; its spec only reports the adapter's row
     * count, read each time it is asked. The selection mode is reapplied because the spec changed.
     */
    private void refreshInfoAdapterSpec(final IGridDataAdapter dataAdapter) {
        mInfoGrid.setAdapterSpec(new AdapterSpec() {
            @Override
            public int getRowCount() {
                return dataAdapter.getCount();
            }
        });
        mInfoGrid.setRowSelectionMode(mSelectionMode);
    }

    @Override
    public void refreshData() {
        mStationaryGrid.refreshData();
        mNonStationaryGrid.refreshData();
    }

    @Override
    public void refreshHeader() {
        mStationaryGrid.refreshHeader();
        mNonStationaryGrid.refreshHeader();
    }

    @Override
    public void refreshRow(int row) {
        mStationaryGrid.refreshRow(row);
        mNonStationaryGrid.refreshRow(row);
    }

    @Override
    public void setRowSelectionState(int state) {
        mRowSelectionManager.setRowSelectionState(state);
    }

    @Override
    public int getNextValidRowSelectionState() {
        return mRowSelectionManager.getNextValidRowSelectionState();
    }

    @Override
    public void setListValues(String datamember, SimpleArrayMap<String, StoreValuePriority> values) {
        mStationaryGrid.setListValues(datamember, values);
        mNonStationaryGrid.setListValues(datamember, values);
    }

    /**
     * The flag and state are updated even without a style; the info column is only added or
     * removed once a GridStyle has been set.
     */
    @Override
    public void hasInfoShown(boolean infoShown) {
        isInfoShown = infoShown;
        mGridState.hasInfoShown(infoShown);

        if(mGridStyle == null) return;

        ColumnDesigner<SiebenShinobiStaticColumnImp> designer = new ShinobiStaticColumnDesignerImp(mGridStyle, mGridState, mGridInputMethodManager);
        if(infoShown) designer.addInfoColumn(this);
        else designer.removeInfoColumn(this);
    }

    @Override
    public void hasCellsDisabled(boolean cellsDisabled) {
        mGridState.hasCellsDisabled(cellsDisabled);

        mInfoGrid.hasCellsDisabled(cellsDisabled);
        mStationaryGrid.hasCellsDisabled(cellsDisabled);
        mNonStationaryGrid.hasCellsDisabled(cellsDisabled);
    }

    @Override
    public void hasDiagonalScroll(boolean diagonalScroll) {
        mGridState.hasDiagonalScroll(diagonalScroll);

        mStationaryGrid.hasDiagonalScroll(diagonalScroll);
        mNonStationaryGrid.hasDiagonalScroll(diagonalScroll);
    }

    /**
     * The info column never shows vertical lines, whatever value is passed; the value applies to
     * the two data grids and is recorded in state.
     */
    @Override
    public void showVerticalLines(boolean show) {
        mGridState.showVerticalLines(show);

        mInfoGrid.showVerticalLines(false);
        mStationaryGrid.showVerticalLines(show);
        mNonStationaryGrid.showVerticalLines(show);
    }

    /**
     * Only the two data grids are toggled; the info column's filter row is driven through
     * onHideFilters and onShowFilters.
     */
    @Override
    public void toggleFilters() {
        mStationaryGrid.toggleFilters();
        mNonStationaryGrid.toggleFilters();
    }

    @Override
    public int getSelectionState() {
        return mRowSelectionManager.getRowSelectionState();
    }

    /**
     * Puts the manager in selection state 2, then selects every row from 0 to the adapter's count
     * minus 1, recording each one in GridState. The presenter must hold an adapter.
     */
    @Override
    public void selectAllRows() {
        mRowSelectionManager.setRowSelectionState(2);
        int rowsCount = presenter.getAdapter().getCount();
        for(int i = 0; i < rowsCount; i++) {
            mRowSelectionManager.selectRow(i);
            mGridState.setSelectedRow(i);
        }
    }

    @Override
    public void clearSelections() {
        mRowSelectionManager.clearSelectedRows();
        mGridState.clearSelectedRows();
    }

    @Override
    public void clearHighlightedSelections() {
        mRowSelectionManager.clearHighlightedRows();
        mGridState.clearHighlightedRows();
    }

    @Override
    public ArrayList<Integer> getHighlightedRows() {
        return mRowSelectionManager.getHighlightedRows();
    }

    @Override
    public int getCurrentRow() {
        return mRowChangeManager.getCurrentRow();
    }

    @Override
    public void dim() {
        mInfoGrid.dim();
        mStationaryGrid.dim();
        mNonStationaryGrid.dim();
    }

    @Override
    public void brighten() {
        mInfoGrid.brighten();
        mStationaryGrid.brighten();
        mNonStationaryGrid.brighten();
    }

    @Override
    public void setGridInputMethod(int inputType, GridInputMethod inputMethod) {
        mGridInputMethodManager.setInputMethod(inputType, inputMethod);
    }

    /**
     * Consumes the back key while a grid keyboard is open. The first key-down is tracked, and the
     * matching uncancelled key-up hides the keyboard. This way back closes the keyboard instead of
     * reaching the rest of the window; any other key goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        if (event.getKeyCode() ==KeyEvent.KEYCODE_BACK && mGridInputMethodManager.isAnyKeyboardOpen())
        {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null)
            {
                if (event.getAction() ==KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
                {
                    state.startTracking(event, this);
                    return true;

                }
                else if (event.getAction() ==KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event))
                {
                    mGridInputMethodManager.hideShownKeyboard(false);
                    return true;
                }
            }

        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void enableCustomInputMethods(boolean enableInputMethods) {
        mGridState.hasCustomInputMethodsEnabled(enableInputMethods);

        if(mGridState.areCustomInputMethodsEnabled()) {
            setUpCustomNumericKeyboard();
        }
        else {
            setGridInputMethod(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, null);
            setGridInputMethod(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, null);
        }
    }

    @Override
    public void disableScroll(boolean disableScroll) {
        mInfoGrid.disableScroll(disableScroll);
        mStationaryGrid.disableScroll(disableScroll);
        mNonStationaryGrid.disableScroll(disableScroll);
    }

    /**
     * Forwarded to the presenter first, then recorded in GridState so that a restore can replay
     * it.
     */
    @Override
    public void filter(String datamember, String value) {
        mPresenterCallback.onFilter(datamember, value);
        mGridState.setFilter(datamember, value);
    }

    @Override
    public void sort(String datamember, int sortType) {
        mPresenterCallback.onSort(datamember, sortType);

        mGridState.setSortedColumn(datamember);
        mGridState.setSortType(sortType);
    }

    public void clearSortingExcept(String datamember) {
        mStationaryGrid.clearSortingExcept(datamember);
        mNonStationaryGrid.clearSortingExcept(datamember);
    }

    @Override
    public void onSetValue(String datamember, int row, String val) {
        mPresenterCallback.onSetValue(datamember, row, val);
    }

    @Override
    public void onError(Throwable error) {
        mPresenterCallback.onError(error);
    }

    /**
     * The focused cell's row becomes the current row; the datamember is not used.
     */
    @Override
    public void onCellGainFocus(String datamember, int row) {
        mRowChangeManager.setCurrentRow(row);
   }

    @Override
    public void onCellReleasesFocus() {
        mRowChangeManager.resetCurrentRow();
    }

    @Override
    public void onActionRequested(int action, String datamember, int row) {
        mCallback.takeAction(action, datamember, row);
    }

    @Override
    public void onClickInfo(int row) {
        mPresenterCallback.onClickInfo(row,getContext());
    }

    /**
     * Passes the current selection state with the row so the presenter knows the mode the
     * selection happened in.
     */
    @Override
    public void onSelectRow(int row) {
        mPresenterCallback.onSelectRow(row, mRowSelectionManager.getRowSelectionState());

        mGridState.setSelectedRow(row);
    }

    @Override
    public void onDeselectRow(int row) {
        mPresenterCallback.onDeselectRow(row);
        mGridState.removeSelectedRow(row);
    }

    @Override
    public boolean allowRowSelection(int row) {
        return mPresenterCallback.allowRowSelection(row);
    }

    @Override
    public void onHighlightRow(int row, boolean highlight) {
        mPresenterCallback.onHighlightRow(row, highlight);

        if(highlight) mGridState.setHighlightedRow(row);
        else mGridState.removeHighlightedRow(row);
    }

    @Override
    public void onFilterViewChange() {
        refreshHeader();
    }

    /**
     * Returns early when the filters are already hidden. Otherwise it hides the filter rows on all
     * three grids, records the state, shows the secondary icon colour only when a filter is set,
     * and hides any open keyboard.
     */
    @Override
    public void onHideFilters() {
        if(areFiltersHidden) return;
        mInfoGrid.onHideFilters();
        mStationaryGrid.onHideFilters(); mNonStationaryGrid.onHideFilters();
        areFiltersHidden = true;
        mGridState.hasFiltersHidden(true);
        if (mGridState.getFilters().size() > 0)
            setToggleFiltersColor(mSecondaryColor);

        mGridInputMethodManager.hideShownKeyboard(true);
    }

    /**
     * The reverse of onHideFilters; the icon always goes back to the primary colour.
     */
    @Override
    public void onShowFilters() {
        if(!areFiltersHidden) return;
        mInfoGrid.onShowFilters();
        mStationaryGrid.onShowFilters(); mNonStationaryGrid.onShowFilters();
        areFiltersHidden = false;
        mGridState.hasFiltersHidden(false);
        setToggleFiltersColor(mPrimaryColor);
    }

    @Override
    public void onFilter(String datamember, String value) {
        filter(datamember, value);
    }

    /**
     * Sort indicators are cleared on every other column first, so only one column appears sorted,
     * and the header is redrawn afterwards.
     */
    @Override
    public void onSort(String datamember, int type) {
        clearSortingExcept(datamember);
        sort(datamember, type);
        refreshHeader();
    }

    public modShinobiGridView getStationaryGrid() {
        return mStationaryGrid;
    }

    public modShinobiGridView getInfoGrid() {
        return mInfoGrid;
    }

    public modShinobiGridView getNonStationaryGrid() {
        return mNonStationaryGrid;
    }

    public RowSelectionManager getRowSelectionManager() {
        return mRowSelectionManager;
    }

    /**
     * The presenter is told first, then both data grids update for the new row.
     */
    @Override
    public void onRowChanged(int row) {
        mPresenterCallback.onChangeRow(row);

        mNonStationaryGrid.onRowChanged(row); mStationaryGrid.onRowChanged(row);
    }

    @Override
    public void moveToRow(int row) {
        mInfoGrid.moveToRow(row);
        mStationaryGrid.moveToRow(row);
        mNonStationaryGrid.moveToRow(mNonStationaryGrid.getColumnCount() * row);
    }

    @Override
    public void moveToCell(String datamember, int row) {
        barcodeScannerRow = row;

        if (mRowChangeManager.getCurrentRow() != row)
            mRowChangeManager.setCurrentRow(row);

        int cellIndex = getNonStationaryDatamemberColumnIndex(datamember);
        int index = mNonStationaryGrid.getColumnCount() * row + cellIndex;

        boolean stationaryContainsRow = mStationaryGrid.getDataRecyclerView().getLayoutManager().findViewByPosition(row) != null;
        boolean nonStationaryContainsCell = mNonStationaryGrid.getDataRecyclerView().getLayoutManager().findViewByPosition(index) != null;

        if (stationaryContainsRow && !nonStationaryContainsCell) {
            mNonStationaryGrid.getDataRecyclerView().scrollBy(-4096, 0);
            mNonStationaryGrid.getDataRecyclerView().scrollBy(getScrollToRightPx(datamember), 0);
        }

        mInfoGrid.moveToCell(0, row);
        mStationaryGrid.moveToCell(0, row);
        mNonStationaryGrid.moveToCell(cellIndex, row);
    }

    /**
     * Case-insensitive match against the scrolling columns only, giving an index relative to the
     * first of them: with 2 frozen columns, a match at style index 4 gives 2. Null or no match
     * gives 0.
     */
    private int getNonStationaryDatamemberColumnIndex(String datamember) {
        if (datamember == null) return 0;

        ArrayList<ColumnStyle> columns = mGridStyle.getColumnStyles();
        HeadersStyle headersStyle = mGridStyle.getHeadersStyle();
        int stationaryColumns = headersStyle.getFreezedColumns();

        int columnsCount = columns.size();
        for (int i = stationaryColumns; i < columnsCount; i++) {
            if (datamember.equalsIgnoreCase(columns.get(i).getDatamember())) return i - headersStyle.getFreezedColumns();
        }

        return 0;
    }

    /**
     * Adds up widths from the first scrolling column through the matching one, including its own
     * width. With no match it gives the total scrolling width, and null gives 0. The result is in
     * pixels unless useDp is set.
     */
    private int getScrollToRightPx(String datamember) {
        if (datamember == null) return 0;

        float pxFromLeftToColumn = 0;
        ArrayList<ColumnStyle> columns = mGridStyle.getColumnStyles();
        HeadersStyle headersStyle = mGridStyle.getHeadersStyle();
        int frozenColumns = mGridStyle.getHeadersStyle().getFreezedColumns();
        int stationaryColumns = headersStyle.getFreezedColumns();

        int columnsCount = columns.size();
        for (int i = stationaryColumns; i < columnsCount; i++) {
            ColumnStyle column = columns.get(i);
            pxFromLeftToColumn += column.getWidth();
            if (datamember.equalsIgnoreCase(column.getDatamember())) break;
        }

        return mGridStyle.getUseDp() ? (int) pxFromLeftToColumn : DensityHelper.convertDpToPixel(mGridStyle.getGridScaleFactor(), pxFromLeftToColumn);
    }

    /**
     * The column is relative to the scrolling grid; the frozen and info grids always go to column
     * 0 of the row.
     */
    @Override
    public void moveToCell(int column, int row) {
        mInfoGrid.moveToCell(0, row);
        mStationaryGrid.moveToCell(0, row);
        mNonStationaryGrid.moveToCell(column, row);
    }

    @Override
    public void resync() {
        reSyncGrids();
    }

    @Override
    public void clearFilters() {
        mStationaryGrid.clearFilters();
        mNonStationaryGrid.clearFilters();
    }

    /**
     * Focus is cleared before it is requested, so focusControl runs from a clean state.
     */
    @Override
    public void focusControl() {
        mNonStationaryGrid.clearFocus();
        mNonStationaryGrid.focusControl();
    }

    /**
     * Null becomes the null-object file system. The value is kept in GridState so restore
     * reapplies it, and only the two data grids get it.
     */
    @Override
    public void setFileSystem(IFileSystem fileSystem) {
        if(fileSystem == null) fileSystem = IFileSystem.NULL;

        mFileSystem = fileSystem;

        mGridState.setFileSystem(mFileSystem);

        mStationaryGrid.setFileSystem(mFileSystem);
        mNonStationaryGrid.setFileSystem(mFileSystem);
    }

    @Override
    public IFileSystem getFileSystem() {
        return mFileSystem;
    }

    /**
     * Null restores a default ActionCallback, so onActionRequested always has something to call.
     */
    @Override
    public void setActionCallback(ActionCallback callback) {
        if (callback == null)
            mCallback = new ActionCallback();
        else
            mCallback = callback;
    }

    /**
     * Skips grids with no columns or whose first column spec is not a BaseColumnSpec. Otherwise
     * every column spec is cast and given the current manager, so all columns are expected to
     * share that spec type.
     */
    private void applyRowSelectionManagerToAllColumns(SiebenShinobiGridImp grid) {
        if (grid.getColumns().isEmpty()) return;
        if (!(grid.getColumns().get(0).getColumnSpec() instanceof BaseColumnSpec)) return;

        for (int i = 0, columnCount = grid.getColumnCount(); i < columnCount; i++) {
            BaseColumnSpec columnSpec = (BaseColumnSpec) grid.getColumns().get(i).getColumnSpec();
            columnSpec.setRowSelectionManager(mRowSelectionManager);
        }
    }

    @Override
    public void removeHighlightRow(int row) {
        mRowSelectionManager.removeHighlightRow(row);
    }

    @Override
    public void highlightRow(int row) {
        mRowSelectionManager.highlightRow(row);
    }
}
