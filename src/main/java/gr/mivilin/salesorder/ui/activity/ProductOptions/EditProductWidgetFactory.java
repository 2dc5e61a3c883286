/*
 * Converts between grid cell types and editing views for the mass-edit dialog. getWidget creates a
 * view for the configured widget type and tags it with the datamember, which is how
 * EditProductFragment finds it later with findViewWithTag. getValue reads such a view back into
 * the string that is stored on the product. For list types, the choices come from
 * ProductItemHelper.getSqlValues for the datamember: the display values are shown and the matching
 * store value is returned, so both methods rely on the same value list.
 */
package gr.mivilin.salesorder.ui.activity.ProductOptions;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gr.jalrafen.searchablespinner.SearchableSpinner;
import gr.mivilin.controls.indeterminateCheckBox.IndeterminateCheckBox;
import gr.mivilin.grid.CellType;
import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;
import gr.mivilin.grid.helpers.NullableSpinnerAdapter;
import gr.mivilin.grid.widgets.NumericEditText;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;

import java.util.ArrayList;

public class EditProductWidgetFactory {

    /**
     * One of the CellType constants; getWidget and getValue both switch on it.
     */
    int mWidgetType;
    /**
     * Used as the view tag and as the key for looking up SQL list values.
     */
    String mDatamember;


    public EditProductWidgetFactory(int widgetType, String datamember) {
        mWidgetType = widgetType;
        mDatamember = datamember;
    }

    /**
     * Returns null for any widget type without a case here, for example SEARCHABLE_LIST.
     */
    public View getWidget(Context c) {

        switch (mWidgetType) {

            case CellType.TEXT:

                TextView lblTextView = new TextView(c);
                // The TEXT and HTML views are created with no text, so getValue returns "" for
                // them and the dialog skips those columns.
                lblTextView.setTag(mDatamember);
                return lblTextView;

            case CellType.HTML:

                TextView readOnlyTextView = new TextView(c);
                readOnlyTextView.setTag(mDatamember);
                return readOnlyTextView;

            case CellType.EDITTEXT:

                EditText editText = new EditText(c);
                editText.setTag(mDatamember);
                return editText;

            case CellType.NUMERIC:
            case CellType.SIEBEN_NUMERIC:

                NumericEditText numericEditText = new NumericEditText(c);
                numericEditText.setTag(mDatamember);
                return numericEditText;

            case CellType.CHECKBOX:
                IndeterminateCheckBox customCheckBox = new IndeterminateCheckBox(c);
                // Left padding of 40 pixels moves the checkbox away from the label column.
                customCheckBox.setPadding(40,0,0,0);
                customCheckBox.setTag(mDatamember);
                return customCheckBox;

            case CellType.LIST:

                Spinner spinner = new Spinner(c);

                ProductItemHelper productItemHelper = ProductItemHelper.getInstance();
                ArrayList<StoreValuePriority> storeValues = new ArrayList<>();
                // Each entry's priority is its index in the SQL value list, so the spinner keeps
                // the list's order and shows only the display values.
                for (int i = 0; i < productItemHelper.getSqlValues(mDatamember).size(); i++) {
                    StoreValuePriority storeValuePriority = new StoreValuePriority();
                    storeValuePriority.setPriority(i);
                    storeValuePriority.setDisplayValue(productItemHelper.getSqlValues(mDatamember).get(i).getDisplayValue());
                    storeValues.add(storeValuePriority);
                }
                // The adapter is built with "" as its extra argument, alongside the display
                // entries.
                spinner.setAdapter(new NullableSpinnerAdapter(spinner.getContext(), storeValues, ""));
                spinner.setTag(mDatamember);

                return spinner;

        }

        return null;

    }

    /**
     * Returns the value to store for the view's current state, or null when the widget type has no
     * case here; the caller treats both null and "" as no change.
     */
    public String getValue(View v) {

        switch (mWidgetType) {

            case CellType.EDITTEXT:

                EditText mEditText = (EditText) v;
                return mEditText.getText().toString();

            case CellType.NUMERIC:
            case CellType.SIEBEN_NUMERIC:
                NumericEditText numericEditText = (NumericEditText) v;
                return numericEditText.getText().toString();

            case CellType.CHECKBOX:

                IndeterminateCheckBox checkBox = (IndeterminateCheckBox) v;
                if (checkBox.isIndeterminate()) {
                    // The four-character text "null" is returned, not a null reference, so it is
                    // not empty and the dialog stores it on every product.
                    return "null";
                }
                else {
                    // Checked gives "1" and unchecked gives "0".
                    return checkBox.isChecked() ? "1" : "0";
                }

            case CellType.LIST:

                ProductItemHelper productItemHelper = ProductItemHelper.getInstance();
                Spinner spinner = (Spinner) v;
                // Finds the entry whose display value equals the selected item's text, ignoring
                // case, and returns its store value instead.
                for (int i = 0; i < productItemHelper.getSqlValues(mDatamember).size(); i++) {
                    if (spinner.getSelectedItem() != null) {
                        //pick up the real value, rather than the display one
                        if (productItemHelper.getSqlValues(mDatamember).get(i).getDisplayValue().equalsIgnoreCase(spinner.getSelectedItem().toString())) {
                            return productItemHelper.getSqlValues(mDatamember).get(i).getStoreValue();
                        }
                    }
                }
                // Returned when nothing is selected or no display value matches, which the dialog
                // treats as no change.
                return "";


            case CellType.SEARCHABLE_LIST:

                SearchableSpinner searchableSpinner = (SearchableSpinner) v;
                // The display text is matched against the SQL values the same way as for LIST.
                String displayvalue = searchableSpinner.getText().toString();
                ProductItemHelper itemHelper = ProductItemHelper.getInstance();
                for (int i = 0; i < itemHelper.getSqlValues(mDatamember).size(); i++) {
                    ExtraFieldValues values = itemHelper.getSqlValues(mDatamember).get(i);
                    if (values.getDisplayValue().equalsIgnoreCase(displayvalue))
                        return values.getStoreValue();
                }
                return "";

            case CellType.TEXT:
            case CellType.HTML:

                // Returns whatever text the label currently holds.
                TextView mLabel = (TextView) v;
                return mLabel.getText().toString();

        }

        return null;

    }

}
