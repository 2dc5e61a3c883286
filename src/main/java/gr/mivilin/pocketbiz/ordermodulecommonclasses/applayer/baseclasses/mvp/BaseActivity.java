/*
 * Base activity that sends every setContentView overload through a ButterKnife bind, releasing the
 * previous binding first, and unbinds one last time in onDestroy.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base for plain activities that bind their views with ButterKnife. The layout that getLayoutRes()
 * names is shown in onCreate (0 means the subclass calls setContentView itself); the views are
 * bound each time the content is set, so bound fields can be used right after setContentView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The binding of the current content; it is replaced at each setContentView and cleared in
     * onDestroy.
     */
    private Unbinder mUnbinder;

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutRes = getLayoutRes();
        // With 0 the subclass sets the content itself, and its own setContentView call still binds
        // through the overrides below.
        if (layoutRes != 0) {
            setContentView(layoutRes);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Cleared, so a later destroy or bind does not unbind the same binding twice.
            mUnbinder = null;
        }
        super.onDestroy();
    }

    private void bindViews() {
        // Unbinding first releases the fields bound to the old content before ButterKnife fills
        // them from the new content.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        mUnbinder = ButterKnife.bind(this);
    }
}
