/*
 * Dialog that shows a scripting point's source in an editable field. Execute swaps in the edited
 * text and runs it for the stored event and parameters, Save persists the text, and OK closes the
 * dialog. The point, event and parameters travel in the fragment's argument Bundle, so newInstance
 * must be used and onCreate must run before the dialog is built.
 */
package gr.mivilin.scripting.debug;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import gr.mivilin.scripting.IScriptingPoint;
import gr.mivilin.scripting.R;
import gr.mivilin.scripting.events.ScriptingEvent;

import java.io.Serializable;

public class DebugDialogFragment extends DialogFragment {
    /**
     * ScriptingPoint looks up this tag to remove a previous dialog before showing a new one.
     */
    public static final String TAG_DEBUG_JAVASCRIPT = "debugJavaScriptDialog";
    private static final String BUNDLE_KEY_SCRIPTING_POINT = "scriptingPoint";
    private static final String BUNDLE_KEY_SCRIPTING_EVENT = "scriptingEvent";
    private static final String BUNDLE_KEY_SCRIPTING_PARAMS = "scriptingParams";

    private IScriptingPoint mScriptingPoint;
    private Object[] mScriptingParams;
    private ScriptingEvent mScriptingEvent;

    /**
     * The type parameter named ScriptingPoint is a bound, not the class: any IScriptingPoint that
     * is also Serializable can be put in the Bundle.
     */
    public static <ScriptingPoint extends IScriptingPoint & Serializable>
    DebugDialogFragment newInstance(ScriptingPoint scriptingPoint, ScriptingEvent
        scriptingEvent, Object... scriptingParams) {
        DebugDialogFragment newFragment = new DebugDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_SCRIPTING_POINT, scriptingPoint);
        args.putSerializable(BUNDLE_KEY_SCRIPTING_EVENT, scriptingEvent);
        args.putSerializable(BUNDLE_KEY_SCRIPTING_PARAMS, scriptingParams);

        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments exist only when the fragment came from newInstance; otherwise
        // getArguments() is null here.
        Bundle args = getArguments();
        mScriptingPoint = (IScriptingPoint) args.getSerializable(BUNDLE_KEY_SCRIPTING_POINT);
        mScriptingParams = (Object[]) args.getSerializable(BUNDLE_KEY_SCRIPTING_PARAMS);
        mScriptingEvent = (ScriptingEvent) args.getSerializable(BUNDLE_KEY_SCRIPTING_EVENT);
    }

    /**
     * The edited text replaces the script before execute, so the edited code is what runs. With
     * empty text nothing runs and the dialog just closes.
     */
    private DialogInterface.OnClickListener mExecuteClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface alertDialog, int i) {
            Dialog dialog = (Dialog) alertDialog;
            EditText editText = (EditText) dialog
                .findViewById(R.id.editText_Script);
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                mScriptingPoint.replaceScript(editText.getText()
                    .toString());
                mScriptingPoint.execute(mScriptingEvent, mScriptingParams);
            }
            alertDialog.dismiss();
        }
    };

    /**
     * The text is passed even when empty; saveScript itself decides whether to reload before
     * updating.
     */
    private DialogInterface.OnClickListener mSaveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface alertDialog, int i) {
            Dialog dialog = (Dialog) alertDialog;
            EditText editText = (EditText) dialog
                .findViewById(R.id.editText_Script);
            String source = editText.getText().toString();
            mScriptingPoint.saveScript(source);
        }
    };

    private DialogInterface.OnClickListener mOkClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface alertDialog, int i) {
            alertDialog.dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // OK only dismisses, leaving the script unchanged.
        builder.setNegativeButton("OK", mOkClickListener);
        builder.setPositiveButton("Execute", mExecuteClickListener);
        builder.setNeutralButton("Save", mSaveClickListener);
        View v = getActivity().getLayoutInflater().inflate(R.layout.script_debugger, null);
        builder.setView(v);

        EditText editText = (EditText) v
            .findViewById(R.id.editText_Script);
        // The field is prefilled with the point's current source when the dialog is built.
        editText.setText(mScriptingPoint.getSourceCode());
        return builder.create();
    }
}
