package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

//Refresh event to trigger refresh in basket, catalog etc.
public class RefreshBasketEvent {
    //Refresh event to bring data up to date if they are being processed in DB and denormalized data
    //have not yet been normalized and retrieved.
}
