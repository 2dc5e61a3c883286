/*
 * Base activity that takes the bus, sets the icon colour and sets up the content view and toolbar
 * in onCreate. In onPostCreate it either reuses the presenter retained over a configuration change
 * or creates a new one, then attaches itself as the presenter's view. The presenter is handed back
 * to the framework from onRetainCustomNonConfigurationInstance, which is how the next instance
 * finds it. onDestroy detaches the view and tells the presenter whether the activity is only being
 * recreated. Subclasses reach the presenter through getPresenter once onPostCreate has run.
 */
package gr.mivilin.salesorder.collectionDeposit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.sales.R;

/**
 * Base of the screens reached from the order screen's menu or from the main app (documents list,
 * collection deposit, product suggestion, sets). It shows a toolbar over
 * action_fragment_container, where a subclass places its fragment from initActionUI, and keeps
 * the screen's presenter across configuration changes.
 *
 * @param <V> the view the presenter drives
 * @param <P> the screen's presenter
 */
public abstract class XvanActionActivity<V extends XvanActionView, P extends XvanActionPresenter<V>>
        extends AppCompatActivity implements XvanActionView {

    /**
     * The application-wide event bus, taken in onCreate and open to subclasses.
     */
    protected EventBus mEventBus;
    /**
     * Color of the toolbar title and of the menu icons.
     */
    protected int mIconColor;

    /**
     * Null until onPostCreate; the same object may outlive several instances of the activity.
     */
    private P mPresenter;

    /**
     * Creates the presenter of the screen; called once, not again after a configuration change.
     */
    public abstract P createPresenter();

    /**
     * Layout holding the toolbar and action_fragment_container. Subclasses with a layout of their
     * own set it after super.onCreate.
     */
    protected int getLayoutRes() {
        return R.layout.activity_xvan_action;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        mIconColor = ContextCompat.getColor(this, R.color.SummaryBlue);

        setContentView(getLayoutRes());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A layout without R.id.toolbar is tolerated: the action bar is then left as the theme
        // gives it.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(mIconColor);
        }
    }

    /**
     * The presenter is made and the view attached once the subclass has finished its onCreate (its
     * own layout, lists...), because a presenter may call back into the view as soon as it is
     * attached. Both happen together: a presenter starts its jobs when it is made, and their
     * results reach it only once it is attached.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A presenter kept over a configuration change goes on with its work.
        Object retained = getLastCustomNonConfigurationInstance();
        mPresenter = retained != null ? (P) retained : createPresenter();
        // The check keeps a presenter that already reports an attached view from being attached a
        // second time.
        if (!mPresenter.isViewAttached()) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        // Passes whether this is a configuration change, the same case in which the presenter is
        // handed back for the next instance.
        mPresenter.detachView(isChangingConfigurations());
        super.onDestroy();
    }

    public P getPresenter() {
        return mPresenter;
    }
}
