/*
 * Handles edits to the editable cells of a catalogue grid. onClick decides by column type whether
 * a tap toggles a boolean mark, opens a single-choice list dialog, or opens the custom grid
 * keyboard, and inputSpecialKey reacts to that keyboard's cancel, OK and arrow keys. Cells are
 * addressed by a flat position, with position / columns giving the row and position % columns the
 * column. Values are committed through updateOtherEditableValues, which writes them into the row
 * object's extra editable field and the grid row text, or through the subclass hooks
 * updatePreviousTextFromKeyboard and initScriptingObjectsAndExecute. The fragment's text-changed
 * dispatcher links consecutive edits, and the adapter is refreshed after each change.
 */
package gr.mivilin.pocketbizorderclasses.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnAttributes;
import gr.mivilin.pocketbizorderclasses.catalogue.GridRow;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.CatalogueFragment;
import gr.mivilin.pocketbizorderclasses.parsing.GeneralGridXMLParsing;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;
import gr.mivilin.siebenkeyboardlib.GridKeyboard;
import gr.mivilin.siebenkeyboardlib.GridKeyboard.KeyboardMode;
import gr.mivilin.siebenkeyboardlib.GridKeyboard.KeyboardResponderInterface;
import gr.mivilin.siebenkeyboardlib.GridKeyboard.SpecialKey;
import gr.mivilin.siebenkeyboardlib.eventdispatcher.Event;
import gr.mivilin.siebenkeyboardlib.eventdispatcher.EventListener;
import gr.mivilin.siebenkeyboardlib.eventdispatcher.SimpleEvent;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract Class used for grid Handling Initialization etc
 * 
 */
public abstract class CatalogueGridHandler implements OnClickListener, KeyboardResponderInterface {

	/**
	 * Event name used on the fragment's text-changed dispatcher. onClick fires it so the listener
	 * registered by the previously edited cell can commit its keyboard text, and a keyboard cell
	 * then registers its own listener under the same name.
	 */
	public static final String TEXT_CONFIRMED = "textconfirmed";

	public Activity context;

	private GeneralGridXMLParsing gridXml;

	private CatalogueFragment cataFragment;

	/**
	 * Flat cell index in the grid. The row is position / columns and the column is position %
	 * columns; for example, with 5 columns, position 12 is row 2, column 2.
	 */
	public int position;

	/**
	 * The tapped cell view given to the constructor. Arrow keys replace it with the view the
	 * adapter returns for the navigation target.
	 */
	public TextView textLayout;

	public ArrayList<GridRow> gridRows;

	public int currentRow;

	public int currentColumn;

	/**
	 * Column count read from the first grid row in the constructor and used to split position into
	 * a row and a column.
	 */
	public int columns;

	public GridColumnAttributes attrs;

	public GridKeyboard keyboard;

	/**
	 * The text1 child of the tapped view, set in onClick. isValueCleared and
	 * updateOtherEditableValues read its current text, so they need onClick to have run first.
	 */
	public TextView textView;

	/**
	 * Cell text captured when the keyboard opens. CANCEL writes it back to the cell and runs
	 * scripting again with it.
	 */
	public String prevText;

	/**
	 * Dialog shown for LIST columns, kept so the choice listener can dismiss it after a pick.
	 */
	private AlertDialog alertDialog;

	/**
	 * Copies the handler's position fields into a State with fromScripting set to false. The row
	 * object is read from the adapter's grid rows at position / columns; if that row index is past
	 * the end, an error is logged and rowObject stays null.
	 */
	protected State createCurrentPositionState() {
		State state = new State();

		if (position / columns < cataFragment.getCatalogueTableAdapter().getGridRows().size()) {
			state.rowObject = (CatalogueObjectRowCommon) cataFragment.getCatalogueTableAdapter().getGridRows().get(position / columns).getObject();
		}
		else {
			Log.e(CatalogueGridHandler.class.getSimpleName(), "No RowObject. Invalid index out of bounds");
		}

		state.attrs = attrs;
		state.position = position;
		state.currentRow = currentRow;
		state.currentColumn = currentColumn;

		state.fromScripting = false;
		return state;
	}

