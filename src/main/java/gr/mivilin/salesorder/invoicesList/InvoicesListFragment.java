/*
 * Shows invoice documents in a single-selection grid with a toolbar of print, edit, cancel,
 * delete, copy, view and report actions. The fragment's arguments carry one parcelable that feeds
 * both the grid presenter and the fragment presenter. After the menu is inflated, the presenter is
 * asked which actions apply and answers through the has…OptionVisible callbacks, which write into
 * the stored menu. Menu taps are sent to the presenter, with cancel, delete and copy first
 * confirmed in a dialog. The presenter's navigation requests come back through the goTo… methods
 * and are returned to it together with the hosting activity.
 */
package gr.mivilin.salesorder.invoicesList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import gr.mivilin.extras.DoubleTapProtector;
import gr.mivilin.grid.RowSelectionMode;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseMvpFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;

public class InvoicesListFragment extends BaseMvpFragment<InvoicesListFragmentView, InvoicesListFragmentPresenter> implements InvoicesListFragmentView {

    public static final String TAG = "INVOICES_LIST_FRAGMENT";

    /**
     * Bundle key under which newInstance stores the arguments and onCreateView reads them back.
     */
    public static final String BUNDLE_KEY_INVOICESLIST_ARGS = "invoicesListArgs";

    private GridView<InvoicesListGridPresenter> mGridView;

    private InvoicesListGridPresenter mGridPresenter;

    /**
     * Kept so the visibility callbacks can reach the menu items; it stays null until
     * onCreateOptionsMenu runs.
     */
    private Menu mMenu = null;

    /**
     * Read from the arguments in onCreateView and passed by createPresenter to the fragment
     * presenter.
     */
    InvoicesListArgs mInvoicesListArgs;

    // Protects against pressing a menu action several times in quick succession
    private DoubleTapProtector dtp = new DoubleTapProtector();

    /**
     * Factory that puts the parcelable arguments into a new Bundle, so onCreateView can read them
     * back under the same key.
     */
    public static InvoicesListFragment newInstance(InvoicesListArgs invoicesListArgs) {

        Bundle args = new Bundle();
        InvoicesListFragment fragment = new InvoicesListFragment();
        args.putParcelable(BUNDLE_KEY_INVOICESLIST_ARGS, invoicesListArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base class supplies the view, and the grid is looked up in it by id, so the layout
        // it inflates must contain gridInvoicesList.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mGridView = (GridView<InvoicesListGridPresenter>) view.findViewById(R.id.gridInvoicesList);

        mInvoicesListArgs = getArguments().getParcelable(InvoicesListFragment.BUNDLE_KEY_INVOICESLIST_ARGS);

        // The grid presenter is built and attached only on first creation, not when the fragment
        // is restored from saved state.
        if (savedInstanceState == null) {
            mGridPresenter = new InvoicesListGridPresenter(mInvoicesListArgs);
            mGridView.setPresenter(mGridPresenter);
        }


        // Both display settings come from the application-wide configuration, not from the
        // fragment arguments.
        boolean isSplitScroll = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSplitScroll();
        boolean showVerticalGridlines = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getShowVerticalGridlines();

        // One row at a time can be picked, cells cannot be edited, the info area is hidden, and
        // diagonal scrolling follows the split-scroll setting.
        mGridView.setRowSelectionMode(RowSelectionMode.SINGLE_SELECTION);
        mGridView.hasCellsDisabled(true);
        mGridView.hasInfoShown(false);
        mGridView.hasDiagonalScroll(isSplitScroll);
        mGridView.showVerticalLines(showVerticalGridlines);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the system never calls onCreateOptionsMenu, so no actions would appear and
        // the menu would never be stored.
        setHasOptionsMenu(true);
        // Keeps this fragment instance and its fields across configuration changes instead of
        // recreating it.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back on the event bus when the list shows again (onPause took it off)
        if (!getPresenter().isViewAttached()) {
            getPresenter().attachView(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop receiving events while another screen covers the list: a basket change on the
        // order screen opened from it must not close the list
        getPresenter().detachView(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_invoices_list;
    }

    @Override
    public InvoicesListFragmentPresenter createPresenter() {
        // Builds the fragment presenter from the same arguments the grid presenter receives.
        return new InvoicesListFragmentPresenter(mInvoicesListArgs);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.menu_invoices_list_actions, menu);
        // One color, applied to all seven icons, each drawn at 24 dp and always shown in the
        // action bar.
        int iconColor = getResources().getColor(R.color.SummaryBlue);
        MenuItem print = menu.findItem(R.id.btnPrintInvoice);
        print.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        print.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_print).color(iconColor).sizeDp(24));

        MenuItem edit = menu.findItem(R.id.btnEditInvoice);
        edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        edit.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_pencil).color(iconColor).sizeDp(24));

