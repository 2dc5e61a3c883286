/*
 * A labeled text view that shows a date as text and opens a DatePickerDialog when tapped. The
 * displayed text is what counts: a TextWatcher copies it into mDateString, getDate parses it with
 * mDateFormat, and the dialog starts from it. Min and max limits come from expression strings that
 * parseDate turns into dates, and the pair is checked against each other. Picked dates, cleared
 * dates and bad ranges are reported through the OnDateChangedListener. Set the format before the
 * date string, because defineDate formats $TODAY$ with whatever mDateFormat holds at that moment.
 */
package gr.mivilin.controls.datecontrol;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import gr.mivilin.labeledviews.LabeledTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateControl extends LabeledTextView {
    private String mDateString = "";
    /**
     * Pattern used to show and parse the text; if it is set to an empty string, defineDateFormat
     * replaces it with the default locale's short date pattern.
     */
    private String mDateFormat = "yyyy-MM-dd";
    /**
     * Used only for literal min and max expressions (those without $TODAY$), and separate from the
     * display format.
     */
    private String mSQLDateFormat = "yyyy-MM-dd";
    private String mMinDateExpression = "";
    private String mMaxDateExpression = "";
    private Date mDate = null;
    private Date mMinDate = null;
    private Date mMaxDate = null;
    private String mClearButtonText = "";

    /**
     * Starts as a no-op instance so callbacks can be called without null checks;
     * setOnDateChangedListener never replaces it with null.
     */
    private OnDateChangedListener mDateChangedListener = new OnDateChangedListener();

    /**
     * Defaults to the first weekday of the default locale's calendar; it reaches the picker only
     * on API 21 and later.
     */
    private Integer startDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

    public DateControl(Context context) {
        super(context);
        init(context);
    }

    public DateControl(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs init again after inflation so the format and date string are applied again once the
        // view is fully built.
        init(getContext());
    }

    public String getDateFormat() {
        return mDateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.mDateFormat = dateFormat;
        defineDateFormat();
    }


    public String getDateString() {
        return mDateString;
    }

    public void setDateString(String dateString) {
        this.mDateString = dateString;
        defineDate();
    }

    /**
     * Parses the current text with mDateFormat on every call instead of returning the cached
     * mDate; an empty or unparsable string gives null.
     */
    public Date getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(mDateFormat);
        try {
            mDate = sdf.parse(mDateString);
            return mDate;
        } catch (Exception e) {
            mDate = null;
            e.printStackTrace();
        }
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    public String getMinDateExpression() {
        return mMinDateExpression;
    }

    public void setMinDateExpression(String minDateExpression) {
        this.mMinDateExpression = minDateExpression;
        // Recomputes both limits, so the other expression is parsed again too and the pair is
        // checked again.
        setMinMaxDates();
    }

    public String getMaxDateExpression() {
        return mMaxDateExpression;
    }

    public void setMaxDateExpression(String maxDateExpression) {
        this.mMaxDateExpression = maxDateExpression;
        setMinMaxDates();
    }

    public Date getMinDate() {
        return mMinDate;
    }

    /**
     * Setting a limit directly skips expression parsing and the min-after-max check.
     */
    public void setMinDate(Date minDate) {
        this.mMinDate = minDate;
    }

    public Date getMaxDate() {
        return mMaxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.mMaxDate = maxDate;
    }


    public Integer getStartDayOfWeek() {
        return startDayOfWeek;
    }

    public void setStartDayOfWeek(Integer startDayOfWeek) {
        this.startDayOfWeek = startDayOfWeek;

    }

    private void init(Context context) {

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setOnClickListener(new DateOnClickListener(getContext()));
        this.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps mDateString in step with the displayed text, including text set by
                // defineDate and by the picker callbacks.
                mDateString = s.toString();
            }
        });
        defineDateFormat();
        defineDate();
        // Fills in the default clear-button label only when none is set, so repeated init calls
        // keep an existing value.
        if (mClearButtonText == null || mClearButtonText.isEmpty()) {
            mClearButtonText = context.getString(R.string.ClearButtonText);
        }


    }





    private void defineDateFormat() {
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        // Falls back to the locale's short date pattern only when no pattern is set.
        if (TextUtils.isEmpty(mDateFormat)) {
            mDateFormat = formatter.toPattern();
        }
    }

    private void defineDate() {
        if (mDateString == null || TextUtils.isEmpty(mDateString)) {
            setText("");
        } else {
            // The placeholders must match the whole string, ignoring case; they are replaced by
            // the current date in mDateFormat, so the stored string becomes a concrete date.
            if (mDateString.equalsIgnoreCase("$TODAY$") || mDateString.equalsIgnoreCase("$NOW$")) {
                DateFormatter formatter = new DateFormatter();
                mDateString = formatter.formatCurrentDateToCustomFormat(mDateFormat);
            }
            setText(mDateString);
        }
    }

    public void setMinMaxDates() {
        // An empty expression leaves the previous limit as it was instead of clearing it; an
        // unparsable one sets the limit to null.
        if (!TextUtils.isEmpty(mMinDateExpression)) {
            mMinDate = parseDate(mMinDateExpression, mSQLDateFormat);
        }

        if (!TextUtils.isEmpty(mMaxDateExpression)) {
            mMaxDate = parseDate(mMaxDateExpression, mSQLDateFormat);
        }
        checkMinMaxDates();
    }

    private void checkMinMaxDates() {
        if (mMinDate != null && mMaxDate != null) {
            DateFormatter formatter = new DateFormatter();
            // An inverted range is only reported through onInvalidDate, with both dates in the
            // display format; the limits themselves are kept.
            if (mMinDate.after(mMaxDate))
                mDateChangedListener.onInvalidDate(new Throwable(
                        String.format(
                                getContext().getString(R.string.minDateAfterMaxDate),
                                formatter.formatDateToCustomFormat(mMinDate, mDateFormat),
                                formatter.formatDateToCustomFormat(mMaxDate, mDateFormat)
                        )));
        }
    }

    public void setFocus() {
        requestFocus();
    }



    // Expressions such as "$TODAY$+3" or "$NOW$-2" are day offsets from today's midnight;
    // anything else is parsed with the SQL date format. Returns null if parsing fails.
    private Date parseDate(String dateStr, String SQLDateFormat) {
        try {
            Date date;

            Calendar calendar = Calendar.getInstance();
            // Truncating to midnight puts offset limits on day boundaries, e.g. "$TODAY$+3"
            // becomes 00:00 three days from now.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (dateStr.contains("$TODAY$") || dateStr.contains("NOW$")) {
                String regex = "\\+";
                // A minus anywhere selects subtraction: "$TODAY$-2" splits into ["$TODAY$", "2"]
                // and the calendar moves back two days. A bare "$TODAY$" has no second element, so
                // the exception is caught and null is returned.
                if (dateStr.contains("-")) {
                    regex = "-";
                }

                String[] array = dateStr.split(regex);
                calendar.add(Calendar.DAY_OF_MONTH, (regex.equalsIgnoreCase("-") ? -1 : 1) * Integer.parseInt(array[1].trim()));
                date = calendar.getTime();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(SQLDateFormat);
                date = sdf.parse(dateStr);
            }
            return date;

        } catch (Exception exception) {
        }

        return null;
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        if (onDateChangedListener != null) {
            this.mDateChangedListener = onDateChangedListener;
        }
    }

    private class DateOnClickListener implements View.OnClickListener {
        private Context context;

        public DateOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            // The dialog starts from the displayed text; empty or unparsable text falls back to
            // the current date.
            SimpleDateFormat curFormater = new SimpleDateFormat(mDateFormat);
            Date dateObj = null;
            try {
                dateObj = curFormater.parse(getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
                dateObj = new Date();
            }

            Calendar myCalendar = Calendar.getInstance();
            myCalendar.setTime(dateObj);
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, as GregorianCalendar expects, so they are
                    // passed through unchanged.
                    GregorianCalendar gre = new GregorianCalendar(year, month, dayOfMonth);
                    DateFormatter formatter = new DateFormatter();
                    mDateString = formatter.formatDateToCustomFormat(gre.getTime(), mDateFormat);
                    // The listener always gets the yyyy-MM-dd form, whatever the display format
                    // is.
                    mDateChangedListener.onValidDate(formatter.formatDateToCustomFormat(gre.getTime(), "yyyy-MM-dd"));
                    setText(mDateString);
                }
            }, myCalendar.get(java.util.Calendar.YEAR), myCalendar.get(java.util.Calendar.MONTH), myCalendar.get(java.util.Calendar.DAY_OF_MONTH));

            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mClearButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Clearing empties the text through defineDate and reports an empty string
                    // through onValidDate, not onInvalidDate.
                    mDate = null;
                    mDateString = "";
                    defineDate();
                    mDateChangedListener.onValidDate(mDateString);
                }
            });

            // First day of week and the min and max limits are applied only on API 21 and later;
            // older devices show a picker without these limits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getDatePicker().setFirstDayOfWeek(startDayOfWeek);

                if (mMaxDate != null)
                    dialog.getDatePicker().setMaxDate(mMaxDate.getTime());
                if (mMinDate != null)
                    dialog.getDatePicker().setMinDate(mMinDate.getTime());
            }

            dialog.show();
        }

    }

    /**
     * Base callback class with empty defaults, so callers override only the events they need.
     */
    public static class OnDateChangedListener {
        public void onValidDate(String message) {
        }

        public void onInvalidDate(Throwable message) {
        }
    }
}
