package gr.mivilin.salesorder.invoicesList.CancelDocumentProcess.architecture;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

/*
    Ακύρωση παραστατικού. Με ακύρωση εννοείται ότι το αρχικό παραστατικό και η κίνηση του παραμένουν, αλλά αντίστροφοι έλαβαν χώρα.
    Η παραμετροποίηση έχει να κάνει με το κάθε δομή του παραστατικού. Δηλαδή η επικεφαλίδα (header) και οι πρότασις (details).
    Η _συμβαση_ μας λοιπόν, με ρόλο το τμπλειτ, υλοποιεί τη ροή της ακυρωσης.
 */
public abstract class CancelDocumentProcess<Header, Detail> {
    //Λίστα με τα id των ακυρωμένων παραστατικών. Το νέο id ακυρώνει το παλαιό.
    private SimpleArrayMap<String, String> mAnnulledIds;
    //Λίστα με τα id για τα οποία θα πρέπει να τυπώσουμε printouts.
    private SimpleArrayMap<String, String> mPrintoutIds;

    /**
     * Maps each cancelled document id to the id of the document that cancels it. This returns the
     * live map, not a copy.
     */
    public SimpleArrayMap<String, String> getAnnulledIds() {
        return mAnnulledIds;
    }

    /**
     * Both maps start empty and only cancel() adds entries.
     */
    public CancelDocumentProcess() {
        mAnnulledIds = new SimpleArrayMap<>();
        mPrintoutIds = new SimpleArrayMap<>();

    }

    /*
        Η διαδικασία που θα 'τρέξει' για την ακύρωση των παραστατικών.
    * */
    public final void cancel(Header originalHeader) throws Exception {

        // The annulling header is built first because the next step needs both headers.
        Header annullingHeader = prepareAnnullingHeader(originalHeader);

        prepareHeaderToBeAnnulled(originalHeader, annullingHeader);

        ArrayList<Detail> originalDetailItems = retrieveDetails(originalHeader);
        // This copies only the list, so both lists hold the same Detail objects. Changing an item
        // for the annulling side also changes the original list.
        ArrayList<Detail> annullingDetailItems = new ArrayList<>(originalDetailItems);

        // The returned list is ignored, so changes must be made in the list passed in.
        prepareAnnullingDetails(annullingHeader, annullingDetailItems);

        prepareDetailsToBeAnnulled(originalHeader, originalDetailItems);

        // Writes start only after all preparing is done. Any exception stops the remaining steps
        // and leaves both maps unchanged.
        updateHeaderInDB(originalHeader);

        insertHeaderInDB(annullingHeader);

        updateDetailsInDB(originalDetailItems);

        insertDetailsInDB(annullingDetailItems);

        updateStock(originalHeader);

        String originalHeaderId = getDocumentId(originalHeader);

        String annullingHeaderId = getDocumentId(annullingHeader);

        // Cancelling the same original id again replaces its earlier annulling id.
        mAnnulledIds.put(originalHeaderId, annullingHeaderId);

        String printoutHeaderId = getDocumentPrintoutId(annullingHeader);

        // Keyed by the annulling id, not the original id.
        mPrintoutIds.put(annullingHeaderId, printoutHeaderId);
    }


    public abstract void insertDetailsInDB(ArrayList<Detail> annullingDetailItems) throws Exception;

    public abstract void updateDetailsInDB(ArrayList<Detail> originalDetailItems) throws Exception;

    public abstract ArrayList<Detail> prepareAnnullingDetails(Header annullingHeader, ArrayList<Detail> annullingDetailItems) throws Exception;

    /**
     * cancel() copies this result with new ArrayList, so it must not be null.
     */
    public abstract ArrayList<Detail> retrieveDetails(Header originalHeader) throws Exception;

    public abstract void insertHeaderInDB(Header annullingHeader) throws Exception;

    public abstract void updateHeaderInDB(Header originalHeader) throws Exception;

    public abstract void updateStock(Header originalHeader) throws Exception;

    public abstract void prepareDetailsToBeAnnulled(Header originalHeader, ArrayList<Detail> originalDetailItems) throws Exception;

    public abstract void prepareHeaderToBeAnnulled(Header originalHeader, Header annullingHeader) throws Exception;

    /**
     * cancel() passes the result to every later step as the annulling header.
     */
    public abstract Header prepareAnnullingHeader(Header originalHeader) throws Exception;

    public abstract String getDocumentId(Header header);

    public abstract String getDocumentPrintoutId(Header annullingHeader);
}
