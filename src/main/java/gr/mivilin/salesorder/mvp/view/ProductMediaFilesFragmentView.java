package gr.mivilin.salesorder.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductInfoFile;

import java.util.ArrayList;

/**
 * View of the media files of a product.
 */
public interface ProductMediaFilesFragmentView extends MvpView {

    /**
     * Shows the whole list of files.
     */
    void populateList(ArrayList<ProductInfoFile> files);

    /**
     * Replaces the file shown at the position, e.g. after it was downloaded.
     */
    void refreshSingleItem(ProductInfoFile productFile, int position);
}
