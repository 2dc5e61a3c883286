/*
 * Sets the grid view's default row and header heights from the grid style. The row height comes
 * from the first row style, or is 125 when there are no row styles.
 */
package gr.mivilin.grid.mvpGridImp.decoration;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.HeadersStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.helpers.DensityHelper;
import gr.mivilin.grid.mvpGridImp.SiebenShinobiGridImp;

import java.util.ArrayList;

public class ShinobiDecoratorImp implements Decorator<SiebenShinobiGridImp> {

	
	@Override
	public void stylize(SiebenShinobiGridImp view, GridStyle gridStyle) {
		
		final boolean useDp = gridStyle.getUseDp();

		final HeadersStyle headersStyle = gridStyle.getHeadersStyle();

		final ArrayList<RowStyle> rowStyles = gridStyle.getRowStyles();
		int rowHeight = 125;

		if (rowStyles.size() > 0) {
			rowHeight = rowStyles.get(0).getHeight();
		}
		// When useDp is false, both heights go through DensityHelper with the grid scale factor;
		// when it is true, they are passed on unchanged.
		if (!useDp) {
			// This is dp. Convert it to pixels.
			rowHeight = DensityHelper.convertDpToPixel(gridStyle.getGridScaleFactor(), rowHeight);
		}
		
		
		int headerHeight = headersStyle.getHeight();
		if (!useDp) {
			// This is dp. Convert it to pixels.
			headerHeight = DensityHelper.convertDpToPixel(gridStyle.getGridScaleFactor(), headerHeight);
		}
		
		
		view.setDefaultRowHeight(rowHeight);
		view.setDefaultHeaderHeight(headerHeight);
		
		
	}

}
