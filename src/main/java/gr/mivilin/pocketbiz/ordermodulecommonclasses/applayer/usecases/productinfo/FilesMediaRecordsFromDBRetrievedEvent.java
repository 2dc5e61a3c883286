/*
 * Bus payload carrying the ProductInfoFile list that GetFilesMediaRecordFromDBJob reads by stiid.
 * The job posts it non-sticky, so only subscribers registered at that moment receive it.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

import java.util.ArrayList;

public class FilesMediaRecordsFromDBRetrievedEvent {

    private ArrayList<ProductInfoFile> mFiles;

    public FilesMediaRecordsFromDBRetrievedEvent(ArrayList<ProductInfoFile> infoFiles){

        mFiles = infoFiles;
    }

    public ArrayList<ProductInfoFile> getProductInfoFiles() {

        return mFiles;
    }

    public void setProductInfoFiles(ArrayList<ProductInfoFile> productMediaFiles) {

        mFiles = productMediaFiles;
    }

}
