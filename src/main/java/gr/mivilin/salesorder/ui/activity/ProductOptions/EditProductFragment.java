/*
 * Builds a mass-edit dialog for a list of basket product rows and writes the entered values back
 * into every row. setLayout adds a label and an input widget to a GridLayout for each grid column
 * that is editable or a discount, and each widget is tagged with its datamember. On OK, posClick
 * finds each widget by that tag, reads it through EditProductWidgetFactory, stores the non-empty
 * values into each product, adds the products to the basket, then notifies the target fragment
 * through BasketNotifier. The callback comes from the target fragment in onAttach, so a caller
 * must set the target before showing the dialog.
 */
package gr.mivilin.salesorder.ui.activity.ProductOptions;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.StockExceedanceException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.sales.R;

import java.util.ArrayList;

public class EditProductFragment extends DialogFragment {

    public static final String TAG = "editproductdialog";
    private static final String PRODUCTS_ARRAY = "productsarray";
    private static final String GRIDSTYLE = "gridstyle";

    /**
     * Copied into every edited product as 1 or 0 when OK is pressed; it starts false, so if the
     * checkbox is never ticked each product gets 0, even one that was locked before.
     */
    private boolean mLockDiscounts = false;

    /**
     * Read from the target fragment in onAttach; it stays null when no target is set or the cast
     * fails, and in that case informBasket does nothing.
     */
    private ProductsOptionsDialogFragment.BasketNotifier mCallback;

