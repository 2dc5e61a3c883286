/*
 * Shows SelectorItem objects as one-line TextViews holding each item's display value, building a
 * new view on each call in a context themed by themeID.
 */
package gr.mivilin.dynamicforms.controllers;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gr.mivilin.dynamicforms.SelectorItem;

import java.util.List;

public class SearchableSelectionAdapter extends ArrayAdapter<SelectorItem> {

	private final ContextThemeWrapper themeCtx;
	private final int mStyle;
	private final int mTextStyle;

	public SearchableSelectionAdapter(Context context, int themeID, int style, int textStyle, List<SelectorItem> items) {
		// Zero resource and field ids are passed because getView builds its own views instead of
		// inflating a layout.
		super(context, 0, 0, items);
		this.themeCtx = new ContextThemeWrapper(context, themeID);
		this.mStyle = style;
		this.mTextStyle = textStyle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt =  mStyle!=0? new TextView(themeCtx, null, mTextStyle) :  new TextView(themeCtx);
		txt.setText(getItem(position).getDisplayValue());
		return txt;
	}
}
