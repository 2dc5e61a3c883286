/*
 * Base class for Mosby MVP fragments that inflates the subclass's layout resource without
 * attaching it to the container and binds the view with ButterKnife. onViewCreated calls the
 * injectDependencies hook first, then the MvpFragment handling, and binds only after that.
 * onDestroyView releases the bindings after the superclass has torn the view down.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {
    Unbinder unbinder;

    protected abstract int getLayoutRes();
    protected void injectDependencies(){}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        injectDependencies();
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This relies on onViewCreated having run for this view, since that is the only place
        // unbinder is set.
        unbinder.unbind();
    }
}
