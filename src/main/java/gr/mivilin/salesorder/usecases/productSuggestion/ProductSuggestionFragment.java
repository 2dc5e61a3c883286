/*
 * Fragment that hosts the suggestion grid and sets it up from the launching intent and the app
 * configuration. On a fresh start it creates a grid presenter and hands it to the grid view. From
 * then on that presenter loads rows and handles selection and basket addition. The fragment's own
 * MVP presenter is empty, and the view contract only lets it show long toasts.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import gr.mivilin.grid.RowSelectionMode;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseMvpFragment;
import gr.mivilin.pocketbiz.sales.R;

public class ProductSuggestionFragment extends BaseMvpFragment<ProductSuggestionFragmentView,
        ProductSuggestionFragmentPresenter> implements ProductSuggestionFragmentView {

    public static final String TAG = "NEW_PRODUCTS_SUGGESTION_FRAGMENT";
    public static final String BUNDLE_KEY_ORDER_MODE = "orderMode";
    private GridView<ProductSuggestionGridPresenter> mGridView;
    private ProductSuggestionGridPresenter mGridPresenter;

    @Override
    public ProductSuggestionFragmentPresenter createPresenter() {
        return new ProductSuggestionFragmentPresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_suggestion;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The cast assumes the layout's view with this id is a grid driven by the suggestion grid
        // presenter.
        mGridView = (GridView<ProductSuggestionGridPresenter>) v.findViewById(R.id.gridProductSuggestion);

        // Only a fresh start creates and sets a presenter. When saved state exists this method
        // sets none, so no new query is built and no load is started here.
        if (savedInstanceState == null) {
            mGridPresenter = new ProductSuggestionGridPresenter();
            mGridView.setPresenter(mGridPresenter);

        }

        Intent intent = getActivity().getIntent();
        // An intent without the extra defaults to mode 5, so the grid opens with its cells
        // disabled.
        Integer orderMode = intent.getIntExtra(BUNDLE_KEY_ORDER_MODE, 5);

        // cells are disabled for order mode 5
        final boolean isCollectionDeposit = orderMode == 5;

        boolean hasDiagonalScroll = SiebenOrderApplication.getInstance().getAppBundleHolder().
                getConfiguration().getSplitScroll();

        boolean isShowVLine = SiebenOrderApplication.getInstance().getAppBundleHolder().
                getConfiguration().getShowVerticalGridlines();

        // Info is shown only when the bundle holder has a product info item.
        boolean isInfoActive = SiebenOrderApplication.getInstance().getAppBundleHolder().
                getProductInfoItem() != null;

        // Several rows may be selected at once, and the grid presenter collects each one for
        // basket addition.
        mGridView.setRowSelectionMode(RowSelectionMode.MULTIPLE_SELECTIONS);
        mGridView.hasCellsDisabled(isCollectionDeposit);

        mGridView.hasInfoShown(isInfoActive);
        mGridView.hasDiagonalScroll(hasDiagonalScroll);
        mGridView.showVerticalLines(isShowVLine);

        return v;
    }
}
