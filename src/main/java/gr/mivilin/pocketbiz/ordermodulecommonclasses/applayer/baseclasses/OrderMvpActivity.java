/*
 * Ties a Mosby presenter's life to an order activity. The presenter is created or taken over in
 * onCreate, attached in onPostCreate and again on restart, and detached in onDestroy.
 * mViewAttached keeps the attachView and detachView calls paired. mPresenterOnBus records whether
 * the presenter was registered on the inherited mEventBus once it was attached.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * An order activity with a presenter, in the Mosby way. The presenter is made in onCreate, after
 * the job managers and the event bus of OrderActivity exist, so createPresenter can hand them on;
 * the subclass can use it for the rest of its onCreate. The view is attached in onPostCreate, when
 * the subclass has set up its views (a presenter may call back into them while attaching). When a
 * subclass took the presenter off the event bus while another screen ran, it is attached again on
 * restart.
 * <p>
 * With setRetainInstance(true) the presenter outlives a configuration change and the new activity
 * takes it over.
 */
public abstract class OrderMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends OrderActivity implements MvpView {

    private P mPresenter;
    /**
     * Also set to true in onCreate when a presenter was retained, so it is retained again on the
     * next configuration change.
     */
    private boolean mRetainInstance = false;
    private boolean mViewAttached = false;
    /**
     * Whether attaching put the presenter on the event bus; only such a presenter is attached
     * again after it was taken off.
     */
    private boolean mPresenterOnBus = false;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-null only when the previous activity returned its presenter from
        // onRetainCustomNonConfigurationInstance.
        Object retained = getLastCustomNonConfigurationInstance();
        if (retained != null) {
            mPresenter = (P) retained;
            mRetainInstance = true;
        } else {
            mPresenter = createPresenter();
        }
        // Fails here, so no later lifecycle method dereferences a null presenter.
        if (mPresenter == null) {
            throw new NullPointerException("Presenter is null! Do you return null in createPresenter()?");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        attachView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Finds a presenter that was on the bus when it was attached but is no longer on it. It is
        // detached with its instance kept and mViewAttached is cleared, so the attachView below
        // runs the attach path again.
        if (mViewAttached && mPresenterOnBus && !mEventBus.isRegistered(mPresenter)) {
            mPresenter.detachView(true);
            mViewAttached = false;
        }
        attachView();
    }

    @Override
    protected void onDestroy() {
        if (mViewAttached) {
            // The instance is kept only when retention is on and the activity is going away for a
            // configuration change; a final destroy detaches with false.
            mPresenter.detachView(mRetainInstance && isChangingConfigurations());
            mViewAttached = false;
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returning null when retention is off makes the next activity build a fresh presenter.
        return mRetainInstance ? mPresenter : null;
    }

    private void attachView() {
        if (!mViewAttached) {
            mPresenter.attachView(getMvpView());
            mViewAttached = true;
            // Checked after attaching, so it shows whether the presenter is registered at that
            // point; a null bus counts as not registered.
            mPresenterOnBus = mEventBus != null && mEventBus.isRegistered(mPresenter);
        }
    }

    @SuppressWarnings("unchecked")
    public V getMvpView() {
        return (V) this;
    }

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * Keeps the presenter across configuration changes.
     */
    public void setRetainInstance(boolean retainInstance) {
        mRetainInstance = retainInstance;
    }
}
