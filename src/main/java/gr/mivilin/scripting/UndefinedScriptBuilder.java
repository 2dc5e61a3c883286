package gr.mivilin.scripting;

import gr.mivilin.scripting.events.ScriptingEvent;

/**
 * . Implementation of {@link gr.mivilin.scripting.IScriptingExecutor} for
 * cases that there is no Javascript code
 */
public class UndefinedScriptBuilder implements IScriptingExecutor {
    /**
     * No event counts as defined. Loading, invoking and defining event sources do nothing.
     */
    @Override
    public boolean isScriptDefined(ScriptingEvent scriptingEvent) {
        return false;
    }

    @Override
    public void loadScript(String source, ScriptingDefinition scriptingDefinitionModel) {

    }

    @Override
    public void invoke(ScriptingEvent event, Object... object) {

    }

    @Override
    public void defineEventSource(Object entity) {

    }
}
