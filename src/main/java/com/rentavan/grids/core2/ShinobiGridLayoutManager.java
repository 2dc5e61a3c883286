/*
 * Lays out a RecyclerView's items as a two-dimensional grid whose column count is the size of the
 * given column list. Horizontal scrolling is always on and vertical scrolling can be turned off.
 * Each layout pass resets a shared GridConfigData and fills it with the padded viewport size, the
 * resolved row height and column width, and a start position taken from the anchor. It then hands
 * the data to GridLayouter and closes any gap at the far edge through ScrollController. The
 * AnchorPosition instance is passed to the scroll controller calls and goes into SavedState, so
 * the scroll spot survives recreation. The layouter, scroll controller and recycling helper each
 * receive this manager at construction.
 */
package com.rentavan.grids.core2;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class ShinobiGridLayoutManager
extends RecyclerView.LayoutManager {
   private final GridLayouter gridLayouter;
   private final RemoveAndRecycleViewsUtil removeAndRecycleViewsUtil;
   /**
    * Single anchor instance that is passed to the scroll controller calls and persisted in saved
    * state; its position and edges seed the start of each layout pass.
    */
   private final AnchorPosition anchorPosition;
   private final ColumnWidthCalculatorFactory columnWidthCalculatorFactory;
   private final ScrollController scrollController;
   private final List<Column> columns;
   /**
    * Reused across layout passes and handed to the layouter on each one.
    */
   private final GridLayouter.LayoutCorrection layoutCorrection;
   /**
    * Created lazily on the first layout pass or the first resolveColumnWidth call, then reset and
    * refilled on every pass rather than replaced.
    */
   private GridConfigData gridConfigData;
   /**
    * Built once by the factory from the config data instance, so gridConfigData must exist first;
    * ensureColumnWidthOperations relies on that order.
    */
   private ColumnWidthCalculator columnWidthCalculator;
   private boolean canScrollVertically;
   /**
    * Null means no fixed row height was set, in which case minRowHeight may still supply one in
    * resolveRowHeight; defaultColumnWidth follows the same rule for columns.
    */
   private Integer defaultRowHeight;
   private int minRowHeight;
   private Integer defaultColumnWidth;
   private int minColWidth;
   /**
    * Scratch rect refilled by calculateItemDecorationsForChild on every measure call, so it holds
    * only the insets of the view measured last.
    */
   private final Rect decorationInsets;

   ShinobiGridLayoutManager(boolean canScrollVertically, List<Column> columns) {
      this.anchorPosition = new AnchorPosition();
      this.columnWidthCalculatorFactory = new ColumnWidthCalculatorFactory();
      this.scrollController = new ScrollController(this);
      this.layoutCorrection = new GridLayouter.LayoutCorrection();
      this.decorationInsets = new Rect();
      // The layouter and the column width calculator share this one factory instance.
      this.gridLayouter = new GridLayouter(this, this.columnWidthCalculatorFactory, columns);
      this.removeAndRecycleViewsUtil = new RemoveAndRecycleViewsUtil(this);
      this.canScrollVertically = canScrollVertically;
      this.columns = columns;
   }

   public RecyclerView.LayoutParams generateDefaultLayoutParams() {
      // -2 is LayoutParams.WRAP_CONTENT, used for both width and height.
      return new RecyclerView.LayoutParams(-2, -2);
   }

   public Parcelable onSaveInstanceState() {
      ShinobiGridLayoutManager.SavedState state = new ShinobiGridLayoutManager.SavedState();
      this.applyCurrentStateToInputVar(state);
      return state;
   }

   private void applyCurrentStateToInputVar(ShinobiGridLayoutManager.SavedState state) {
      state.defaultRowHeight = this.defaultRowHeight;
      state.minRowHeight = this.minRowHeight;
      state.defaultColumnWidth = this.defaultColumnWidth;
      state.minColWidth = this.minColWidth;
      // A valid anchor is saved in preference to the current children, so a save taken before the
      // next layout pass keeps the requested target.
      if(this.anchorPosition.isValid()) {
         state.position = this.anchorPosition.position;
         state.topEdge = this.anchorPosition.topEdge;
         state.leftEdge = this.anchorPosition.leftEdge;
         // Direction is stored as 1 for forward and 0 for backward; restoreFromState treats only 1
         // as forward.
         state.forward = this.anchorPosition.forward?1:0;
      } else {
         // No pending anchor: save the first attached child instead
         View firstChild = this.getChildAt(0);
         if(firstChild != null) {
            state.position = this.getPosition(firstChild);
            state.topEdge = this.getDecoratedTop(firstChild);
            state.leftEdge = this.getDecoratedLeft(firstChild);
            state.forward = 1;
         } else {
            // With no children the saved position is -1, which updateLayoutConfig rejects as out
            // of range, so the restored grid starts at item 0.
            state.position = -1;
            state.topEdge = 0;
            state.leftEdge = 0;
            state.forward = 1;
         }

      }
   }

   public void onRestoreInstanceState(Parcelable parcelable) {
      // Any other Parcelable, including null, is ignored and the current sizing stays as it is.
      if(parcelable instanceof ShinobiGridLayoutManager.SavedState) {
         this.restoreFromState((ShinobiGridLayoutManager.SavedState)parcelable);
      }

   }

   private void restoreFromState(ShinobiGridLayoutManager.SavedState state) {
      this.defaultRowHeight = state.defaultRowHeight;
      this.minRowHeight = state.minRowHeight;
      this.defaultColumnWidth = state.defaultColumnWidth;
      this.minColWidth = state.minColWidth;
      // Fields are copied without checking the anchor against the item count; that check happens
      // in updateLayoutConfig on the next layout pass.
      this.anchorPosition.position = state.position;
      this.anchorPosition.topEdge = state.topEdge;
      this.anchorPosition.leftEdge = state.leftEdge;
      this.anchorPosition.forward = state.forward == 1;
   }

   Integer getDefaultRowHeight() {
      return this.defaultRowHeight;
   }

   void setDefaultRowHeight(Integer defaultRowHeight) {
      this.defaultRowHeight = defaultRowHeight;
      // Requesting layout makes the new value apply on the next onLayoutChildren pass, where
      // updateLayoutConfig reads it; the other setters below do the same.
      this.requestLayout();
   }

   int getMinimumRowHeight() {
      return this.minRowHeight;
   }

   void setMinimumRowHeight(int minRowHeight) {
      this.minRowHeight = minRowHeight;
      this.requestLayout();
   }

   Integer getDefaultColumnWidth() {
      return this.defaultColumnWidth;
   }

   void setDefaultColumnWidth(Integer defaultColumnWidth) {
      this.defaultColumnWidth = defaultColumnWidth;
      this.requestLayout();
   }

   int getMinimumColumnWidth() {
      return this.minColWidth;
   }

   void setMinimumColumnWidth(int minColWidth) {
      this.minColWidth = minColWidth;
      this.requestLayout();
   }

   public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      // With no columns or no items there is nothing to place, so every view is removed and
      // recycled instead.
      if(this.columns.size() >= 1 && state.getItemCount() != 0) {
         // Config data must exist before the calculator is created, because the factory is given
         // that instance.
         this.ensureConfigData();
         this.ensureColumnWidthOperations();
         // Reset clears sizes and counts from the previous pass but keeps position;
         // updateLayoutConfig sets position again in every branch.
         this.gridConfigData.reset();
         this.updateLayoutConfig(this.anchorPosition, state);
         // Attached views are scrapped so the pass starts with no attached children and gets views
         // back from the recycler.
         this.detachAndScrapAttachedViews(recycler);
         this.layoutGrid(recycler, state, this.gridConfigData, this.columns.size(), this.layoutCorrection);
         // Both extents are read from the config data after layoutGrid has run; the checks below
         // compare them with the padded far edges for forward layout and the padded near edges for
         // backward layout.
         int verticalExtent = this.gridConfigData.gridTopPadding + this.gridConfigData.topEdge;
         int horizontalExtent = this.gridConfigData.rightEdge + this.gridConfigData.leftEdge;
         // Scroll back to close any gap left between the laid out content and the padding
         int gap;
         // For forward layout with height 1000, bottom padding 0 and a vertical extent of 800, the
         // gap is 200 and the grid scrolls by -200; a zero or negative gap leaves it alone.
         if(this.gridConfigData.direction == 1) {
            gap = this.getHeight() - this.getPaddingBottom() - verticalExtent;
            if(gap > 0) {
               this.scrollController.scrollVertically(-gap, recycler, state, this.gridConfigData, this.columns.size());
            }

            gap = this.getWidth() - this.getPaddingRight() - horizontalExtent;
            if(gap > 0) {
               this.scrollController.scrollHorizontally(-gap, recycler, state, this.gridConfigData, this.columns.size());
            }
         } else {
            // Backward layout measures the gap against the top and left padding and scrolls by a
            // positive amount; for example, an extent of 50 with top padding 0 scrolls by 50.
            gap = verticalExtent - this.getPaddingTop();
            if(gap > 0) {
               this.scrollController.scrollVertically(gap, recycler, state, this.gridConfigData, this.columns.size());
            }

            gap = horizontalExtent - this.getPaddingLeft();
            if(gap > 0) {
               this.scrollController.scrollHorizontally(gap, recycler, state, this.gridConfigData, this.columns.size());
            }
         }
      } else {
         this.removeAndRecycleAllViews(recycler);
      }
   }

   private void updateLayoutConfig(AnchorPosition anchor, RecyclerView.State state) {
      // Sizes exclude padding, so the row and column fit tests use only the area inside it.
      this.gridConfigData.height = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
      this.gridConfigData.width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
      this.gridConfigData.fixedRowHeight = this.resolveRowHeight(state, this.gridConfigData.height);
      // rowCount is filled only when there is no fixed row height; otherwise it stays 0 from
      // reset. columnCount below follows the same rule against defaultWidth.
      if(this.gridConfigData.fixedRowHeight == null) {
         this.gridConfigData.rowCount = Utils.calculateTotalRows(state.getItemCount(), this.columns.size());
      }

      this.gridConfigData.defaultWidth = this.resolveColumnWidth(this.gridConfigData.width);
      if(this.gridConfigData.defaultWidth == null) {
         this.gridConfigData.columnCount = this.columns.size();
      }

      // The anchor is used only when it is valid and within the current item count; a saved -1 or
      // a position past the end falls back to the top-left start.
      if(anchor.isValid() && anchor.position >= 0 && anchor.position < state.getItemCount()) {
         // When both axes fit on screen, layout always starts forward from item 0.
         if(this.areAllRowsVisible(state) && this.areAllColumnsVisible()) {
            this.resetLayoutConfig();
         } else {
            this.resolveAnchorPosition(anchor, state);
         }
      } else {
         this.resetLayoutConfig();
      }

      // Forward layout starts from the top and left padding; backward layout starts from the
      // bottom and right padding edges.
      this.gridConfigData.gridTopPadding = this.gridConfigData.direction == 1?this.getPaddingTop():this.getHeight() - this.getPaddingBottom();
      this.gridConfigData.rightEdge = this.gridConfigData.direction == 1?this.getPaddingLeft():this.getWidth() - this.getPaddingRight();
   }

   // Pins the layout start to the first/last row or column when that axis fits entirely on screen
   private void resolveAnchorPosition(AnchorPosition anchor, RecyclerView.State state) {
      // forward becomes direction 1, otherwise -1, which also decides the start edges chosen
      // afterwards in updateLayoutConfig.
      this.gridConfigData.direction = anchor.forward?1:-1;
      // anchorRow and anchorColumn split the item position into grid coordinates by the column
      // count; lastRow is the row of the final item.
      int anchorRow = Utils.div(anchor.position, this.columns.size());
      int anchorColumn = Utils.mod(anchor.position, this.columns.size());
      int lastRow = Utils.div(state.getItemCount() - 1, this.columns.size());
      // When every row fits, the vertical offset is dropped: forward starts at row 0 and backward
      // at lastRow, keeping the anchor's column and horizontal edge.
      if(this.areAllRowsVisible(state)) {
         this.gridConfigData.position = anchor.forward?Utils.getPosition(0, anchorColumn, this.columns.size()):Utils.getPosition(lastRow, anchorColumn, this.columns.size());
         this.gridConfigData.topEdge = 0;
         this.gridConfigData.leftEdge = anchor.leftEdge;
      } else if(this.areAllColumnsVisible()) {
         this.gridConfigData.position = anchor.forward?Utils.getPosition(anchorRow, 0, this.columns.size()):Utils.getPosition(anchorRow, this.columns.size() - 1, this.columns.size());
         this.gridConfigData.topEdge = anchor.topEdge;
         this.gridConfigData.leftEdge = 0;
      } else {
         // Neither axis fits, so the anchor is used exactly as saved.
         this.gridConfigData.position = anchor.position;
         this.gridConfigData.topEdge = anchor.topEdge;
         this.gridConfigData.leftEdge = anchor.leftEdge;
      }

   }

   private boolean areAllColumnsVisible() {
      // Which calculator total applies depends on whether a default column width was resolved; a
      // width equal to the total still counts as fitting.
      int totalWidth = this.gridConfigData.defaultWidth == null?this.columnWidthCalculator.calculateTotalColumnWidth(this.columns):this.columnWidthCalculator.calculateTotalWidthWithDefault(this.gridConfigData.defaultWidth.intValue(), this.columns);
      if(this.gridConfigData.width < totalWidth) {
         return false;
      } else {
         return true;
      }
   }

   private boolean areAllRowsVisible(RecyclerView.State state) {
      // No fixed row height counts as all rows visible, so resolveAnchorPosition then always takes
      // its all-rows branch. With a fixed height, a height of 600 against 5 rows of 100 gives 500,
      // which fits.
      return this.gridConfigData.fixedRowHeight == null?true:this.gridConfigData.height >= Utils.calculateTotalRows(state.getItemCount(), this.columns.size()) * this.gridConfigData.fixedRowHeight.intValue();
   }

   private void resetLayoutConfig() {
      // Forward from item 0 with zero offsets is the start used when no usable anchor exists or
      // everything fits.
      this.gridConfigData.direction = 1;
      this.gridConfigData.position = 0;
      this.gridConfigData.topEdge = 0;
      this.gridConfigData.leftEdge = 0;
   }

   private void ensureConfigData() {
      if(this.gridConfigData == null) {
         this.gridConfigData = new ShinobiGridLayoutManager.GridConfigData();
      }

   }

   private void ensureColumnWidthOperations() {
      if(this.columnWidthCalculator == null) {
         this.columnWidthCalculator = this.columnWidthCalculatorFactory.create(this.gridConfigData, this.columns);
      }

   }

   Integer resolveRowHeight(RecyclerView.State state, int height) {
      // An explicit default height always wins; a minimum height applies only when the rows it
      // implies do not exceed the item rows.
      if(this.defaultRowHeight != null) {
         return this.defaultRowHeight;
      } else if(this.minRowHeight > 0) {
         // For example, height 1000 and minRowHeight 300 give ceil(3.33) = 4 rows needed; with 4
         // or more total rows 300 is returned, and with 3 the result is null.
         int rowsNeeded = (int)Math.ceil((double)((float)height / (float)this.minRowHeight));
         int totalRows = Utils.calculateTotalRows(state.getItemCount(), this.columns.size());
         return rowsNeeded <= totalRows?Integer.valueOf(this.minRowHeight):null;
      } else {
         return null;
      }
   }

   Integer resolveColumnWidth(int width) {
      // Makes sure the config data and calculator exist, since this package-level method can run
      // before any layout pass.
      this.ensureConfigData();
      this.ensureColumnWidthOperations();
      if(this.defaultColumnWidth != null) {
         return this.defaultColumnWidth;
      } else {
         if(this.minColWidth > 0) {
            int columnCount = this.columns.size();
            // The minimum width is returned only when the calculator's result does not exceed the
            // column count; otherwise null is returned, as when no minimum is set.
            int fittingColumns = this.columnWidthCalculator.calculateWidthPerColumn(width, this.minColWidth, this.columns);
            if(fittingColumns <= columnCount) {
               return Integer.valueOf(this.minColWidth);
            }
         }

         return null;
      }
   }

   void layoutGrid(RecyclerView.Recycler recycler, RecyclerView.State state, ShinobiGridLayoutManager.GridConfigData data, int columnCount, GridLayouter.LayoutCorrection correction) {
      this.gridLayouter.layoutGrid(recycler, state, data, columnCount, correction);
   }

   public boolean canScrollVertically() {
      return this.canScrollVertically;
   }

   public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
      // These scroll calls also receive the shared anchor, unlike the gap-closing scrolls in
      // onLayoutChildren.
      return this.scrollController.scrollVertically(dy, recycler, state, this.gridConfigData, this.columns.size(), this.anchorPosition);
   }

   public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
      return this.scrollController.scrollHorizontally(dx, recycler, state, this.gridConfigData, this.columns.size(), this.anchorPosition);
   }

   /**
    * Each removeRecycle method only forwards to the helper, which received this manager at
    * construction.
    */
   void removeRecycleBotTop(RecyclerView.Recycler recycler) {
      this.removeAndRecycleViewsUtil.removeRecycleBotTop(recycler);
   }

   void removeRecycleTopBot(RecyclerView.Recycler recycler) {
      this.removeAndRecycleViewsUtil.removeRecycleTopBot(recycler);
   }

   void removeRecycleRightLeft(RecyclerView.Recycler recycler) {
      this.removeAndRecycleViewsUtil.removeRecycleRightLeft(recycler);
   }

   void removeRecycleLeftRight(RecyclerView.Recycler recycler) {
      this.removeAndRecycleViewsUtil.removeRecycleLeftRight(recycler);
   }

   public void scrollToPosition(int position) {
      // No State is available here, so the adapter count from getItemCount() is passed instead.
      this.scrollController.scrollToPosition(position, this.getItemCount(), this.columns.size(), this.anchorPosition);
   }

   void smoothScrollToAnchor(AnchorPosition target) {
      this.scrollController.scrollToAnchor(this.anchorPosition, target);
   }

   void dispatchEvent(GridEvent event) {
      // The event is only stored in the scroll controller; nothing is dispatched from here
      // directly.
      this.scrollController.setGridEvent(event);
   }

   public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
      this.scrollController.smoothScrollToPosition(recyclerView, state, position, this.columns.size());
   }

   void measure(View view, int widthSpec, int heightSpec) {
      // Decoration insets are collected first so margins plus insets can be subtracted on each
      // axis before the view measures itself.
      this.calculateItemDecorationsForChild(view, this.decorationInsets);
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
      int childWidthSpec = this.measureDimension(widthSpec, layoutParams.leftMargin + this.decorationInsets.left, layoutParams.rightMargin + this.decorationInsets.right);
      int childHeightSpec = this.measureDimension(heightSpec, layoutParams.topMargin + this.decorationInsets.top, layoutParams.bottomMargin + this.decorationInsets.bottom);
      view.measure(childWidthSpec, childHeightSpec);
   }

   // Shrinks an AT_MOST/EXACTLY spec by the given insets when they fit
   private int measureDimension(int spec, int startInset, int endInset) {
      if(!this.hasRoomForInsets(spec, startInset, endInset)) {
         return spec;
      } else {
         int mode = View.MeasureSpec.getMode(spec);
         // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 is MeasureSpec.EXACTLY; an
         // UNSPECIFIED spec is returned as is. For example, EXACTLY 500 with insets 10 and 10
         // becomes EXACTLY 480.
         return mode != Integer.MIN_VALUE && mode != 1073741824?spec:View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
      }
   }

   private boolean hasRoomForInsets(int spec, int startInset, int endInset) {
      // Zero insets need no change; otherwise the insets must be strictly smaller than the spec
      // size, so two insets of 250 against 500 leave the spec untouched.
      return startInset == 0 && endInset == 0?false:startInset + endInset < View.MeasureSpec.getSize(spec);
   }

   public boolean canScrollHorizontally() {
      // Horizontal scrolling is always on, while vertical scrolling follows the constructor flag.
      return true;
   }

   /**
    * Carries the sizing settings and the anchor through instance state save and restore.
    */
   static class SavedState
   implements Parcelable {
      /**
       * Parcelable requires this static CREATOR to rebuild instances from a parcel.
       */
      public static final Creator<ShinobiGridLayoutManager.SavedState> CREATOR = new Creator<ShinobiGridLayoutManager.SavedState>() {
         public ShinobiGridLayoutManager.SavedState createFromParcel(Parcel parcel) {
            return new ShinobiGridLayoutManager.SavedState(parcel);
         }

         public ShinobiGridLayoutManager.SavedState[] newArray(int size) {
            return new ShinobiGridLayoutManager.SavedState[size];
         }
      };
      Integer defaultRowHeight;
      Integer defaultColumnWidth;
      int minRowHeight;
      int minColWidth;
      int position;
      int topEdge;
      int leftEdge;
      int forward;

      SavedState() {
      }

      /**
       * Fields are read in exactly the order writeToParcel writes them, so changing one side alone
       * shifts every later field. readValue keeps the nullable Integers null when no default was
       * set.
       */
      SavedState(Parcel parcel) {
         this.defaultRowHeight = (Integer)parcel.readValue(Integer.class.getClassLoader());
         this.defaultColumnWidth = (Integer)parcel.readValue(Integer.class.getClassLoader());
         this.minRowHeight = parcel.readInt();
         this.minColWidth = parcel.readInt();
         this.position = parcel.readInt();
         this.topEdge = parcel.readInt();
         this.leftEdge = parcel.readInt();
         this.forward = parcel.readInt();
      }

      public int describeContents() {
         return 0;
      }

      public void writeToParcel(Parcel parcel, int flags) {
         parcel.writeValue(this.defaultRowHeight);
         parcel.writeValue(this.defaultColumnWidth);
         parcel.writeInt(this.minRowHeight);
         parcel.writeInt(this.minColWidth);
         parcel.writeInt(this.position);
         parcel.writeInt(this.topEdge);
         parcel.writeInt(this.leftEdge);
         parcel.writeInt(this.forward);
      }
   }

   /**
    * Mutable per-pass layout settings handed to the layouter, the scroll controller and the column
    * width calculator.
    */
   static class GridConfigData {
      /**
       * 1 for forward layout and -1 for backward, as set by resetLayoutConfig and
       * resolveAnchorPosition.
       */
      int direction;
      int position;
      int topEdge;
      int leftEdge;
      int rowCount;
      int columnCount;
      int width;
      int height;
      /**
       * Null when rows have no fixed height; defaultWidth below is null when columns have no
       * default width.
       */
      Integer fixedRowHeight;
      Integer defaultWidth;
      int gridTopPadding;
      int rightEdge;
      private LayoutSpan positionHandler = new LayoutSpan();

      void reset() {
         // Clears everything except position and the position handler; updateLayoutConfig sets
         // position afterwards.
         this.topEdge = this.direction = this.rowCount = this.height = 0;
         this.fixedRowHeight = null;
         this.leftEdge = this.width = 0;
         this.defaultWidth = null;
         this.columnCount = this.gridTopPadding = this.rightEdge = 0;
      }

      /**
       * Returns the same LayoutSpan on every call, re-initialised with the current direction, so a
       * caller must finish with one result before asking for the next.
       */
      LayoutSpan configurePositionHandler(int index, int coordinate, int size) {
         this.positionHandler.initialize(this.direction, index, coordinate, size);
         return this.positionHandler;
      }
   }
}
