/*
 * Binds one numeric column of a RecyclerView grid to NumericEditText cells and writes typed text
 * back to the data adapter. Each bind detaches the old watcher, styles the widget, and loads the
 * stored value. It then attaches a new watcher and focus listener that capture this row's
 * position. The input type of the first bound widget is cached and used to ask the grid input
 * method manager whether its own keyboard replaces the soft one.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.NumericWidgetStyle;
import gr.mivilin.grid.helpers.CellAlignmentToGravity;
import gr.mivilin.grid.mvpGridImp.cells.NumericEditTextViewHolder;
import gr.mivilin.grid.widgets.NumericEditText;

import java.util.ArrayList;

public class NumericEdiTextColumn extends BaseColumnSpec  {

    /**
     * Null until the first bind, then fixed to that widget's input type for every later row.
     */
    private Integer mInputType;
    /**
     * Field initializers run after the BaseColumnSpec constructor, so mColumnStyle must already be
     * set by it.
     */
    private final NumericWidgetStyle mWidgetStyle = new NumericWidgetStyle(mColumnStyle.getWidgetAttributes());


    public NumericEdiTextColumn(GridStyle gridStyle,String datamember) {
        super(gridStyle,datamember);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder,int position) {
        super.onBindViewHolder(mHolder,position);
        final NumericEditTextViewHolder holder = (NumericEditTextViewHolder) mHolder;

        if(mInputType == null)
        {
            mInputType = holder.mNumericEditText.getInputType();
        }

        String value = mDataAdapter.getCellValue(mDatamember,position);
        // The old watcher is removed before setText. This stops the loaded value from being saved
        // as an edit, and stops a recycled holder's watcher from writing into its previous row.
        holder.setTextWatcher(null);
        stylizeWidget(holder.mNumericEditText);
        holder.mNumericEditText.setText(value);
        TextWatcher textWatcher = new TextWatcher() {

            private String oldText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newText = editable.toString();
                // A lone minus sign is a half-typed negative number, so nothing is stored until
                // more follows.
                if(newText.equalsIgnoreCase("-"))
                {
                    return;
                }
                // A leading dot is normalised, so typing ".5" stores "0.5".
                if (newText.startsWith(".")) {
                    newText = "0" + newText;
                }

                // Only real changes reach setValue; oldText is captured in beforeTextChanged of
                // the same edit.
                if(!oldText.equals(newText))
                {
                    NumericEdiTextColumn.this.setValue(mDatamemberNoAlias,position,newText);
                }
            }
        };

        // When the manager has its own input method for this type, the system soft keyboard is
        // suppressed.
        if(mGridInputMethodManager.hasInputMethodRegistered(mInputType))
        {
            holder.mNumericEditText.disableSoftKeyboard();
        }

        ArrayList<RowStyle> rowStyles = mRowStyles;
        // Row styles cycle by position: with two styles, row 5 uses index 1.
        RowStyle rowStyle = rowStyles.get(position % rowStyles.size());
        holder.mNumericEditText.setTextColor(rowStyle.getTextColor());
        holder.mNumericEditText.setTextSize(rowStyle.getTextSize());
        holder.setTextWatcher(textWatcher);
        holder.mNumericEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                if(mDataAdapter != null)
                {
                    // Only the last row gets a Done handler on the inner et field, so pressing
                    // Done there releases cell focus.
                    if(mDataAdapter.getCount() - 1 == position)
                    {
                        holder.mNumericEditText.et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    cellReleasesFocus();
                                    return true;
                                }
                                return false;
                            }
                        });

                    }
                }
                // Gaining focus marks this cell as current and shows the input method for the
                // cached type; losing focus hides whatever keyboard is shown.
                if(hasFocus) {
                    cellRequestsFocus(mDatamemberNoAlias, position);
                    mGridInputMethodManager.showInputMethod(mInputType);
                }
                else
                {
                    mGridInputMethodManager.hideShownKeyboard(false);
                }
            }
        });

        holder.mNumericEditText.setEnabled(!hasCellsDisabled);
    }

    @Override
    public int getItemViewType(int position) {
        return CellType.NUMERIC;
    }



    private void stylizeWidget(NumericEditText widget)
    {
        widget.showUnderbar(mWidgetStyle.showUnderBar());
        widget.setNumberProperties(mWidgetStyle.getDigitsBeforeComma(),mWidgetStyle.getDigitsAfterComma(),mWidgetStyle.getMaxValue(),mWidgetStyle.getMinValue());
        widget.setGravity(CellAlignmentToGravity.getGravity(mWidgetStyle.getAlignment()));
    }

    @Override
    public void onColumnAdded(Context context) {

    }

}
