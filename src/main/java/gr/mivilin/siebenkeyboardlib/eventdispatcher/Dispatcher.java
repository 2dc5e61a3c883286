/*
 * Contract for sending an Event to listeners registered under a string event type, and for adding,
 * checking and removing those listeners.
 */
package gr.mivilin.siebenkeyboardlib.eventdispatcher;

public interface Dispatcher {

    public void dispatchEvent(Event event);

    public boolean hasListener(String eventType, EventListener listener);

    public void addListener(String eventType, EventListener listener);

    public void removeListener(String eventType, EventListener listener);
}
