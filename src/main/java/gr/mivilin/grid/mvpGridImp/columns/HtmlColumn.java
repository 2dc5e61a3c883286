/*
 * Binds read-only cells whose data value is rendered as HTML in a text view. The value is parsed
 * with Html.fromHtml, text alignment comes from the column's widget style, and text color and size
 * come from the row style picked cyclically by position. Focus on the cell is reported to the grid
 * by column and row.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.HtmlWidgetStyle;
import gr.mivilin.grid.helpers.CellAlignmentToGravity;
import gr.mivilin.grid.mvpGridImp.cells.HtmlViewHolder;

public class HtmlColumn extends BaseColumnSpec {

	private final HtmlWidgetStyle mWidgetStyle;


	public HtmlColumn(GridStyle gridStyle, String name) {
		super(gridStyle, name);
		mWidgetStyle = new HtmlWidgetStyle(mColumnStyle.getWidgetAttributes());
	}

	@Override
	public void onColumnAdded(Context context) {

	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);

		final HtmlViewHolder htmlViewHolder = (HtmlViewHolder) holder;

		String cell = mDataAdapter.getCellValue(mDatamember, position);

		stylizeWidget(htmlViewHolder.mHtmlTextView);

		// The cell value is parsed as HTML into styled text before display.
		htmlViewHolder.mHtmlTextView.setText(Html.fromHtml(cell));

		// Row styles repeat by position: with two styles, even rows get style 0 and odd rows get
		// style 1.
		RowStyle rowStyle = mRowStyles.get(position % mRowStyles.size());
		htmlViewHolder.mHtmlTextView.setTextColor(rowStyle.getTextColor());
		htmlViewHolder.mHtmlTextView.setTextSize(rowStyle.getTextSize());

		htmlViewHolder.mHtmlTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus is reported; losing focus does nothing here.
				if (hasFocus) {
					cellRequestsFocus(mDatamemberNoAlias, position);
				}
			}
		});
	}

	private void stylizeWidget(TextView valueView) {
		valueView.setGravity(CellAlignmentToGravity.getGravity(mWidgetStyle.getAlignment()));
	}


	@Override
	public int getItemViewType(int position) {
		return CellType.HTML;
	}

}
