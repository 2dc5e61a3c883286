/*
 * Base class for dialog fragments whose content comes from a layout resource chosen by the
 * subclass and whose fields are bound with ButterKnife. onCreateView inflates getLayoutRes()
 * without attaching it to the container. onViewCreated runs the subclass's injectDependencies hook
 * before binding, and onDestroyView releases the bindings.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseDialogFragment extends DialogFragment {
    Unbinder unbinder;

    protected abstract int getLayoutRes();
    protected void injectDependencies(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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
        // Unbinding clears the fields bound to the destroyed view; it depends on onViewCreated
        // having assigned unbinder.
        unbinder.unbind();
    }
}
