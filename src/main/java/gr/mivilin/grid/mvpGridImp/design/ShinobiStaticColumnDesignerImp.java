/*
 * Builds the columns of the static-column view, which holds three grids: an info grid, a
 * stationary grid for the frozen columns and a non-stationary grid for the rest. Each design or
 * info method first strips every column from its target grid and then adds fresh ones, so repeated
 * calls replace rather than accumulate. Data column specs come from ShinobiColumnFactory, are
 * wired back to the view, and receive the view's row selection manager. The info grid gets either
 * an InfoColumn or an EmptyColumn placeholder.
 */
package gr.mivilin.grid.mvpGridImp.design;

import com.rentavan.grids.core2.Column;
import com.rentavan.grids.core2.ShinobiGridView;

import gr.mivilin.grid.ShinobiGridImp.modShinobiGridView;
import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.mvpGridImp.GridState;
import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.grid.mvpGridImp.cells.CheckBoxViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.DateControlViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.EditTextViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.EmptyViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.HeaderViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.HtmlViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.ImageViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.InfoHeader;
import gr.mivilin.grid.mvpGridImp.cells.InfoViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.IntentViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.NumericEditTextViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.PhotoViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.SearchableSpinnerViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.SiebenNumericEditTextViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.SpinnerViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.TextViewHolder;
import gr.mivilin.grid.mvpGridImp.columns.BaseColumnSpec;
import gr.mivilin.grid.mvpGridImp.columns.EmptyColumn;
import gr.mivilin.grid.mvpGridImp.columns.InfoColumn;
import gr.mivilin.grid.mvpGridImp.columns.ShinobiColumnFactory;
import gr.mivilin.grid.mvpGridImp.inputMethod.GridInputMethodManager;

import java.util.ArrayList;

/**
 * Implementation of column designer that creates columns
 * based on the Shinobi static column architecture
 */
public class ShinobiStaticColumnDesignerImp implements ColumnDesigner<SiebenShinobiStaticColumnImp> {

	/**
	 * Supplies the column styles, the frozen-column count that splits them between the two data
	 * grids, and the start day of week for date cells.
	 */
	private final GridStyle mGridStyle;

	/**
	 * Queried for the cells-disabled flag each time a column is created.
	 */
	private final GridState mGridState;

	private final GridInputMethodManager mGridInputMethodManager;

	/**
	 * Constructor 
	 * @param gridStyle the grid style 
	 * @param gridState the grid state
	 * @param inputMethodManager the grid input method manager
	 */
	public ShinobiStaticColumnDesignerImp(final GridStyle gridStyle, final GridState gridState, final GridInputMethodManager inputMethodManager) {

		mGridStyle = gridStyle;

		mGridState = gridState;

		mGridInputMethodManager = inputMethodManager;

	}

	@Override
	public void designFrozenColumns(final SiebenShinobiStaticColumnImp view) {


		final   ShinobiGridView stationaryGrid = view.getStationaryGrid();

		// Clearing first means a second design call rebuilds the stationary grid instead of adding
		// new columns beside the old ones.
		removePreviousColumns(stationaryGrid);

		// create column factory from the grid style
		final ShinobiColumnFactory factory = new ShinobiColumnFactory(mGridStyle);

		final ArrayList<ColumnStyle>  columnStyles = mGridStyle.getColumnStyles();

		// add columns
		final int freezedColumnsNum = mGridStyle.getHeadersStyle().getFreezedColumns();

		ColumnStyle columnStyle;
		String datamember;
		int widgetType;

		// Frozen columns are style indices 0 to freezedColumnsNum - 1 and go only to the
		// stationary grid; with 4 styles and 1 frozen column, only style 0 goes here. A frozen
		// count above the list size makes get throw IndexOutOfBoundsException.
		for (int i = 0; i < freezedColumnsNum; i++) {


			columnStyle = columnStyles.get(i);
			widgetType = columnStyle.getWidgetType();
			datamember = columnStyle.getDatamember();

			final BaseColumnSpec columnSpec = factory.createColumn(widgetType, datamember);
			columnSpec.setCellListener(view);
			columnSpec.setFilterActionsListener(view);
			// Unlike the single-grid designer, each spec here also receives the view's row
			// selection manager.
			columnSpec.setRowSelectionManager(view.getRowSelectionManager());
			columnSpec.setFilterRecipient(view);
			columnSpec.hasCellsDisabled(mGridState.areCellsDisabled());
			columnSpec.setGridInputMethodManager(mGridInputMethodManager);
			columnSpec.setFilterValue(columnStyle.getFilterValue());
			stationaryGrid.addColumn(Column.create(columnSpec));

		}



		// register view holder creators
		stationaryGrid.registerItemViewHolderCreator(new HeaderViewHolder.Creator());
		// With the header creator above, these thirteen creators are registered on the stationary
		// grid only; the non-stationary grid registers its own set in designNonFrozenColumns.
		stationaryGrid.registerItemViewHolderCreator(new TextViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new HtmlViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new EditTextViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new ImageViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new NumericEditTextViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new SpinnerViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new CheckBoxViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new DateControlViewHolder.Creator(mGridStyle.getStartDayOfWeek()));
		stationaryGrid.registerItemViewHolderCreator(new SiebenNumericEditTextViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new PhotoViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new SearchableSpinnerViewHolder.Creator());
		stationaryGrid.registerItemViewHolderCreator(new IntentViewHolder.Creator());

	}