        MenuItem cancel = menu.findItem(R.id.btnCancelInvoice);
        cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        cancel.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_times).color(iconColor).sizeDp(24));

        MenuItem delete = menu.findItem(R.id.btnDeleteInvoice);
        delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        delete.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_trash_o).color(iconColor).sizeDp(24));

        MenuItem copy = menu.findItem(R.id.btnCopyInvoice);
        copy.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        copy.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_files_o).color(iconColor).sizeDp(24));

        MenuItem view = menu.findItem(R.id.btnViewInvoice);
        view.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        view.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_eye).color(iconColor).sizeDp(24));

        MenuItem report = menu.findItem(R.id.btnReportInvoice);
        report.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        report.setIcon(new IconicsDrawable(getActivity()).icon(FontAwesome.Icon.faw_bar_chart).color(iconColor).sizeDp(24));

        // Must be stored before the presenter is asked for the options, because its answers arrive
        // through the visibility callbacks, which read mMenu.
        mMenu = menu;
        getPresenter().retrieveAvailableOptions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Protect against double clicks on the menu actions
        if (dtp.doubleTapDetected()) {
            return true;
        }

        // Created on every tap but used only by the three confirm cases; the other actions return
        // before touching it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        switch (item.getItemId()) {
            case R.id.btnEditInvoice:
                getPresenter().editDocument();
                return true;
            case R.id.btnViewInvoice:
                getPresenter().viewDocument();
                return true;
            case R.id.btnPrintInvoice:
                getPresenter().preparePrinting();
                return true;
            case R.id.btnReportInvoice:
                getPresenter().reportDocument();
                return true;
            case R.id.btnCancelInvoice:
                // The presenter cancels the documents only when the user confirms; the negative
                // button just closes the dialog.
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getPresenter().cancelDocuments();
                        dialog.dismiss();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.title("Cancel documents?");
                // The user cannot dismiss by tapping outside and must pick one of the two buttons.
                builder.canceledOnTouchOutside(false);
                builder.content("Cancel documents?");
                builder.positiveText(R.string.ErrorDialogOkBtn);
                builder.negativeText(R.string.ErrorDialogCancelBtn);
                builder.build().show();
                return true;
            case R.id.btnDeleteInvoice:
                // Delete follows the same confirm pattern, calling deleteDocuments only on the
                // positive button.
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getPresenter().deleteDocuments();
                        dialog.dismiss();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.title("Delete documents?");
                builder.canceledOnTouchOutside(false);
                builder.content("Delete documents?");
                builder.positiveText(R.string.ErrorDialogOkBtn);
                builder.negativeText(R.string.ErrorDialogCancelBtn);
                builder.build().show();
                return true;
            case R.id.btnCopyInvoice:
                // Copy is also confirmed first and calls copyDocument on the positive button.
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getPresenter().copyDocument();
                        dialog.dismiss();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.title("Copy documents?");
                builder.canceledOnTouchOutside(false);
                builder.content("Copy documents?");
                builder.positiveText(R.string.ErrorDialogOkBtn);
                builder.negativeText(R.string.ErrorDialogCancelBtn);
                builder.build().show();
                return true;
        }
        // Item ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void exit() {
        // Finishes the hosting activity, which closes the list screen together with this fragment.
        getActivity().finish();
    }

    @Override
    public void hasDeleteOptionVisible(boolean visible) {
        // Valid only after onCreateOptionsMenu has stored the menu, since mMenu is null before
        // that; the other visibility setters share this rule.
        mMenu.findItem(R.id.btnDeleteInvoice).setVisible(visible);
    }

    @Override
    public void hasCancelOptionVisible(boolean visible) {
        // Shows or hides the cancel action as the presenter decides.
        mMenu.findItem(R.id.btnCancelInvoice).setVisible(visible);
    }

    @Override
    public void hasEditOptionVisible(boolean visible) {
        // Shows or hides the edit action as the presenter decides.
        mMenu.findItem(R.id.btnEditInvoice).setVisible(visible);
    }

    @Override
    public void hasCopyOptionVisible(boolean visible) {
        // Shows or hides the copy action as the presenter decides.
        mMenu.findItem(R.id.btnCopyInvoice).setVisible(visible);
    }

    @Override
    public void hasPrintOptionVisible(boolean visible) {
        // Shows or hides the print action as the presenter decides.
        mMenu.findItem(R.id.btnPrintInvoice).setVisible(visible);
    }

    @Override
    public void hasViewOptionVisible(boolean visible) {
        // Shows or hides the view action as the presenter decides.
        mMenu.findItem(R.id.btnViewInvoice).setVisible(visible);
    }

    @Override
    public void hasReportOptionVisible(boolean visible) {
        // Shows or hides the report action as the presenter decides.
        mMenu.findItem(R.id.btnReportInvoice).setVisible(visible);
    }

    @Override
    public void goToViewDocument(InvoiceListDocument invoiceListDocument) {
        // The presenter has chosen the document and calls back here; the view returns it with the
        // current activity so the presenter can start the next screen.
        getPresenter().goToViewDocument(invoiceListDocument, getActivity());
    }

    @Override
    public void goToEditDocument(InvoiceListDocument invoiceListDocument) {
        // Same round trip for editing: the chosen document goes back to the presenter together
        // with the hosting activity.
        getPresenter().goToEditDocument(invoiceListDocument, getActivity());
    }

    @Override
    public void goToPrinting(String[] filters, String[] selectedOrders, SdtEntity sdtEntity) {
        // The filters, selected orders and sdt entity are passed through unchanged, only the
        // activity is added.
        getPresenter().goToPrinting(filters, selectedOrders, getActivity(), sdtEntity);
    }

    @Override
    public void goToReports(InvoiceListDocument invoiceListDocument) {
        // Same round trip for reports, returning the chosen document with the hosting activity.
        getPresenter().goToReports(invoiceListDocument, getActivity());
    }
}
