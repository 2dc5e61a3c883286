/*
 * Computes default row and header heights from the grid style the same way as the single-grid
 * decorator. It then applies that one pair to the info, stationary and non-stationary grids of the
 * static-column view, so all three share the same default heights.
 */
package gr.mivilin.grid.mvpGridImp.decoration;

import gr.mivilin.grid.ShinobiGridImp.modShinobiGridView;
import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.HeadersStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.helpers.DensityHelper;
import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;

import java.util.ArrayList;

public class ShinobiStaticColumnDecoratorImp implements Decorator<SiebenShinobiStaticColumnImp> {

	
	@Override
	public void stylize(SiebenShinobiStaticColumnImp view, GridStyle gridStyle) {
		
		final boolean useDp = gridStyle.getUseDp();

		final HeadersStyle headersStyle = gridStyle.getHeadersStyle();

		final ArrayList<RowStyle> rowStyles = gridStyle.getRowStyles();
		final ArrayList<ColumnStyle> columnStyles = gridStyle.getColumnStyles();
		// Fallback used only when the style has no row styles; otherwise the first row style's
		// height is used.
		int rowHeight = 125;

		if (rowStyles.size() > 0) {
			rowHeight = rowStyles.get(0).getHeight();
		}
		if (!useDp) {
			// This is dp. Convert it to pixels.
			rowHeight = DensityHelper.convertDpToPixel(gridStyle.getGridScaleFactor(), rowHeight);
		}
		
		
		int headerHeight = headersStyle.getHeight();
		if (!useDp) {
			// This is dp. Convert it to pixels.
			headerHeight = DensityHelper.convertDpToPixel(gridStyle.getGridScaleFactor(), headerHeight);
		}
		
		
		stylizeGrid(view.getInfoGrid(), rowHeight, headerHeight);
		stylizeGrid(view.getStationaryGrid(), rowHeight, headerHeight);
		stylizeGrid(view.getNonStationaryGrid(), rowHeight, headerHeight);
		
		
		
	}

	/**
	 * One shared setter keeps the three sub-grids from receiving different default heights.
	 */
	private void stylizeGrid(modShinobiGridView grid, int rowHeight, int headerHeight) {
		
		grid.setDefaultRowHeight(rowHeight);
		grid.setDefaultHeaderHeight(headerHeight);
		
	}

}
