/*
 * Hosts one JavaScript script for a code unit and document type, and runs it for scripting events.
 * prepareScript loads the source through the CrudDao and hands it to an executor chosen by the
 * factory at construction. execute then either opens the debug dialog or invokes the executor, and
 * any failure goes to the error callback. The debug dialog edits the source through replaceScript
 * and saveScript. saveScript writes the text back through the same CrudDao.
 */
package gr.mivilin.scripting;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao;
import gr.mivilin.scripting.debug.DebugDialogFragment;
import gr.mivilin.scripting.events.ScriptingEvent;

import java.io.Serializable;

import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;

public class ScriptingPoint extends AbstractScriptingPoint implements
    Serializable {
    /**
     * Current source text. execute checks it for emptiness and saveScript writes it back, so it
     * must be set by prepareScript or replaceScript before either is called.
     */
    private String mScript;
    private IScriptingExecutor mScriptingExecutor;
    /**
     * True only when the source starts exactly with "debugger;". Leading whitespace or a different
     * case does not enable it.
     */
    private boolean isDebugEnabled;
    /**
     * Set to true only after the dialog is shown and never reset here, so each instance opens the
     * debugger at most once; later execute calls run the script directly.
     */
    private boolean isDebuggerAttached = false;
    /**
     * retrieve receives {code unit name, document type ID}; update receives rows of name/value
     * pairs.
     */
    private CrudDao<String> mScriptDbRetriever;
    private boolean mDebugBuild;
    private ScriptingDefinition mScriptingDefinition;

    public ScriptingPoint(Application activityThread,
        @ScriptingExecutorType.ScriptingExecutorTypeEnum int scriptingExecutorType,
        CrudDao<String> retriever) {
        super(activityThread);
        mScriptingExecutor = ScriptingExecutorFactory
            .create(scriptingExecutorType);
        mScriptDbRetriever = retriever;
    }

    @Override
    public String getSourceCode() {
        return mScript;
    }

    @Override
    public void replaceScript(String script) {
        mScript = script;
        mScriptingExecutor.loadScript(script, mScriptingDefinition);
        isDebugEnabled = mScript.startsWith("debugger;");
    }

    /**
     * . Attach object to enable Scripting events.
     *
     * @param object . Java Object
     */
    @Override
    public void attachEventSource(Object object) {
        mScriptingExecutor.defineEventSource(object);
    }

    /**
     * . In purpose to enable/disable Debugging a Script Debugger Symbol
     * [debugger] is searched. If is found Debugging is Enabled.
     */
    @Override
    public void prepareScript(ScriptingDefinition scriptingDefinitionModel,
        boolean debugBuild) {
        mScriptingDefinition = scriptingDefinitionModel;

        // Falls back to the empty string when retrieval throws, so execute later skips running.
        mScript = retrieveScript(
            scriptingDefinitionModel.getCodeUnitName(),
            scriptingDefinitionModel.getDocumentTypeID());

        // Case-insensitive substring test; for example, entry name "onSave" matches "function
        // ONSAVE()". On a miss it returns before loading the executor and before recording
        // debugBuild, yet mScript keeps the retrieved text.
        if (!mScript.toLowerCase().contains(
            scriptingDefinitionModel.getEntryMethoName()
                .toLowerCase())) {
            return;
        }

        mScriptingExecutor.loadScript(mScript, mScriptingDefinition);

        isDebugEnabled = mScript.startsWith("debugger;");
        mDebugBuild = debugBuild;
    }

    /**
     * . Executes the script that is defined for the given event
     */
    @Override
    public void execute(ScriptingEvent event, Object... parameters) {
        // In debug builds a short toast names the event before anything runs.
        if (mDebugBuild)
            Toast.makeText(this.getCurrentActivity(),
                "Θα εκτελεστεί Script: " + event.name() + "!!!",
                Toast.LENGTH_SHORT).show();
        // The debug check comes first, so the first execution of a "debugger;" script opens the
        // editor instead of running; its Execute button runs it later.
        if (isDebugEnabled && !isDebuggerAttached) {
            attachDebugger(event, parameters);
        } else if (!TextUtils.isEmpty(mScript)) {
            executeImpl(event, parameters);
        }
    }

    /**
     * . Checks whether there is script defined for the given event
     */
    @Override
    public boolean isScriptDefined(ScriptingEvent scriptingEvent) {
        return mScriptingExecutor.isScriptDefined(scriptingEvent);
    }

    private String retrieveScript(String codeUnitCode, String documentTypeID) {
        String script = "";
        try {
            script = mScriptDbRetriever
                .retrieve(new String[]{codeUnitCode, documentTypeID});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return script;
    }

    private void executeImpl(ScriptingEvent event, Object... parameters) {
        try {
            // Script failures are not rethrown; callers only see them through the error callback.
            mScriptingExecutor.invoke(event, parameters);
        } catch (Exception ex) {
            String errorMessage;
            if (ex instanceof EcmaError) {
                // EcmaError carries the script-level error, so details() is shown instead of the
                // Java message.
                errorMessage = ((EcmaError) ex).details();
            } else
                errorMessage = ex.getMessage();
            getErrorCallBack().showError(errorMessage);
        }
    }

    private void attachDebugger(ScriptingEvent event, Object... parameters) {
        FragmentActivity currentActivity;
        try {
            // The support fragment manager exists only on a FragmentActivity, so any other
            // activity type ends here with an error.
            currentActivity = (FragmentActivity) getCurrentActivity();
        } catch (ClassCastException e) {
            getErrorCallBack()
                .showError(
                    "In order to attach debugger you use an Activity that extends FragmentActivity");
            return;
        }
        if (currentActivity == null) {
            getErrorCallBack().showError(
                "You can not attach debugger yet");
            return;
        }
        FragmentManager fragmentManager = currentActivity
            .getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
            .beginTransaction();
        // Any dialog already shown under the same tag is removed in the same transaction, so at
        // most one debugger dialog stays open. show() commits the transaction.
        Fragment previousFragment = fragmentManager
            .findFragmentByTag(DebugDialogFragment.TAG_DEBUG_JAVASCRIPT);
        if (previousFragment != null) {
            fragmentTransaction.remove(previousFragment);
        }
        fragmentTransaction.addToBackStack(null);
        DebugDialogFragment.newInstance(this, event, parameters).show(
            fragmentTransaction, DebugDialogFragment.TAG_DEBUG_JAVASCRIPT);
        isDebuggerAttached = true;
    }

    @Override
    public void saveScript(String script) {
        // The executor is reloaded only when the text actually changed.
        if (!mScript.equals(script)) {
            replaceScript(script);
        }

        // One row: the column name "CUCode" paired with the current source.
        String[][] args = new String[1][2];

        args[0][0] = "CUCode";
        args[0][1] = mScript;

        try {
            mScriptDbRetriever.update(args);
        } catch (Exception ex) {
            getErrorCallBack().showError(ex.getMessage());
        }
    }
}