    /**
     * The rows and grid style travel in the arguments so onCreateDialog can rebuild the same
     * dialog when the fragment is recreated.
     */
    public static EditProductFragment newInstance(ArrayList<ProductItemRow> products, GridStyle gridStyle) {

        EditProductFragment fragment = new EditProductFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PRODUCTS_ARRAY, products);
        args.putParcelable(GRIDSTYLE, gridStyle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // These same row objects are passed to posClick, so the values stored there change them
        // before they are handed to BasketManager.
        final ArrayList<ProductItemRow> products = getArguments().getParcelableArrayList(PRODUCTS_ARRAY);
        final GridStyle gridStyle = getArguments().getParcelable(GRIDSTYLE);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                posClick(products, gridStyle, dialog);
            }
        });
        // Cancel leaves the rows untouched but still asks the target to refresh the basket and
        // close the options menu.
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                mCallback.onBasketModified();
                mCallback.onDismissOptions();
                dialog.dismiss();
            }
        });
        builder.title("Edit Products");
        builder.canceledOnTouchOutside(false);
        builder.customView(R.layout.custom_view, true);
        builder.positiveText(R.string.ErrorDialogOkBtn);
        builder.negativeText(R.string.ErrorDialogCancelBtn);

        MaterialDialog materialDialog = builder.build();
        // The widgets must be added here because posClick later finds them by tag inside this same
        // custom view.
        setLayout(materialDialog, gridStyle);
        adjustSLMDiscountControls(materialDialog, products);

        return  materialDialog;

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // If the target does not implement BasketNotifier the exception is only printed and
            // mCallback remains null.
            mCallback = (ProductsOptionsDialogFragment.BasketNotifier) getTargetFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the fragment instance, and with it mLockDiscounts, survives configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is torn down on a configuration change.
        if ((dialog != null) && getRetainInstance())
            dialog.setDismissMessage(null);

        super.onDestroyView();
    }

    private void adjustSLMDiscountControls(MaterialDialog dialog, ArrayList<ProductItemRow> products) {

        CheckBox lockCheckBox = (CheckBox) dialog.getCustomView().findViewById(R.id.lockCheckBox);
        // The lock checkbox is shown only when the configured SLM discount value is above 1, for
        // example 2 shows it and 1 hides it; while hidden, mLockDiscounts stays false.
        lockCheckBox.setVisibility(SiebenOrderApplication.getInstance()
                .getAppBundleHolder()
                .getConfiguration().getSlmDiscount() > 1 ? View.VISIBLE : View.GONE);

        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLockDiscounts = isChecked;
            }
        });
    }

    /**
     * For each product, walks every grid column, reads the widget tagged with that column's
     * datamember and stores the value into the product. The widgets are shared, so all products
     * get the same values, and an empty value leaves a product's current value as it was.
     */
    public void posClick(ArrayList<ProductItemRow> products, GridStyle gridStyle, MaterialDialog dialog) {

        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();
        BasketManager basketManager = BasketManager.newInstance();

        // Reset first so the flag reflects only this pass; isQuantityAField returns null for
        // fields it does not classify, and across columns and products the last non-null answer is
        // the one kept.
        basketManager.setQtyAChanged(null);

        String value;

        try {
            for (int i = 0; i < products.size(); i++) {
                ProductItemRow productItem = products.get(i);
                for (int j = 0; j < gridStyle.getColumnStyles().size(); j++) {
                    ColumnStyle columnStyle = gridStyle.getColumnStyles().get(j);
                    EditProductWidgetFactory editProductWidget = new EditProductWidgetFactory(columnStyle.getWidgetType(), columnStyle.getDatamember());

                    // Columns that setLayout skipped have no tagged widget, so v is null and the
                    // column is ignored.
                    View v = dialog.getCustomView().findViewWithTag(columnStyle.getDatamember());
                    if (v != null) {
                        value = editProductWidget.getValue(v);
                        if (!TextUtils.isEmpty(value)) {
                            if ((columnStyle.getWidgetType() == CellType.LIST) && TextUtils.isEmpty(value)) {
                                productItemHelper.updateStoreValue(columnStyle.getDatamember(), productItem, null);
                            }
                            else {

                                Boolean isQtyAField = BasketManager.isQuantityAField(columnStyle.getDatamember().toLowerCase());
                                if (isQtyAField != null) {
                                    basketManager.setQtyAChanged(isQtyAField);
                                }

                                productItemHelper.updateStoreValue(columnStyle.getDatamember(), productItem, value);
                            }
                        }
                    }
                }
                // Applied after the column values, once per product, whatever columns were edited.
                productItem.setLockedDiscount(mLockDiscounts ? 1 : 0);
            }

            //update the basket
            basketManager.addProducts(products);
            // Reached only when addProducts succeeds; the generic catch below shows the error but
            // does not notify the target.
            informBasket();
        }
        catch (StockExceedanceException ex) {
            //on stock exceedance, still notify the basket and dismiss the options
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
            // Even when stock is exceeded, the target is told to refresh and close the options.
            informBasket();
        }
        catch (Exception ex) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
        }

    }

    private void informBasket() {
        if (mCallback != null) {
            mCallback.onBasketModified();
            mCallback.onDismissOptions();
        }
    }

    private void setLayout(MaterialDialog dialog, GridStyle mGridStyle) {

        // Placeholder GridLayout from the custom view that receives the label and widget pairs.
        GridLayout gridMassEdit = (GridLayout) dialog.getCustomView().findViewById(R.id.gridMassEditProductsPlaceholer);

        //go through datamembers to create all the labels and editables
        for (int i = 0; i < mGridStyle.getColumnStyles().size(); i++) {

            ColumnStyle columnStyle = mGridStyle.getColumnStyles().get(i);

            //only add editable or discountable columns
            if (isEditable(columnStyle) || isDiscount(columnStyle)) {

                TextView lbl = getLabel(columnStyle);
                // The label goes in column 0 of the row equal to the column index i, and
                // getEditable puts the widget in column 1 of that row; skipped columns leave their
                // row index unused.
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(i, GridLayout.CENTER), GridLayout.spec(0, GridLayout.LEFT));
                gridMassEdit.addView(lbl, layoutParams);

                gridMassEdit.addView(getEditable(i, columnStyle));

            }

        }

    }

    /**
     * True when the model field is editable, or when the widget type is neither TEXT nor HTML; for
     * example a CHECKBOX column is shown even if its field is not editable.
     */
    private boolean isEditable(ColumnStyle columnStyle) {
        return ProductItemHelper.getInstance().getModelFieldForDatamember(columnStyle.getDatamember()).isEditable()
                || !((columnStyle.getWidgetType() == CellType.TEXT) || (CellType.HTML == columnStyle.getWidgetType()));
    }

    private boolean isDiscount(ColumnStyle columnStyle) {
        // Discount columns are recognised by the model field's pocketbiz type being exactly
        // "discount".
        return ProductItemHelper.getInstance().getModelFieldForDatamember(columnStyle.getDatamember()).getPocketbizType().equals("discount");
    }

    private TextView getLabel(ColumnStyle columnStyle) {

        // Styled through the DynamicFormSectionTextView theme attribute.
        TextView label = new TextView(getContext(), null, R.attr.DynamicFormSectionTextView);
        label.setText(columnStyle.getTitle());
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        label.setPadding(10, 0, 10, 0);

        return label;

    }

    public View getEditable(int position, ColumnStyle columnStyle) {

        EditProductWidgetFactory editProductWidgetFactory = new EditProductWidgetFactory(columnStyle.getWidgetType(), columnStyle.getDatamember());
        View widget = editProductWidgetFactory.getWidget(getContext());

        // The view id is the column index, matching the row index used in the layout params below.
        widget.setId(position);

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
        // A fixed width of 100 pixels.
        layoutParams.width = 100;
        layoutParams.rowSpec = GridLayout.spec(position, GridLayout.BOTTOM);
        layoutParams.columnSpec = GridLayout.spec(1, GridLayout.CENTER);
        layoutParams.setGravity(Gravity.FILL_VERTICAL);
        layoutParams.setGravity(Gravity.FILL_HORIZONTAL);

        widget.setLayoutParams(layoutParams);

        return widget;

    }
}