	/**
	 * Each editable column must implements his own behavior. This method is
	 * used for init all the required objects (such as Sessions, Arrays,
	 * Classes) for scripting and then execute the scripting method that is
	 * editable.
	 * 
	 */
	public abstract void initScriptingObjectsAndExecute();

	/**
	 * Handles if an editable extra column shoud be stored (or handled in some
	 * way). If it should be handled (has a dataMember so it is set in object),
	 * then should be implemented by the column specific implementation /
	 * overriding
	 * 
	 * @param displayValue
	 *            : The "user displayed" value of the column. The value to be
	 *            stored in the Object field should be handled in each column
	 *            specific implementation
	 * @param object
	 *            : The Catalogue Object Row Common object (inheritance instance)
	 * 
	 * 
	 */
	public abstract void handleBooleanExtraEditableField(int displayValue, CatalogueObjectRowCommon object);

	/**
	 * Subclass hook that updateValueWithScripting calls with the keyboard text or the restored
	 * text and a fresh position snapshot, before scripting runs.
	 */
	public abstract void updatePreviousTextFromKeyboard(String previousText, State state);

	public CatalogueFragment getCatalogueFragment() {
		return cataFragment;
	}

	public GeneralGridXMLParsing getGridXMLParsing() {
		return gridXml;
	}

	/**
	 * gridRows must hold at least one row, because the column count is read from row 0. currentRow
	 * and currentColumn are kept alongside position, and some key handlers use them instead of
	 * position.
	 */
	public CatalogueGridHandler(Activity context, View view, int position, ArrayList<GridRow> gridRows, GridColumnAttributes attrs, GeneralGridXMLParsing xmlParsing, CatalogueFragment cataFragment, GridKeyboard keyboard, int currentColumn, int currentRow) {
		this.context = context;
		this.textLayout = (TextView) view;
		this.position = position;
		this.attrs = attrs;
		this.gridRows = gridRows;
		columns = gridRows.get(0).getColumnCount();
		this.gridXml = xmlParsing;
		this.cataFragment = cataFragment;
		this.keyboard = keyboard;
		this.currentColumn = currentColumn;
		this.currentRow = currentRow;

	}

	/**
	 * Whole-word input from the keyboard responder interface is ignored here; the edited text is
	 * read back later through keyboard.getText().
	 */
	public void inputWord(String word) {

	}

	public void setKeyboardInterface(KeyboardResponderInterface keyboardInterface) {
		keyboard.setResponder(keyboardInterface);
	}

