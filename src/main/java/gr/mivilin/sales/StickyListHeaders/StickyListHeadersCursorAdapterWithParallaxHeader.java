/*
 * Shows a cursor as a list of rows grouped under sticky headers. Each header's text comes from one
 * cursor column, and each row shows two columns in two TextViews; all three are rendered as HTML,
 * and null values become empty text. Rows get the same header when their header column holds the
 * same text. Call setupHeader and setupListItem before the list creates or binds any view, because
 * those methods store the layout ids, view ids and column names read here.
 */
package gr.mivilin.sales.StickyListHeaders;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gr.mivilin.StickyListHeaders.StickyListHeadersCursorAdapter;

import java.util.HashMap;
import java.util.Map;

public class StickyListHeadersCursorAdapterWithParallaxHeader extends StickyListHeadersCursorAdapter {
 
    private LayoutInflater inflater;
    private int mHeaderLayout;
    private int mHeadertextId;
    private String mHeaderColumnName;
    private int mItemListLayout;
    private String[] mFrom;
    private int[] mTo;
    
    /**
     * Maps each distinct header text to its id. Ids are handed out in order of first appearance:
     * texts "A", "B", "A" get ids 0, 1, 0.
     */
    private Map<String, Number> headerIdTexts = new HashMap<String, Number>();
 
    public StickyListHeadersCursorAdapterWithParallaxHeader(Context context, Cursor c) {
        super(context, c, 0);
        inflater = LayoutInflater.from(context);
    }
    
    public void setupHeader(int HeaderLayout, int HeadertextId, String HeaderColumnName){
    	mHeaderLayout=HeaderLayout;
    	mHeadertextId=HeadertextId;
    	mHeaderColumnName=HeaderColumnName;
    }//end of setupHeader()
    
    public void setupListItem(int ItemListLayout,String[] From,int[] To){
    	mItemListLayout=ItemListLayout;
    	mFrom=From;
    	mTo=To;
    	
    }//end of setupListItem()
 
    @Override
    protected View newHeaderView(Context context, Cursor cursor) {
        HeaderViewHolder holder = new HeaderViewHolder();
        // The header layout and the TextView inside it come from setupHeader. The holder keeps the
        // lookup out of bindHeaderView.
        View view = inflater.inflate(mHeaderLayout, null);
        holder.text = (TextView) view.findViewById(mHeadertextId);
        view.setTag(holder);
        return view;
    }
 
    @Override
    protected void bindHeaderView(View view, Context context, Cursor cursor) {
		String html = cursor.getString(cursor.getColumnIndex(mHeaderColumnName));
		Spanned sp = Html.fromHtml(html != null ? html : "");     	
        HeaderViewHolder holder = (HeaderViewHolder) view.getTag();

        holder.text.setText(sp);
    }
 
    /**
     * A null header text is not stored in the map and returns 0.
     */
    @Override
    protected long getHeaderId(Context context, Cursor cursor) {
    	String html = cursor.getString(cursor.getColumnIndex(mHeaderColumnName));
     	
    	long headerId=0;
    	
    	if (html!=null){
	    	
	    	//get the header id for that header
	        Number headerIdExists=headerIdTexts.get(html);
	        
	        
	        if (headerIdExists==null){
	        	// The map's size before insertion is the next free id, so ids run 0, 1, 2 without
	        	// gaps.
	        	headerId=headerIdTexts.size();
	        	headerIdTexts.put(html, headerId);
	        }else{
	        	headerId=headerIdExists.longValue();
	        }//end of if else statement
    	
    	}//end of if statement
    	
        	
       	return headerId;
    }
 
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// mFrom needs at least two column names: index 0 fills topText and index 1 fills subText.
		String html = cursor.getString(cursor.getColumnIndex(mFrom[0]));
		Spanned sp = Html.fromHtml(html != null ? html : "");
        
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.topText.setText(sp);
            
	    String html1 = cursor.getString(cursor.getColumnIndex(mFrom[1]));
	    Spanned sp1 = Html.fromHtml(html1 != null ? html1 : "");
	    
        holder.subText.setText(sp1);
		
	}//end of bindView()

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View v = inflater.inflate(mItemListLayout, null);
		// mTo needs at least two view ids, in the same order as mFrom.
		holder.topText = (TextView) v.findViewById(mTo[0]);
		holder.subText = (TextView) v.findViewById(mTo[1]);
	    
	    v.setTag(holder);
	    
	    return v;	
		
	}//end of newView()
	
	class ViewHolder {
		TextView topText;
		TextView subText;
	}
	
	class HeaderViewHolder {
		TextView text;
	}//end of holder
	
}//end of class StickyListHeadersCursorAdapterWithParallaxHeader
