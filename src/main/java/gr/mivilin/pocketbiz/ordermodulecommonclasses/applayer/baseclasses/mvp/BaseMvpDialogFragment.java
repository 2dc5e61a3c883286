/*
 * Pairs a DialogFragment with a Mosby presenter. onCreate makes the presenter, onActivityCreated
 * attaches the fragment as its view, and onDestroyView detaches it and releases the ButterKnife
 * binding. mViewAttached keeps the attach and detach calls paired when the view is created again.
 * The fragment's retain-instance setting decides whether detaching keeps the presenter's instance.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base for dialog fragments with a presenter, in the Mosby way. The presenter is made in onCreate
 * and the view is attached once the dialog and its views exist, so the presenter may fill them
 * while attaching; it is detached when the views go.
 * <p>
 * Shown as a dialog, the subclass builds the dialog's content in onCreateDialog. Placed in a
 * layout instead, the fragment shows getLayoutRes() and binds it with ButterKnife.
 */
public abstract class BaseMvpDialogFragment<V extends MvpView, P extends MvpPresenter<V>> extends DialogFragment implements MvpView {

    private P mPresenter;
    private Unbinder mUnbinder;
    /**
     * True from onActivityCreated until onDestroyView.
     */
    private boolean mViewAttached = false;

    public abstract P createPresenter();

    protected abstract int getLayoutRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before any view exists, so onActivityCreated always finds a presenter to attach.
        mPresenter = createPresenter();
        if (mPresenter == null) {
            throw new NullPointerException("Presenter is null! Do you return null in createPresenter()?");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned here would replace the content that onCreateDialog gave the dialog.
        if (getShowsDialog()) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only when onCreateView returned a view, so in dialog mode mUnbinder stays null and
        // nothing is bound.
        mUnbinder = ButterKnife.bind(this, view);
    }

    /**
     * Runs after onCreateDialog and onCreateView, with or without a fragment view.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag stops a second attach if onActivityCreated runs again without an onDestroyView
        // in between.
        if (!mViewAttached) {
            mPresenter.attachView(getMvpView());
            mViewAttached = true;
        }
    }

    @Override
    public void onDestroyView() {
        if (mViewAttached) {
            // getRetainInstance tells the presenter whether the fragment, and with it the
            // presenter, outlives this view.
            mPresenter.detachView(getRetainInstance());
            mViewAttached = false;
        }
        // Null in dialog mode, where no view was bound.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    public V getMvpView() {
        return (V) this;
    }

    public P getPresenter() {
        return mPresenter;
    }
}
