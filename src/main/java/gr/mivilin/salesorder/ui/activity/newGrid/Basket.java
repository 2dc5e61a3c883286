/*
 * Shows the order basket as a product grid with a totals summary, plus buttons for discount
 * options and online discounts. The constructor sets the title and turns on the summary. Both
 * presenters are built from the OrderMode parcelable stored under the "order" argument. Basket
 * edits recalculate sums through the grid presenter. The category label text survives recreation
 * through the saved-state bundle. Clicks reach the two button methods through Basket_ViewBinding,
 * and each method drops a second tap caught by dtp.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.OnClick;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryConfigRetrievedEvent;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ui.activity.DiscountDialogFragment;
import gr.mivilin.salesorder.ui.activity.newGrid.base.ProductInputFragment;

public class Basket extends ProductInputFragment<BasketView, BasketPresenter> implements BasketView
{
    /**
     * Bundle key under which onSaveInstanceState stores the category label text and
     * onViewStateRestored reads it back.
     */
    private static final String BUNDLE_KEY_CATEGORY_BASKET = "categoryBasket";

    public Basket()
    {
        this.titleID = R.string.basketTitle;
        this.showSummary = true;
    }

    /**
     * Runs the base handling first, then has the grid presenter recompute the totals so the
     * summary matches the edited basket.
     */
    @Override
    public void onBasketModified()
    {
        super.onBasketModified();
        mGridPresenter.calculateSums();
    }

    /**
     * The grid presenter gets only the header data of the OrderMode read from the "order"
     * argument. createPresenter reads the same argument.
     */
    @Override
    protected ProductInputGridPresenter createGridPresenter()
    {
        OrderMode orderMode = null;
        if (getArguments().containsKey("order"))
        {
            orderMode = getArguments().getParcelable("order");
        }
        return new BasketGridPresenter(orderMode.getHeaderData());
    }

    /**
     * The buttons are set up here, after super, because both initializers look them up through
     * getView(), which needs the created view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        InitializeDiscountButton();
        initializeOnlineDiscountButton();
    }

    @Override
    public BasketPresenter createPresenter()
    {
        OrderMode orderMode = null;
        if (getArguments().containsKey("order"))
        {
            orderMode = getArguments().getParcelable("order");
        }
        return new BasketPresenter(orderMode);
    }

    /**
     * With saved state, the category label gets the text stored by onSaveInstanceState. On a fresh
     * start it gets the generic Category string.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null)
        {
            restoreCategoryDescription(savedInstanceState.getString(BUNDLE_KEY_CATEGORY_BASKET));
        } else
        {
            restoreCategoryDescription(getString(R.string.Category));
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY_CATEGORY_BASKET, mCategory.getText().toString());
    }

    @Override
    protected int getGridViewId()
    {
        return R.id.gridBasket;
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_basket;
    }

    /**
     * The button shows the layered icon only when the application bundle holder has an online
     * discounts config. Otherwise it is removed from the layout with GONE.
     */
    private void initializeOnlineDiscountButton()
    {
        ImageButton button = (ImageButton) getView().findViewById(R.id.btnOnlineDiscounts);
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getOnlineDiscountsConfig() != null)
        {
            button.setImageDrawable(createOnlineDiscountsIcon());
        } else
        {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a two-layer icon. LayerDrawable draws layers in array order, so the percent sign lies
     * over the cloud. Its 9dp padding shrinks it inside the same 28dp box, and the 1dp Y offset
     * nudges it down.
     */
    private Drawable createOnlineDiscountsIcon()
    {
        int color = getResources().getColor(R.color.SummaryBlue);
        Drawable cloudDrawable = new IconicsDrawable(getActivity())
                .icon(FontAwesome.Icon.faw_cloud)
                .color(color)
                .sizeDp(28);

        color = getResources().getColor(R.color.OptionsBarLightBlue);
        Drawable percentDrawable = new IconicsDrawable(getActivity())
                .icon(FontAwesome.Icon.faw_percent)
                .color(color)
                .sizeDp(28)
                .paddingDp(9)
                .iconOffsetYDp(1);

        Drawable drawables[] = new Drawable[]{cloudDrawable, percentDrawable};

        LayerDrawable drawable = new LayerDrawable(drawables);
        return drawable;
    }

    /**
     * When mMode equals 5, the discount options button is hidden. In every other mode it gets the
     * money icon.
     */
    public void InitializeDiscountButton()
    {
        ImageButton button = (ImageButton) getView().findViewById(R.id.btnDiscountOptions);
        if (mMode == 5)
        {
            button.setVisibility(View.GONE);
        } else
        {
            button.setImageDrawable(createDiscountOptionsIcon());
        }
    }

    private Drawable createDiscountOptionsIcon()
    {
        int color = getResources().getColor(R.color.SummaryBlue);
        IconicsDrawable dr = new IconicsDrawable(getActivity())
                .icon(FontAwesome.Icon.faw_money)
                .color(color)
                .sizeDp(28);
        return dr;
    }

    /**
     * The summary configuration is posted as a sticky event so the dialog can receive it after it
     * registers. Any dialog already under the "discountFragment" tag is removed in the same
     * transaction, so only one is shown, and the transaction is added to the back stack. The
     * dialog gets the order header and the grid presenter's currently filtered products.
     */
    @OnClick
    public void openDiscountsOptions()
    {
        if (dtp.doubleTapDetected())
            return;
        mEventBus.postSticky(new SummaryConfigRetrievedEvent(SiebenOrderApplication.getInstance().getAppBundleHolder().getSummaryConfiguration()));
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("discountFragment");
        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        DiscountDialogFragment newFragment = DiscountDialogFragment
                .newInstance(presenter.getOrderMode().getHeaderData(), mGridPresenter.getFilteredProducts());
        newFragment.show(ft, "discountFragment");
    }


    /**
     * After the double-tap check, this only asks the presenter to queue the online discount
     * calculation.
     */
    @OnClick
    public void calculateOnlineDiscounts()
    {
        if (dtp.doubleTapDetected())
            return;
        getPresenter().calculateOnlineDiscounts();
    }

}
