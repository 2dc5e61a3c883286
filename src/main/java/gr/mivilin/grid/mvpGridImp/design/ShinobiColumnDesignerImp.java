/*
 * Builds the columns of a single grid view from the grid style, whose column list is split at the
 * headers' frozen-column count. designFrozenColumns and designNonFrozenColumns each turn their
 * slice into specs through ShinobiColumnFactory and append them to the same view. Each spec is
 * wired back to the view, receives the shared input method manager, and copies the disabled flag
 * and its style's filter value. Both design methods also register the cell view holder creators,
 * and both info methods do nothing.
 */
package gr.mivilin.grid.mvpGridImp.design;

import com.rentavan.grids.core2.Column;

import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.mvpGridImp.GridState;
import gr.mivilin.grid.mvpGridImp.SiebenShinobiGridImp;
import gr.mivilin.grid.mvpGridImp.cells.CheckBoxViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.DateControlViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.EditTextViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.HeaderViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.HtmlViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.ImageViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.IntentViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.NumericEditTextViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.PhotoViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.SearchableSpinnerViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.SiebenNumericEditTextViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.SpinnerViewHolder;
import gr.mivilin.grid.mvpGridImp.cells.TextViewHolder;
import gr.mivilin.grid.mvpGridImp.columns.BaseColumnSpec;
import gr.mivilin.grid.mvpGridImp.columns.ShinobiColumnFactory;
import gr.mivilin.grid.mvpGridImp.inputMethod.GridInputMethodManager;

import java.util.ArrayList;

/**
 * Implementation of column designer that creates columns
 * based on the Shinobi grid architecture
 */
public class ShinobiColumnDesignerImp implements ColumnDesigner<SiebenShinobiGridImp>  {


	/**
	 * Source of the column styles, the frozen-column count and the start day of week for date
	 * cells.
	 */
	private final GridStyle mGridStyle;

	/**
	 * Read once per column as it is created; the spec receives the boolean value at that moment.
	 */
	private final GridState mGridState;

	/**
	 * Handed unchanged to every column spec this designer creates.
	 */
	private final GridInputMethodManager mGridInputMethodManager;

	/**
	 * Constructor 
	 * @param gridStyle the grid style 
	 * @param gridState the grid state
	 * @param inputMethodManager the grid input method manager
	 */
	public ShinobiColumnDesignerImp( final GridStyle gridStyle, final GridState gridState, final GridInputMethodManager inputMethodManager) {

		mGridStyle = gridStyle;

		mGridState = gridState;

		mGridInputMethodManager = inputMethodManager;
	}

	@Override
	public void designFrozenColumns( final SiebenShinobiGridImp view) {

		final ArrayList<ColumnStyle> columnStyles = mGridStyle.getColumnStyles();

		// create column factory from the grid style
		final ShinobiColumnFactory factory = new ShinobiColumnFactory(mGridStyle);

		// add columns
		final int freezedColumnsNum = mGridStyle.getHeadersStyle().getFreezedColumns();

		BaseColumnSpec columnSpec;
		ColumnStyle columnStyle;
		String datamember;
		int widgetType;

		// Takes style indices 0 to freezedColumnsNum - 1; with 5 column styles and 2 frozen
		// columns, this adds styles 0 and 1. A frozen count above the list size makes
		// columnStyles.get throw IndexOutOfBoundsException.
		for (int i = 0; i < freezedColumnsNum; i++) {

			columnStyle = columnStyles.get(i);
			widgetType = columnStyle.getWidgetType();
			datamember = columnStyle.getDatamember();

			// The factory picks the column class from the widget type. The spec is then wired to
			// the view as cell listener, filter recipient and filter-actions listener before being
			// wrapped by Column.create.
			columnSpec = factory.createColumn(widgetType, datamember);
			columnSpec.setCellListener(view);
			columnSpec.setFilterRecipient(view);
			columnSpec.setFilterActionsListener(view);
			columnSpec.hasCellsDisabled(mGridState.areCellsDisabled());
			columnSpec.setGridInputMethodManager(mGridInputMethodManager);
			// Restores the filter value stored on the column style onto the newly created spec.
			columnSpec.setFilterValue(columnStyle.getFilterValue());
			view.addColumn(Column.create(columnSpec));
		}

		// register view holder creators
		view.registerItemViewHolderCreator(new HeaderViewHolder.Creator());
		// Together with the header creator just above, thirteen creators are registered; only the
		// date-control creator takes configuration, the style's start day of week.
		view.registerItemViewHolderCreator(new TextViewHolder.Creator());
		view.registerItemViewHolderCreator(new HtmlViewHolder.Creator());
		view.registerItemViewHolderCreator(new EditTextViewHolder.Creator());
		view.registerItemViewHolderCreator(new ImageViewHolder.Creator());
		view.registerItemViewHolderCreator(new NumericEditTextViewHolder.Creator());
		view.registerItemViewHolderCreator(new SpinnerViewHolder.Creator());
		view.registerItemViewHolderCreator(new CheckBoxViewHolder.Creator());
		view.registerItemViewHolderCreator(new DateControlViewHolder.Creator(mGridStyle.getStartDayOfWeek()));
		view.registerItemViewHolderCreator(new SiebenNumericEditTextViewHolder.Creator());
		view.registerItemViewHolderCreator(new PhotoViewHolder.Creator());
		view.registerItemViewHolderCreator(new SearchableSpinnerViewHolder.Creator());
		view.registerItemViewHolderCreator(new IntentViewHolder.Creator());

	}

