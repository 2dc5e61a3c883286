package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys;

/**
 * Each successful getId call advances an internal counter, so ids within a range are not handed
 * out twice.
 */
public interface DetailIdManager {

    /**
     * The goal here is to return a valid tblInvDetail id to use.
     * Ids are taken from the primary range while mCurrentGiven is not greater than mPrimeTo,
     * then from the secondary range, incrementing mCurrentGiven by 1 each time.
     *
     * @return A valid detail id
     * @throws Exception when the secondary range is exhausted
     */
    public long getId() throws Exception;
}
