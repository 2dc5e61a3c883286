/*
 * Single-method callback that receives an Event, and can be registered with a Dispatcher.
 */
package gr.mivilin.siebenkeyboardlib.eventdispatcher;

public interface EventListener {

    public void onEvent(Event event);
}
