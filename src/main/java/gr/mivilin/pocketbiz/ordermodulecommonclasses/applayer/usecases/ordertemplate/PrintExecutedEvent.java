/*
 * Event type with no fields; an instance carries no data beyond its type.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

public class PrintExecutedEvent
{
    public   PrintExecutedEvent() {
    }
}
