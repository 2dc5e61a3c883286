/*
 * Builds the filter view placed in a column header, choosing the widget from the column style's
 * widget type. Date columns get a date control configured from the column's widget attributes,
 * with weeks starting on Monday. Every other type gets a search text field prefilled with the
 * given label. Both widgets take the header text color, and a lighter hint color derived from it.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.view.View;

import gr.mivilin.controls.datecontrol.DateControl;
import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.HeadersStyle;
import gr.mivilin.grid.helpers.ColorHelper;
import gr.mivilin.grid.widgets.SearchEditText;

import java.util.Calendar;

public class HeaderFilterFactory {

	private Context mContext;

	private HeadersStyle mHeadersStyle;
	private ColumnStyle mColumnStyle;


	public HeaderFilterFactory(Context context, HeadersStyle headersStyle, ColumnStyle columnStyle) {
		mColumnStyle = columnStyle;
		mHeadersStyle = headersStyle;
		mContext = context;
	}


	public View create(String label) {
		View filter;
		switch (mColumnStyle.getWidgetType()) {
			//Date widget
			case CellType.DATE:
				DateControl dateControl = new DateControl(mContext);
				// The format and the min and max date expressions are read by key from the widget
				// attributes map and passed through unchanged.
				dateControl.setDateFormat(mColumnStyle.getWidgetAttributes().get("dateFormat"));
				dateControl.setMinDateExpression(mColumnStyle.getWidgetAttributes().get("minDateExpression"));
				dateControl.setMaxDateExpression(mColumnStyle.getWidgetAttributes().get("maxDateExpression"));
				dateControl.setStartDayOfWeek(Calendar.MONDAY);
				dateControl.setTextColor(mHeadersStyle.getTextColor());
				// The hint color is the header text color passed through ColorHelper with alpha
				// factor 0.25.
				int hint = ColorHelper.getColorWithAlpha(mHeadersStyle.getTextColor(), 0.25f);
				dateControl.setHintTextColor(hint);
				filter = dateControl;
				break;
			default:
				SearchEditText searchEditText = new SearchEditText(mContext);
				// label is used only in this branch; the date control ignores it.
				searchEditText.setCurrentText(label);
				searchEditText.setTextColor(mHeadersStyle.getTextColor());
				int hintText = ColorHelper.getColorWithAlpha(mHeadersStyle.getTextColor(), 0.25f);
				searchEditText.setHintTextColor(hintText);
				filter = searchEditText;
		}

		return filter;
	}
}
