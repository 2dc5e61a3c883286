/*
 * Contract for an event that has a string type and a source object that can be replaced.
 */
package gr.mivilin.siebenkeyboardlib.eventdispatcher;

public interface Event {

    public Object getSource();

    public void setSource(Object source);

    public String getType();
}