	@Override
	public void designNonFrozenColumns( final SiebenShinobiGridImp view) {

		final ArrayList<ColumnStyle> columnStyles = mGridStyle.getColumnStyles();

		// create column factory from the grid style
		final ShinobiColumnFactory factory = new ShinobiColumnFactory(mGridStyle);

		// add columns
		final int freezedColumnsNum = mGridStyle.getHeadersStyle().getFreezedColumns();
		// The non-frozen slice runs from the frozen count up to this size. With 5 styles and 2
		// frozen, it adds styles 2, 3 and 4; a frozen count at or above the size makes the loop
		// add nothing.
		final int totalColumnsNum = mGridStyle.getColumnStyles().size();

		BaseColumnSpec columnSpec;
		ColumnStyle columnStyle;
		String datamember;
		int widgetType;

		for (int i = freezedColumnsNum; i < totalColumnsNum; i++) {

			columnStyle = columnStyles.get(i);
			widgetType = columnStyle.getWidgetType();
			datamember = columnStyle.getDatamember();

			// Wired exactly like the frozen columns; calling designFrozenColumns first and then
			// this method appends the columns to the view in style order.
			columnSpec = factory.createColumn(widgetType, datamember);
			columnSpec.setCellListener(view);
			columnSpec.setFilterRecipient(view);
			columnSpec.setFilterActionsListener(view);
			columnSpec.hasCellsDisabled(mGridState.areCellsDisabled());
			columnSpec.setGridInputMethodManager(mGridInputMethodManager);
			columnSpec.setFilterValue(columnStyle.getFilterValue());

			view.addColumn(Column.create(columnSpec));
		}

		// register view holder creators
		view.registerItemViewHolderCreator(new HeaderViewHolder.Creator());
		// Registers the same creator set as designFrozenColumns, so either method alone leaves the
		// view able to create all these holder kinds.
		view.registerItemViewHolderCreator(new TextViewHolder.Creator());
		view.registerItemViewHolderCreator(new HtmlViewHolder.Creator());
		view.registerItemViewHolderCreator(new EditTextViewHolder.Creator());
		view.registerItemViewHolderCreator(new ImageViewHolder.Creator());
		view.registerItemViewHolderCreator(new NumericEditTextViewHolder.Creator());
		view.registerItemViewHolderCreator(new SpinnerViewHolder.Creator());
		view.registerItemViewHolderCreator(new CheckBoxViewHolder.Creator());
		view.registerItemViewHolderCreator(new DateControlViewHolder.Creator(mGridStyle.getStartDayOfWeek()));
		view.registerItemViewHolderCreator(new SiebenNumericEditTextViewHolder.Creator());
		view.registerItemViewHolderCreator(new PhotoViewHolder.Creator());
		view.registerItemViewHolderCreator(new SearchableSpinnerViewHolder.Creator());
		view.registerItemViewHolderCreator(new IntentViewHolder.Creator());
	}

	/**
	 * No-op: this designer adds no info column, and removeInfoColumn likewise removes nothing.
	 */
	@Override
	public void addInfoColumn( final SiebenShinobiGridImp view) {
		//nothing happens
	}

	@Override
	public void removeInfoColumn( final SiebenShinobiGridImp view) {
		//nothing happens
	}

}
