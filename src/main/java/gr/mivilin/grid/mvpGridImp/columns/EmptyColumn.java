/*
 * Supplies a header-bearing grid column whose cells carry no data and act as a row handle. Binding
 * paints the cell background from selection, highlight and the row style, and a long press toggles
 * row selection. Selection state is read from the Column.Callback passed to initialize, while
 * changes go through the RowSelectionManager given by setRowSelectionManager, so both must be set
 * before cells are bound or long-pressed. Row styles repeat cyclically by position.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.Column;
import com.rentavan.grids.core2.ColumnSpec;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.Colors;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.rowSelection.RowSelectionManager;

import java.util.ArrayList;

public class EmptyColumn implements ColumnSpec, RowOptions {


	/**
	 * Static colors read once when the class loads and shared by all instances.
	 */
	private static final int mSelectedColor = Colors.getSelected();
	private static final int mHighlightColor = Colors.getHighlight();
	private Column.Callback mCallback;
	private RowSelectionManager mRowSelectionManager;
	/**
	 * Toggled through enableRowSelection and disableRowSelection; read only by the two-argument
	 * stylizeSelection.
	 */
	protected boolean isRowSelectionEnabled;
	private ArrayList<RowStyle> mRowStyles;

	public EmptyColumn(GridStyle gridStyle) {
		mRowStyles = gridStyle.getRowStyles();
	}

	@Override
	public void onColumnAdded(Context context) {
	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	@Override
	public Integer getWidth() {
		return null;
	}

	@Override
	public void initialize(Column.Callback callback) {
		mCallback = callback;
	}

	@Override
	public int getItemViewType(int position) {
		return CellType.EMPTY;
	}

	@Override
	public int getHeaderItemViewType() {
		return 12;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		stylizeSelection(holder, position);
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Flips the current selection of the row captured at this bind.
				if(mCallback.isItemSelected(position)){
					mRowSelectionManager.deselectRow(position);
				} else {
					mRowSelectionManager.selectRow(position);
				}
				return true;
			}
		});

		// Row styles cycle by position: with three styles, position 7 uses style 7 % 3 = 1. An
		// empty style list makes this modulo throw ArithmeticException.
		RowStyle rowStyle = mRowStyles.get(position % mRowStyles.size());
		stylizeSelection(holder, position, rowStyle);
		// This runs last, so its result is the background the cell keeps: a row that is both
		// highlighted and selected shows the highlight color.
		stylizeHighlight(holder, position, rowStyle);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

	}

	/**
	 * Selection takes priority over highlight here. The plain row background is used when neither
	 * applies.
	 */
	private void stylizeSelection(final RecyclerView.ViewHolder holder, final int position, RowStyle rowStyle) {
		if (mCallback.isItemSelected(position)) {
			holder.itemView.setBackgroundColor(mSelectedColor);
		} else if (mCallback.isItemHighlighted(position)) {
			holder.itemView.setBackgroundColor(mHighlightColor);
		} else {
			holder.itemView.setBackgroundColor(rowStyle.getBackgroundColor());
		}
	}

	private void stylizeHighlight(final RecyclerView.ViewHolder holder, final int position, RowStyle rowStyle) {
		if (mCallback.isItemHighlighted(position)) {
			holder.itemView.setBackgroundColor(mHighlightColor);
		} else if (mCallback.isItemSelected(position)) {
			holder.itemView.setBackgroundColor(mSelectedColor);
		} else {
			holder.itemView.setBackgroundColor(rowStyle.getBackgroundColor());
		}
	}

	private void stylizeSelection(final RecyclerView.ViewHolder holder, final int position) {
		if (mCallback.isItemSelected(position) && isRowSelectionEnabled) {
			holder.itemView.setBackgroundColor(mSelectedColor);
		} else {
			RowStyle rowStyle = mRowStyles.get(position % mRowStyles.size());
			holder.itemView.setBackgroundColor(rowStyle.getBackgroundColor());
		}
	}

	@Override
	public Parcelable createParcelable() {
		// No state is persisted for this column: no parcelable is created, and saveState and
		// restoreState do nothing.
		return null;
	}

	@Override
	public void restoreState(Parcelable data) {

	}

	@Override
	public void saveState(Parcelable persistantState) {

	}

	@Override
	public void enableRowSelection() {
		isRowSelectionEnabled = true;
	}

	@Override
	public void disableRowSelection() {
		isRowSelectionEnabled = false;
	}

	public void setRowSelectionManager(RowSelectionManager mRowSelectionManager) {
		this.mRowSelectionManager = mRowSelectionManager;
	}
}
