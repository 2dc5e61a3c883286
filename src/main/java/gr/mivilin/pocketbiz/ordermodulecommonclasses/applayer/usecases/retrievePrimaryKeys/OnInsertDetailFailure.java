package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys;

/**
 * Event carrying one detail id; a registered DetailIdManagerImp reloads its id range when it
 * receives one.
 */
public class OnInsertDetailFailure {

    private Long mDetailId;

    public OnInsertDetailFailure(Long detailId) {
        mDetailId = detailId;
    }

    public Long getDetailId() {
        return mDetailId;
    }
}
