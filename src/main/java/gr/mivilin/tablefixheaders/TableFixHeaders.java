/*
 * Lays out a grid whose first row and column stay put while the body scrolls, taking cells from an
 * adapter and reusing views that scroll off. onMeasure reads every column width and row height
 * into widths and heights; onLayout stores the view size and clamps the scroll, then layoutCells
 * works out which cells are visible, recycles the ones that left and creates the rest. Drags
 * scroll through scrollBy, which clamps and relays the cells at once, and a fling follows the same
 * path frame by frame through Flinger. An adapter change drops all shown cells and sizes and
 * forces a new layout, keeping the scroll where it still fits.
 */
package gr.mivilin.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import gr.mivilin.tablefixheaders.adapters.TableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A table that scrolls in both directions while its header row (row -1) and its first column
 * (column -1) stay in place. The cells come from a {@link TableAdapter}; cells that scroll out are
 * recycled per view type and handed back to the adapter as convertView.
 */
public class TableFixHeaders extends ViewGroup {

	private TableAdapter adapter;
	private Recycler recycler;
	/**
	 * A single observer instance, so the same object can be unregistered from the old adapter in
	 * setAdapter.
	 */
	private final TableAdapterDataSetObserver tableAdapterDataSetObserver = new TableAdapterDataSetObserver();

	/** widths[0] is the fixed column, widths[c + 1] column c; heights likewise. */
	private int[] widths;
	private int[] heights;
	/**
	 * Body scroll offset in pixels, kept between 0 and the table size minus the view size.
	 */
	private int scrollX;
	private int scrollY;
	/**
	 * View size from the last forced or changed layout, used for visibility and the scroll limits.
	 */
	private int width;
	private int height;
	/**
	 * Forces the next onLayout to read the view size and clamp the scroll even when the bounds did
	 * not change.
	 */
	private boolean needRelayout = true;

	/** Cells shown now, by (row, column). */
	private final Map<Long, View> shownCells = new HashMap<Long, View>();

	/**
	 * Distance in pixels a finger must move before the gesture counts as a drag.
	 */
	private final int touchSlop;
	private final int minimumVelocity;
	private final int maximumVelocity;
	private final Flinger flinger;
	private VelocityTracker velocityTracker;
	/**
	 * Last touch position in raw screen coordinates, so the deltas do not depend on where the
	 * table itself sits.
	 */
	private int currentX;
	private int currentY;
	/** 0 free, 1 horizontal, 2 vertical; used when diagonal scrolling is off. */
	private int dragAxis;

