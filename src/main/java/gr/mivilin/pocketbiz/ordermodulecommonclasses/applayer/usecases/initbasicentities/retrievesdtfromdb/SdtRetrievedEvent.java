/*
 * Wraps one SdtEntity so it can be passed on as an event object; the setter can replace the entity
 * after construction.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb;

public class SdtRetrievedEvent {

    private SdtEntity mSdtEntity;

    public SdtRetrievedEvent(SdtEntity sdtEntity) {
        this.mSdtEntity = sdtEntity;
    }

    public SdtEntity getSdtEntity() {
        return mSdtEntity;
    }

    public void setSdtEntity(SdtEntity sdtEntity) {
        mSdtEntity = sdtEntity;
    }
}
