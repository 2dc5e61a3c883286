package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

/**
 * Catalogue counterpart of RefreshBasketEvent; carries no data.
 */
public class RefreshCatalogueEvent {

    //Refresh event to bring data up to date if they were being processed in offline DB and denormalized data
    //were not yet been normalized and retrieved.

}
