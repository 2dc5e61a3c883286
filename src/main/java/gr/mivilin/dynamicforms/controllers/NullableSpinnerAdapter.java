/*
 * Adapts a list of strings for a Spinner by adding a blank entry at position 0, so every adapter
 * position is one more than its list index. Each view is a new TextView built in a context themed
 * by the design resource, with the style attribute applied only when it is nonzero, and
 * convertView is never reused.
 */
package gr.mivilin.dynamicforms.controllers;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

public class NullableSpinnerAdapter implements SpinnerAdapter {
  List<String> mItems;
  Context mContext;
  int mStyle;

  ContextThemeWrapper themeCtx;

  public NullableSpinnerAdapter(Context context, List<String> items, int design, int style) {
    mItems = items;
    mContext = context;

    // The wrapper applies the design theme to every TextView this adapter creates.
    themeCtx = new ContextThemeWrapper(mContext, design);

    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mStyle = style;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    TextView ll = mStyle!=0? new TextView(themeCtx, null, mStyle) : new TextView(themeCtx);
    // Position 0 is the blank choice and shows no text in the open dropdown.
    if (position == 0) {
      ll.setText("");
    } else {
      ll.setText(mItems.get(position - 1));
    }

    return ll;
  }

  @Override
  public int getCount() {
    // One extra slot holds the blank entry, so a list of 3 strings gives a count of 4.
    return mItems.size() + 1;
  }

  @Override
  public Object getItem(int position) {
    if (position == 0) {
      // The blank entry has no item, so callers receive null for it.
      return null;
    } else {
      return mItems.get(position - 1);
    }
  }

  @Override
  public boolean isEmpty() {
    return mItems == null || mItems.size() == 0;
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {

  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {

  }

  @Override
  public long getItemId(int position) {
    // Ids follow list indexes, so the blank entry gets -1 and position 3 gets 2.
    return position - 1;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView ll = mStyle!=0? new TextView(themeCtx, null, mStyle) : new TextView(themeCtx);
    if (position == 0) {
      // The closed spinner shows this prompt while the blank entry is selected.
      ll.setText("Select...");
    } else {
      ll.setText(mItems.get(position - 1));
    }
    return ll;
  }

  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }
}
