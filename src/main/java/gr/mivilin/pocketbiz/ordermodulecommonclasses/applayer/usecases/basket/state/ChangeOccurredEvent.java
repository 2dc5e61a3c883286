package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

//Transient and sticky event. Transient means that it will be deleted and sticky that it will be persisted.
//If it is needed by some listeners and handled it can be handled like a normal event.
//If it is needed by listener that don't remove it while handling it(with removeStickyEvent), then it will
//be caught by these tagged as sticky.
public class ChangeOccurredEvent {
}
