/*
 * Adds special-discount calculation to the order screen. Two task classes run a simple process,
 * which returns one discount set shared by all the given positions, and a group process, which
 * returns a set per line. When a task finishes, it writes the returned discounts into the products
 * at the listed positions, recomputes totals through the abstract calculateSums, and refreshes the
 * view that started it: the popup, the detail list or the edit dialog. Progress appears inside the
 * product-entry dialog when it is attached, or else in a ProgressDialog, and the same check later
 * decides which one to hide. The hasGroupOrDocument flag, set by the group task, widens the
 * refresh from the first position to every position.
 */
package gr.mivilin.pocketbizorderclasses.commonbaseclasses;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.DetailFragment;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.EditProductFromDetailsDialogFragment;
import gr.mivilin.pocketbizorderclasses.discounts.CalculateGroupSpecialDiscountProcess;
import gr.mivilin.pocketbizorderclasses.discounts.CalculateSimpleSpecialDiscountProcess;
import gr.mivilin.pocketbizorderclasses.discounts.ItemDiscountsToApply;
import gr.mivilin.pocketbizorderclasses.discounts.ProductDiscountsHelper;
import gr.mivilin.pocketbizorderclasses.discounts.SpecialDiscountsForLine;
import gr.mivilin.pocketbizorderclasses.extras.ErrorMessageFactoryOrder;
import gr.mivilin.pocketbizorderclasses.interfaces.DetailListViewAdapterCommonInterface;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.usageclasses.GeneralHeaderListItem;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;

import java.util.ArrayList;

/**
 * Subclasses supply calculateSums and updateDetailHandler, which are the points where discounted
 * products go back into the order's totals and its detail rows.
 */
public abstract class OrderWithDiscountsActivity extends OrderScanningActivity implements EditProductFromDetailsDialogFragment.EditProductFromDetailsDialogFragmentCallbacks {


    /**
     * set when a group or document special discount has been applied to a product
     */
    private boolean hasGroupOrDocument;

    /**
     * Inside this class the flag only ever becomes true, in the group task; clearing it is left to
     * callers of the setter.
     */
    public boolean getHasGroupOrDocument() {
        return hasGroupOrDocument;
    }

    public void setHasGroupOrDocument(boolean value) {
        hasGroupOrDocument = value;
    }

    /**
     * Refreshes the detail list and selects the given position if it is not negative
     *
     * @param position position to select, -1 for none
     */
    public void updateDetailUI(int position) {
        // Page 1 of the pager adapter is taken to be the detail fragment; the refresh is skipped
        // entirely when that fragment is null or not currently visible.
        DetailFragment detailfragment = (DetailFragment) adapter.getItem(1);

        if (detailfragment != null) {
            if (detailfragment.isVisible()) {
                ((BaseAdapter) detailfragment.getListAdapter()).notifyDataSetChanged();

                // For example, updateDetailUI(-1) only redraws the list, while updateDetailUI(3)
                // redraws it and scrolls so that row 3 is selected.
                if (position > -1) {
                    detailfragment.getListView().setSelection(position);
                }
            }
        }
    }

