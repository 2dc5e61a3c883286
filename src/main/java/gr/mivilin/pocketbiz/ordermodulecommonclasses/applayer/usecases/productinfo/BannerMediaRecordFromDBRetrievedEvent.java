/*
 * Carries one ProductMediaFile as the payload of a bus event. GetBannerMediaRecordFromDBJob
 * creates it with the record it reads and posts it sticky.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

public class BannerMediaRecordFromDBRetrievedEvent {

    private ProductMediaFile mProductMediaFile;

    public BannerMediaRecordFromDBRetrievedEvent(ProductMediaFile productMediaFile){

        mProductMediaFile = productMediaFile;
    }

    public ProductMediaFile getProductMediaFile() {

        return mProductMediaFile;
    }

    public void setProductMediaFile(ProductMediaFile productMediaFile) {

        mProductMediaFile = productMediaFile;
    }

}
