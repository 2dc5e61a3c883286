package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager;

/**
 * Record of a file queued for download; equality and hashing use the id alone.
 */
public class EnqueuedFile {
    /********************************
     * members
     *******************************/
    private long id; // id of enqueued file
    private int mediaId; // id of media
    private String fileName; // file name of enqueued file

    /********************************
     * getters
     *******************************/
    public long getId() {
        return id;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getFileName() {
        return fileName;
    }

    /********************************
     * equals / hashCode
     *******************************/
    @Override
    public boolean equals(Object rhsObj) {
        // if objects reference the same memory location
        if (this == rhsObj) {
            return true;
        }
        // if there is no object to compare
        if (rhsObj == null) {
            return false;
        }
        // if the other object is not exactly an EnqueuedFile
        if (EnqueuedFile.class != rhsObj.getClass()) {
            // Exact class match, so a subclass instance is never equal to an EnqueuedFile.
            return false;
        }

        // casting to EnqueuedFile object
        final EnqueuedFile rhs = (EnqueuedFile) rhsObj;

        // content comparing
        if (id != rhs.id)
            return false;

        // mediaId and fileName are ignored: two entries with the same id and different names are
        // equal.
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id to 32 bits by xoring its halves, matching equals on id; id
        // 0x100000001 gives 1 ^ 1 = 0.
        return (int) (id ^ (id >>> 32));
    }

    /********************************
     * toString
     *******************************/
    @Override
    public String toString() {
        return "EnqueuedFile[id=" + id + ", mediaId=" + mediaId + ", fileName=" + fileName + "]";
    }
}