	private boolean disableTouchEvent;
	private boolean lockScroll;

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		this.touchSlop = configuration.getScaledTouchSlop();
		this.minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		this.maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		this.flinger = new Flinger(context);
		// A ViewGroup normally skips its own drawing; this turns it back on.
		setWillNotDraw(false);
	}

	public void setAdapter(TableAdapter adapter) {
		if (this.adapter != null) {
			// Detaches from the old adapter so its later changes no longer rebuild this table.
			this.adapter.unregisterDataSetObserver(tableAdapterDataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(tableAdapterDataSetObserver);
		}
		resetTable();
	}

	/**
	 * Drops every cell and the recycled views, scrolls back to the top left corner and lays the
	 * table out again from the adapter.
	 */
	public void resetTable() {
		flinger.forceFinished();
		removeAllViewsInLayout();
		shownCells.clear();
		scrollX = 0;
		scrollY = 0;
		// A fresh recycler for each adapter, sized to its view types and at least one, so views
		// made by an old adapter are never handed to a new one as convertView.
		recycler = adapter == null ? null : new Recycler(Math.max(1, adapter.getViewTypeCount()));
		needRelayout = true;
		requestLayout();
		invalidate();
	}

	/** true ignores every touch, for instance while the rows are reloaded. */
	public void setDisableTouchEvent(boolean disableTouchEvent) {
		this.disableTouchEvent = disableTouchEvent;
	}

	/**
	 * The catalogue's lockScroll setting: 0 lets a drag move both ways at once, any other value
	 * keeps each drag to the axis it starts along.
	 */
	public void setDiagonalScrollingEnabled(int lockScroll) {
		this.lockScroll = lockScroll != 0;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Turns an absolute position into a delta so both paths share the clamping in scrollBy.
		scrollBy(x - scrollX, y - scrollY);
	}

	@Override
	public void scrollBy(int x, int y) {
		// Before the first measure there are no sizes to scroll against, so the request is
		// dropped.
		if (widths == null)
			return;
		// Example: a table 1000 wide in a view 400 wide gives maxScrollX 600, so scrollBy(700, 0)
		// from 0 stops at 600.
		scrollX = clamp(scrollX + x, 0, maxScrollX());
		scrollY = clamp(scrollY + y, 0, maxScrollY());
		layoutCells();
		invalidate();
	}

	@Override
	public int computeHorizontalScrollOffset() {
		return scrollX;
	}

	@Override
	public int computeVerticalScrollOffset() {
		return scrollY;
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(value, max));
	}

	private int maxScrollX() {
		return Math.max(0, sum(widths) - width);
	}

	private int maxScrollY() {
		return Math.max(0, sum(heights) - height);
	}

	private static int sum(int[] array) {
		int s = 0;
		if (array != null)
			for (int v : array)
				s += v;
		return s;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While touches are disabled nothing is intercepted, so the cells receive every touch.
		if (disableTouchEvent)
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The DOWN position is stored here because onTouchEvent does not see this DOWN
				// when a child takes it.
				currentX = (int) event.getRawX();
				currentY = (int) event.getRawY();
				dragAxis = 0;
				if (!flinger.isFinished()) {
					flinger.forceFinished();
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				int xDiff = Math.abs(currentX - (int) event.getRawX());
				int yDiff = Math.abs(currentY - (int) event.getRawY());
				// Once the finger passes the slop on either axis the gesture is taken from the
				// child, and later events go to onTouchEvent, which scrolls from the position
				// stored at DOWN.
				if (xDiff > touchSlop || yDiff > touchSlop) {
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (disableTouchEvent)
			return false;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (!flinger.isFinished()) {
					flinger.forceFinished();
				}
				currentX = (int) event.getRawX();
				currentY = (int) event.getRawY();
				dragAxis = 0;
				break;
			case MotionEvent.ACTION_MOVE: {
				final int x2 = (int) event.getRawX();
				final int y2 = (int) event.getRawY();
				// Deltas are old minus new, so moving the finger left (x falls) gives a positive
				// diffX and scrolls toward the right end.
				int diffX = currentX - x2;
				int diffY = currentY - y2;
				if (lockScroll) {
					// The axis is chosen once per drag, at the first move beyond the slop: with
					// slop 16, a move of 30 across and 10 down locks it horizontally, and a tie
					// also goes horizontal.
					if (dragAxis == 0 && (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop)) {
						dragAxis = Math.abs(diffX) >= Math.abs(diffY) ? 1 : 2;
					}
					// Until an axis is chosen nothing scrolls and currentX/currentY stay at the
					// DOWN point, so the slop is measured from where the drag began.
					if (dragAxis == 1)
						diffY = 0;
					else if (dragAxis == 2)
						diffX = 0;
					else
						break;
				}
				currentX = x2;
				currentY = y2;
				scrollBy(diffX, diffY);
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				int velocityY = (int) velocityTracker.getYVelocity();
				// A locked drag flings along its own axis only.
				if (lockScroll) {
					if (dragAxis == 1)
						velocityY = 0;
					else if (dragAxis == 2)
						velocityX = 0;
				}
				// A fling starts when either axis beats the minimum velocity; its bounds keep it
				// inside the scroll range as it is at release.
				if (Math.abs(velocityX) > minimumVelocity || Math.abs(velocityY) > minimumVelocity) {
					flinger.start(scrollX, scrollY, velocityX, velocityY, maxScrollX(), maxScrollY());
				}
				// The tracker is released after each gesture and obtained again on the next event.
				velocityTracker.recycle();
				velocityTracker = null;
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			default:
				break;
		}
		// Every event that reaches here is consumed, so it is never passed on to the parent.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int w;
		int h;
		if (adapter != null) {
			readSizes();
			int tableWidth = sum(widths);
			int tableHeight = sum(heights);
			// AT_MOST takes the table size up to the limit, UNSPECIFIED the whole table and
			// EXACTLY the given size; a table 1200 wide under AT_MOST 800 measures 800.
			w = widthMode == MeasureSpec.AT_MOST ? Math.min(widthSize, tableWidth)
					: widthMode == MeasureSpec.UNSPECIFIED ? tableWidth : widthSize;
			h = heightMode == MeasureSpec.AT_MOST ? Math.min(heightSize, tableHeight)
					: heightMode == MeasureSpec.UNSPECIFIED ? tableHeight : heightSize;
		} else {
			w = widthMode == MeasureSpec.UNSPECIFIED ? 0 : widthSize;
			h = heightMode == MeasureSpec.UNSPECIFIED ? 0 : heightSize;
		}
		setMeasuredDimension(w, h);
	}

	private void readSizes() {
		// Negative counts are treated as 0, leaving only the fixed row and column.
		final int rowCount = Math.max(0, adapter.getRowCount());
		final int columnCount = Math.max(0, adapter.getColumnCount());
		widths = new int[columnCount + 1];
		for (int c = -1; c < columnCount; c++) {
			// The array is new, so += here is a plain store of each width.
			widths[c + 1] += adapter.getWidth(c);
		}
		heights = new int[rowCount + 1];
		for (int r = -1; r < rowCount; r++) {
			heights[r + 1] += adapter.getHeight(r);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Sizes and clamping are redone only when forced or when the bounds changed; otherwise the
		// cells are just placed again.
		if (needRelayout || changed) {
			needRelayout = false;
			width = r - l;
			height = b - t;
			if (adapter == null) {
				removeAllViewsInLayout();
				shownCells.clear();
				return;
			}
			// onMeasure normally fills the sizes; this covers a layout that comes without a
			// measure after the sizes were cleared.
			if (widths == null) {
				readSizes();
			}
			// A smaller view or a shorter table may lower the limits, so a kept scroll position is
			// pulled back into range.
			scrollX = clamp(scrollX, 0, maxScrollX());
			scrollY = clamp(scrollY, 0, maxScrollY());
		}
		layoutCells();
	}

	private static long key(int row, int column) {
		// Row + 1 goes in the high 32 bits and column + 1 in the low ones, so -1 maps to 0 and
		// keys stay unique; row 2, column 0 gives (3 << 32) | 1.
		return (((long) (row + 1)) << 32) | ((column + 1) & 0xffffffffL);
	}

	/**
	 * Puts the cells that the current scroll shows on screen: cells that left are recycled, new
	 * ones are asked from the adapter, and every shown cell is placed.
	 */
	private void layoutCells() {
		if (adapter == null || widths == null || heights == null || recycler == null)
			return;
		final int columnCount = widths.length - 1;
		final int rowCount = heights.length - 1;

		// visible body columns and rows
		ArrayList<int[]> columns = new ArrayList<int[]>(); // {column, left}
		int x = widths[0] - scrollX;
		for (int c = 0; c < columnCount; c++) {
			int right = x + widths[c + 1];
			// A column is kept when part of it is right of the fixed column and left of the view's
			// edge: with a fixed column 100 wide, columns 200 wide and scrollX 250, column 0 spans
			// -150..50 and is skipped, column 1 spans 50..250 and is shown.
			if (right > widths[0] && x < width)
				columns.add(new int[]{c, x});
			x = right;
			// Columns come in order, so the loop stops once a right edge reaches the view's edge;
			// rows below work the same way.
			if (x >= width)
				break;
		}
		ArrayList<int[]> rows = new ArrayList<int[]>(); // {row, top}
		int y = heights[0] - scrollY;
		for (int r = 0; r < rowCount; r++) {
			int bottom = y + heights[r + 1];
			if (bottom > heights[0] && y < height)
				rows.add(new int[]{r, y});
			y = bottom;
			if (y >= height)
				break;
		}

		Map<Long, int[]> wanted = new HashMap<Long, int[]>(); // key -> {row, column, left, top}
		// The corner is always wanted; header cells follow the visible columns, fixed-column cells
		// the visible rows, and body cells their cross product.
		wanted.put(key(-1, -1), new int[]{-1, -1, 0, 0});
		for (int[] col : columns)
			wanted.put(key(-1, col[0]), new int[]{-1, col[0], col[1], 0});
		for (int[] row : rows)
			wanted.put(key(row[0], -1), new int[]{row[0], -1, 0, row[1]});
		for (int[] row : rows)
			for (int[] col : columns)
				wanted.put(key(row[0], col[0]), new int[]{row[0], col[0], col[1], row[1]});

		// recycle the cells that left
		Iterator<Map.Entry<Long, View>> it = shownCells.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Long, View> entry = it.next();
			// Cells no longer wanted are detached and, unless their type opts out, kept for reuse.
			if (!wanted.containsKey(entry.getKey())) {
				View view = entry.getValue();
				removeViewInLayout(view);
				Object type = view.getTag(R.id.tag_type_view);
				if (type instanceof Integer && (Integer) type != TableAdapter.IGNORE_ITEM_VIEW_TYPE) {
					recycler.addRecycledView(view, (Integer) type);
				}
				it.remove();
			}
		}

		// add the new ones and place all of them
		for (Map.Entry<Long, int[]> entry : wanted.entrySet()) {
			int[] cell = entry.getValue();
			View view = shownCells.get(entry.getKey());
			if (view == null) {
				view = makeView(cell[0], cell[1]);
				shownCells.put(entry.getKey(), view);
			}
			// Every wanted cell is measured and placed at its exact column width and row height on
			// each pass, since the scroll may have moved it.
			int w = widths[cell[1] + 1];
			int h = heights[cell[0] + 1];
			view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(cell[2], cell[3], cell[2] + w, cell[3] + h);
		}
	}

	private View makeView(int row, int column) {
		final int itemViewType = adapter.getItemViewType(row, column);
		// Cells of the ignored view type never get a recycled view, so the adapter builds them
		// anew each time.
		final View recycledView = itemViewType == TableAdapter.IGNORE_ITEM_VIEW_TYPE ? null : recycler.getRecycledView(itemViewType);
		final View view = adapter.getView(row, column, recycledView, this);
		// These tags let recycling and drawChild find a view's type and cell without a lookup in
		// shownCells.
		view.setTag(R.id.tag_type_view, itemViewType);
		view.setTag(R.id.tag_row, row);
		view.setTag(R.id.tag_column, column);
		// body cells go below the fixed row and column, the corner above everything
		int index;
		// Child order is drawing order: body cells at index 0 are drawn first, header and
		// fixed-column cells just before the corner, and the corner last, so the fixed parts cover
		// body cells that slide beneath them.
		if (row == -1 && column == -1) {
			index = -1;
		} else if (row == -1 || column == -1) {
			index = getChildCount() - (shownCells.containsKey(key(-1, -1)) ? 1 : 0);
		} else {
			index = 0;
		}
		// true adds the child without requesting another layout, since this runs during layout or
		// scrolling.
		addViewInLayout(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		return view;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (widths == null || heights == null)
			return super.drawChild(canvas, child, drawingTime);
		Object rowTag = child.getTag(R.id.tag_row);
		Object columnTag = child.getTag(R.id.tag_column);
		// Untagged children count as the corner and are clipped to it.
		int row = rowTag instanceof Integer ? (Integer) rowTag : -1;
		int column = columnTag instanceof Integer ? (Integer) columnTag : -1;
		// keep scrolled cells out of the fixed header row and column
		int left = column == -1 ? 0 : widths[0];
		int top = row == -1 ? 0 : heights[0];
		int right = column == -1 ? widths[0] : width;
		int bottom = row == -1 ? heights[0] : height;
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return result;
	}

	private class TableAdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// rebuild every shown cell from the adapter, keeping the scroll position
			for (View view : shownCells.values()) {
				removeViewInLayout(view);
				Object type = view.getTag(R.id.tag_type_view);
				if (recycler != null && type instanceof Integer && (Integer) type != TableAdapter.IGNORE_ITEM_VIEW_TYPE) {
					recycler.addRecycledView(view, (Integer) type);
				}
			}
			shownCells.clear();
			// With the sizes cleared, scrollBy and layoutCells do nothing until the next measure
			// reads them again.
			widths = null;
			heights = null;
			needRelayout = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// nothing to do: the cells are rebuilt on the next change
		}
	}

	/** Runs a fling on the frames after ACTION_UP. */
	private class Flinger implements Runnable {
		private final Scroller scroller;
		private int lastX = 0;
		private int lastY = 0;

		Flinger(Context context) {
			scroller = new Scroller(context);
		}

		void start(int initX, int initY, int initialVelocityX, int initialVelocityY, int maxX, int maxY) {
			// Velocities are negated because a finger moving one way scrolls the content the other
			// way.
			scroller.fling(initX, initY, -initialVelocityX, -initialVelocityY, 0, maxX, 0, maxY);
			lastX = initX;
			lastY = initY;
			// Each run does one step and posts itself again while the Scroller is still moving.
			post(this);
		}

		public void run() {
			// A fling cut short by forceFinished on a new touch ends here without another step.
			if (scroller.isFinished()) {
				return;
			}
			boolean more = scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			// Only the change since the last step is applied, through scrollBy, so flings get the
			// same clamping and relayout as drags.
			int diffX = lastX - x;
			int diffY = lastY - y;
			if (diffX != 0 || diffY != 0) {
				scrollBy(-diffX, -diffY);
				lastX = x;
				lastY = y;
			}
			if (more) {
				post(this);
			}
		}

		boolean isFinished() {
			return scroller.isFinished();
		}

		void forceFinished() {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
		}
	}
}
