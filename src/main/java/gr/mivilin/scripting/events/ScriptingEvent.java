/*
 * Names the events for which a scripting point can run script code.
 */
package gr.mivilin.scripting.events;

public enum ScriptingEvent {
    cellValueChanged,
    onActivityBeforeSave,
    headerPropertyChanged;
}
