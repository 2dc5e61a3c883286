/*
 * A numeric input widget that wraps an inflated EditText between minus and plus buttons and keeps
 * the text within a digit count and a min/max range. Typed characters pass the InputFilter first,
 * then the internal TextWatcher normalises the separator, trims extra digits and clamps the value
 * with getValueInRange before handing events to the watchers registered through
 * addTextChangedListener. The buttons step the value by one, or by the packaging step snapped to a
 * multiple of step when packaging mode is on. initializeViews must run before any method that
 * touches et or the buttons.
 */
package gr.mivilin.grid.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

public class NumericEditText extends RelativeLayout {
    private Context mContext;
    TextView btnMinus;
    TextView btnPlus;
    public EditText et;
    /**
     * Decimal separator of the default locale, for example "," in many European locales; text is
     * shown with it and converted to "." before BigDecimal parses it.
     */
    final String strDecimalSeparator = String.valueOf(new DecimalFormatSymbols().getDecimalSeparator());
    /**
     * Most integer and fraction digits allowed; setNumberProperties keeps them within 1..10 (below
     * 1 becomes 5) and 0..6.
     */
    private int beforeDecimal = 5, afterDecimal = 2;
    /**
     * Default range is 0 to Integer.MAX_VALUE; the filter accepts a "-" only while minValue is
     * below zero.
     */
    private BigDecimal maxValue = new BigDecimal(Integer.MAX_VALUE);
    private BigDecimal minValue = BigDecimal.ZERO;
    Drawable originalDrawable;

    /**
     * External watchers are kept here rather than on et, so they are sent the adjusted text
     * through the send* methods, not the raw keystrokes.
     */
    private ArrayList<TextWatcher> mTextWatchers = new ArrayList<>();
    /**
     * Text as left by onTextChanged; afterTextChanged clamps this value, not the live Editable.
     */
    private String mText = "";

    /**
     * Packaging increment; getPackagingQty divides by it, so it must be positive while
     * usePackagingQty is on.
     */
    private int step;
    boolean usePackagingQty;

