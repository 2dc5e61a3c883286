package gr.mivilin.pocketbizorderclasses.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.catalogue.GridRow;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.parsing.GeneralGridXMLParsing;
import gr.mivilin.siebenkeyboardlib.GridKeyboard;
import gr.mivilin.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;

/**
 * Table adapter for the catalogue grid. gridRows index 0 holds the header texts, so table row r
 * reads gridRows index r + 1; column c reads array index c + 1 in every per-column array.
 */
public abstract class CatalogueGridAdapter extends BaseTableAdapter {

	/** The context of the calling class. */
	protected Context context;
	/** The resources theme. */
	protected Resources.Theme theme;
	/** The catalogue Grid XML object. */
	protected GeneralGridXMLParsing gridXml;
	/** The total number of columns taken from the XML. */	
	protected int columncount;
	/** The text containing the catalogue shown on the grid, parsed into rows and columns, for easy access. */
	protected ArrayList<GridRow> gridRows;
	/** The number of the row most recently touched. */
	protected int previousRow;
	/** The numeric keyboard. */
	protected GridKeyboard keyboard;
	
	/**
	 * Cell currently active on the grid.
	 */
	protected TextView selectedLayout;
	// Setter and Getters
	/**
	 * Get TextView that's active on the grid.
	 */
	public TextView getSelectedLayout() {
		return selectedLayout;
	}
	public void setSelectedLayout(TextView selectedLayout) {
		this.selectedLayout = selectedLayout;
	}
	public ArrayList<GridRow> getGridRows() {
		return gridRows;
	}
	public void setGridRows(ArrayList<GridRow> gridRows) {
		this.gridRows = gridRows;
	}
	public int getPreviousRow() {
		return previousRow;
	}
	public void setPreviousRow(int previousRow) {
		this.previousRow = previousRow;
	}	
	public GridKeyboard getKeyboard() {
		return keyboard;
	}
	private void setKeyboard(GridKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	/**
	 * Subclasses set theme, gridXml, columncount and gridRows before the table asks for any cell.
	 */
	protected CatalogueGridAdapter(Context context){
		this.context=context;
	}
	
	/**
	 * Sets the row's textView background depending on its number (odd/even). (Alternates between 2 resources).
	 * @param position Row number.
	 * @param textView The cell to style.
	 */
	private void setTextViewBackground(int position, View textView) {

		// The row passed in is already the gridRows index, so the first data row (index 1) gets
		// background 2. The tag records which attribute was applied.
		if (position % 2 == 0) {
			textView.setBackgroundResource(getThemeAttrs(theme, R.attr.gridTextviewBackground1));
			textView.setTag(R.attr.gridTextviewBackground1);

		} else {
			textView.setBackgroundResource(getThemeAttrs(theme, R.attr.gridTextviewBackground2));
			textView.setTag(R.attr.gridTextviewBackground2);
		}

	}
	/**
	 * Get the resourceId of the themed drawable to use as background.
	 * @param theme The theme's resources.
	 * @param attr The attr to use. (e.g. R.attr.string)
	 * @return An integer that's the resourceId of the themed drawable.
	 */
	public int getThemeAttrs(Resources.Theme theme, int attr){
		// A reference resolves to a style, whose android:background is then read. Otherwise the
		// resolved value's resourceId is returned as is.
		TypedValue attribute = new TypedValue();
		theme.resolveAttribute(attr, attribute, true);
		if (attribute.type == TypedValue.TYPE_REFERENCE) {
			TypedArray bg = context.obtainStyledAttributes(attribute.resourceId, new int[]{android.R.attr.background});
			bg.getValue(0, attribute);
			bg.recycle();
		}
		return attribute.resourceId;
	}
	@Override
	public int getRowCount() {
		// Excludes the header entry at index 0. An empty list gives -1.
		return gridRows.size()-1;
	}
	@Override
	public int getColumnCount() {
		return  columncount;
	}
	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Layout depends on the view type, so a recycled view already has the right layout.
			convertView = LayoutInflater.from(context).inflate(getLayoutResource(row, column), parent, false);
		}
		// Row -1 is the header row. It gets no listeners.
		if (row == -1) {
			return createHeaders(row, (TextView) convertView, column);
		}
		setText((TextView) convertView, row, column);
		setUpListeners(convertView, parent, row, column);
		return convertView;
	}
	/**
	 * Decide which type of view to create and set its listener, depending on whether the column is editable
	 * or is the media column.
	 */
	private void setUpListeners(View view, ViewGroup parent, int row, int column) {
		// Shifts to the gridRows index. The guard keeps the index at or below the last element.
		if (row < gridRows.size() - 1) {
			row++;
		}			
		// Editable flags are read from the first data row only and apply to every row. This needs
		// at least two entries in gridRows.
		if (gridRows.get(1).getEditableColumns()[column + 1]) {
			if (parent.getRootView() != null) {
				// Looked up once from the root view and kept for later cells.
				if (getKeyboard()==null)
					setKeyboard((GridKeyboard) parent.getRootView().findViewById(R.id.GridKeyboardSales));
				createGridHandler(view, parent, row, column);
			}
		} else {
			// A media column of 0 or less means none. Table column c matches when the media column
			// is c + 2, e.g. column 3 for 5.
			if (gridXml.getMediaColumn() > 0 && gridXml.getMediaColumn() == ( column + 2)) {                     	
				createMediaInfoClickListener(view, row);
			} else {
				// Clears a listener left on a recycled view.
				view.setOnClickListener(null);
			}
		}
	}
	@Override
	public int getWidth(int column) {
		return (int) convertToDpsFLOAT(gridXml.getColumnAttributes().get(column + 1).getWidth());
	}

	@Override
	public int getHeight(int row) {
		return (int)((row == -1) ?  convertToDpsFLOAT(gridXml.getHeaderHeight()) : convertToDpsFLOAT(gridXml.getRowHeight()));
	}

	@Override
	public int getItemViewType(int row, int column) {
		// Alignment 1 maps to type 1 (left), 3 to type 2 (right) and 2 to type 3 (center). Any
		// other value shares type 0 with the header.
		int[] alignments = gridXml.getAlignments();
		if( row < 0)
			return 0;
		else {
			if (alignments[column + 1] == 1) 
				return 1;
			else if (alignments[column + 1] == 3)
				return 2;
			else if (alignments[column + 1] == 2) 
				return 3;
			else 
				return 0;

		}
	}
	@Override
	public int getViewTypeCount() {
		// Must cover the four types returned by getItemViewType.
		return 4;
	}

	@Override
	public int getLayoutResource(int row, int column) {
		final int layoutId;
		switch (getItemViewType(row, column)) {
		case 0: //Header
			layoutId = R.layout.item_table1_header;
			break;
		case 1: //Left
			layoutId = R.layout.item_table2;
			break;
		case 2: //Right
			layoutId = R.layout.item_table1;
			break;
		case 3: //Center
			layoutId = R.layout.item_table3;
			break;			
		default:
			throw new RuntimeException("Error in layout inflating");
		}
		return layoutId;
	}
	/**
	 * Create and set up the view for the catalogue headers.
	 */
	private View createHeaders(int row, TextView textView, int column) {
		String headerText = gridRows.get(row + 1).getText()[column + 1];
		int headerSize = gridXml.getHeaderTextSize();

		textView.setLayoutParams(new LinearLayout.LayoutParams((int)convertToDpsFLOAT(gridXml.getColumnAttributes().get(column + 1).getWidth()), (int)convertToDpsFLOAT(gridXml.getHeaderHeight())));
		gr.mivilin.extras.Utils.setTextMaybeHtml(textView, headerText);
		if (headerSize>0)
			textView.setTextSize(headerSize);
		textView.setSingleLine();
		return textView;
	}

	/**
	 * Converts a dip value to pixels, rounded by adding 0.5.
	 */
	public float convertToDpsFLOAT(float dips) {
		// The int casts truncate, so the 0.5 rounds to nearest: 45 dp at density 1.5 gives 67.5 +
		// 0.5 = 68.
		return dips * context.getResources().getDisplayMetrics().density + 0.5f;
	}
	/**
	 * Sets the text and layout parameters for a catalogue cell.
	 * @param textView The cell to set up.
	 */
	private void setText(TextView textView, int row, int column) throws ArrayIndexOutOfBoundsException {          	 
		if (row < gridRows.size() - 1) {
			row++;
		} 
		int singleColumn = column + 1;
		String catalogueText = gridRows.get(row).getSingleText(singleColumn);
		// Both null and the literal text "null" count as empty.
		if (catalogueText==null || catalogueText.equalsIgnoreCase("null")){
			catalogueText="";
		}
		if (catalogueText.trim().equalsIgnoreCase("")) {
			// Blank text becomes one non-breaking space.
			catalogueText = String.valueOf((char) 0xA0);
		}

		textView.setLayoutParams(new LinearLayout.LayoutParams((int) convertToDpsFLOAT(gridXml.getColumnAttributes().get(singleColumn).getWidth()), (int) convertToDpsFLOAT(gridXml.getRowHeight())));
		textView.setTextSize(gridXml.getRowTextSize());	
		BaseApp appObject = ((BaseApp)context.getApplicationContext());
		// Theme 0 gets white text; any other theme gets black.
		if (appObject.getConfigurationObject().getTheme()==0)
			textView.setTextColor(context.getResources().getColor(android.R.color.white));
		else
			textView.setTextColor(context.getResources().getColor(android.R.color.black));
		gr.mivilin.extras.Utils.setTextMaybeHtml(textView, catalogueText);
		// The highlight needs both a non-null selection entry for this cell and an editable
		// column.
		if (gridRows.get(row).getSelectedColumns()[singleColumn] != null && gridRows.get(1).getEditableColumns()[singleColumn]) {
			//if cell is selected and its column is editable
			textView.setBackgroundResource(R.drawable.grid_textview_selected);	
		} else setTextViewBackground(row,textView);		
	}
	/**
	 * Updates UI.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/** Create and set the click listener for the media column. */
	public abstract void createMediaInfoClickListener(View view, int row);
	/** Create and set the click listener for editable fields. */
	public abstract void createGridHandler(View view, ViewGroup parent,int row, int column);
}
