/*
 * Activity that, on first creation, adds the banner, info and media-file fragments for the stiid
 * extra to their three containers, and keeps a ProductInfoActivityPresenter attached for its
 * lifetime. When a file is to be viewed, showSalesOrderMediaFileViewerAsDialog replaces any open
 * viewer with a MediaFileViewerDialogFragment. That viewer pages through the given files from the
 * chosen position and saves the current page in its state. Because the file list reaches the
 * viewer by reference and not through its arguments, only the position survives recreation.
 */
package gr.mivilin.salesorder.ui.activity.ProductInfo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.ProductInfoMvpActivity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.MediaViewerPagerAdapter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductInfoFile;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.mvp.presenter.ProductInfoActivityPresenter;
import gr.mivilin.salesorder.mvp.view.ProductInfoActivityView;

import java.util.ArrayList;

/**
 * Product info screen, opened from the info cell of a grid with the product's "stiid" extra. It
 * shows the product's banner, its info form and its media files; a downloaded file opens in a
 * full-screen viewer.
 */
public class ProductInfoActivity extends ProductInfoMvpActivity<ProductInfoActivityView, ProductInfoActivityPresenter>
        implements ProductInfoActivityView {

    /**
     * Intent extra holding the product id; a missing extra gives -1, which is passed on to all
     * three fragments.
     */
    public static final String EXTRA_STIID = "stiid";
    /**
     * Fragment tag that lets a new viewer find and dismiss the previous one.
     */
    private static final String TAG_MEDIA_VIEWER = "MediaFileViewerFragment";

    /**
     * Created anew in every onCreate; unlike the presenter of XvanActionActivity, it is not handed
     * over across a configuration change.
     */
    private ProductInfoActivityPresenter mPresenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_product_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base may already have set the layout from getLayoutRes.
        if (findViewById(R.id.product_info_container) == null) {
            setContentView(getLayoutRes());
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // When an action bar already exists, the layout's own toolbar is hidden so that only one
        // bar shows; otherwise the toolbar becomes the action bar.
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        setTitle(R.string.ProductInfoTitle);

        // Attached here and detached in onDestroy, so the presenter holds this view for the
        // activity's whole life.
        mPresenter = new ProductInfoActivityPresenter();
        mPresenter.attachView(this);

        // On recreation the fragment manager restores the three fragments itself.
        if (savedInstanceState == null) {
            int stiid = getIntent().getIntExtra(EXTRA_STIID, -1);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.product_banner_container, ProductBannerFragment.newInstance(stiid), ProductBannerFragment.TAG_PRODUCTBANNER);
            ft.add(R.id.product_info_container, ProductInfoFragment.newInstance(stiid), ProductInfoFragment.TAG_PRODUCTINFO);
            ft.add(R.id.product_files_container, ProductMediaFilesFragment.newInstance(stiid), ProductMediaFilesFragment.TAG_PRODUCTFILES);
            // The three fragments are added in one transaction, so they appear together.
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView(isChangingConfigurations());
        super.onDestroy();
    }

    /**
     * Shows the files in a full-screen pager, starting at the tapped one.
     */
    public void showSalesOrderMediaFileViewerAsDialog(ArrayList<ProductInfoFile> files, int position) {
        FragmentManager fm = getSupportFragmentManager();
        // Only one viewer is open at a time: an earlier one under the same tag is dismissed first.
        DialogFragment previous = (DialogFragment) fm.findFragmentByTag(TAG_MEDIA_VIEWER);
        if (previous != null) {
            previous.dismiss();
        }
        MediaFileViewerDialogFragment viewer = MediaFileViewerDialogFragment.newInstance(files, position);
        viewer.show(fm, TAG_MEDIA_VIEWER);
    }

    /**
     * Full-screen pager over the media files. The files carry their local media file, which a
     * parcel does not keep, so the list is handed over directly; a viewer recreated without it
     * closes.
     */
    public static class MediaFileViewerDialogFragment extends DialogFragment {

        /**
         * Key used both in the arguments and in the saved state.
         */
        private static final String BUNDLE_KEY_POSITION = "selectedFilePosition";

        private ArrayList<ProductInfoFile> mFiles;
        private int mPosition;

        public static MediaFileViewerDialogFragment newInstance(ArrayList<ProductInfoFile> files, int position) {
            MediaFileViewerDialogFragment fragment = new MediaFileViewerDialogFragment();
            Bundle args = new Bundle();
            args.putInt(BUNDLE_KEY_POSITION, position);
            fragment.setArguments(args);
            // The list is set on the instance, not in the Bundle, so a fragment rebuilt from saved
            // state has mFiles null.
            fragment.mFiles = files;
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A no-title style on a black full-screen theme lets the pager cover the whole screen.
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // The saved position takes precedence over the argument: opened at 2 and paged to 4,
            // the recreated viewer reads 4.
            mPosition = savedInstanceState != null
                    ? savedInstanceState.getInt(BUNDLE_KEY_POSITION)
                    : getArguments().getInt(BUNDLE_KEY_POSITION);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Requested before the dialog's content is set, as requestWindowFeature requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(getActivity());
            // A recreated viewer has no list, so it returns an empty frame and closes; state loss
            // is allowed because this can run while state is being restored.
            if (mFiles == null) {
                dismissAllowingStateLoss();
                return root;
            }
            ViewPager pager = new ViewPager(getActivity());
            // ViewPager needs an id of its own to save and restore its state.
            pager.setId(R.id.mediaViewerPager);
            pager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pager.setAdapter(new MediaViewerPagerAdapter(getActivity(), mFiles));
            // Starts at the tapped file, or at the page read back from saved state.
            pager.setCurrentItem(mPosition);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Tracks the page so that onSaveInstanceState stores the one being viewed.
                    mPosition = position;
                }
            });
            root.addView(pager);
            return root;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt(BUNDLE_KEY_POSITION, mPosition);
        }
    }
}