    public NumericEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
        this.mContext = context;
    }

    public NumericEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        this.mContext = context;
    }

    /**
     * Only this constructor calls initializeViews directly; the XML constructors get it from
     * onFinishInflate.
     */
    public NumericEditText(Context context) {
        super(context);
        inflateView(context);
        initializeViews();
        this.mContext = context;
    }

    private void inflateView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as parent, so findViewById on this layout finds the EditText and both
        // buttons.
        layoutInflater.inflate(gr.mivilin.grid.R.layout.control_view, this);
    }

    private void initializeViews() {
        et = (EditText) findViewById(gr.mivilin.grid.R.id.numericEditText);
        // Kept so showUnderbar(true) can restore the background after showUnderbar(false) made it
        // transparent.
        originalDrawable = et.getBackground();
        btnMinus = (TextView) findViewById(gr.mivilin.grid.R.id.btnMinus);
        btnMinus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Partial input counts as empty. Empty text becomes "0" when negatives are allowed
                // and is otherwise left alone. "0" is cleared when the minimum equals
                // BigDecimal.ZERO, and since equals compares scale, a minimum of 0.00 skips that
                // branch.
                requestFocus();
                String strCurrentValue = et.getText().toString().replace(strDecimalSeparator, ".");
                if (isPartialNumber(strCurrentValue)) {
                    strCurrentValue = "";
                }
                if (strCurrentValue.equalsIgnoreCase("") && minValueIsLessThanZero()) {
                    et.setText("0");
                    return;
                }
                if (strCurrentValue.equalsIgnoreCase("")) {
                    return;
                }

                if (strCurrentValue.equalsIgnoreCase("0") && minValue.equals(BigDecimal.ZERO)) {
                    et.setText("");
                    return;
                }

                String strNewValue = "";
                BigDecimal bd = new BigDecimal(strCurrentValue);
                bd.setScale(afterDecimal, RoundingMode.HALF_UP);

                if (usePackagingQty) {
                    // intValue drops the fraction. With step 6 and min 0, "7.9" gives 7 - 6 = 1,
                    // which getPackagingQty raises to 6.
                    strNewValue = String.valueOf(getPackagingQty(bd.intValue() - step));

                } else {
                    // Example: "0.5" becomes "-0.5", which getValueInRange turns back into "0"
                    // when the minimum is 0.
                    bd = bd.subtract(new BigDecimal("1"));
                    bd.setScale(afterDecimal, RoundingMode.HALF_UP);
                    strNewValue = bd.toString();
                }
                strNewValue = getValueInRange(strNewValue);
                et.setText(strNewValue);
                // Moves the caret to the end of the new text.
                et.setSelection(et.getText().toString().length());
            }

        });

        btnPlus = (TextView) findViewById(gr.mivilin.grid.R.id.btnPlus);
        btnPlus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty or partial input starts from 0, so "" becomes "1", or 6 in packaging mode
                // with step 6. "8" with step 6 gives getPackagingQty(14), which rounds to 12.
                requestFocus();
                String strCurrentValue = et.getText().toString().replace(strDecimalSeparator, ".");

                if (strCurrentValue.equalsIgnoreCase("") || isPartialNumber(strCurrentValue)) {
                    strCurrentValue = "0";
                }
                String strNewValue = "";
                BigDecimal bd = new BigDecimal(strCurrentValue);
                bd.setScale(afterDecimal, RoundingMode.HALF_UP);
                if (usePackagingQty) {
                    strNewValue = String.valueOf(getPackagingQty(bd.intValue() + step));

                } else {
                    bd = bd.add(new BigDecimal("1"));
                    bd.setScale(afterDecimal, RoundingMode.HALF_UP);
                    strNewValue = bd.toString();
                }
                strNewValue = getValueInRange(strNewValue);
                et.setText(strNewValue);

                et.setSelection(et.getText().toString().length());
            }

        });

        // Touches that reach the container itself are consumed here; the children get their own
        // touches first.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Init needs et, so it has to run after the lookups above.
        Init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // For views inflated from XML, this is where the children are found and wired.
        initializeViews();
    }

    /**
     * The input type is set to TYPE_NULL while the EditText handles the touch and then restored,
     * so the touch still places the caret but the keyboard is not requested. Returning true stops
     * any further handling of the touch.
     */
    public void disableSoftKeyboard() {
        et.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText root = (EditText) v;
                int inType = root.getInputType();
                root.setInputType(InputType.TYPE_NULL);
                root.onTouchEvent(event);
                root.setInputType(inType);
                root.setTextIsSelectable(true);

                return true;
            }
        });
    }

    /**
     * Every edit of et passes through this watcher, which may rewrite the text before forwarding
     * events. A setText inside it fires it again unless it is detached around the call, as some
     * branches do.
     */
    private TextWatcher mInternalTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            sendBeforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // More than one inserted character (paste or programmatic setText) reformats the whole
            // text. With 5/2 digits, "123456.789" becomes "12345.78", and then it is clamped. When
            // nothing changes, it returns without forwarding onTextChanged, but mText is already
            // updated for afterTextChanged.
            if (count > 1) {
                mText = FormatExistingValue();
                String strValue = getValueInRange(mText);
                mText = strValue;
                if (mText.equalsIgnoreCase(et.getText().toString())) {
                    return;
                }
                et.removeTextChangedListener(this);
                et.setText(strValue);
                et.addTextChangedListener(this);

                sendOnTextChanged(strValue, start, before, count);
                return;

            }

            String strText = s.toString();
            boolean bIsReplaced = false;

            // The separator the locale does not use is converted. In a "." locale, "1,5" becomes
            // "1.5" and bIsReplaced forces a rewrite below.
            if (strDecimalSeparator.equalsIgnoreCase(".")) {
                if (strText.indexOf(",") > -1) {
                    strText = strText.replace(",", ".");
                    bIsReplaced = true;
                }
            } else {
                if (strText.indexOf(".") > -1) {
                    strText = strText.replace(".", ",");
                    bIsReplaced = true;
                }
            }

            int iDecimalIndex = strText.indexOf(strDecimalSeparator);
            int iDecimalLastIndex = strText.lastIndexOf(strDecimalSeparator);

            // A second separator is dropped, taking the one at the edit position as the new one.
            // Inserting "." at index 1 of "12.5" gives "1.2.5"; the first index equals start, so
            // that one goes and "12.5" remains.
            if (iDecimalIndex != iDecimalLastIndex) {
                if (iDecimalIndex == start) {
                    strText = strText.substring(0, iDecimalIndex) + strText.substring(iDecimalIndex + 1);

                } else {
                    strText = strText.substring(0, iDecimalLastIndex) + strText.substring(iDecimalLastIndex + 1);
                }

                iDecimalIndex = strText.indexOf(strDecimalSeparator);
                if (iDecimalIndex > -1) {

                    if (strText.length() - iDecimalIndex - 1 > afterDecimal) {
                        strText = strText.substring(0, iDecimalIndex + 1 + afterDecimal);
                    }
                }

                et.setText(strText);

                setTextStart(et, start);
            }

            // After a conversion, the fraction is cut to afterDecimal digits and the caret moves
            // to the end.
            if (bIsReplaced) {
                iDecimalIndex = strText.indexOf(strDecimalSeparator);
                if (iDecimalIndex > -1) {
                    if (strText.length() - iDecimalIndex - 1 > afterDecimal) {
                        strText = strText.substring(0, iDecimalIndex + 1 + afterDecimal);
                    }
                }

                et.setText(strText);

                et.setSelection(et.getText().toString().length());
            }

            iDecimalIndex = strText.indexOf(strDecimalSeparator);

            if (iDecimalIndex > -1) {

                // Too many fraction digits: the character just typed at start is removed. "1.23"
                // with "4" typed at index 4 goes back to "1.23".
                if (strText.length() - iDecimalIndex - 1 > afterDecimal) {
                    strText = strText.substring(0, start) + strText.substring(start + 1);
                    et.setText(strText);
                    setTextStart(et, start);
                }

                // The integer part is longer than beforeDecimal, so the typed character is removed
                // in the same way.
                if (iDecimalIndex > beforeDecimal) {
                    strText = strText.substring(0, start) + strText.substring(start + 1);
                    et.setText(strText);
                    setTextStart(et, start);
                }
            } else {
                // Without a separator, the typed character is removed and the rest is cut to
                // beforeDecimal digits. The watcher is detached so this setText does not run it
                // again.
                if (strText.length() > beforeDecimal) {
                    strText = strText.substring(0, start) + strText.substring(start + 1);
                    if (strText.length() > beforeDecimal) {
                        strText = strText.substring(0, beforeDecimal);
                    }
                    et.removeTextChangedListener(mInternalTextWatcher);
                    et.setText(strText);
                    setTextStart(et, start);
                    et.addTextChangedListener(mInternalTextWatcher);
                }
            }
            mText = strText;
            sendOnTextChanged(strText, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clamps the text left by onTextChanged. With range 0..100, "150" becomes "100", and
            // the caret moves to the end. Watchers get a new SpannableStringBuilder of the final
            // text, not et's Editable.
            String strText = "";

            // A lone "-", or "-" followed by the separator, is left as is when negatives are
            // allowed, so a negative number can still be typed.
            if (minValueIsLessThanZero() && (mText.equalsIgnoreCase("-")
                    || mText.equalsIgnoreCase("-" + strDecimalSeparator))) {
                strText = mText;
            } else {
                strText = getValueInRange(mText);
            }
            if (!(mText.equalsIgnoreCase(strText))) {
                et.removeTextChangedListener(this);
                et.setText(strText);
                et.addTextChangedListener(this);

                setTextStart(et, strText.length());
            }
            sendAfterTextChanged(new SpannableStringBuilder(strText));
        }
    };

    /**
     * Empty source means a deletion, which is always allowed. In inserted text, digits always
     * pass. "." or "," pass when fractions are enabled or the insertion is multi-character. "-"
     * passes only as the first inserted character and only while negatives are allowed.
     */
    private InputFilter filter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() == 0) {
                return null;// deleting, keep original editing
            }

            boolean bDecimalIsOn = false;
            if (afterDecimal > 0) {
                bDecimalIsOn = true;
            }

            if (source.length() > 1) {
                bDecimalIsOn = true;
            }

            for (int i = start; i < end; i++) {
                char loopChar = source.charAt(i);
                if (Character.isDigit(loopChar)) {
                    continue;
                }

                String strLoopChar = String.valueOf(loopChar);
                if (strLoopChar.equalsIgnoreCase(".") || strLoopChar.equalsIgnoreCase(",")) {
                    if (bDecimalIsOn) {
                        continue;
                    }
                }

                if ((i == 0) && strLoopChar.equalsIgnoreCase("-") && minValueIsLessThanZero()) {
                    continue;
                }
                // Returning "" discards the whole insertion, not just the offending character.
                return "";
            }
            return null;
        }
    };

    /**
     * For example, stringOfSize(3, '0') returns "000".
     */
    private String stringOfSize(int intSize, char c) {
        char[] ca = new char[intSize];
        Arrays.fill(ca, c);
        return new String(ca);
    }

    /**
     * Text may have shrunk after a removal, so start is capped at the length, because setSelection
     * past the end throws IndexOutOfBoundsException.
     */
    private void setTextStart(EditText edt, int start) {
        int intTextLength = edt.getText().toString().length();
        if (start > intTextLength) {
            start = intTextLength;
        }
        edt.setSelection(start);
    }

    private void Init() {
        // A signed decimal keyboard is requested; the filter still decides which characters are
        // accepted.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        TextPaint textPaint = et.getPaint();
        // With 5 integer and 2 fraction digits, this measures "00000000": 5 + 2 + 1 for the
        // separator.
        String strText = stringOfSize((beforeDecimal + (afterDecimal > 0 ? afterDecimal + 1 : 0)), '0');
        textPaint.measureText(strText);
        et.setSelectAllOnFocus(true);
        et.addTextChangedListener(mInternalTextWatcher);
        // setFilters replaces any filters already on et with this one.
        et.setFilters(new InputFilter[]{filter});

        // Has to be installed before the setOnFocusChangeListener call below, because that
        // override casts et's listener to CompositeFocusListener.
        et.setOnFocusChangeListener(new CompositeFocusListener());

        // Goes through the override, so this runs on the inner EditText's focus changes. When
        // focus is lost in packaging mode, the value snaps to the step. With step 6, "8" becomes 6
        // and "0" is cleared, while partial input is left alone.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (usePackagingQty) {
                    if (!hasFocus) {
                        String strCurrentValue = et.getText().toString().replace(strDecimalSeparator, ".");
                        if (strCurrentValue.equalsIgnoreCase("") || isPartialNumber(strCurrentValue)) {
                            return;
                        }
                        if (strCurrentValue.equalsIgnoreCase("0")) {
                            et.setText("");
                            return;
                        }
                        BigDecimal bd = new BigDecimal(strCurrentValue);
                        bd.setScale(afterDecimal, RoundingMode.HALF_UP);

                        et.setText(String.valueOf(getPackagingQty(bd.intValue())));
                        et.setSelection(et.getText().toString().length());

                    }

                }

            }
        });
    }

    /**
     * Changes both "." and "," to the locale separator, keeps the first separator, drops any later
     * ones and cuts both parts to size. With afterDecimal 0, the separator and fraction go, so
     * "12.5" becomes "12".
     */
    private String FormatExistingValue() {
        String strText = "";
        strText = et.getText().toString().replace(".", strDecimalSeparator);
        strText = strText.replace(",", strDecimalSeparator);

        if (strText.equalsIgnoreCase("")) {
            return "";
        }

        int iDecimalIndex = strText.indexOf(strDecimalSeparator);
        if (iDecimalIndex > -1) {
            String strIntPart = strText.substring(0, iDecimalIndex);
            String strDecimalPart = strText.substring(iDecimalIndex + 1).replace(strDecimalSeparator, "");
            String strNewIntPart = "";
            if (strIntPart.length() > beforeDecimal) {
                strNewIntPart = strIntPart.substring(0, beforeDecimal);
            } else {
                strNewIntPart = strIntPart;
            }
            if (strDecimalPart.length() > afterDecimal) {
                strDecimalPart = strDecimalPart.substring(0, afterDecimal);
            }
            strText = strNewIntPart + (afterDecimal > 0 ? strDecimalSeparator + strDecimalPart : "");
        } else {
            if (strText.length() > beforeDecimal) {
                strText = strText.substring(0, beforeDecimal);
            }
        }
        return strText;
    }

    /**
     * Returns the input unchanged unless it is outside the range, in which case the plain string
     * of the bound is returned. With range 0..100, "150" gives "100", "-3" gives "0" and "42.5"
     * stays as it is. Empty, "-" and a lone separator are returned before parsing.
     */
    private String getValueInRange(String val) {
        String strValue = val;

        if (val.equalsIgnoreCase("")) {
            return strValue;
        }

        if (val.equals("-")) {
            return "-";
        }

        if (val.equals(".") || val.equals(",")) {
            return ".";
        }

        BigDecimal bdValue = new BigDecimal(val.replace(strDecimalSeparator, "."));

        if (bdValue.compareTo(minValue) < 0) {
            return minValue.toPlainString();
        }
        if (bdValue.compareTo(maxValue) > 0) {
            return maxValue.toPlainString();
        }
        return strValue;
    }

    /**
     * Returns this for chaining. A null max or min keeps the current bound.
     */
    public NumericEditText setNumberProperties(int before, int after, BigDecimal max, BigDecimal min) {
        int intBefore = before;
        int intAfter = after;
        if (before < 1) {
            intBefore = 5;
        }
        if (before > 10) {
            intBefore = 10;
        }

        if (after < 0) {
            intAfter = 0;
        }
        if (after > 6) {
            intAfter = 6;
        }
        this.beforeDecimal = intBefore;
        this.afterDecimal = intAfter;
        setMaxValue(max);
        setMinValue(min);
        return this;
    }

    /**
     * A negative maximum is turned positive, so -50 is stored as 50; null leaves maxValue
     * unchanged.
     */
    private void setMaxValue(BigDecimal strMaxValueToSet) {
        BigDecimal maxBigDecimal = strMaxValueToSet;
        if (maxBigDecimal != null) {
            if (maxBigDecimal.signum() < 0) {
                maxBigDecimal = maxBigDecimal.abs();
            }
            if (maxBigDecimal.compareTo(BigDecimal.ZERO) < 0) {
                maxBigDecimal = BigDecimal.ZERO;
            }
        }
        if (maxBigDecimal != null) {
            maxValue = maxBigDecimal;
        }
    }

    /**
     * Any non-null value is taken, and a negative one makes the filter and watcher accept "-".
     */
    private void setMinValue(BigDecimal strMinValueToSet) {
        if (strMinValueToSet == null) {
            return;
        }
        this.minValue = strMinValueToSet;
    }

    /**
     * true restores the original background and hides the buttons; false makes the background
     * transparent and shows them.
     */
    public NumericEditText showUnderbar(boolean bShow) {
        boolean bIsMinusButtonOn = false;
        boolean bIsPlusButtonOn = false;
        if (btnMinus.getVisibility() == View.VISIBLE) {
            bIsMinusButtonOn = true;
        }
        if (btnPlus.getVisibility() == View.VISIBLE) {
            bIsPlusButtonOn = true;
        }

        if (bShow) {
            et.setBackgroundDrawable(originalDrawable);
            if (bIsMinusButtonOn) {
                btnMinus.setVisibility(View.GONE);
            }
            if (bIsPlusButtonOn) {
                btnPlus.setVisibility(View.GONE);
            }

        } else {
            et.setBackgroundColor(Color.TRANSPARENT);
            if (!bIsMinusButtonOn) {
                btnMinus.setVisibility(View.VISIBLE);
            }

            if (!bIsPlusButtonOn) {
                btnPlus.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public NumericEditText setPackagingQty(boolean bUse, int intStep) {
        usePackagingQty = bUse;
        step = intStep;
        return this;
    }

    /**
     * A value at or below the integer minimum returns the minimum, and one at or below step
     * returns step. Otherwise the value rounds to the nearest multiple, with a remainder of
     * exactly half rounding down. With step 6, 9 gives 6 (remainder 3) and 10 gives 12 (remainder
     * 4).
     */
    private int getPackagingQty(int intValue) {
        if (intValue <= this.minValue.intValue()) {
            return this.minValue.intValue();
        }
        if (intValue <= step) {
            return step;
        }
        int intTimes = intValue / step;
        int intMod = intValue % step;

        if (intMod == 0) {
            return intValue;
        }
        if (intMod <= (step / 2)) {
            intValue = step * intTimes;
        } else {
            intValue = step * (intTimes + 1);
        }

        return intValue;

    }

    public Editable getEditable() {
        return et.getText();
    }

    public int getSelectionStart() {
        return et.getSelectionStart();
    }

    public int getSelectionEnd() {
        return et.getSelectionEnd();
    }

    public void setSelection(int intStart) {
        et.setSelection(intStart);
    }

    public int length() {
        return et.length();
    }

    /**
     * Any other type is ignored, and et keeps its current input type.
     */
    public void setInputType(int type) {
        if (type == 0 || type == 8194) {
            et.setInputType(type);
        }
    }

    public void setRawInputType(int type) {
        et.setRawInputType(type);
    }

    public void setTextIsSelectable(boolean selectable) {
        et.setTextIsSelectable(selectable);
    }

    public int getInputType() {
        return et.getInputType();
    }

    public String getText() {
        return et.getText().toString();
    }

    public void setText(CharSequence txt) {
        et.setText(txt);
    }

    /**
     * Adds to the composite on the inner EditText instead of replacing it. Listeners are keyed by
     * class name, so a second instance of the same class replaces the first.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        ((CompositeFocusListener) et.getOnFocusChangeListener()).addListener(l);
    }

    /**
     * Also reports focus while either button is held down.
     */
    public boolean isFocused() {
        return btnMinus.isPressed() || et.isFocused() || btnPlus.isPressed();
    }

    /**
     * Removes one occurrence; a watcher added twice is called twice.
     */
    public void removeTextChangedListener(TextWatcher watcher) {
        mTextWatchers.remove(watcher);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mTextWatchers.add(watcher);
    }

    public void setTextColor(int color) {
        et.setTextColor(color);
    }

    public void setTextSize(int size) {
        et.setTextSize(size);
    }

    /**
     * Each send* method calls the registered watchers by index, in the order they were added.
     */
    private void sendBeforeTextChanged(CharSequence text, int start, int count, int after) {
        int n = mTextWatchers.size();
        for (int i = 0; i < n; i++) {
            mTextWatchers.get(i).beforeTextChanged(text, start, count, after);
        }
    }

    private void sendOnTextChanged(CharSequence text, int start, int before, int after) {
        int n = mTextWatchers.size();
        for (int i = 0; i < n; i++) {
            mTextWatchers.get(i).onTextChanged(text, start, before, after);
        }
    }

    private void sendAfterTextChanged(Editable text) {
        int n = mTextWatchers.size();
        for (int i = 0; i < n; i++) {
            mTextWatchers.get(i).afterTextChanged(text);
        }
    }

    /**
     * Sends one focus event on to every stored listener, one per listener class.
     */
    public class CompositeFocusListener implements OnFocusChangeListener {
        private final SimpleArrayMap<String, OnFocusChangeListener> delegates = new SimpleArrayMap<String, OnFocusChangeListener>();

        public void onFocusChange(View v, boolean hasFocus) {
            int s = delegates.size();
            // Order follows the map's internal index, which is not necessarily the order of
            // addition.
            for (int i = 0; i < s; i++) {
                String key = delegates.keyAt(i);
                OnFocusChangeListener listener = delegates.get(key);
                listener.onFocusChange(v, hasFocus);

            }
        }

        public void addListener(OnFocusChangeListener listener) {
            delegates.put(listener.getClass().getName(), listener);
        }
    }

    /**
     * Only the children change state; super is not called, so the container's own enabled flag
     * stays as it was.
     */
    @Override
    public void setEnabled(boolean bEnabled) {
        et.setEnabled(bEnabled);

        btnMinus.setEnabled(bEnabled);
        btnPlus.setEnabled(bEnabled);
    }

    public void setFocus() {
        et.requestFocus();
        et.selectAll();
    }

    /**
     * compareTo ignores scale, so -0.5 counts as below zero and 0.00 does not.
     */
    private boolean minValueIsLessThanZero() {
        return this.minValue.compareTo(BigDecimal.ZERO) == -1;
    }

    /**
     * ".", "-" and "-." are numbers still being typed, which BigDecimal can't parse.
     */
    private static boolean isPartialNumber(String value) {
        return value.equals(".") || value.equals("-") || value.equals("-.");
    }

}
