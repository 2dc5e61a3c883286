/*
 * Selects an executor: RHINO gives the Rhino wrapper, and any other value, NO_DEFINED included,
 * gives UndefinedScriptBuilder.
 */
package gr.mivilin.scripting;

public class ScriptingExecutorFactory {

    public static IScriptingExecutor create(@ScriptingExecutorType.ScriptingExecutorTypeEnum int scriptingLibrary) {
        if (scriptingLibrary == ScriptingExecutorType.RHINO) {
            return new JsDroidScriptBuilderWrapper();
        }
        else {
            return new UndefinedScriptBuilder();
        }
    }
}
