/*
 * Wraps one SlmEntity so it can be passed on as an event object; the setter can replace the entity
 * after construction.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb;

public class SlmRetrievedEvent {

    private SlmEntity mSlmEntity;

    public SlmRetrievedEvent(SlmEntity slmEntity) {
        this.mSlmEntity = slmEntity;
    }

    public SlmEntity getSlmEntity() {
        return mSlmEntity;
    }

    public void setSlmEntity(SlmEntity slmEntity) {
        mSlmEntity = slmEntity;
    }
}
