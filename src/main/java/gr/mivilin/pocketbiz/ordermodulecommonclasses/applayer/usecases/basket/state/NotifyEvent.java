/*
 * Carries the message text that BasketStateManager posts for the saving, discount and sum states.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

public class NotifyEvent {
    private String mMessage="";

    public NotifyEvent(String message){
        this.mMessage=message;
    }
    public String getMessage() {
        return mMessage;
    }

}
