/*
 * Shows a small menu of actions for the selected basket rows, placed at the top right of the
 * screen at a given y position. onCreateView builds the option list from the next selection mode,
 * the number of products, the duplicate flag and the SLM discount setting, and onItemClick maps
 * the clicked position back to an action using the same rules. Actions go through BasketManager
 * and report back through the BasketNotifier target fragment. Edit opens EditProductFragment with
 * the same target, and reset asks for confirmation through CustomDialogFragment, then runs when a
 * ResetDiscountsEvent arrives on the event bus. The fragment is registered on the bus from
 * onAttach until onDetach.
 */
package gr.mivilin.salesorder.ui.activity.ProductOptions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.ShowSnackBarEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment.CustomDialogFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RefreshBasketEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline.DiscountHelper;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ui.activity.CalculateSimpleDiscountsEvent;

import java.util.ArrayList;

public class ProductsOptionsDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    public final static String TAG_PRODUCTS_OPTIONS = "productsOptionsFragment";

    /**
     * Passed as the request code when the edit dialog is given this fragment's target.
     */
    private final static int REQUEST_CODE_PRODUCTS_OPTIONS = 1;

    private static final String BUNDLE_KEY_PRODUCTS_LIST = "productsList";
    private static final String BUNDLE_KEY_X_POSITION = "xPosition";
    private static final String BUNDLE_KEY_Y_POSITION = "yPosition";
    private static final String BUNDLE_KEY_NEXT_SELECTION_STATE = "nextSelectionState";
    private static final String BUNDLE_KEY_SHOW_DUPLICATE_OPTION = "showduplicatemenuoption";

    /**
     * Assigned from the target fragment in onAttach; most actions call it without a null check, so
     * a target implementing BasketNotifier is required.
     */
    private BasketNotifier mCallback;

    private final static String ORIGINAL_SCREEN_ORIENTATION = "orientation";

    /**
     * Appended to in onCreateView; item positions in this list are what onItemClick switches on.
     */
    private ArrayList<String> sOptionsList = new ArrayList<>();
    private ArrayList<ProductItemRow> products;
    private int mNextSelectionState;
    private boolean mShowDuplicateMenuOption;

    /**
     * Takes the map's values in the map's index order; the keys are dropped. The orientation at
     * creation time is stored so that onCreateView can correct y if the screen has rotated since.
     */
    public static ProductsOptionsDialogFragment newInstance(ArrayMap<Integer, ProductItemRow> selectedProducts, int xPosition, int yPosition, int orientation, int nextSelectionState, boolean showduplicatemenuoption) {

        Bundle args = new Bundle();

        //convert map values to arraylist
        ArrayList<ProductItemRow> products = new ArrayList<>();
        for (int i = 0; i < selectedProducts.size(); i++) {
            products.add(selectedProducts.valueAt(i));
        }

        args.putParcelableArrayList(BUNDLE_KEY_PRODUCTS_LIST, products);
        args.putInt(BUNDLE_KEY_X_POSITION, xPosition);
        args.putInt(BUNDLE_KEY_Y_POSITION, yPosition);
        args.putInt(ORIGINAL_SCREEN_ORIENTATION, orientation);
        args.putInt(BUNDLE_KEY_NEXT_SELECTION_STATE, nextSelectionState);
        args.putBoolean(BUNDLE_KEY_SHOW_DUPLICATE_OPTION, showduplicatemenuoption);

        ProductsOptionsDialogFragment fragment = new ProductsOptionsDialogFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        products = getArguments().getParcelableArrayList(BUNDLE_KEY_PRODUCTS_LIST);

        //position dialog at the top right, at the given y position
        Window window = getDialog().getWindow();
        // Anchors the window at the top right, so params.y is an offset from the top edge.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();

        //check if screen orientation has changed, and accordingly adjust the y parameter
        int originalOrientation = getArguments().getInt(ORIGINAL_SCREEN_ORIENTATION);
        int currentOrientation = getResources().getConfiguration().orientation;
        // If the orientation differs from the one recorded at creation, the stored y is shifted by
        // the action bar height.
        if (currentOrientation != originalOrientation) {
            params.y = getYAfterOrientationChange(currentOrientation);
        } else {
            params.y = getArguments().getInt(BUNDLE_KEY_Y_POSITION);
        }

        window.setAttributes(params);

        // Requested before the inflated view is returned and set as the dialog's content, since a
        // window feature must be requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.fragment_products_options, container, false);

        mNextSelectionState = getArguments().getInt(BUNDLE_KEY_NEXT_SELECTION_STATE);
        mShowDuplicateMenuOption = getArguments().getBoolean(BUNDLE_KEY_SHOW_DUPLICATE_OPTION);

        //populate menu options
        if (mNextSelectionState == 2) {
            sOptionsList.add(getActivity().getString(R.string.goToMultiChoiceMode));
        } else if (mNextSelectionState == 1) {
            sOptionsList.add(getActivity().getString(R.string.goToSingleChoiceMode));
        } else if (mNextSelectionState == 0) {
            sOptionsList.add(getActivity().getString(R.string.goToNoSelectionMode));
        }

        // Single-choice mode (state 1) has no Select all, so every later option moves up one
        // position.
        if (mNextSelectionState != 1)
            sOptionsList.add("Select all");

        //load the menu options
        if (products.size() > 0) {
            sOptionsList.add(getActivity().getString(R.string.edit));
            sOptionsList.add(getActivity().getString(R.string.delete));
            if (mShowDuplicateMenuOption) {
                sOptionsList.add(getActivity().getString(R.string.duplicate));
            }

            if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSlmDiscount() > 1)
                sOptionsList.add(getActivity().getString(R.string.resetDiscounts));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, sOptionsList);
        ListView listView = (ListView) rootView.findViewById(R.id.lvOptions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return rootView;

    }

    /**
     * Worked example: with a stored y of 300 and an action bar of 56 pixels, portrait gives 356
     * and landscape gives 244.
     */
    private int getYAfterOrientationChange(int currentOrientation) {

        int[] attr = new int[]{android.R.attr.actionBarSize};
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attr);
        int actionBarSize = (int) ta.getDimension(0, 0);
        int yPosition = getArguments().getInt(BUNDLE_KEY_Y_POSITION);
        int newY;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
            newY = yPosition + actionBarSize;
        else
            newY = yPosition - actionBarSize;

        return newY;

    }

    private void deleteProductsFromBasket() {
        BasketManager basketManager = BasketManager.newInstance();
        try {
            // The basket is notified and the menu closed straight after the call is made; on an
            // exception the menu stays open and a friendly error is shown.
            basketManager.deleteProductsAsync(products);
            mCallback.onBasketModified();
            dismiss();
        } catch (Exception ex) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(ex.getMessage());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Closing the menu with back or by touching outside still asks the basket to refresh.
        super.onCancel(dialog);
        mCallback.onBasketModified();
    }

    private void duplicateProducts() {
        BasketManager basketManager = BasketManager.newInstance();
        try {

            basketManager.duplicateProducts(products);

            //notify the basket
            mCallback.onBasketModified();
            dismiss();

        } catch (Exception ex) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(ex.getMessage());
        }
    }

    private void editProducts() {

        // The menu is dismissed before the edit dialog is shown, so the two are never open
        // together.
        dismiss();

        GridStyle gridStyle = SiebenOrderApplication.getInstance().getAppBundleHolder().getBasketGridStyle();

        // Remove any edit dialog already shown.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Removes any edit dialog that is already shown, inside the same transaction that shows
        // the new one, so there is only one.
        Fragment prev = fragmentManager.findFragmentByTag(EditProductFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        EditProductFragment editProductFragment = EditProductFragment.newInstance(products, gridStyle);
        // Giving the edit dialog this menu's own target lets its onAttach reach the same
        // BasketNotifier.
        editProductFragment.setTargetFragment(getTargetFragment(), REQUEST_CODE_PRODUCTS_OPTIONS);
        editProductFragment.show(ft, EditProductFragment.TAG);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The position meaning depends on how sOptionsList was built: when state is 1 every option
        // after position 0 sits one place earlier, and whether position 3 or 4 means duplicate or
        // reset depends on mShowDuplicateMenuOption and the SLM discount setting.
        switch (i) {

            case 0:

                mCallback.changeSelectionState(mNextSelectionState);
                mCallback.onDismissOptions();

                dismiss();
                break;

            case 1:

                if (mNextSelectionState != 1) {

                    mCallback.onSelectAll();
                    dismiss();

                } else {

                    // In single-choice mode position 1 is edit, which only opens when products are
                    // selected.
                    if (products.size() > 0) {
                        editProducts();
                    }

                }

                break;

            case 2:

                if (mNextSelectionState != 1) {

                    editProducts();

                } else {

                    //delete option, since single selection mode has no "Select all"
                    deleteProductsFromBasket();

                }

                break;

            case 3:

                // Without Select all in the list, position 3 is duplicate when that option is
                // shown, otherwise reset discounts.
                if (mNextSelectionState != 1) {

                    deleteProductsFromBasket();

                } else {

                    if (mShowDuplicateMenuOption) {

                        duplicateProducts();

                    } else if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSlmDiscount() > 1)
                        resetDiscounts();

                }

                break;

            case 4:

                // Position 4 is duplicate or reset when Select all is present, and can only be
                // reset in single-choice mode.
                if (mNextSelectionState != 1) {
                    if (mShowDuplicateMenuOption) {
                        duplicateProducts();
                    } else if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSlmDiscount() > 1)
                        resetDiscounts();
                } else {
                    if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSlmDiscount() > 1)
                        resetDiscounts();
                }

                break;

            case 5:

                // Position 5 only exists when both duplicate and reset are listed, so it is always
                // reset.
                resetDiscounts();
                break;

        }
    }

    private void resetDiscounts() {
        // Only opens a confirmation dialog; the reset itself runs when a ResetDiscountsEvent
        // reaches onEventMainThread.
        CustomDialogFragment customDialogFragment = CustomDialogFragment.newInstance(new ResetDiscountsDialogConfiguration());
        customDialogFragment.show(getActivity().getSupportFragmentManager(), "CustomDialogFragment");
    }

    /**
     * Delivered by the event bus while this fragment is registered, that is between onAttach and
     * onDetach.
     */
    public void onEventMainThread(ResetDiscountsEvent event) {
        reset();
    }

    /**
     * Clears the discounts, unlocks each product and resets its item and pricelist discount
     * percents, then saves all products in one updateProducts call. Events are posted in order:
     * recalculate simple discounts, show a snackbar, notify the target, refresh the basket;
     * finally the menu is dismissed. An exception shows a friendly error and leaves the menu open.
     */
    private void reset() {

        try {
            for (int i = 0; i < products.size(); i++) {
                ProductItemRow productItem = products.get(i);
                DiscountHelper.clearItemDiscounts(productItem);
                productItem.setLockedDiscount(0);
                productItem.getProductItemDiscounts().resetItemDiscountPercent();
                productItem.getProductItemDiscounts().resetPricelistDiscountPercent();
            }
            BasketManager basketManager = BasketManager.newInstance();
            basketManager.updateProducts(products);

            SiebenOrderApplication.getInstance().getEventBus().post(new CalculateSimpleDiscountsEvent());
            SiebenOrderApplication.getInstance().getEventBus().post(new ShowSnackBarEvent(getActivity().getString(R.string.resetDiscounts)));
            mCallback.onBasketModified();
            SiebenOrderApplication.getInstance().getEventBus().post(new RefreshBasketEvent());
            dismiss();
        } catch (Exception ex) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(ex.getMessage());
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here matches the registration in onAttach, so no further events reach a
        // detached fragment.
        SiebenOrderApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Registration comes before the cast, so the fragment stays registered even if the
            // cast fails and mCallback is left null.
            SiebenOrderApplication.getInstance().getEventBus().register(this);
            mCallback = (BasketNotifier) getTargetFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }



    /**
     * Implemented by the target fragment that owns the basket, and shared by this menu and
     * EditProductFragment.
     */
    public interface BasketNotifier {
        void changeSelectionState(int newSelectionState);

        void onDismissOptions();

        void onBasketModified();

        void onSelectAll();
    }

}
