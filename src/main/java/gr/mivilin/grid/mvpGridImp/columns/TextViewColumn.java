/*
 * Binds text cells for one column: each bind reads the cell string from the data adapter by data
 * member and row, sets gravity from the column's widget alignment, applies the row style's text
 * color and size, and reports focus back to the column.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.TextViewWidgetStyle;
import gr.mivilin.grid.helpers.CellAlignmentToGravity;
import gr.mivilin.grid.mvpGridImp.cells.TextViewHolder;

/**
 * Supplies text view cells for a column
 */
public class TextViewColumn extends BaseColumnSpec {

	/**
	 * Built once from the column style's widget attributes; only its alignment is read, in
	 * stylizeWidget.
	 */
	private final TextViewWidgetStyle mWidgetStyle;

	public TextViewColumn(final GridStyle gridStyle, final String datamember) {
		super(gridStyle, datamember);
		mWidgetStyle = new TextViewWidgetStyle(mColumnStyle.getWidgetAttributes());

	}

	@Override
	public int getItemViewType(final int position) {
		// Every row of this column reports the same text cell type, whatever the position.
		return CellType.TEXT;
	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		final TextViewHolder textViewHolder = (TextViewHolder)holder;
		final String cellData = mDataAdapter.getCellValue(mDatamember, position);

		stylizeWidget(textViewHolder.mTextView);

		textViewHolder.mTextView.setText(cellData);

		final RowStyle rowStyle = getRowStyle(position);

		textViewHolder.mTextView.setTextColor(rowStyle.getTextColor());
		textViewHolder.mTextView.setTextSize(rowStyle.getTextSize());

		// The listener is set again on every bind, so a recycled holder reports the position it
		// currently shows rather than an earlier one.
		textViewHolder.mTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					TextViewColumn.this.cellRequestsFocus(mDatamemberNoAlias, position);
				}
			}
		});
	}

	@Override
	public void onColumnAdded(final Context context) {

	}

	private void stylizeWidget(final TextView widget) {
		final int alignment = mWidgetStyle.getAlignment();
		final int gravity = CellAlignmentToGravity.getGravity(alignment);
		widget.setGravity(gravity);
	}

}
