/*
 * Carries one lookup result, possibly null, from a background job to EventBus subscribers.
 */
package gr.mivilin.salesorder.usecases.pdf;

public class  FastEntryResultEvent<T> {
    private T mResult;
    public FastEntryResultEvent(T result){
        this.mResult = result;
    }

    public T getResult(){
        return mResult;
    }
}
