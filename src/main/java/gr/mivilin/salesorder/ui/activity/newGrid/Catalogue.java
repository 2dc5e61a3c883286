/*
 * Shows the product catalogue as a grid without a summary, with a button that opens an extended
 * filters dialog. Both presenters are built from the OrderMode parcelable under the "order"
 * argument. On restore, the category label and each extended filter value are read from the
 * bundle, and then the filter button is shown or hidden to match the presenter's filter list.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ui.activity.filter.ExtendedFiltersDialogFragment;
import gr.mivilin.salesorder.ui.activity.newGrid.base.ProductInputFragment;

public class Catalogue extends ProductInputFragment<CatalogueView, CataloguePresenter> implements CatalogueView
{

    /**
     * Bundle key for the category label text, kept apart from the basket's key.
     */
    private static final String BUNDLE_KEY_CATEGORY_CATALOGUE = "categoryCatalogue";
    /**
     * Bound by ButterKnife; InitializeExtendedFiltersButton still finds the button again through
     * getView().
     */
    @BindView(R.id.btnExtendedFilters)
    protected ImageButton btnExtendedFilters;

    public Catalogue()
    {
        this.titleID = R.string.catalogueTitle;
        this.showSummary = false;
    }


    /**
     * Only the OrderMode's header data reaches the grid presenter. createPresenter reads the same
     * argument.
     */
    @Override
    protected ProductInputGridPresenter createGridPresenter()
    {
        OrderMode orderMode = null;
        if (getArguments().containsKey("order"))
        {
            orderMode = getArguments().getParcelable("order");
        }
        return new CatalogueGridPresenter(orderMode.getHeaderData());
    }

    @Override
    public CataloguePresenter createPresenter()
    {
        OrderMode orderMode = null;
        if (getArguments().containsKey("order"))
        {
            orderMode = getArguments().getParcelable("order");
        }
        return new CataloguePresenter(orderMode);
    }

    /**
     * On restore, each extended filter takes its value from the bundle key equal to its
     * datamember, or an empty string if absent. For example, a filter with datamember "brand"
     * reads getString("brand", ""). The button is initialized last so it reflects the restored
     * filters.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null)
        {
            restoreCategoryDescription(savedInstanceState.getString(BUNDLE_KEY_CATEGORY_CATALOGUE));

            for (int i = 0; i < mGridPresenter.getExtendedFilters().size(); i++)
            {
                String datamember = mGridPresenter.getExtendedFilters().get(i).getDatamember();
                mGridPresenter.getExtendedFilters().get(i).setValue(savedInstanceState.getString(datamember, ""));
            }
        } else
        {
            restoreCategoryDescription(getString(R.string.Category));
        }
        InitializeExtendedFiltersButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A dialog already under the same tag is removed in the same transaction before the new one is
     * shown, so only one exists. It edits the grid presenter's extended filter list.
     */
    @OnClick(R.id.btnExtendedFilters)
    public void extendedFiltersClicked()
    {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("extendedFiltersDialogFragment");
        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        ExtendedFiltersDialogFragment newFragment = ExtendedFiltersDialogFragment
                .newInstance(mGridPresenter.getExtendedFilters());
        newFragment.show(ft, "extendedFiltersDialogFragment");
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Only the category label is saved here; filter values are read back in onViewStateRestored by
     * datamember.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY_CATEGORY_CATALOGUE, mCategory.getText().toString());
    }

    @Override
    protected int getGridViewId()
    {
        return R.id.gridCatalogue;
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_catalogue;
    }

    /**
     * Returns early if the grid presenter is not a CatalogueGridPresenter or the button is not in
     * the layout. With zero extended filters the button is GONE. Otherwise it is made visible and
     * given the filter icon.
     */
    public void InitializeExtendedFiltersButton()
    {
        if (!(this.mGridPresenter instanceof CatalogueGridPresenter))
        {
            return;
        }
        ImageButton extendedFiltersButton = (ImageButton) getView().findViewById(R.id.btnExtendedFilters);
        if (extendedFiltersButton == null)
            return;
        if (mGridPresenter.getExtendedFilters().size() == 0)
        {
            extendedFiltersButton.setVisibility(View.GONE);
        } else
        {
            extendedFiltersButton.setVisibility(View.VISIBLE);

            Drawable image = createExtendedFiltersIcon();
            extendedFiltersButton.setImageDrawable(image);

        }
    }

    /**
     * Builds a 24dp filter icon in a fixed color parsed from a hex string, not a color resource.
     */
    protected Drawable createExtendedFiltersIcon()
    {
        int color = Color.parseColor("#094779");
        IconicsDrawable dr = new IconicsDrawable(getActivity())
                .icon(CommunityMaterial.Icon.cmd_filter)
                .color(color)
                .sizeDp(24);

        return dr;
    }


}
