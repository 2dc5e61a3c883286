/*
 * Shows the sales-order header fields as a list of title and value rows, backed by a
 * HeaderListItem list that is set from outside. Callers change a field's shown value with
 * setSubtitle by index. They must refresh the list themselves, since no notify is made here.
 * Hidden items keep their position, but their row is set to GONE. The merge adapter is only stored
 * and returned.
 */
package gr.mivilin.sales.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.sales.usageclasses.HeaderListItem;

import java.util.ArrayList;

public class SalesOrderHeaderListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<HeaderListItem> headerData;
    private SalesOrderHeaderMergeAdapter mergeAdapter;

    public SalesOrderHeaderListViewAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Indexes into headerData, so setSalesOrderHeaderData must be called first, and an index
     * outside the list throws IndexOutOfBoundsException.
     */
    public HeaderListItem getSpecificHeaderData(int which) {
        return headerData.get(which);
    }

    public ArrayList<HeaderListItem> getSalesOrderHeaderData() {
        return headerData;
    }

    public void setSalesOrderHeaderData(ArrayList<HeaderListItem> headerData) {
        this.headerData = headerData;
    }

    public SalesOrderHeaderMergeAdapter getAdapter() {
        return mergeAdapter;
    }

    public void setAdapter(SalesOrderHeaderMergeAdapter mergeAdapter) {
        this.mergeAdapter = mergeAdapter;
    }

    /**
     * subtitleOrder is the index in headerData. The new text appears only after the list redraws.
     */
    public void setSubtitle(String subtitle, int subtitleOrder) {
        headerData.get(subtitleOrder).setDisplayValue(subtitle);
    }

    public String getSubtitle(int subtitleOrder) {
        return headerData.get(subtitleOrder).getDisplayValue();
    }

    @Override
    public int getCount() {
        return headerData.size();
    }

    @Override
    public Object getItem(int position) {
        return headerData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.salesorder_general_listitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.SalesOrderListViewItemTopText);
            holder.subtitle = (TextView) convertView.findViewById(R.id.SalesOrderListViewItemSubText);
            holder.item = headerData.get(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A hidden item still counts in getCount. Its view is only set to GONE, and any texts it
        // held from an earlier row stay.
        if (headerData.get(position).isVisible() == false) {
            convertView.setVisibility(View.GONE);
        } else {
            holder.title.setText(headerData.get(position).getTitle());
            holder.subtitle.setText(headerData.get(position).getDisplayValue());
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        protected TextView title;
        protected TextView subtitle;
        protected HeaderListItem item;
    }
}
