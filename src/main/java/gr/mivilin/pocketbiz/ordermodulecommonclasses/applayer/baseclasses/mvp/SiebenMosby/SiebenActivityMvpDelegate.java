package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.SiebenMosby;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The hosting activity forwards each of its lifecycle callbacks to the method with the same name
 * here.
 */
public interface SiebenActivityMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    public void onPostCreate(Bundle saveInstanceState);
    public void onCreate(Bundle saveInstanceState);
    public void onDestroy();
    public void onSaveInstanceState(Bundle outstate);
    public void onRestart();
    public void onPause();
    public void onStop();
    public void onResume();

    /**
     * Gets the nonConfiguration object which may have been previously returned on onRetainCustomNonConfigurationInstance()
     * @return the previously returned custom non configuration instance or null
     */
    public Object getNonMosbyLastCustomNonConfigurationInstance();

    /**
     * Returns the object the activity keeps across a configuration change; it is read back through
     * getNonMosbyLastCustomNonConfigurationInstance.
     */
    public Object onRetainCustomNonConfigurationInstance();

    public void onContentChanged();
}
