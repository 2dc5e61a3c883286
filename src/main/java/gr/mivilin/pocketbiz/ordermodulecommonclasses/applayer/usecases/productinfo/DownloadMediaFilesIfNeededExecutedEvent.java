/*
 * Wraps the ProductInfoFile list returned by the manager's download step, so
 * DownloadMediaFilesIfNeededJob can post it on the bus to its subscribers.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

import java.util.ArrayList;

public class DownloadMediaFilesIfNeededExecutedEvent {

    private ArrayList<ProductInfoFile> mFiles;

    public DownloadMediaFilesIfNeededExecutedEvent(ArrayList<ProductInfoFile> infoFiles){

        mFiles = infoFiles;
    }

    public ArrayList<ProductInfoFile> getProductInfoFiles() {

        return mFiles;
    }

    public void setProductInfoFiles(ArrayList<ProductInfoFile> productMediaFiles) {

        mFiles = productMediaFiles;
    }

}
