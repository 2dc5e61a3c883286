/*
 * Contract that SalesOrderPresenter drives on the order screen. It covers leaving with a result
 * code, building the pages once the order is loaded, and reporting validation and report results.
 * It also covers printing, message dialogs in three forms, toasts, snackbars, writing header data
 * members, and a progress title that stands in for the screen title. The methods are plain calls
 * from presenter to view; none of them returns a value to the presenter.
 */
package gr.mivilin.salesorder.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ordervalidation.OrderValidationResult;

/**
 * View of the order screen, driven by SalesOrderPresenter.
 */
public interface SalesOrderView extends MvpView {

    /**
     * Closes the order screen; returnValue is an order action code (see OrderActions).
     */
    void Exit(int returnValue);

    /**
     * Replaces the placeholder pages with the catalogue, basket and header pages once the order is
     * loaded.
     */
    void InitializeFragments();

    void OpenReports(int openMode, int reportMode);

    void OrderValidation(OrderValidationResult result);

    void PrintInvoice(String[] columnNames, String[] columnValues);

    /**
     * The untagged form carries no sender, so its result cannot be told apart from other dialogs
     * by tag.
     */
    void ShowMessage(String messageText, String messageTitle, String positiveButtonText, String negativeButtonTitle);

    /**
     * The tag comes back as the sender of the dialog's result event.
     */
    void ShowMessage(String messageText, String messageTitle, String positiveButtonText, String negativeButtonTitle, int tag);

    /**
     * Same as the String form; every argument but the tag is a string resource id.
     */
    void ShowMessage(int messageText, int messageTitle, int positiveButtonText, int negativeButtonTitle, int tag);

    /**
     * @param stiid the product whose quantity exceeds the available stock
     */
    void ShowStockExceedanceDialog(String message, Integer stiid);

    void ShowToastMessage(String message);

    void ShowSnackbar(String message);

    /**
     * Stores a value in the order header under the data member name.
     */
    void UpdateDatamember(String name, Object value);

    void addSummaryFragment();

    /**
     * Shows a progress message in place of the title until restoreTitle is called.
     */
    void notifyUser(String message);

    void refreshCatalogueAndBasket();

    /**
     * Counterpart of notifyUser; each progress message is expected to be followed by one
     * restoreTitle.
     */
    void restoreTitle();
}
