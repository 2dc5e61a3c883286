/*
 * Wraps one retrieved CustomerEntity so it can be handed to listeners as an event; the entity can
 * still be read or replaced afterwards.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb;

public class CustomerRetrievedEvent {

    private CustomerEntity mCustomerEntity ;

    public CustomerRetrievedEvent(CustomerEntity customerEntity) {
        this.mCustomerEntity = customerEntity;
    }

    public CustomerEntity getCustomerEntity() {
        return mCustomerEntity;
    }

    public void setCustomerEntity(CustomerEntity customerEntity) {
        this.mCustomerEntity = customerEntity;
    }
}
