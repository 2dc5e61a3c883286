/*
 * Shows the descriptions of a list of SetObject rows in a list view and narrows them with a
 * filter. The filter's first pass copies the current list into bufferedsetsList, and every later
 * pass searches that copy with a case-insensitive substring match on the description.
 * publishResults swaps the result in as setsList, so getCount, getView and getSetsList all read
 * the filtered rows. An empty or null constraint brings back a copy of the whole list.
 */
package gr.mivilin.sales.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.model.SetObject;

import java.util.ArrayList;

public class SalesOrderSetsHeaderListViewAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Stays null until the first filter pass, then holds the unfiltered rows that every later pass
	 * searches.
	 */
	private ArrayList<SetObject> bufferedsetsList;
	/**
	 * Starts as the caller's own list object and is replaced by each filter result.
	 */
	private ArrayList<SetObject> setsList;
	private Filter doFilter;
	private Activity context;
	/**
	 * Held only around the copies into and out of bufferedsetsList.
	 */
	private final Object _Lock = new Object();

	public SalesOrderSetsHeaderListViewAdapter(Activity context, ArrayList<SetObject> svtList, LayoutInflater inflater) {

		this.context = context;
		this.setsList = svtList;
		this.inflater = inflater;
	}
	

	public ArrayList<SetObject> getSetsList() {
		return setsList;
	}

	
	@Override
	public int getCount() {
		return setsList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in, and its TextView is cached in
		// the view's tag so findViewById runs once per view.
		ViewHolder holder;
		if (convertView == null)
		{

			convertView = inflater.inflate(R.layout.sets_header_list_item, null);
			holder = new ViewHolder();		
			holder.setDescription = (TextView) convertView.findViewById(R.id.SalesOrderSetsHeaderItemName);		
			convertView.setTag(holder);
		}
		else
		holder = (ViewHolder) convertView.getTag();
		
		String descr = setsList.get(position).getDescr();
		// A null description is shown as an empty string.
		holder.setDescription.setText(descr != null ? descr : "");

		return convertView;
	}
	

	public Filter getFilter() {
		if (doFilter == null){
			// Created on first request and reused afterwards, so all calls share one filter.
			doFilter = new SalesOrderSetsHeaderQueryFilter();
		}
		return doFilter;

	}
	
	public class ViewHolder {
		protected TextView setDescription;
	}
	
	

	public Activity getContext() {
		return context;
	}


	public void setContext(Activity context) {
		this.context = context;
	}

	
	class SalesOrderSetsHeaderQueryFilter extends Filter
	{


		
	    protected FilterResults performFiltering(CharSequence constraint) {
	        FilterResults results = new FilterResults();
	    
	        // The snapshot is taken only once, so rows added to setsList after the first pass are
	        // never searched.
	        if (bufferedsetsList == null)
	        {
	        	synchronized (_Lock)
            	{
	        		bufferedsetsList = new ArrayList<SetObject>(setsList);
            	}
	        }

	        if (constraint != null && constraint.length() != 0)
	        {
	
	            // Both sides are lowercased, so "Box" matches a description "Gift BOX set".
	            constraint = constraint.toString().toLowerCase();
	            ArrayList<SetObject> list = bufferedsetsList;
	            int count = list.size();
	
	            ArrayList<SetObject> newValues = new ArrayList<SetObject>();	            
	            for (int i = 0; i < count; i++)
	            {
	            	SetObject obj = list.get(i);
	            	String descr = obj.getDescr();
	                if (descr != null && descr.toLowerCase().contains(constraint))
	                {
	                	newValues.add(obj);
	                }
	            }
	                     
	            results.values = newValues;
	            results.count = newValues.size();
	        }
	        else
	        {
	            synchronized (_Lock)
	            {
	                // A new list is handed out so that publishResults never makes setsList and the
	                // snapshot the same object.
	                ArrayList<SetObject> list = new ArrayList<SetObject>(bufferedsetsList);
	                results.values = list;
	                results.count = list.size();
	            }
	        }
	        return results;
	    }
	    @Override
	    protected void publishResults(CharSequence constraint,
	            FilterResults results) {
	        
	    	// When nothing matches, setsList becomes empty and the list is invalidated.
	    	setsList = (ArrayList<SetObject>) results.values;
	    	if (results.count > 0)
	    	{
	    		notifyDataSetChanged();
	    	}
	    	else
	    	{
	    		notifyDataSetInvalidated();
	    	}    	
	    }
	}

}
