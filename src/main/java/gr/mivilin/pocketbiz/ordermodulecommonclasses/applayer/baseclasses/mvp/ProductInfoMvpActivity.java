/*
 * Activity base on RootEventBusActivity that carries view and presenter type parameters and
 * returns 0 from getLayoutRes.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.RootEventBusActivity;

public class ProductInfoMvpActivity <V extends MvpView, P extends MvpPresenter<V>> extends RootEventBusActivity {

    @Override
    protected int getLayoutRes() {
        return 0;
    }
}
