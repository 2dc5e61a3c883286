/*
 * Binds an editable text cell in the grid: each bind styles the labeled edit text from the column
 * and row styles, fills its value and label from the data adapter, then attaches a fresh text
 * watcher and focus listener tied to the bound row. Edits flow back through setValue, keyed by the
 * unaliased data member and the row position. Focus changes drive the grid's keyboard manager. The
 * watcher is installed only after setText, so loading a value during binding is not reported as an
 * edit.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.EditTextWidgetStyle;
import gr.mivilin.grid.helpers.CellAlignmentToGravity;
import gr.mivilin.grid.mvpGridImp.cells.EditTextViewHolder;
import gr.mivilin.labeledviews.LabeledEditText;

public class EditColumn extends BaseColumnSpec {
	/**
	 * Built once from the column's widget attributes; supplies the label and text alignment used
	 * in stylizeWidget.
	 */
	private final EditTextWidgetStyle mWidgetStyle;


	public EditColumn(GridStyle gridStyle, String name) {
		super(gridStyle, name);
		mWidgetStyle = new EditTextWidgetStyle(mColumnStyle.getWidgetAttributes());
	}

	@Override
	public void onColumnAdded(Context context) {
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);

		final EditTextViewHolder editTextViewHolder = (EditTextViewHolder) holder;


		//Detach the previous TextWatcher while binding
		editTextViewHolder.setTextWatcher(null);

		//Stylize the edit text with current RowStyle
		RowStyle rowStyle = getRowStyle(position);
		stylizeWidget(editTextViewHolder.mEditText, rowStyle);

		//Bind data to views
		String cell = mDataAdapter.getCellValue(mDatamember, position);
		editTextViewHolder.mEditText.setText(cell);

		String label = mDataAdapter.getLabelValue(mDatamember, position);
		editTextViewHolder.mEditText.setLabelText(label);

		//Create a TextWatcher object and hand it to the view holder
		TextWatcher textWatcher = new TextWatcher() {

			// Text captured just before each change. afterTextChanged compares against it, so a
			// change that leaves the text identical writes nothing.
			String oldText;

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				oldText = text.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String newText = s.toString();
				if (oldText.equals(newText)) {
					return;
				} else {
					// position is the one captured at this bind. The watcher is recreated on every
					// bind, so a recycled holder writes to the row it currently shows.
					setValue(mDatamemberNoAlias, position, newText);
				}
			}
		};

		editTextViewHolder.setTextWatcher(textWatcher);

		editTextViewHolder.mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cellRequestsFocus(mDatamemberNoAlias, position);
					// The edit text's input type is passed to the keyboard manager along with the
					// request to show it.
					int type = editTextViewHolder.mEditText.getInputType();
					mGridInputMethodManager.showInputMethod(type);
				} else {
					mGridInputMethodManager.hideShownKeyboard(false);
				}

			}
		});
		// Editing is disabled for every row while hasCellsDisabled is set. It is reapplied on each
		// bind because holders are reused.
		editTextViewHolder.mEditText.setEnabled(!hasCellsDisabled);

	}

	/**
	 * Label visibility comes from the column style, alignment from the widget style, and label
	 * color and size from the row style, so alternating row styles can change the label per row.
	 */
	private void stylizeWidget(LabeledEditText labeledEditText, RowStyle rowStyle) {
		labeledEditText.showLabel(mColumnStyle.isLabelShown());
		labeledEditText.setLabelAlignment(mWidgetStyle.getLabelAlignment());
		labeledEditText.setLabelColor(rowStyle.getLabelColor());
		labeledEditText.setLabelTextSize(rowStyle.getLabelTextSize());
		labeledEditText.setGravity(CellAlignmentToGravity.getGravity(mWidgetStyle.getAlignment()));
	}


	@Override
	public int getItemViewType(int position) {
		return CellType.EDITTEXT;
	}

}
