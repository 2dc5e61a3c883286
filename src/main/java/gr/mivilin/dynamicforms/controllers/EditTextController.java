package gr.mivilin.dynamicforms.controllers;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import io.github.pau1adam.currentactivitysample.CurrentActivity;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Controller for an EditText form field.
 */
public class EditTextController extends LabeledFieldController {

    /**
     * Static, and advanced by every constructor; each instance keeps its own copy in editTextId.
     */
    static private int EDIT_TEXT_ID = 1001;
    private final int editTextId;

    private final String placeholder;
    private final boolean editable;
    private final boolean multiline;
    private int inputType;
    private EditText editText;
    private final String controlTag;

    private long mDelay;
    private int mThisStyle;
    private boolean mLostFocusValidation;

    public EditTextController(Context context, String name, String label, String placeholder,
                              boolean required, boolean editable, boolean multiline, String value,
                              int viewStyle, int labelStyle, int inputType, int delaySeconds) {
        super(context, name, label, required, labelStyle);

        this.placeholder = placeholder;
        this.inputType = inputType;
        this.editable = editable;
        this.multiline = multiline;
        this.value = value;
        EDIT_TEXT_ID = Math.max(setValidId(), EDIT_TEXT_ID + 1);
        this.editTextId = EDIT_TEXT_ID;
        this.controlTag = name;
        this.mThisStyle = viewStyle;
        // Seconds to milliseconds, for example 2 becomes 2000. The product is computed as an int
        // before widening to long.
        this.mDelay = delaySeconds * 1000;
    }

    public EditTextController(Context context, String name, String label, String placeholder,
            boolean required, boolean editable, boolean multiline, String value,
            int viewStyle, int labelStyle, int inputType, boolean lostFocusValidation) {
        super(context, name, label, required, labelStyle);

        this.placeholder = placeholder;
        this.inputType = inputType;
        this.editable = editable;
        this.multiline = multiline;
        this.value = value;
        EDIT_TEXT_ID = Math.max(setValidId(), EDIT_TEXT_ID + 1);
        this.editTextId = EDIT_TEXT_ID;
        this.controlTag = name;
        this.mThisStyle = viewStyle;
        // mDelay stays 0 here, so without focus-loss validation the model is written as soon as
        // the timer runs.
        this.mLostFocusValidation = lostFocusValidation;
    }

    public EditTextController(Context context, String name, String label, String placeholder,
            boolean required, boolean editable, boolean multiline, String value,
            int viewStyle, int labelStyle) {
        // Delegates with plain text input and no delay. Focus-loss validation stays off.
        this(context, name, label, placeholder, required, editable, multiline, value,
                viewStyle, labelStyle, InputType.TYPE_CLASS_TEXT, 0);
    }

    /**
     * Get the edit text from the view.
     *
     * @return the edit text
     */
    public EditText getEditText(){
        // Finds the field by its tag, the element name, and creates the view first if needed.
        return (EditText) (getView()).findViewWithTag(controlTag);
    }


    /**
     * Set an input type mask based on the value of the flag passed in and the current
     * set value of the inputType field. If the edit text already exists, it will have
     * its input type set.
     *
     * @param mask the mask to apply
     * @param flag should the mask be added to the input type (true) or removed (false)
     */
    private void setInputTypeMask(int mask, boolean flag) {
        if (flag) {
            inputType = inputType | mask;
        } else {
            inputType = inputType & ~mask;
        }

        if (editText != null) {
            editText.setInputType(inputType);
        }
    }

    /**
     * Joins hour, minute, second and millisecond as unpadded decimal text. For example,
     * 9:05:07.042 gives "9"+"5"+"7"+"42" = 95742. The largest result, 235959999, still fits in an
     * int.
     */
    private int setValidId() {
        Calendar c = Calendar.getInstance();
        String initIdString = Integer.toString(c.get(Calendar.HOUR_OF_DAY)) +
                Integer.toString(c.get(Calendar.MINUTE)) +
                Integer.toString(c.get(Calendar.SECOND)) +
                Integer.toString(c.get(Calendar.MILLISECOND));
        return Integer.parseInt(initIdString);
    }

    /**
     * Set the edit text to multi-line (true) or single line (false) mode.
     *
     * @param multiLine whether the edit text should be multi-line
     */
    public void setMultiLine(boolean multiLine) {
        setInputTypeMask(InputType.TYPE_TEXT_FLAG_MULTI_LINE, multiLine);

    }

    /**
     * Creates the edit text. Also sets a text watcher to update the model on
     * text changes.
     *
     * @return the new edit text
     */
    @Override
    protected View createFieldView() {
        if (mThisStyle != 0) {
            editText = new EditText(getContext(), null, mThisStyle);
        } else {
            editText = new EditText(getContext());
        }
        editText.setId(editTextId);
        editText.setTag(controlTag);

        if (multiline) {
            editText.setSingleLine(false);
            setMultiLine(true);
        }

        if (placeholder != null)
            editText.setHint(placeholder);

        // The model value is loaded before the text watcher is attached, so this initial text does
        // not schedule a model write.
        if (editable) {
            refresh(editText);
            editText.setSelectAllOnFocus(true);
            if (mLostFocusValidation) {
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // Only losing focus writes the text to the model.
                        if (b == false) {
                            getModel().setValue(getName(), editText.getText().toString());
                        }
                    }
                });
            }
            editText.addTextChangedListener(new TextWatcher() {
                boolean isTyping = false;
                private Timer timer = new Timer();
                private final long DELAY = mDelay; // milliseconds
                @Override
                public void afterTextChanged(Editable s) {
                    // With focus-loss validation, typing never writes to the model.
                    if (mLostFocusValidation) return;
                    Log.d("", "");
                    if (!isTyping) {
                        Log.d("ContentValues", "started typing");
                        isTyping = true;
                    }
                    // A cancelled Timer cannot schedule again, so each change replaces it. The
                    // model is written only after typing pauses for DELAY milliseconds.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    isTyping = false;
                                    Log.d("ContentValues", "stopped typing");
                                    // The task runs on the timer's thread. Reading the EditText
                                    // and updating the model are posted to the UI thread.
                                    CurrentActivity.get().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getModel().setValue(getName(), editText.getText().toString());
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
            });
        } else {
            editText.setEnabled(false);
        }

        // Applies the full stored input type, including the multi-line flag added above.
        setInputTypeMask(inputType, true);

        // A model must be set before the view is created. A non-empty initial value goes into the
        // model first. Null or empty leaves the model untouched.
        if (!TextUtils.isEmpty(value)) {
            getModel().setValue(getName(), value);
            editText.setText(value);
        }

        return editText;
    }

    /**
     * Sets the value of the text field from the model
     *
     * @param editText the edit text for which the value should be set
     */
    private void refresh(EditText editText) {
        String value = getModel().getValue(getName());
        // A missing model value is shown as empty text.
        String valueAsString = value != null ? value.toString() : "";

        // Skips setText when the text already matches, so the text watcher is not fired and the
        // pending write is not restarted.
        if (valueAsString.equals(editText.getText().toString())) {
            // already up to date
        } else {
            editText.setText(valueAsString);
        }
    }

    /**
     * Update the contents of the edit text from the model
     */
    @Override
    public void refresh() {
        refresh(getEditText());
    }
}