	/**
	 * Handles the keyboard's control keys. CANCEL restores prevText and OK commits the keyboard
	 * text. Both clear the cell's selection mark, drop the dispatcher's listeners so a later
	 * TEXT_CONFIRMED does not commit again, and close the keyboard.
	 */
	public void inputSpecialKey(SpecialKey key) {
		if (key == SpecialKey.CANCEL) {
			textView.setText(prevText);
			updateValueWithScripting(prevText);
			gridRows.get(position / columns).getSelectedColumns()[currentColumn] = null;

			cataFragment.getTextViewChangedDispatcher().dispose();
			keyboard.close();
		}
		else if (key == SpecialKey.OK) {
			gridRows.get(position / columns).getSelectedColumns()[currentColumn] = null;
			updateValueWithScripting(keyboard.getText());
			cataFragment.getTextViewChangedDispatcher().dispose();
			keyboard.close();
		}
		else if (key == SpecialKey.RIGHT || key == SpecialKey.SWIPE_RIGHT) {
			// Each arrow branch clears the current selection mark, asks the adapter for the view
			// at the computed indices, and clicks it so that view's handler takes over editing.
			// performClick returns false when the view has no click listener; the current text is
			// then committed and the keyboard closed instead. Any exception, such as an index out
			// of range at the grid edge, closes the keyboard.
			try {
				gridRows.get(position / columns).getSelectedColumns()[position % columns] = null;
				textLayout = (TextView) cataFragment.getCatalogueTableAdapter().getView(position / columns - 1, position % columns, null, cataFragment.getCatalogueTable());
				cataFragment.getCatalogueTableAdapter().setGridRows(gridRows);
				if (!textLayout.performClick()) {
					updateValueWithScripting(keyboard.getText());
					cataFragment.getTextViewChangedDispatcher().dispose();
					keyboard.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				keyboard.close();
			}

		}
		else if (key == SpecialKey.LEFT || key == SpecialKey.SWIPE_LEFT) {
			try {
				gridRows.get(currentRow).getSelectedColumns()[currentColumn] = null;
				textLayout = (TextView) cataFragment.getCatalogueTableAdapter().getView(currentRow - 1, currentColumn - 2, null, cataFragment.getCatalogueTable());
				cataFragment.getCatalogueTableAdapter().setGridRows(gridRows);
				if (!textLayout.performClick()) {
					updateValueWithScripting(keyboard.getText());
					cataFragment.getTextViewChangedDispatcher().dispose();
					keyboard.close();
				}
			}
			catch (Exception e) {
				keyboard.close();
			}

		}
		else if (key == SpecialKey.DOWN || key == SpecialKey.SWIPE_DOWN) {
			try {
				gridRows.get(position / columns).getSelectedColumns()[position % columns] = null;

				textLayout = (TextView) cataFragment.getCatalogueTableAdapter().getView(position / columns, position % columns - 1, null, cataFragment.getCatalogueTable());
				cataFragment.getCatalogueTableAdapter().setGridRows(gridRows);
				if (!textLayout.performClick()) {
					updateValueWithScripting(keyboard.getText());
					cataFragment.getTextViewChangedDispatcher().dispose();
					keyboard.close();
				}
				else {
					// After the move, the table scrolls down by one row height converted through
					// the adapter. Once the last row is reached, the selection mark is cleared and
					// the keyboard closes.
					cataFragment.getCatalogueTable().scrollBy(0, (int) (cataFragment.getCatalogueTableAdapter().convertToDpsFLOAT(gridXml.getRowHeight())));
					if (position / columns >= gridRows.size() - 1) {
						gridRows.get(position / columns).getSelectedColumns()[position % columns] = null;
						keyboard.close();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				keyboard.close();
			}

		}
		else if (key == SpecialKey.UP || key == SpecialKey.SWIPE_UP) {
			try {
				gridRows.get(currentRow).getSelectedColumns()[currentColumn] = null;

				textLayout = (TextView) cataFragment.getCatalogueTableAdapter().getView(currentRow - 2, currentColumn - 1, null, cataFragment.getCatalogueTable());
				cataFragment.getCatalogueTableAdapter().setGridRows(gridRows);
				if (!textLayout.performClick()) {
					updateValueWithScripting(keyboard.getText());
					cataFragment.getTextViewChangedDispatcher().dispose();
					keyboard.close();
				}
				else {
					// Scrolls up by one row height, the reverse of the DOWN branch.
					cataFragment.getCatalogueTable().scrollBy(0, (int) (cataFragment.getCatalogueTableAdapter().convertToDpsFLOAT(gridXml.getRowHeight())) * -1);
				}
			}
			catch (Exception e) {
				keyboard.close();
			}

		}

		// Posting defers the refresh until the current event has finished, so the adapter redraws
		// after all the selection and text changes above.
		cataFragment.getCatalogueTable().post(new Runnable() {
			public void run() {
				// Call Adapter's notifyDataSetChanged(); here
				cataFragment.getCatalogueTableAdapter().notifyDataSetChanged();
			}
		});
	}

	/**
	 * 
	 * @param winMode
	 *            of the window according to WindowManager.LayoutParams values
	 */
	public void setSofKeyboardEnabled(int winMode) {
		context.getWindow().setSoftInputMode(winMode);

	}

	/**
	 * Returns true only when the text starts with a non-breaking space, which marks an empty cell.
	 * An empty sequence returns false.
	 */
	protected boolean isEmptyCharacter(CharSequence text) {
		if (text.length() > 0 && text.charAt(0) == '\u00A0') {
			return true;
		}
		return false;
	}

	/**
	 * Checks if value has been cleared (set to "" or to empty character)
	 * 
	 * Returns true if given value is "" or the empty character (non-breaking
	 * space) AND at the same time current value is not the empty character.
	 * 
	 * Returns false otherwise
	 */
	protected boolean isValueCleared(String value) {
		// textView must already have been set by onClick.
		if ((("".equalsIgnoreCase(value)) || isEmptyCharacter(value)) && !isEmptyCharacter(textView.getText())) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the given value into the grid row and column held by the state, then refreshes the
	 * adapter. The row object's field is not changed here.
	 */
	public void clearCurrentValue(String valueToStore, State state) {
		gridRows.get(state.currentRow).setSingleText(valueToStore, state.currentColumn);
		cataFragment.getCatalogueTableAdapter().setGridRows(gridRows);
		cataFragment.getCatalogueTableAdapter().notifyDataSetChanged();
	}
	
	/**
	 * Returns true only if qtyA is zero or less and no extra editable column with a non-blank
	 * display value belongs to a column that has passing in details enabled. For example, qtyA 0
	 * with such a filled column returns false, so the caller keeps qtyA.
	 */
	public boolean clearQtyForRowObject(CatalogueObjectRowCommon object) {
		if(object.getQtyA()>0){
			return false;
		}
		for(int i=0;i<object.getExtraEditableColumns().size(); i++){
					if(StringUtils.isNotBlank(object.getExtraEditableColumns().get(i).getDisplayvalue())){
						GridColumnAttributes attr = GeneralGridXMLParsing.findAttributeByDatamember(object.getExtraEditableColumns().get(i).getDatamember(), gridXml.getColumnAttributes());
						if(attr!=null){
							if(attr.isPassingInDetailsEnabled()){
								return false;
							}
						}
					}
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {

		// Kept so the later steps and the clear checks compare against the text the cell shows.
		textView = ((TextView) v.findViewById(R.id.text1));

		if (attrs.getType() == CatalogueExtraEditableField.ExtraFieldMode.BOOLEAN) {
			// Toggles the mark: an empty cell or one holding the non-breaking space becomes X, and
			// anything else becomes empty.
			updateOtherEditableValues((isEmptyCharacter(textView.getText()) || textView.getText().toString().equalsIgnoreCase("")) ? "X" : "", createCurrentPositionState());
			cataFragment.enableActionsTab();
		}
		else if (attrs.getType() == CatalogueExtraEditableField.ExtraFieldMode.LIST) {

			// The first choice is an empty entry, followed by the column's list values
			ArrayList<String> temp = new ArrayList<String>();
			temp.add("");
			// Index of the shown value in the dialog, offset by one for the leading empty entry.
			// For values A, B, C with B shown, this gives 2; a value not in the list leaves 0, the
			// empty entry.
			int checkedItem = 0;

			for (int c = 0; c < gridXml.getColumnAttributes().get(position % columns).getGridColumnList().size(); c++) {
				temp.add(gridXml.getColumnAttributes().get(position % columns).getGridColumnList().get(c).getDisplayValue());
				if (textView.getText().toString().equals(gridXml.getColumnAttributes().get(position % columns).getGridColumnList().get(c).getDisplayValue())) {
					checkedItem = c + 1;
				}
			}

			final String[] array = temp.toArray(new String[temp.size()]);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			// Marks only the tapped cell as selected and tells the adapter which layout and row
			// are selected before refreshing.
			clearSelectedColumns();
			if (currentRow <= gridRows.size() - 1) {
				gridRows.get(position / columns).getSelectedColumns()[position % columns] = textLayout;
			}

			cataFragment.getCatalogueTableAdapter().setSelectedLayout(textLayout);
			cataFragment.getCatalogueTableAdapter().setPreviousRow(position / columns);
			cataFragment.getCatalogueTableAdapter().setGridRows(gridRows);
			cataFragment.getCatalogueTableAdapter().notifyDataSetChanged();

			// Firing TEXT_CONFIRMED lets a keyboard edit still open on another cell commit its
			// text before all listeners are dropped. A list cell registers no listener of its own.
			cataFragment.getTextViewChangedDispatcher().dispatchEvent(new SimpleEvent(TEXT_CONFIRMED));
			cataFragment.getTextViewChangedDispatcher().dispose();

			builder.setTitle(context.getString(R.string.CatalogueListItemDialogTitle)).setSingleChoiceItems(array, checkedItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int index) {
					// The chosen entry is shown in the grid at once and then passed on to update
					// the row object; index 0 passes an empty value.
					gridRows.get(position / columns).setSingleText(array[index], position % columns);
					cataFragment.getCatalogueTableAdapter().setGridRows(gridRows);
					cataFragment.getCatalogueTableAdapter().notifyDataSetChanged();
					dismissDialog();
					updateOtherEditableValues(array[index], createCurrentPositionState());

				}
			}).create();
			alertDialog = builder.show();
		}
		else {
			clearSelectedColumns();
			if (position / columns <= gridRows.size() - 1) {
				gridRows.get(position / columns).getSelectedColumns()[position % columns] = textLayout;
			}
			cataFragment.getCatalogueTableAdapter().setSelectedLayout(textLayout);
			cataFragment.getCatalogueTableAdapter().setPreviousRow(position / columns);
			cataFragment.getCatalogueTableAdapter().setGridRows(gridRows);
			cataFragment.getCatalogueTableAdapter().notifyDataSetChanged();
			cataFragment.getTextViewChangedDispatcher().dispatchEvent(new SimpleEvent(TEXT_CONFIRMED));
			cataFragment.getTextViewChangedDispatcher().dispose();
			// Registers the commit for this cell, so the TEXT_CONFIRMED fired by the next tapped
			// cell pushes this keyboard text through scripting.
			cataFragment.getTextViewChangedDispatcher().addListener(TEXT_CONFIRMED, new EventListener() {
				public void onEvent(Event e) {
					updateValueWithScripting(keyboard.getText());
				}
			});

			setKeyboardInterface(this);
			// The keyboard mode follows the column type; types other than TEXT, FLOAT and INTEGER
			// use FLOAT.
			if (attrs.getType() == CatalogueExtraEditableField.ExtraFieldMode.TEXT) {
				keyboard.setKeyboardMode(KeyboardMode.TEXT);
			}
			else if (attrs.getType() == CatalogueExtraEditableField.ExtraFieldMode.FLOAT) {
				keyboard.setKeyboardMode(KeyboardMode.FLOAT);
			}
			else if (attrs.getType() == CatalogueExtraEditableField.ExtraFieldMode.INTEGER) {
				keyboard.setKeyboardMode(KeyboardMode.INTEGER);
			}
			else {// default to float
				keyboard.setKeyboardMode(KeyboardMode.FLOAT);

			}
			keyboard.setFistInput(true);
			keyboard.setText(gridRows.get(position / columns).getSingleText(position % columns));

			prevText = gridRows.get(position / columns).getSingleText(currentColumn);
			keyboard.open();

			// Scroll the table when the opened keyboard would cover the edited cell
			if (keyboard.getTop() < (textView.getTop() + cataFragment.getCatalogueTable().getTop() + gridXml.getRowHeight())) {
				// Every 20 ms for half a second, the table scrolls by one sixteenth of the cell's
				// offset below the header. For example, a cell top of 400 with a header of 80
				// scrolls 20 pixels per tick.
				new CountDownTimer(500, 20L) {

					@Override
					public void onTick(long millisUntilFinished) {
						cataFragment.getCatalogueTable().scrollBy(0, (-gridXml.getHeaderHeight() + textView.getTop()) / 16);
					}

					@Override
					public void onFinish() {

					}
				}.start();
			}
		}

		cataFragment.getCatalogueTable().post(new Runnable() {
			public void run() {
				// Call Adapter's notifyDataSetChanged(); here
				cataFragment.getCatalogueTableAdapter().notifyDataSetChanged();
			}
		});

	}

	private void dismissDialog() {
		alertDialog.dismiss();

	}

	/**
	 * Writes newValue into the row object's extra editable field, found by the column's data
	 * member, then into the grid text, and adjusts qtyA. Returns false when the row has no such
	 * field or a FLOAT value fails validation. It returns true otherwise, including the early
	 * exits for cleared numeric values.
	 */
	public boolean updateOtherEditableValues(String newValue, State state) {
		CatalogueObjectRowCommon object = state.rowObject;
		CatalogueExtraEditableField field = CatalogueExtraEditableField.findExtraFieldTypeByDatamember(object.getExtraEditableColumns(), state.attrs.getDataMember());
		if (field == null) {
			return false;
		}
		
		// Checked before any write, so the comparison uses the text shown at the start. Values
		// coming from scripting never count as cleared.
		boolean valueHasBeenCleared = false;
		if(!state.fromScripting&&isValueCleared(newValue)){
			valueHasBeenCleared = true;
		}
		
		if (state.attrs.getType() == CatalogueExtraEditableField.ExtraFieldMode.FLOAT) {

			if ((newValue.equalsIgnoreCase("") || isEmptyCharacter(newValue))) {
				// A cell that already shows the empty mark needs no change. Otherwise the display
				// is emptied, the store value becomes 0 and the grid shows the new value.
				// Returning here skips the qtyA handling at the end.
				if (!state.fromScripting&&(isEmptyCharacter(textView.getText()))) {
					return true;
				}

				field.setDisplayvalue("");
				field.setStorevalue("0");
				clearCurrentValue(newValue, state);

				return true;
			}
			if (!Utils.checkForValidFloatNumber(newValue)) {

				createAlertDialogForNonFloatNumber(newValue);
				return false;
			}
			else {

				try {
					// A valid number is rounded by RoundQty, and the rounded text replaces
					// newValue, so the grid shows the same value that is stored. If the conversion
					// throws, the raw text is stored instead.
					Float val = RoundingFunctions.RoundQty(Float.valueOf(newValue));

					newValue = String.valueOf(val);
					field.setDisplayvalue(String.valueOf(val));
					field.setStorevalue(String.valueOf(val));
				}
				catch (Exception e) {
					field.setDisplayvalue(newValue);
					field.setStorevalue(newValue);
					e.printStackTrace();

				}
			}
		}
		else if (state.attrs.getType() == CatalogueExtraEditableField.ExtraFieldMode.BOOLEAN) {
			field.setDisplayvalue(newValue);
			// X stores 1 and anything else stores 0. Only the cusstockitemsexists data member also
			// calls the subclass hook with that 1 or 0.
			field.setStorevalue((newValue.equalsIgnoreCase("X") ? "1" : "0"));
			if (state.attrs.getDataMember().equalsIgnoreCase("cusstockitemsexists")) {
				handleBooleanExtraEditableField((newValue.equalsIgnoreCase("X") ? 1 : 0), object);
			}
		}
		else if (state.attrs.getType() == CatalogueExtraEditableField.ExtraFieldMode.LIST) {
			field.setDisplayvalue(newValue);

			// Looks up the store value by display value in the column list at state.currentColumn.
			// With no match, such as the empty first entry, the store value is left as it was.
			for (int c = 0; c < gridXml.getColumnAttributes().get(state.currentColumn).getGridColumnList().size(); c++) {

				if (gridXml.getColumnAttributes().get(state.currentColumn).getGridColumnList().get(c).getDisplayValue().equals(newValue)) {
					field.setStorevalue(gridXml.getColumnAttributes().get(state.currentColumn).getGridColumnList().get(c).getStoreValue());
					break;
				}
			}

		}
		else if (state.attrs.getType() == CatalogueExtraEditableField.ExtraFieldMode.INTEGER) {
			// Same clearing rule as FLOAT. Non-empty input is stored as typed, with no number
			// check.
			if ((newValue.equalsIgnoreCase("") || isEmptyCharacter(newValue))) {
				if (!state.fromScripting&&(isEmptyCharacter(textView.getText()))) {
					return true;
				}

				field.setDisplayvalue("");
				field.setStorevalue("0");
				clearCurrentValue(newValue, state);

				return true;
			}

			field.setDisplayvalue(String.valueOf(newValue));
			field.setStorevalue(String.valueOf(newValue));
		}
		else {
			// Text or the rest
			field.setDisplayvalue(String.valueOf(newValue));
			field.setStorevalue(String.valueOf(newValue));

		}
		gridRows.get(state.currentRow).setSingleText(newValue, state.currentColumn);
		
		cataFragment.getCatalogueTableAdapter().setGridRows(gridRows);
		cataFragment.getCatalogueTableAdapter().notifyDataSetChanged();

		/**
		 * When passing in details is enabled, a filled value resets qtyA from
		 * -1 to 0; clearing the last such value sets qtyA back to -1.
		 */
		if (state.attrs.isPassingInDetailsEnabled() && StringUtils.isNotBlank(newValue)) {
			// Only -1 is raised to 0, so an existing positive quantity is kept.
			if (object.getQtyA() == -1) {
				object.setQtyA(0f);
			}
			cataFragment.enableActionsTab();

		}
		else if (state.attrs.isPassingInDetailsEnabled()&& valueHasBeenCleared && clearQtyForRowObject(object)) {
			object.setQtyA(-1f);
		}

		return true;

	}


	/**
	 * Drops every selection mark in the adapter's previous row. A previous row of 0 or less
	 * returns early, so marks in row 0 are not cleared here.
	 */
	private void clearSelectedColumns() {
		int previousRow = cataFragment.getCatalogueTableAdapter().getPreviousRow();
		if (previousRow <= 0) {
			return;
		}
		TextView[] selectedColumns = gridRows.get(previousRow).getSelectedColumns();
		for (int c = 0; c < selectedColumns.length; c++) {
			selectedColumns[c] = null;
		}
		gridRows.get(previousRow).setSelectedColumns(selectedColumns);

	}



	/**
	 * Shows a non-cancelable message with the rejected text and a single button that only
	 * dismisses it.
	 */
	public void createAlertDialogForNonFloatNumber(String newValue) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.NoValidFloatValue, newValue)).setCancelable(false).setNeutralButton(R.string.OKAlertBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Takes a position snapshot, hands the text to the subclass, then runs the subclass scripting.
	 * inputSpecialKey and the TEXT_CONFIRMED listener commit through here.
	 */
	public void updateValueWithScripting(String newValue) {
		updatePreviousTextFromKeyboard(newValue,createCurrentPositionState());
		
		initScriptingObjectsAndExecute();

	}

	/**
	 * Copy of the position fields taken when an edit is committed, so updates go to the cell that
	 * was edited. createCurrentPositionState always sets fromScripting to false, which turns on
	 * the clear checks against the shown text. rowObject may be null.
	 */
	public class State {
		public boolean fromScripting;
		public int currentColumn;
		public int position;
		public int currentRow;
		public CatalogueObjectRowCommon rowObject;
		public GridColumnAttributes attrs;
	}

}
