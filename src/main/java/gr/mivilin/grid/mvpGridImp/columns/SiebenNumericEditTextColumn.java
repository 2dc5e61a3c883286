/*
 * Binds one numeric column to SiebenEditText cells, which carry a label, optional buttons and an
 * input filter built from the column's widget style. Every bind forces a signed decimal input type
 * and loads the row's value and label. It then attaches a watcher that writes changed text back,
 * plus focus and Done listeners. The input type read on the first bind is cached and decides
 * whether the grid's own input method replaces the soft keyboard; it is also the type shown on
 * focus.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.decoration.widgetStyles.SiebenNumericWidgetStyle;
import gr.mivilin.grid.helpers.CellAlignmentToGravity;
import gr.mivilin.grid.mvpGridImp.cells.SiebenNumericEditTextViewHolder;
import gr.mivilin.siebenedittext.SiebenButtonClickListener;
import gr.mivilin.siebenedittext.SiebenEditText;
import gr.mivilin.siebenedittext.SiebenNumericInputFilter;

public class SiebenNumericEditTextColumn extends BaseColumnSpec {


    /**
     * Null until the first bind; later binds reuse it, and it holds the raw type set just before
     * it is read.
     */
    private Integer mInputType;
    /**
     * Field initializers run after the super constructor, so mColumnStyle must be set there.
     */
    private final SiebenNumericWidgetStyle mWidgetStyle = new SiebenNumericWidgetStyle(mColumnStyle.getWidgetAttributes());

    public SiebenNumericEditTextColumn(GridStyle gridStyle, String DTMember) {
        super(gridStyle,DTMember);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder,int position) {
        super.onBindViewHolder(mHolder,position);
        final SiebenNumericEditTextViewHolder holder = (SiebenNumericEditTextViewHolder) mHolder;
        // Set on every bind because holders are recycled and all must accept signed decimals.
        holder.siebenEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        if(mInputType == null)
        {
            mInputType = holder.siebenEditText.getInputType();
        }

        RowStyle rowStyle = getRowStyle(position);
        stylizeWidget(holder.siebenEditText,rowStyle);
        String value = mDataAdapter.getCellValue(mDatamember,position);
        // Removing the watcher before setText stops the loaded value being saved as an edit, and
        // stops a recycled watcher writing into its old row.
        holder.setTextWatcher(null);
        holder.siebenEditText.setText(value);
        String label = mDataAdapter.getLabelValue(mDatamember,position);
        holder.siebenEditText.setLabelText(label);
        // With a registered custom input method the soft keyboard is suppressed, while the text
        // remains selectable.
        if(mGridInputMethodManager.hasInputMethodRegistered(mInputType))
        {
            holder.siebenEditText.disableSoftKeyboard();
            holder.siebenEditText.setTextIsSelectable(true);
        }

        TextWatcher textWatcher = new TextWatcher() {

            private String previousValue;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousValue = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String currentValue = editable.toString();
                // Unlike the NumericEdiText column, every changed string is written, including a
                // lone minus sign.
                if(!previousValue.equals(currentValue))
                {

                    SiebenNumericEditTextColumn.this.setValue(mDatamemberNoAlias,position,currentValue);
                }
            }
        };

        holder.setTextWatcher(textWatcher);

        holder.siebenEditText.setTextColor(rowStyle.getTextColor());
        holder.siebenEditText.setTextSize(rowStyle.getTextSize());

        holder.siebenEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus) {
                    cellRequestsFocus(mDatamemberNoAlias,position);
                    mGridInputMethodManager.showInputMethod(mInputType);
                }
                else
                {
                    mGridInputMethodManager.hideShownKeyboard(false);
                }
            }
        });

        // Here Done releases cell focus on every row, not only the last one.
        holder.siebenEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SiebenNumericEditTextColumn.this.cellReleasesFocus();
                    return true;
                }
                return false;
            }
        });

        holder.siebenEditText.setEnabled(!hasCellsDisabled);
    }

    private void stylizeWidget(SiebenEditText editText,RowStyle rowStyle)
    {

        editText.setButtonsVisible(mWidgetStyle.getShowButtons());
        editText.setShowUnderline(mWidgetStyle.getShowUnderline());
        // The underbar setting overrides the two calls above: underline on, buttons hidden.
        if(mWidgetStyle.getShowUnderBar())
        {
            editText.setShowUnderline(true);
            editText.setButtonsVisible(false);

        }
        editText.showLabel(mColumnStyle.isLabelShown());
        editText.setLabelColor(rowStyle.getLabelColor());
        editText.setLabelTextSize(rowStyle.getLabelTextSize());
        editText.setLabelAlignment(mWidgetStyle.getLabelAlignment());
        InputFilter[] filters = getFilters(mWidgetStyle);
        editText.setFilters(filters);
        // Each focus selects the whole text, so typing replaces the old value.
        editText.setSelectAllOnFocus(true);
        // The buttons' click listener gets the same decimal places and bounds as the filter.
        SiebenButtonClickListener buttonClickListener = new SiebenButtonClickListener(mWidgetStyle.getDigitsAfterComma(),mWidgetStyle.getMinValue(),mWidgetStyle.getMaxValue());
        editText.setButtonClickListener(buttonClickListener);

        editText.setGravity(CellAlignmentToGravity.getGravity(mWidgetStyle.getAlignment()));

    }

    private InputFilter[] getFilters(SiebenNumericWidgetStyle style)
    {
        // Bounds are truncated to int here, so a max of 99.9 becomes 99 for the filter, while the
        // button listener receives the values as returned by the style.
        SiebenNumericInputFilter inputFilter = new SiebenNumericInputFilter(style.getMinValue().intValue(),style.getMaxValue().intValue(),style.getDigitsBeforeComma(),style.getDigitsAfterComma());
        return new InputFilter[]{inputFilter};
    }

    @Override
    public int getItemViewType(int position) {
        return CellType.SIEBEN_NUMERIC;
    }



    @Override
    public void onColumnAdded(Context context) {

    }
}