	@Override
	public void designNonFrozenColumns(final SiebenShinobiStaticColumnImp view) {


		final   ShinobiGridView nonStationaryGrid = view.getNonStationaryGrid();

		// Cleared for the same reason as the stationary grid, before any new column is added.
		removePreviousColumns(nonStationaryGrid);


		final ArrayList<ColumnStyle> columnStyles = mGridStyle.getColumnStyles();

		// create column factory from the grid style
		final ShinobiColumnFactory factory = new ShinobiColumnFactory(mGridStyle);

		// add columns
		final int freezedColumnsNum = mGridStyle.getHeadersStyle().getFreezedColumns();
		final int totalColumnsNum = mGridStyle.getColumnStyles().size();

		ColumnStyle columnStyle;
		String datamember;
		int widgetType;

		// Starts where the frozen slice ended. With 4 styles and 1 frozen column, styles 1, 2 and
		// 3 go to this grid; a frozen count at or above the size leaves it empty after the clear.
		for (int i = freezedColumnsNum; i < totalColumnsNum; i++) {

			columnStyle = columnStyles.get(i);
			widgetType = columnStyle.getWidgetType();
			datamember = columnStyle.getDatamember();

			final BaseColumnSpec columnSpec = factory.createColumn(widgetType, datamember);
			columnSpec.setCellListener(view);
			columnSpec.setFilterActionsListener(view);
			columnSpec.setRowSelectionManager(view.getRowSelectionManager());
			columnSpec.setFilterRecipient(view);
			columnSpec.hasCellsDisabled(mGridState.areCellsDisabled());
			columnSpec.setGridInputMethodManager(mGridInputMethodManager);
			columnSpec.setFilterValue(columnStyle.getFilterValue());

			nonStationaryGrid.addColumn(Column.create(columnSpec));

		}

		// register view holder creators
		nonStationaryGrid.registerItemViewHolderCreator(new HeaderViewHolder.Creator());
		// Each sub-grid needs its own registration; the date-control creator again takes the
		// style's start day of week.
		nonStationaryGrid.registerItemViewHolderCreator(new TextViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new HtmlViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new EditTextViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new ImageViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new NumericEditTextViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new SpinnerViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new CheckBoxViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new DateControlViewHolder.Creator(mGridStyle.getStartDayOfWeek()));
		nonStationaryGrid.registerItemViewHolderCreator(new SiebenNumericEditTextViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new PhotoViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new SearchableSpinnerViewHolder.Creator());
		nonStationaryGrid.registerItemViewHolderCreator(new IntentViewHolder.Creator());

	}


	@Override
	public void addInfoColumn(final SiebenShinobiStaticColumnImp view) {

		final modShinobiGridView infoGrid = view.getInfoGrid();

		// Clearing first leaves the info grid with just the InfoColumn added below, whether it
		// held an info column or an empty column before.
		removePreviousColumns(infoGrid);



		final InfoColumn column = new InfoColumn(mGridStyle);
		// The view becomes the info listener, and the column also receives the view's row
		// selection manager and the grid state's disabled flag.
		column.setInfoListener(view);

		column.setRowSelectionManager(view.getRowSelectionManager());
		column.setHasCellsDisabled(mGridState.areCellsDisabled());

		infoGrid.addColumn(Column.create(column));




		// register view holder creators
		infoGrid.registerItemViewHolderCreator(new InfoViewHolder.Creator(infoGrid.getContext()));
		// The info cell creator needs the info grid's context. The header creator is also
		// registered by removeInfoColumn, so the info grid has a header creator in both states.
		infoGrid.registerItemViewHolderCreator(new InfoHeader.Creator());


	}

	@Override
	public void removeInfoColumn(final SiebenShinobiStaticColumnImp view) {


		final   ShinobiGridView infoGrid = view.getInfoGrid();

		// Clears the info column before the placeholder is added, so only the placeholder remains.
		removePreviousColumns(infoGrid);

		// an empty column takes the place of the info column
		final EmptyColumn column = new EmptyColumn(mGridStyle);

		// The placeholder receives the row selection manager but, unlike InfoColumn, gets no
		// listener and no disabled flag.
		column.setRowSelectionManager(view.getRowSelectionManager());
		infoGrid.addColumn(Column.create(column));

		// register view holder creators
		infoGrid.registerItemViewHolderCreator(new EmptyViewHolder.Creator());
		infoGrid.registerItemViewHolderCreator(new InfoHeader.Creator());

	}


	private void removePreviousColumns(final ShinobiGridView view) {

		// The count is read once before the loop, so exactly that many removals of index 0 happen:
		// with 3 columns, removeColumn(0) is called three times, and an empty grid runs zero
		// times.
		final int columnsNum = view.getColumns().size();   

		for(int i = 0; i < columnsNum; i++) {
			// always remove the first column until the grid has none left
			view.removeColumn(0);
		}

	}

}
