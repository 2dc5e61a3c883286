/*
 * Wraps a PstEntity so it can be delivered to event listeners; the setter lets the wrapped entity
 * be replaced after construction.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievepstfromdb;

public class PstRetrievedEvent {
    private PstEntity mPstEntity;

    public PstRetrievedEvent(PstEntity pstEntity) {
        mPstEntity = pstEntity;
    }

    public PstEntity getPstEntity() {
        return mPstEntity;
    }

    public void setPstEntity(PstEntity pstEntity) {
        mPstEntity = pstEntity;
    }
}
