/*
 * Base screen for product entry grids: it hosts a grid view whose presenter a subclass supplies,
 * plus a range switch, a category selector and a row-options button. onCreateView builds the grid
 * presenter on first creation and configures the grid from app configuration and the order's mode.
 * onViewCreated then shows or hides the row-options button by that mode and asks the MVP presenter
 * for the initial range state. Category and row-options clicks open dialogs targeted back at this
 * fragment, whose callbacks forward to the grid presenter. The grid presenter is re-read from the
 * grid view in onViewStateRestored, and range visibility survives recreation through saved state.
 */
package gr.mivilin.salesorder.ui.activity.newGrid.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import de.greenrobot.event.EventBus;

import gr.mivilin.extras.DoubleTapProtector;
import gr.mivilin.grid.RowSelectionMode;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseMvpFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.CategoryDialogFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.CategoryType;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.ProductCategory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml.ProductInfoItem;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ui.activity.ProductOptions.ProductsOptionsDialogFragment;
import gr.mivilin.salesorder.ui.activity.SummaryFragmentSetVisibilityEvent;
import gr.mivilin.salesorder.ui.activity.ToolbarActions;
import gr.mivilin.salesorder.ui.activity.newGrid.ProductInputGridPresenter;

/**
 * Implements three roles: the view its MVP presenter drives, the receiver of basket notifications
 * from the product options dialog, and the receiver of the chosen category from the category
 * dialog.
 */
public abstract class ProductInputFragment<V extends ProductInputView, P extends ProductInputPresenter<V>> extends BaseMvpFragment<V, P> implements ProductInputView, ProductsOptionsDialogFragment.BasketNotifier, CategoryDialogFragment.onSelectCategory<ProductCategory> {
    public static final String BUNDLE_KEY_ORDER = "order";
    /**
     * Request codes passed to setTargetFragment, so the options dialog and the category dialog can
     * be told apart when they call back.
     */
    public static final int REQUEST_CODE_PRODUCTS_OPTIONS = 1;
    public static final int REQUEST_CODE_SELECTED_CATEGORY = 0;
    /**
     * App-wide bus, shared with the presenter; used here to post basket and summary events and to
     * unregister the presenter on detach.
     */
    protected EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    protected DoubleTapProtector dtp = new DoubleTapProtector();
    /**
     * Starts at 5 and is replaced in onCreateView by the mode looked up for the order's
     * invmasterid; 5 disables grid cells and hides the row-options button.
     */
    protected int mMode = 5;
    protected GridView<ProductInputGridPresenter> mGridView;
    protected ProductInputGridPresenter mGridPresenter;

    /**
     * Both are read each time the tab becomes visible: titleID goes to the activity's tab title
     * and showSummary into a SummaryFragmentSetVisibilityEvent.
     */
    protected int titleID;
    protected boolean showSummary;


    @BindView(R.id.swRange)
    protected Switch mSwitchRange;
    @BindView(R.id.tvRange)
    protected TextView mRange;
    @BindView(R.id.tvCategory)
    protected TextView mCategory;
    /**
     * The presenter checks this before opening row options, so only the fragment the user can see
     * reacts to a ProductOptionsAreReady event.
     */
    @Override
    public boolean isOnForeground() {
        return getUserVisibleHint();
    }

    /**
     * Fires on every check change, including setRangeChecked; the null check covers changes before
     * the grid presenter is assigned.
     */
    @OnCheckedChanged(R.id.swRange)
    public void clickRange(boolean checked) {
        if (mGridPresenter != null) {
            mGridPresenter.applyRange(checked);
        }
    }

    /**
     * Any earlier category dialog is removed in the same transaction, so repeated taps show only
     * one dialog.
     */
    @OnClick(R.id.tvCategory)
    public void selectCategory() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("CategoryFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The label's on-screen position is passed so the dialog can open next to it.
        int[] coords = new int[2];
        mCategory.getLocationOnScreen(coords);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        int orientation = getResources().getConfiguration().orientation;
        // Converts 300 by 250 dp into pixels against the 160 dpi baseline; for example, at 480 dpi
        // this gives 3.0 * 300 = 900 px high and 3.0 * 250 = 750 px wide.
        int initialHeight = (int) (densityDpi / 160.0F * 300.0F);
        int initialWidth = (int) (densityDpi / 160.0F * 250.0F);
        CategoryDialogFragment dialogFragment = CategoryDialogFragment.newInstance(coords[0], coords[1], initialHeight, initialWidth, orientation, CategoryType.PRODUCT_CATEGORY);
        // Makes this fragment the receiver of the chosen category, which arrives through
        // categorize.
        dialogFragment.setTargetFragment(this, REQUEST_CODE_SELECTED_CATEGORY);
        dialogFragment.show(ft, "CategoryFragment");

    }

