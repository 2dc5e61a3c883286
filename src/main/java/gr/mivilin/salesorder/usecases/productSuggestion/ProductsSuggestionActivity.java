/*
 * Hosts the product suggestion screen. On a fresh start it drops any leftover fragment. Its
 * presenter then calls initActionUI, which adds the suggestion fragment if none is present under
 * the tag. The menu's check button posts AddProductsToBasketEvent for the grid presenter and
 * closes the screen.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import gr.mivilin.extras.DoubleTapProtector;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.collectionDeposit.XvanActionActivity;

public class ProductsSuggestionActivity extends XvanActionActivity<ProductSuggestionActivityView,
        ProductSuggestionActivityPresenter> implements ProductSuggestionActivityView {

    /**
     * Guards the menu against a second tap in quick succession.
     */
    private DoubleTapProtector dtp = new DoubleTapProtector();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // drop a leftover fragment on a fresh start
        FragmentManager fm = getSupportFragmentManager();
        ProductSuggestionFragment fragment = (ProductSuggestionFragment) fm.
                findFragmentByTag(ProductSuggestionFragment.TAG);
        // Runs before super.onCreate, so initActionUI later finds no fragment under the tag and
        // adds a new one; with saved state the restored fragment is kept.
        if (fragment != null && savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initActionUI() {
        FragmentManager fm = getSupportFragmentManager();
        ProductSuggestionFragment fragment = (ProductSuggestionFragment)
                fm.findFragmentByTag(ProductSuggestionFragment.TAG);

        FragmentTransaction fT = fm.beginTransaction();

        // If a fragment is already present under the tag, nothing is added.
        if (fragment == null) {
            fragment = new ProductSuggestionFragment();
            fT.add(R.id.action_fragment_container, fragment, ProductSuggestionFragment.TAG);
            fT.commit();
        }
    }


    @Override
    public ProductSuggestionActivityPresenter createPresenter() {
        return new ProductSuggestionActivityPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_products_suggestion, menu);

        MenuItem addToBasketItem = menu.findItem(R.id.btnAddToBasket);
        // Always shown in the action bar, as a 24 dp check icon in the inherited icon colour.
        addToBasketItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        addToBasketItem.setIcon(new IconicsDrawable(this.getApplicationContext()).
                icon(FontAwesome.Icon.faw_check).color(mIconColor).sizeDp(24));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A repeated tap is consumed without action.
        if (dtp.doubleTapDetected())
            return true;

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.btnAddToBasket) {
            // Posting before finish lets the still-registered grid presenter handle the event,
            // since EventBus calls onEventMainThread subscribers directly when the post comes from
            // the main thread.
            mEventBus.post(new AddProductsToBasketEvent());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
