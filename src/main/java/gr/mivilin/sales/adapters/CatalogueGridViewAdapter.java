package gr.mivilin.sales.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import gr.mivilin.merchandize.salesorder.fragments.SalesOrderCatalogueFragment;
import gr.mivilin.pocketbizorderclasses.adapters.CatalogueGridAdapter;
import gr.mivilin.pocketbizorderclasses.catalogue.GridRow;
import gr.mivilin.sales.handlers.SalesOrderCatalogueGridHandler;
import gr.mivilin.sales.parsing.GridXMLParsing;

import java.util.ArrayList;

/**
 * Catalogue grid adapter whose cells open the sales order grid handler, and whose media icons open
 * product info in the owning fragment.
 */
public class CatalogueGridViewAdapter extends CatalogueGridAdapter {

	
	private Activity mActivity;
	private SalesOrderCatalogueFragment thisFragment;
	

	public CatalogueGridViewAdapter(Activity activity, ArrayList<GridRow> gridRows, GridXMLParsing gridXml ,SalesOrderCatalogueFragment theFragment) {
		
		super(activity.getApplicationContext());
        
		mActivity=activity;
		this.gridRows=gridRows;			
		this.gridXml=gridXml;
		thisFragment=theFragment;
		// gridRows must hold at least one row. The column count is taken from row 0.
		columncount=gridRows.get(0).getColumnCount();
		
		theme=activity.getTheme();
		
	
	}//end of constructor
	
	@Override
	public void createGridHandler(View v, ViewGroup parent,int i, int x) {
		// Builds a one-based cell position from row i and column x. For example, row 2, column 3
		// with 5 columns gives 2*5+3+1 = 14. The column count is read from row 0.
		// Column attributes are also looked up one-based, at x+1.
		v.setOnClickListener(new SalesOrderCatalogueGridHandler(mActivity, v, (i * gridRows.get(0).getColumnCount() + x) + 1, gridRows, 
        		gridXml.getColumnAttributes().get(x+1), (GridXMLParsing) gridXml, thisFragment, keyboard,x+1,i));
		
		
	}//end of createGridHandler()


	@Override
	public void createMediaInfoClickListener(View v, int ProductGridPosition) {
		v.setOnClickListener(new mediaInfoOnClickListener(ProductGridPosition));
	}//end of createMediaInfoClickListener()
	
	/**
	 * Holds the grid position at creation time, so each click opens the product it was built for.
	 */
	private class mediaInfoOnClickListener implements View.OnClickListener{

		
		private int productGridPosition;
		
		public mediaInfoOnClickListener(int productGridPosition){
			this.productGridPosition=productGridPosition;
		}//end of constructor
		
		@Override
		public void onClick(View v) {
			thisFragment.prepareProductInfoIntent(productGridPosition);
			
			
		}//end of onClick
		
	}//end of mediaInfoOnClickListener

	
}//end of CatalogueGridViewAdapter