    /**
     * Filters the grid by the category's outline and shows its description; the label and clear
     * button then switch to their filtered state.
     */
    @Override
    public void categorize(final ProductCategory productCategory) {
        mGridPresenter.categorize(productCategory.getOutline());
        setCategoryDescription(productCategory.getDescription());

    }

    private void setCategoryDescription(String description) {
        mCategory.setText(description);
        mCategory.setSelected(true);
        setClearCategoryFunctionality();
    }

    /**
     * Turns the button beside the label into a close icon that clears the filter;
     * resetCategoryButtonAppearance turns it back, so the button always matches the current
     * filter.
     */
    private void setClearCategoryFunctionality() {
        ImageButton button = (ImageButton) getView().findViewById(R.id.btnClearCategory);
        IconicsDrawable drawable = new IconicsDrawable(getActivity()).icon(MaterialDesignIconic.Icon.gmi_close).color(Color.parseColor("#2f6691")).sizeDp(12);
        button.setImageDrawable(drawable);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCategory();
            }
        });
    }

    /**
     * Removes the grid filter and restores the default label text, which
     * restoreCategoryDescription later treats as no category.
     */
    public void clearCategory() {
        mGridPresenter.clearCategory();
        mCategory.setText(R.string.Category);
        mCategory.setSelected(false);

        resetCategoryButtonAppearance();
    }

    /**
     * Restores the play icon and makes the button open the category selector again.
     */
    private void resetCategoryButtonAppearance() {
        ImageButton button = (ImageButton) getView().findViewById(R.id.btnClearCategory);
        IconicsDrawable drawable = new IconicsDrawable(getActivity()).icon(MaterialDesignIconic.Icon.gmi_play).color(Color.parseColor("#2f6691")).sizeDp(12);
        button.setImageDrawable(drawable);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory();
            }
        });
    }

    /**
     * categoryName must be non-null, since equals is called on it; the default label text means no
     * filter, and any other text is shown as an active category.
     */
    protected void restoreCategoryDescription(String categoryName) {
        if (categoryName.equals(getString(R.string.Category))) {
            resetCategoryButtonAppearance();
        } else {
            setCategoryDescription(categoryName);
        }
    }

    /**
     * Checking the switch fires clickRange, so the grid presenter applies the range too.
     */
    @Override
    public void setRangeChecked() {
        mSwitchRange.setChecked(true);
    }

    @Override
    public void setRangeVisible(boolean isVisible) {
        if (isVisible) {
            mSwitchRange.setVisibility(View.VISIBLE);
            mRange.setVisibility(View.VISIBLE);
        } else {
            mSwitchRange.setVisibility(View.GONE);
            mRange.setVisibility(View.GONE);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base class inflates the layout; the subclass names which view in it is the grid.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mGridView = (GridView) view.findViewById(getGridViewId());


        // Do not create the grid presenter on rotation; the grid view retains it.
        if (savedInstanceState == null) {
            mGridPresenter = createGridPresenter();
            mGridView.setPresenter(mGridPresenter);
        }
        // Grid behaviour comes from app configuration; product info is shown only when a
        // ProductInfoItem exists.
        boolean diagonalScroll = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSplitScroll();
        boolean verticalLines = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getShowVerticalGridlines();
        ProductInfoItem productInfoItem = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductInfoItem();
        boolean isProductInfoEnabled = productInfoItem != null;
        mMode = 5;
        // getArguments must be non-null; without an "order" entry, mMode stays 5.
        if (getArguments().containsKey(BUNDLE_KEY_ORDER)) {
            OrderMode orderMode = getArguments().getParcelable(BUNDLE_KEY_ORDER);
            String invMasterId = Integer.toString(orderMode.getHeaderData().getinvmasterid());
            mMode = SiebenOrderApplication.getInstance().getAppBundleHolder().getOrderMode(invMasterId);
        }
        // For example, mMode 5 gives hasCellsDisabled(true), while any other mode gives false.
        boolean applyOrderMode = true;
        if (mMode != 5) {
            applyOrderMode = false;
        }
        boolean open_keyboard = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().useSiebenKeyboard();

        mGridView.setRowSelectionMode(RowSelectionMode.MULTIPLE_OR_SINGLE_SELECTION);
        mGridView.hasCellsDisabled(applyOrderMode);
        mGridView.hasInfoShown(isProductInfoEnabled);
        mGridView.hasDiagonalScroll(diagonalScroll);
        mGridView.enableCustomInputMethods(open_keyboard);
        mGridView.showVerticalLines(verticalLines);


        return view;
    }


    /**
     * Runs after onCreateView, so mMode is already set when the row-options button is configured.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitializeRowOptionsButton();
        // After recreation the range state comes from the saved bundle in onViewStateRestored, so
        // the initial state is requested only on first creation.
        if (savedInstanceState == null) {
            getPresenter().getInitialState();
        }


    }


    /**
     * With mode 5 the button is hidden; otherwise it gets the icon from createRowOptionsIcon,
     * which subclasses can override.
     */
    private void InitializeRowOptionsButton() {
        ImageButton button = (ImageButton) getView().findViewById(R.id.btnRowOptions);
        if (mMode == 5) {
            button.setVisibility(View.GONE);
        } else {
            button.setImageDrawable(createRowOptionsIcon());
        }
    }

    protected Drawable createRowOptionsIcon() {
        return new IconicsDrawable(getActivity())
                .icon(MaterialDesignIconic.Icon.gmi_settings).color(Color.parseColor("#094779")).sizeDp(24);
    }

    protected abstract ProductInputGridPresenter createGridPresenter();

    protected abstract int getGridViewId();

    /**
     * Double taps are ignored; the grid presenter prepares the options, and ProductOptionsAreReady
     * then reaches openRowOptions through the presenter.
     */
    @OnClick(R.id.btnRowOptions)
    public void rowOptionsClicked() {
        if ( dtp.doubleTapDetected() ) return;
        mGridPresenter.prepareForProductOptions();
    }


    /**
     * Called by the presenter once options are ready; the dialog is anchored at the row-options
     * button's screen position.
     */
    @Override
    public void openRowOptions() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("productsOptionsFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ImageButton b = (ImageButton) getView().findViewById(R.id.btnRowOptions);
        int[] coords = new int[2];
        b.getLocationOnScreen(coords);
        // Saves pending grid edits before reading the selected products, so the dialog sees the
        // current values.
        mGridPresenter.saveCachedChanges();
        int orientation = getResources().getConfiguration().orientation;

        // The final argument and the next valid selection state are passed through unchanged.
        ProductsOptionsDialogFragment fragmentDialog = ProductsOptionsDialogFragment.newInstance(mGridPresenter.getSelectedProducts(), coords[0], coords[1], orientation, mGridView.getNextValidRowSelectionState(), true);
        fragmentDialog.setTargetFragment(this, REQUEST_CODE_PRODUCTS_OPTIONS);
        fragmentDialog.show(ft, "productsOptionsFragment");
    }


    /**
     * Clears the activity callback so no title is set while detached, and stops the presenter
     * receiving bus events.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
        mEventBus.unregister(getPresenter());


    }

    private ToolbarActions mCallback;

    /**
     * If the activity is not a ToolbarActions, the cast fails and a fatal message is shown instead
     * of the title being set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (ToolbarActions) activity;
            if (getUserVisibleHint()) {
                mCallback.setTabTitle(titleID);
            }
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage("Must implement toolbar Actions");
        }
    }


    /**
     * Applies a selection state chosen elsewhere, such as the options dialog, to the grid.
     */
    @Override
    public void changeSelectionState(final int selectionState) {
        mGridView.setRowSelectionState(selectionState);
    }

    /**
     * Tells other listeners the basket changed and reloads the grid; the current stack trace is
     * passed to loadData.
     */
    @Override
    public void onBasketModified() {
        mEventBus.post(new ChangeOccurredEvent());
        mGridPresenter.loadData(Thread.currentThread().getStackTrace());
    }

    /**
     * Closing the options dialog drops the row selection it worked on.
     */
    @Override
    public void onDismissOptions() {
        mGridPresenter.clearSelectedProducts();
    }

    @Override
    public void onSelectAll() {
        mGridPresenter.selectAll();
    }


    /**
     * The guard skips the work until onAttach has set the callback; this and onAttach both set the
     * title, whichever runs while visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mCallback != null && isVisibleToUser) {
            mEventBus.post(new SummaryFragmentSetVisibilityEvent(showSummary));
            mCallback.setTabTitle(titleID);
        }

    }

    /**
     * Only the visibility of the range switch and its label is saved; the checked state is not
     * stored here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSwitchRange", mSwitchRange.getVisibility());
        outState.putInt("mRange", mRange.getVisibility());
    }


    /**
     * After recreation mGridPresenter is null until this line, since onCreateView skipped creating
     * it; saved visibilities fall back to VISIBLE.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mGridPresenter = mGridView.getPresenter();
        if ( savedInstanceState != null ) {
            int visibility = savedInstanceState.getInt("mSwitchRange", View.VISIBLE);
            mSwitchRange.setVisibility(visibility);
            visibility = savedInstanceState.getInt("mRange",View.VISIBLE);
            mRange.setVisibility(visibility);
        }

    }
}
