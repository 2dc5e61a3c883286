/*
 * Shows a date as text in the display format and lets a date picker change it, while the model
 * keeps it in STORE_FORMAT. createFieldView builds a read-only, tap-only EditText, writes a
 * parsable initial value into the model, then shows whatever the model holds. showPicker starts at
 * the model's date, or today, and on a pick writes the new date and redraws. Every read of the
 * model goes through parse, which also accepts the other stored forms and the display form.
 */
package gr.mivilin.dynamicforms.controllers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date field. The text shows the date in the display format; tapping it opens a date picker.
 * The model holds the date as "yyyy-MM-dd HH:mm:ss", the form the order header gives its dates in.
 * "$TODAY$" or "$NOW$" as the initial value means today.
 */
public class DatePickerController extends LabeledFieldController {
    /**
     * Formatted with Locale.US so digits and separators don't change with the device language.
     */
    private static final String STORE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Tried in this order; a value with only the day part fails the first two patterns and parses
     * at midnight by the third.
     */
    private static final String[] PARSE_FORMATS = {STORE_FORMAT, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    private final boolean editable;
    private final String initialValue;
    private final int viewStyle;
    private final DateFormat displayFormat;
    private EditText editText;

    public DatePickerController(Context context, String name, String label, boolean required, boolean editable,
                                String value, int viewStyle, int labelStyle, SimpleDateFormat displayFormat) {
        super(context, name, label, required, labelStyle);
        this.editable = editable;
        this.initialValue = value;
        this.viewStyle = viewStyle;
        this.displayFormat = displayFormat;
    }

    /**
     * Same as the main constructor with the value moved last, showing dates in the default
     * locale's short format.
     */
    public DatePickerController(Context context, String name, String label, boolean required, boolean editable,
                                int viewStyle, int labelStyle, String value) {
        this(context, name, label, required, editable, value, viewStyle, labelStyle,
                (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()));
    }

    @Override
    protected View createFieldView() {
        editText = viewStyle != 0 ? new EditText(getContext(), null, viewStyle) : new EditText(getContext());
        editText.setTag(getName());
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_NULL);
        // Typed text is not accepted; the date comes from the picker.
        editText.setKeyListener(null);
        // Not focusable, so the first tap fires the click listener instead of only taking focus.
        editText.setFocusable(false);

        if (!TextUtils.isEmpty(initialValue)) {
            Date initial = parse(initialValue);
            if (initial != null) {
                // Written in the store format, so a $TODAY$ value is held as the current date and
                // time; the model must already be set, it may refuse the value, and refresh below
                // shows what it actually holds.
                getModel().setValue(getName(), format(initial));
            }
        }
        refresh(editText);

        if (editable) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPicker();
                }
            });
        } else {
            // A read-only field is disabled and gets no click listener, so the picker cannot open.
            editText.setEnabled(false);
        }
        return editText;
    }

    private void showPicker() {
        Calendar calendar = Calendar.getInstance();
        Date current = parse(getModel().getValue(getName()));
        if (current != null) {
            calendar.setTime(current);
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear() drops the time fields, so the stored value is the picked day at
                // 00:00:00; DatePicker's month is zero-based like Calendar's.
                picked.clear();
                picked.set(year, month, dayOfMonth);
                getModel().setValue(getName(), format(picked.getTime()));
                refresh(editText);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void refresh(EditText field) {
        // Re-reads the model instead of using the picked date, so the text matches what the model
        // kept.
        Date date = parse(getModel().getValue(getName()));
        field.setText(date != null ? displayFormat.format(date) : "");
    }

    @Override
    public void refresh() {
        if (editText != null) {
            refresh(editText);
        }
    }

    private static String format(Date date) {
        // A new formatter per call, as SimpleDateFormat keeps mutable state while it works.
        return new SimpleDateFormat(STORE_FORMAT, Locale.US).format(date);
    }

    /**
     * Null for an empty value or one in no known format.
     */
    private Date parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.equalsIgnoreCase("$TODAY$") || value.equalsIgnoreCase("$NOW$")) {
            return new Date();
        }
        for (String pattern : PARSE_FORMATS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        // The display format comes last, so text in the shown form also parses; null when that
        // fails too.
        try {
            return displayFormat.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