    /**
     * If edit product from details dialog fragment is visible returns the fragment
     *
     * @return EditProductFromDetailsDialogFragment
     */
    private EditProductFromDetailsDialogFragment getEditProductFromDetailsDialogFragment() {
        // The dialog is found by its tag, so this returns null both when the dialog was never
        // shown and when it is attached but hidden; every caller below then does nothing.
        EditProductFromDetailsDialogFragment editProductFromDetailsDialogFragment = (EditProductFromDetailsDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("EditProductDialog");

        if (editProductFromDetailsDialogFragment != null) {
            if (editProductFromDetailsDialogFragment.isVisible()) {
                return editProductFromDetailsDialogFragment;
            }
        }
        return null;
    }

    public void updateEditUI(GeneralHeaderListItem deralistItem) {
        EditProductFromDetailsDialogFragment editProductFromDetailsDialogFragment = getEditProductFromDetailsDialogFragment();
        if (editProductFromDetailsDialogFragment != null) {
            // Passes the header item so the dialog can redraw its fields from the freshly
            // discounted data.
            editProductFromDetailsDialogFragment.updateEditUIInFragment(deralistItem);
        }
    }

    public void updatePopupUI(ProductItem productitem, int position) throws Exception {
        // Unlike updateDetailUI, this reads the detail fragment from the fragments array and does
        // not check visibility, so it expects that fragment and its list adapter to already exist.
        DetailListViewAdapterCommonInterface detaillistviewadapter = ((DetailListViewAdapterCommonInterface) (((DetailFragment) (fragments[1])).getListAdapter()));

        // Replaces the adapter's item at position with productitem, so the popup's row shows the
        // newly discounted product.
        detaillistviewadapter.updateCurrentItem(position, productitem);
    }

    /**
     * Called at the end of every task's UI refresh, so the next add-from-catalogue run starts with
     * no pending positions, a loop counter of 0 and no temporary product array.
     */
    public void clearAddFromCatalogueHelpers() {
        clearAllPositionsToAdd();
        loopStoppedAt = 0;

        setTempProductsArray(null);
    }

    /**
     * Updates the visible edit dialog fragment after the discounts have been applied
     *
     * @param groupnext
     * @param products
     * @throws Exception
     */
    private void changeItemLineAfterApplyInDetailsEditFragment(boolean groupnext, ArrayList<? extends ProductItem> products) throws Exception {
        // Forwards groupnext and the products so the open edit dialog can move on to its next
        // line; nothing happens if the dialog is not visible.
        EditProductFromDetailsDialogFragment editProductFromDetailsDialogFragment = getEditProductFromDetailsDialogFragment();
        if (editProductFromDetailsDialogFragment != null) {
            editProductFromDetailsDialogFragment.changeItemLineAfterApplyInFragment(groupnext, products);
        }
    }

    /**
     * Applies the total changes in the visible edit dialog fragment
     *
     * @param allpositionstoapply
     */
    private void applyTotalChangesInDetailsEditFragment(ArrayList<Integer> allpositionstoapply) {
        // Lets the visible edit dialog apply totals for exactly the positions that the group task
        // treated.
        EditProductFromDetailsDialogFragment editProductFromDetailsDialogFragment = getEditProductFromDetailsDialogFragment();
        if (editProductFromDetailsDialogFragment != null) {
            editProductFromDetailsDialogFragment.applyTotalChanges(allpositionstoapply);
        }
    }

    /**
     * Every call in this class passes false for onedit and groupnext, and passes either all
     * treated positions or only the first one, depending on the origin and on hasGroupOrDocument.
     */
    public abstract void calculateSums(ArrayList<? extends ProductItem> products, boolean onedit, boolean groupnext, ArrayList<Integer> allpositionstoapply);

    @Override
    public void calculateEditGroupSpecialDiscountTask(ProgressDialog progressdialog, ArrayList<? extends ProductItem> products, ArrayList<Integer> positionstoadd, GeneralHeaderListItem deralistItem, Globals.UpdateUIOrigin origin, boolean isOKButton, boolean groupnext) {
        // Builds the Edit variant of the group task, which after the normal group handling also
        // updates the edit dialog.
        new CalculateEditGroupSpecialDiscountTask(activityContext, progressdialog, products, positionstoadd, deralistItem, origin, isOKButton, groupnext).execute();
    }

    @Override
    public void calculateEditSimpleSpecialDiscountTask(ProgressDialog progressdialog, ArrayList<? extends ProductItem> products, ArrayList<Integer> positionstoadd, GeneralHeaderListItem deralistItem, ArrayList<Integer> itempostoapply) {

        // The Edit variant of the simple task always uses the Edit origin, so the origin argument
        // is not needed here.
        new CalculateEditSimpleSpecialDiscountTask(activityContext, progressdialog, products, positionstoadd, deralistItem, itempostoapply).execute();
    }

    /**
     * simple special discount task that refreshes the edit dialog when done
     */
    private class CalculateEditSimpleSpecialDiscountTask extends CalculateSimpleSpecialDiscountTask {

        public CalculateEditSimpleSpecialDiscountTask(Context activityContext, ProgressDialog activityProgressDialog, ArrayList<? extends ProductItem> products, ArrayList<Integer> positionstoadd, GeneralHeaderListItem deralistItem, ArrayList<Integer> itempostoapply) {
            // Fixes the origin to Edit, so the parent's post-processing takes its Edit branch and
            // redraws the edit dialog through updateEditUI.
            super(activityContext, activityProgressDialog, Globals.UpdateUIOrigin.Edit, products, positionstoadd, deralistItem, itempostoapply);
        }

        @Override
        protected void onPostExecute(SpecialDiscountsForLine result) {
            // The parent first applies the discounts and refreshes the UI; updateEditUI then runs
            // once more with the same header item.
            super.onPostExecute(result);
            updateEditUI(listItem);
        }
    }


    public class CalculateSimpleSpecialDiscountTask extends CalculateSimpleSpecialDiscountProcess {

        /**
         * These fields hold what the post-processing needs on the UI side: the header for the Edit
         * refresh, the origin that picks the refresh branch, the product list and the positions
         * that index into it.
         */
        GeneralHeaderListItem listItem;
        Globals.UpdateUIOrigin currentorigin;
        ArrayList<? extends ProductItem> currentproducts;
        ArrayList<Integer> currentallpositionstoadd;
        ProgressDialog activityProgressDialog;

        public CalculateSimpleSpecialDiscountTask(Context activityContext, ProgressDialog activityProgressDialog, Globals.UpdateUIOrigin origin, ArrayList<? extends ProductItem> products, ArrayList<Integer> positionstoadd, GeneralHeaderListItem deralistItem, ArrayList<Integer> itempostoapply) {
            // The process receives the item positions plus the current customer's discount group
            // ID, read from the application's customer object; the products and the add-positions
            // are kept only for the UI side.
            super(activityContext, itempostoapply, ((BaseApp) activityContext.getApplicationContext()).getCustomerObject().getCusDiscGroupID());

            currentproducts = products;
            listItem = deralistItem;
            currentorigin = origin;
            currentallpositionstoadd = positionstoadd;
            this.activityProgressDialog = activityProgressDialog;
        }

        @Override
        protected void onPreExecute() {
            // When the product-entry dialog is attached, its own progress bar is used and its
            // views are disabled, so no separate modal dialog covers it.
            if (enterProductDialogFragment != null && enterProductDialogFragment.isAdded()) {
                enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(true);
                enterProductDialogFragment.updateTextView(getString(R.string.CalculatingSpecialDiscounts));
            } else {
                // The ProgressDialog shown here replaces the one passed to the constructor, and it
                // is the one dismissed later.
                activityProgressDialog = ProgressDialog.show(activityContext, getOrderProgressDialogString(), getString(R.string.CalculatingSpecialDiscounts));
            }
        }

        @Override
        protected void onPostExecute(SpecialDiscountsForLine result) {
            ErrorMessageFactoryOrder errormessagefactory = new ErrorMessageFactoryOrder(getApplicationContext());
            errormessagefactory.setCallingActivity(OrderWithDiscountsActivity.class).setCallingMethod(CalculateSimpleSpecialDiscountTask.class);

            try {
                // The same attached-fragment check chooses what to hide; the try/catch means that
                // a failure while hiding progress cannot stop the discounts from being applied or
                // the UI from being refreshed.
                if (enterProductDialogFragment != null && enterProductDialogFragment.isAdded()) {
                    enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(false);
                } else {
                    activityProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // errorOccured and errorMessage come from the process superclass; on error the
                // products are left untouched and only a message is shown.
                if (errorOccured) {
                    showInformativeMessage(errormessagefactory.createErrorMessage(getString(R.string.ProblemSpecialDiscounts, errorMessage)));
                } else {
                    setSimpleSpecialDiscountToProductLogic(result);
                }
            } catch (Exception e) {
                showInformativeMessage(errormessagefactory.createErrorMessage(getString(R.string.ProblemSpecialDiscounts, e.getLocalizedMessage())));
            } finally {
                // Placed in finally so that totals, views and catalogue helpers are refreshed even
                // when applying the discounts threw an exception.
                try {
                    updateUIWithChangesLogic();
                } catch (Exception e) {
                    showInformativeMessage(errormessagefactory.createErrorMessage(getString(R.string.ProblemSpecialDiscounts, e.getLocalizedMessage())));
                }
            }
        }

        /**
         * FromPopup recomputes and redraws only the first position: with positions [4, 7], totals
         * run over [4] and the popup row 4 is updated. Detail recomputes over all positions and
         * selects the last one, which is 7 here. Edit only redraws the dialog. Fast entry is
         * updated for every origin.
         */
        private void updateUIWithChangesLogic() throws Exception {
            //update UI logic
            if (currentorigin == Globals.UpdateUIOrigin.FromPopup && currentproducts.size() > 0 && currentallpositionstoadd.size() > 0) {
                ArrayList<Integer> temppositionlist = new ArrayList<>();
                temppositionlist.add(currentallpositionstoadd.get(0));
                calculateSums(currentproducts, false, false, temppositionlist);
                updatePopupUI(currentproducts.get(currentallpositionstoadd.get(0)), currentallpositionstoadd.get(0));
            } else if (currentorigin == Globals.UpdateUIOrigin.Detail) {

                // The Detail branch selects the last position. An empty list refreshes without a
                // selection.
                calculateSums(currentproducts, false, false, currentallpositionstoadd);
                if (currentallpositionstoadd.size() == 0) {
                    updateDetailUI(-1);
                } else {
                    updateDetailUI(currentallpositionstoadd.get((currentallpositionstoadd.size()-1)));
                }
            } else if (currentorigin == Globals.UpdateUIOrigin.Edit) {
                updateEditUI(listItem);
            }

            updateFastEntryBeforeUpdateDetailsList(true, false);

            clearAddFromCatalogueHelpers();
        }

        /**
         * A single result serves every position. A position of -1 stands for product 0. Each
         * product first gets its row discounts initialized and then receives every item discount
         * whose group ID matches its own.
         */
        private void setSimpleSpecialDiscountToProductLogic(SpecialDiscountsForLine result) {
            if (result == null) {
                return;
            }

            for (int ii = 0; ii < currentallpositionstoadd.size(); ii++) {
                ProductItem prodtreated;

                if (currentallpositionstoadd.get(ii) == -1) {
                    //assign the first product from the list as current item, the rest are used for loop counter calculation
                    prodtreated = currentproducts.get(0);
                } else {
                    prodtreated = currentproducts.get(currentallpositionstoadd.get(ii));
                }

                // Initialization runs before the empty-list check, so even when there is nothing
                // to apply, the first treated product still has its row discounts reset.
                prodtreated = ProductDiscountsHelper.initDocRowDiscountsLogic(result.getItemDiscountsToInitialize(), prodtreated);

                ArrayList<ItemDiscountsToApply> allitemdiscountstoapply = result.getItemDiscountsToApply();

                // Because the same result is used at each position, an empty list for the first
                // position is empty for all of them, so the loop stops instead of repeating the
                // same empty check.
                if (allitemdiscountstoapply == null || allitemdiscountstoapply.size() == 0) {
                    //stop when there are no item discounts to apply
                    break;
                }

                // Clears the debug text so that only the discounts applied in this pass are
                // recorded on the product.
                prodtreated.setDebugMessage("");
                // Null matches null and otherwise the IDs must be equal: a discount with group "A"
                // reaches a product in group "A", but not one in "B" and not one with no group.
                for (int i = 0; i < allitemdiscountstoapply.size(); i++) {
                    //apply only when the discount group ids of the item discount and the product match
                    if ((allitemdiscountstoapply.get(i).getSTIDiscGroupID() == null && prodtreated.getStiDiscGroupID() == null) || (allitemdiscountstoapply.get(i).getSTIDiscGroupID() != null && prodtreated.getStiDiscGroupID() != null && allitemdiscountstoapply.get(i).getSTIDiscGroupID().equals(prodtreated.getStiDiscGroupID()))) {
                        //then use the itemdiscount to apply
                        ProductDiscountsHelper.setDiscountsLogic(prodtreated, allitemdiscountstoapply.get(i), false);
                    }
                }

                // Only the Detail origin hands each product back to the subclass, together with
                // its list position, which may be -1.
                if (currentorigin == Globals.UpdateUIOrigin.Detail) {
                    updateDetailHandler(prodtreated, currentallpositionstoadd.get(ii));
                }
            }
        }
    }

    /**
     * Hook that lets subclasses exclude a position from group discounts; by default every position
     * takes part.
     */
    protected boolean allowProductToBeCalculatedInGroupDiscounts(ArrayList<? extends ProductItem> currentproducts, int position) {
        return true;
    }

    /**
     * Receives each discounted product and its position so the subclass can store it back into its
     * detail data.
     */
    public abstract <K extends ProductItem> void updateDetailHandler(K prodtreated, int position);

    /**
     * group special discount task that refreshes the edit dialog when done
     */
    public class CalculateEditGroupSpecialDiscountTask extends CalculateGroupSpecialDiscountTask {

        private ArrayList<? extends ProductItem> localproducts;
        private ArrayList<Integer> localpositionstoadd;
        private Globals.UpdateUIOrigin localorigin;
        private boolean localisOKButton;
        private boolean localgroupnext;

        public CalculateEditGroupSpecialDiscountTask(Context activityContext, ProgressDialog activityProgressDialog, ArrayList<? extends ProductItem> products, ArrayList<Integer> positionstoadd, GeneralHeaderListItem deralistItem, Globals.UpdateUIOrigin origin, boolean isOKButton, boolean groupnext) {
            // Local copies of the origin, positions, products and button flags are kept for the
            // extra edit-dialog handling after the parent's post-processing.
            super(activityContext, activityProgressDialog, origin, products, positionstoadd, deralistItem);
            localpositionstoadd = positionstoadd;
            localorigin = origin;
            localproducts = products;
            localgroupnext = groupnext;
            localisOKButton = isOKButton;
        }

        @Override
        protected void onPostExecute(ArrayList<SpecialDiscountsForLine> result) {
            // The parent applies the discounts and refreshes the UI first; the edit-dialog work
            // below then sees the updated products.
            super.onPostExecute(result);

            // For the Edit origin, only the dialog is redrawn. For other origins, the dialog's
            // current line is advanced unless the OK button started the run, and totals are then
            // applied for the treated positions. Both steps do nothing if the dialog is not
            // visible.
            if (localorigin == Globals.UpdateUIOrigin.Edit) {
                updateEditUI(listItem);
            } else {
                if (!localisOKButton) {
                    try {
                        changeItemLineAfterApplyInDetailsEditFragment(localgroupnext, localproducts);
                    } catch (Exception e) {
                        // The error is reported as a message, and applying totals below still goes
                        // ahead.
                        ErrorMessageFactoryOrder errormessagefactory = new ErrorMessageFactoryOrder(getContext());
                        errormessagefactory.setCallingActivity(OrderWithDiscountsActivity.class).setCallingMethod(CalculateEditGroupSpecialDiscountTask.class);
                        showInformativeMessage(errormessagefactory.createErrorMessage("Error in running discounts. " + e.getMessage()));
                    }
                }

                applyTotalChangesInDetailsEditFragment(localpositionstoadd);
            }
        }
    }

    /**
     * async task used to implement calculate group special discounts functionality
     */
    public class CalculateGroupSpecialDiscountTask extends CalculateGroupSpecialDiscountProcess {

        GeneralHeaderListItem listItem;
        Globals.UpdateUIOrigin currentorigin;
        ArrayList<? extends ProductItem> currentproducts;
        ArrayList<Integer> currentallpositionstoadd;
        ProgressDialog activityProgressDialog;

        public CalculateGroupSpecialDiscountTask(Context activityContext, ProgressDialog activityProgressDialog, Globals.UpdateUIOrigin origin, ArrayList<? extends ProductItem> products, ArrayList<Integer> positionstoadd, GeneralHeaderListItem deralistItem) {
            // The process receives the products and the positions so it can produce a separate
            // discount result for each line.
            super(activityContext, products, positionstoadd);
            currentproducts = products;
            listItem = deralistItem;
            currentorigin = origin;
            currentallpositionstoadd = positionstoadd;
            this.activityProgressDialog = activityProgressDialog;
        }

        @Override
        protected void onPreExecute() {
            // Here the progress goes into the dialog when it is attached, the same check that
            // onPostExecute uses to decide which progress to hide.
            if (enterProductDialogFragment != null && enterProductDialogFragment.isAdded()) {
                enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(true);
                enterProductDialogFragment.updateTextView(getString(R.string.CalculatingSpecialDiscounts));
            } else {
                // As in the simple task, the ProgressDialog shown here replaces the constructor
                // argument and is the one later dismissed.
                activityProgressDialog = ProgressDialog.show(activityContext, getOrderProgressDialogString(), getString(R.string.CalculatingSpecialDiscounts));
            }
        }

        @Override
        protected void onPostExecute(ArrayList<SpecialDiscountsForLine> result) {
            ErrorMessageFactoryOrder errormessagefactory = new ErrorMessageFactoryOrder(getApplicationContext());
            errormessagefactory.setCallingActivity(OrderWithDiscountsActivity.class).setCallingMethod(CalculateGroupSpecialDiscountTask.class);

            try {
                // The attached-fragment check mirrors onPreExecute; any failure while hiding
                // progress is only printed.
                if (enterProductDialogFragment != null && enterProductDialogFragment.isAdded()) {
                    enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(false);
                } else {
                    activityProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // On error the products stay unchanged, but the finally block below still
                // refreshes the UI.
                if (errorOccured) {
                    showInformativeMessage(errormessagefactory.createErrorMessage(getString(R.string.ProblemSpecialDiscounts, errorMessage)));
                } else {
                    setGroupSpecialDiscountToProductsLogic(result);
                }
            } catch (Exception e) {
                showInformativeMessage(errormessagefactory.createErrorMessage(getString(R.string.ProblemSpecialDiscounts, e.getLocalizedMessage())));
            } finally {
                try {
                    updateUIWithChangesLogic();
                } catch (Exception e) {
                    showInformativeMessage(errormessagefactory.createErrorMessage(getString(R.string.ProblemSpecialDiscounts, e.getLocalizedMessage())));
                }
            }
        }

        /**
         * With hasGroupOrDocument set, every position is recomputed and redrawn, because a group
         * or document discount can change lines other than the first. For Detail with positions
         * [2, 5, 9], updateDetailUI runs with -1, -1 and then 9. Without the flag, the same
         * first-only and last-selected rules as the simple task apply. The flag is the activity
         * field, so it may also carry a true value left from an earlier run.
         */
        private void updateUIWithChangesLogic() throws Exception {
            //update UI logic
            if (currentorigin == Globals.UpdateUIOrigin.FromPopup && currentproducts.size() > 0 && currentallpositionstoadd.size() > 0) {
                if (hasGroupOrDocument) {
                    calculateSums(currentproducts, false, false, currentallpositionstoadd);

                    for (int i = 0; i < currentallpositionstoadd.size(); i++) {
                        updatePopupUI(currentproducts.get(currentallpositionstoadd.get(i)), currentallpositionstoadd.get(i));
                    }
                } else {
                    ArrayList<Integer> temppositionlist = new ArrayList<>();
                    temppositionlist.add(currentallpositionstoadd.get(0));
                    calculateSums(currentproducts, false, false, temppositionlist);
                    updatePopupUI(currentproducts.get(currentallpositionstoadd.get(0)), currentallpositionstoadd.get(0));
                }
            } else if (currentorigin == Globals.UpdateUIOrigin.Detail) {

                if (hasGroupOrDocument) {
                    calculateSums(currentproducts, false, false, currentallpositionstoadd);
                    for (int i = 0; i < currentallpositionstoadd.size(); i++) {
                        if (i == (currentallpositionstoadd.size() - 1)) {
                            //only at the final position select it in the list
                            updateDetailUI(currentallpositionstoadd.get(currentallpositionstoadd.size() - 1));
                        } else {
                            updateDetailUI(-1);
                        }
                    }
                } else {
                    calculateSums(currentproducts, false, false, currentallpositionstoadd);
                    // Logs how many positions were treated, at error level, before the list is
                    // refreshed.
                    Log.e(OrderWithDiscountsActivity.class.getSimpleName(), "currentallpositionstoadd: " + currentallpositionstoadd.size());
                    if (currentallpositionstoadd.size() == 0) {
                        updateDetailUI(-1);
                    } else {
                        updateDetailUI(currentallpositionstoadd.get((currentallpositionstoadd.size()-1)));
                    }
                }

            } else if (currentorigin == Globals.UpdateUIOrigin.Edit) {
                updateEditUI(listItem);
            }

            // Unlike the simple task, the Edit origin skips the fast-entry update.
            if (currentorigin != Globals.UpdateUIOrigin.Edit) {
                updateFastEntryBeforeUpdateDetailsList(true, false);
            }

            clearAddFromCatalogueHelpers();
        }

        /**
         * Each position looks up its own line in the result list by position and loop index, and
         * -1 maps to position 0 with index 0. Lines with no result are skipped. Every item
         * discount in a line is applied with no group-ID filter, and any group or document
         * discount raises hasGroupOrDocument.
         */
        private void setGroupSpecialDiscountToProductsLogic(ArrayList<SpecialDiscountsForLine> result) {
            if (result == null) {
                return;
            }
            if (result.size() == 0) {
                return;
            }

            for (int iii = 0; iii < currentallpositionstoadd.size(); iii++) {
                // Positions rejected by the subclass hook get no initialization, no discounts and
                // no detail update.
                if (allowProductToBeCalculatedInGroupDiscounts(currentproducts, currentallpositionstoadd.get(iii))) {
                    ProductItem prodtreated;
                    SpecialDiscountsForLine currentspecialdiscountsforline;
                    if (currentallpositionstoadd.get(iii) == -1) {
                        //assign the first product from the list as current item, the rest are used for loop counter calculation
                        prodtreated = currentproducts.get(0);
                        currentspecialdiscountsforline = ProductDiscountsHelper.getSpecialDiscountsLine(result, 0, 0);
                    } else {
                        prodtreated = currentproducts.get(currentallpositionstoadd.get(iii));
                        currentspecialdiscountsforline = ProductDiscountsHelper.getSpecialDiscountsLine(result, currentallpositionstoadd.get(iii), iii);
                    }

                    // A line with no result or no discount list is skipped before initialization,
                    // so that product keeps its current row discounts, unlike on the simple path.
                    if (currentspecialdiscountsforline == null || currentspecialdiscountsforline.getItemDiscountsToApply() == null) {
                        continue;
                    }

                    prodtreated = ProductDiscountsHelper.initDocRowDiscountsLogic(currentspecialdiscountsforline.getItemDiscountsToInitialize(), prodtreated);

                    ArrayList<ItemDiscountsToApply> allitemdiscountstoapply = currentspecialdiscountsforline.getItemDiscountsToApply();

                    if (allitemdiscountstoapply != null && allitemdiscountstoapply.size() != 0) {
                        prodtreated.setDebugMessage("");
                        for (int i = 0; i < allitemdiscountstoapply.size(); i++) {
                            // The true argument marks these as group discounts, as opposed to the
                            // false used by the simple path.
                            ProductDiscountsHelper.setDiscountsLogic(prodtreated, allitemdiscountstoapply.get(i), true);
                        }
                    }

                    // The flag is only ever raised here and never cleared within this method, so
                    // one group or document line makes the later refresh cover all positions.
                    if (ProductDiscountsHelper.hasGroupOrDocument(prodtreated.getSpecialDiscountType())) {
                        hasGroupOrDocument = true;
                    }

                    // As in the simple task, only the Detail origin pushes each treated product
                    // back to the subclass.
                    if (currentorigin == Globals.UpdateUIOrigin.Detail) {
                        updateDetailHandler(prodtreated, currentallpositionstoadd.get(iii));
                    }
                }
            }
        }
    }
}
