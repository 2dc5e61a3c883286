package gr.mivilin.salesorder.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * View of the product banner: shows the image file found for the product.
 */
public interface ProductBannerFragmentView extends MvpView {

    /**
     * @param absolutePath absolute path of the banner image file
     */
    void setImageSrc(String absolutePath);
}
