/*
 * Contract for a host-facing scripting component that stores, replaces and prepares script source,
 * attaches an event source and fires events by kind.
 */
package gr.mivilin.scripting;

import gr.mivilin.scripting.events.ScriptingEvent;

public interface IScriptingPoint {

    void execute(ScriptingEvent event, Object... arguments);

    void saveScript(String scriptCode);

    String getSourceCode();

    void replaceScript(String newScriptCode);

    boolean isScriptDefined(ScriptingEvent scriptingEvent);

    void attachEventSource(Object eventSource);

    void prepareScript(ScriptingDefinition scriptingDefinition, boolean hasDatabaseConnection);
}
