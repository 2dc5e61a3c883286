/*
 * Fragment that builds a ProductBannerFragmentPresenter for the product id in its arguments and
 * shows whatever image path the presenter passes to setImageSrc. The image view is hidden in
 * onCreateView. It becomes visible only when the file at a given path decodes to a bitmap, and any
 * later path that fails to decode hides it again.
 */
package gr.mivilin.salesorder.ui.activity.ProductInfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseMvpFragment;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.mvp.presenter.ProductBannerFragmentPresenter;
import gr.mivilin.salesorder.mvp.view.ProductBannerFragmentView;

import java.io.File;

/**
 * Banner image of a product on the product info screen. The presenter looks up the banner media
 * file of the product; the image stays hidden while there is none.
 */
public class ProductBannerFragment extends BaseMvpFragment<ProductBannerFragmentView, ProductBannerFragmentPresenter> implements ProductBannerFragmentView {

    /**
     * Argument key written by newInstance and read in createPresenter.
     */
    public static final String BUNDLE_KEY_STIID = "stiid";
    /**
     * Tag under which ProductInfoActivity adds this fragment.
     */
    public static final String TAG_PRODUCTBANNER = "ProductBannerFragment";

    private ImageView mBannerImage;

    public static ProductBannerFragment newInstance(int stiid) {
        ProductBannerFragment fragment = new ProductBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_STIID, stiid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_product_banner;
    }

    @Override
    public ProductBannerFragmentPresenter createPresenter() {
        // The product id comes only from the arguments, so the fragment has to be created through
        // newInstance.
        return new ProductBannerFragmentPresenter(SiebenOrderApplication.getInstance().getJobManager(),
                SiebenOrderApplication.getInstance().getEventBus(),
                SiebenOrderApplication.getInstance().getAppBundleHolder(),
                getArguments().getInt(BUNDLE_KEY_STIID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base inflates getLayoutRes; the image is found in that view and kept hidden until a
        // readable path arrives.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBannerImage = (ImageView) view.findViewById(R.id.imgProductBanner);
        mBannerImage.setVisibility(View.GONE);
        return view;
    }

    /**
     * Shows the image file; a missing or unreadable file leaves the banner hidden.
     */
    @Override
    public void setImageSrc(String absolutePath) {
        // A call before onCreateView, or with a null path, is ignored and leaves the banner as it
        // was.
        if (mBannerImage == null || absolutePath == null) return;
        File file = new File(absolutePath);
        // isFile rules out missing paths and directories before decoding, and decodeFile gives
        // null for data it cannot read as an image.
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(absolutePath) : null;
        if (bitmap == null) {
            mBannerImage.setVisibility(View.GONE);
            return;
        }
        mBannerImage.setImageBitmap(bitmap);
        mBannerImage.setVisibility(View.VISIBLE);
    }
}
