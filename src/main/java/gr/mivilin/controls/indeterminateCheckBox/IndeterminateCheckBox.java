/*
 * Adds a null state on top of the check box's own checked flag. mIndeterminate is kept alongside
 * the super class's checked value, and while it is true the super class is held unchecked;
 * getState folds the two into one Boolean. State changes go through setChecked, setIndeterminate
 * and toggle, and they report to the one listener only when that Boolean moves. Drawing puts an
 * optional label above the box and a dash over the unchecked button.
 */
package gr.mivilin.controls.indeterminateCheckBox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatCheckBox;

import gr.mivilin.labeledviews.MetricsConverter;

/**
 * Check box with a third, indeterminate state (value null). A click moves unchecked to checked;
 * from checked it moves to indeterminate when the null state is in use, otherwise to unchecked;
 * from indeterminate it moves to unchecked. The indeterminate box is drawn unchecked with a dash.
 * Like the labeled views, it can draw a label above itself; here the label shows a state
 * (setLabelState): "✓" true, "✗" false, "–" null.
 */
public class IndeterminateCheckBox extends AppCompatCheckBox implements IndeterminateCheckable {

    public interface OnStateChangedListener {
        /**
         * @param state true, false, or null for indeterminate
         */
        void onStateChanged(IndeterminateCheckBox checkBox, Boolean state);
    }

    /**
     * When true, getState answers null and ignores isChecked.
     */
    private boolean mIndeterminate = false;
    /**
     * Off by default, so a plain click only alternates between true and false.
     */
    private boolean mUseNullState = false;
    private OnStateChangedListener mStateChangedListener;
    /**
     * Set while the state is changed from code inside this class, so one change is reported once.
     */
    private boolean mChangingState = false;

    /**
     * In pixels; onDraw uses it as the text size and as the label's baseline.
     */
    private int labelTextSize = 30;
    private int labelColor = 0x99333399;
    /**
     * In onDraw, 1 means left, 2 means right and any other value centres the label.
     */
    private int labelAlignment = 0;
    private boolean showLabel = false;
    private String labelText = "";
    /**
     * Reused on every draw; its colour and stroke width are set again each time.
     */
    private final Paint mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndeterminateCheckBox(Context context) {
        super(context);
    }

    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    /**
     * true makes the box indeterminate (and unchecked); false leaves it unchecked or checked as it
     * was. The listener is told when the value changes.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mIndeterminate == indeterminate) {
            return;
        }
        mIndeterminate = indeterminate;
        // Only a checked box needs unchecking. The flag is set around this inner change so that
        // the single notify below reports it.
        if (indeterminate && isChecked()) {
            mChangingState = true;
            super.setChecked(false);
            mChangingState = false;
        }
        // Redraws to add or remove the dash even when the checked flag itself has not moved.
        invalidate();
        notifyStateChanged();
    }

    /**
     * Whether a click from checked goes to indeterminate before unchecked.
     */
    public void setUseNullState(boolean useNullState) {
        mUseNullState = useNullState;
    }

    /**
     * true, false, or null when indeterminate.
     */
    public Boolean getState() {
        return mIndeterminate ? null : isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        // Leaving indeterminate counts as a change even if the checked flag stays the same. An
        // indeterminate box given setChecked(false) reports false, although isChecked was already
        // false.
        boolean changed = mIndeterminate || checked != isChecked();
        mIndeterminate = false;
        mChangingState = true;
        super.setChecked(checked);
        mChangingState = false;
        invalidate();
        if (changed) {
            notifyStateChanged();
        }
    }

    @Override
    public void toggle() {
        // With the null state in use, clicks run false → true → null → false. Without it they run
        // false ↔ true.
        if (mIndeterminate) {
            setChecked(false);
        } else if (isChecked() && mUseNullState) {
            setIndeterminate(true);
        } else {
            setChecked(!isChecked());
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mStateChangedListener = listener;
    }

    private void notifyStateChanged() {
        // Called from the super constructor before the fields are set.
        if (mStateChangedListener != null && !mChangingState) {
            mStateChangedListener.onStateChanged(this, getState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The label sits in the top labelTextSize pixels. Its baseline is at y = labelTextSize,
        // and x follows the alignment, shifted by the scroll.
        if (showLabel) {
            Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
            label.setStyle(Paint.Style.FILL_AND_STROKE);
            label.setTextSize(labelTextSize);
            label.setColor(labelColor);
            float x;
            switch (labelAlignment) {
                case 1: //left
                    label.setTextAlign(Paint.Align.LEFT);
                    x = getScrollX();
                    break;
                case 2: //right
                    label.setTextAlign(Paint.Align.RIGHT);
                    x = getScrollX() + getWidth();
                    break;
                default: //center
                    label.setTextAlign(Paint.Align.CENTER);
                    x = getScrollX() + getWidth() / 2f;
            }
            setPadding(getPaddingLeft(), labelTextSize, getPaddingRight(), labelTextSize);
            canvas.drawText(labelText, x, labelTextSize, label);
        }

        // The box is drawn after the label and before the dash, so the dash lies on top of the
        // unchecked button.
        super.onDraw(canvas);

        if (mIndeterminate) {
            // A dash across the middle of the button area.
            int buttonWidth = getCompoundPaddingLeft();
            // This is the centre of the content area. A height of 100 with top padding 40 and
            // bottom padding 20 gives 60.
            float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
            mDashPaint.setColor(getCurrentTextColor());
            // A 96 px button gives a 9.6 px stroke running from x 28.8 to 67.2. A very small
            // button still gets at least 2 px.
            mDashPaint.setStrokeWidth(Math.max(2f, buttonWidth / 10f));
            canvas.drawLine(buttonWidth * 0.3f, centerY, buttonWidth * 0.7f, centerY, mDashPaint);
        }
    }

    /**
     * The state the label shows: true "✓", false "✗", null "–".
     */
    public void setLabelState(Boolean state) {
        // Changes only the label text; the box's own state is not touched.
        labelText = state == null ? "\u2013" : (state ? "\u2713" : "\u2717");
        invalidate();
    }

    public void showLabel(boolean shouldShow) {
        this.showLabel = shouldShow;
        invalidate();
    }

    public void setLabelAlignment(int justification) {
        this.labelAlignment = justification;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelTextSize(int labelTextSize) {
        // The argument is in dp and is stored in pixels through MetricsConverter.convertDpToPixel.
        // This setter and the two above do not invalidate, so the change shows on the next draw.
        this.labelTextSize = (int) MetricsConverter.convertDpToPixel(labelTextSize);
    }
}
