/*
 * Supplies a grid column of info buttons. Binding paints the cell background from selection,
 * highlight and the cycled row style. It wires a click that is routed through an
 * InfoActionDelegationImp to the current InfoListener, and a long press that toggles row
 * selection. Selection state is read from the Column.Callback given to initialize, and changes go
 * through the RowSelectionManager set by setRowSelectionManager, so both must be set before
 * binding or a long press. Until setInfoListener supplies a listener, clicks only log a warning.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.Column;
import com.rentavan.grids.core2.ColumnSpec;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.Colors;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.mvpGridImp.cells.InfoViewHolder;
import gr.mivilin.grid.rowSelection.RowSelectionManager;

import java.util.ArrayList;

public class InfoColumn implements ColumnSpec, InfoAction {

	private static final int mSelectedColor = Colors.getSelected();
	private static final int mHighlightColor = Colors.getHighlight();
	/**
	 * When true, clicks are not wired and the button is disabled. It is read at each bind, so a
	 * change takes effect only after rows rebind.
	 */
	protected boolean hasCellsDisabled;


	public boolean getHasCellsDisabled() {
		return hasCellsDisabled;
	}

	public void setHasCellsDisabled(boolean hasCellsDisabled) {
		this.hasCellsDisabled = hasCellsDisabled;
	}

	/**
	 * Fallback listener that only logs a warning. It is kept as a field so setInfoListener(null)
	 * can restore it.
	 */
	private InfoListener mInternalInfoListener = new InfoListener() {
		@Override
		public void onClickInfo(int position) {
			Log.w("InfoAction Warning", "You had not defined InfoListener");
		}
	};
	private InfoActionDelegationImp mInfoActionDelegationImp = new InfoActionDelegationImp(mInternalInfoListener);
	private Column.Callback mCallback;
	private RowSelectionManager mRowSelectionManager;
	private ArrayList<RowStyle> mRowStyles;


	public InfoColumn(GridStyle gridStyle) {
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
	public void initialize(Column.Callback callback) {
		mCallback = callback;
	}

	@Override
	public Integer getWidth() {
		return null;
	}


	@Override
	public int getHeaderItemViewType() {
		return 12;
	}

	@Override
	public int getItemViewType(int position) {
		return CellType.INFO;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		InfoViewHolder infoViewHolder = (InfoViewHolder) holder;

		// Row styles cycle by position: with two styles, position 5 uses style 5 % 2 = 1.
		RowStyle rowStyle = mRowStyles.get(position % mRowStyles.size());

		stylizeSelection(holder, position, rowStyle);
		// This runs after stylizeSelection and wins: a row that is both selected and highlighted
		// ends with the highlight color.
		stylizeHighlight(holder, position, rowStyle);
		// With cells disabled, no new click listener is set. A listener left from an earlier bind
		// of this reused holder stays attached, but the button is disabled below.
		if (!hasCellsDisabled) {
			infoViewHolder.mImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickInfo(position);
				}
			});
		}
		infoViewHolder.mImageButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Toggles selection of the row captured at this bind.
				if(mCallback.isItemSelected(position)){
					mRowSelectionManager.deselectRow(position);
				} else {
					mRowSelectionManager.selectRow(position);
				}
				return true;
			}
		});
		infoViewHolder.mImageButton.setEnabled(!hasCellsDisabled);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

	}

	@Override
	public void clickInfo(int position) {
		mInfoActionDelegationImp.clickInfo(position);
	}

	public void setInfoListener(InfoListener infoListener) {
		// A null listener restores the logging fallback, so clickInfo always has a delegate to
		// call.
		if (infoListener != null) {
			mInfoActionDelegationImp = new InfoActionDelegationImp(infoListener);
		} else {
			mInfoActionDelegationImp = new InfoActionDelegationImp(mInternalInfoListener);
		}
	}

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

	@Override
	public Parcelable createParcelable() {
		return null;
	}

	@Override
	public void restoreState(Parcelable data) {

	}

	@Override
	public void saveState(Parcelable persistantState) {

	}

	public void setRowSelectionManager(RowSelectionManager mRowSelectionManager) {
		this.mRowSelectionManager = mRowSelectionManager;
	}
}
