/*
 * Contract for a script engine that loads a script bound to a definition, attaches a host object,
 * and checks for and fires event handlers.
 */
package gr.mivilin.scripting;

import gr.mivilin.scripting.events.ScriptingEvent;

import org.mozilla.javascript.EcmaError;

public interface IScriptingExecutor {
    void invoke(ScriptingEvent event, Object... args) throws EcmaError;
    void defineEventSource(Object eventSources);
    void loadScript(String scriptToExecute, ScriptingDefinition scriptingDefinition);
    boolean isScriptDefined(ScriptingEvent scriptingEvent);
}
