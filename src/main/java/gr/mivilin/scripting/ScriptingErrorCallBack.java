/*
 * Receives a script error message so it can be shown to the user.
 */
package gr.mivilin.scripting;

public interface ScriptingErrorCallBack {
    void showError(String errorMessage);
}
