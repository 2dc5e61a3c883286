/*
 * Check box that can paint a text label across its top before the normal check box drawing. When
 * showLabel is on, every onDraw builds a new label Paint from the stored size, color and
 * alignment. It then computes the label's x anchor from the current scroll offset and width, and
 * sets padding so the box and its text sit below the label. The setters only store values, so a
 * change shows up on the next draw.
 */
package gr.mivilin.labeledviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class LabeledCheckBox extends AppCompatCheckBox {

    private int labelTextSize = 30;
    private int labelColor = 0x99333399;
    /**
     * Starting value only: alignLabel sets this again on every labelled draw, once the view has a
     * real width.
     */
    private int labelPositionX = getScrollX() + getWidth() / 2;
    private int labelAlignment = 0;
    private Paint label;
    private boolean showLabel = false;
    private String labelText = "";

    public LabeledCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabeledCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (showLabel) {
            setUpLabel();
            // The baseline y equals the text size, so a 30 px label fills roughly the top 30 px,
            // which the top padding set in setUpLabel keeps free.
            canvas.drawText(labelText, labelPositionX, labelTextSize, label);
        }

        super.onDraw(canvas);
    }

    private void setUpLabel() {

        label = new Paint(Paint.ANTI_ALIAS_FLAG);
        label.setStyle(Paint.Style.FILL_AND_STROKE);
        label.setTextSize(labelTextSize);
        label.setColor(labelColor);
        label.setStrokeWidth(1);
        alignLabel(label, labelAlignment);

        // Top and bottom padding equal the label size in pixels, leaving a band for the label
        // above the content; each side gets 10 px.
        setPadding(10, labelTextSize, 10, labelTextSize);
        setCompoundDrawablePadding(10);
    }

    /**
     * Code 1 aligns left and code 2 aligns right; every other value centers. Example: with scroll
     * 0, width 200 and code 0, the centered text is anchored at x 100.
     */
    private void alignLabel(Paint label, int justification) {

        switch (justification) {
            case 1: //left
                label.setTextAlign(Paint.Align.LEFT);
                labelPositionX = getScrollX();
                break;
            case 2: //right
                label.setTextAlign(Paint.Align.RIGHT);
                labelPositionX = getScrollX() + getWidth();
                break;
            default: //center
                label.setTextAlign(Paint.Align.CENTER);
                labelPositionX = getScrollX() + getWidth() / 2;
        }
    }

    public int getLabelTextSize() {
        return labelTextSize;
    }

    public void setLabelTextSize(int labelTextSize) {
        // Takes dp and stores truncated pixels, so getLabelTextSize returns pixels, not the value
        // passed in.
        this.labelTextSize = (int) MetricsConverter.convertDpToPixel(labelTextSize);
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public int getLabelAlignment() {
        return labelAlignment;
    }

    public void setLabelAlignment(int justification) {
        this.labelAlignment = justification;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public boolean getShowLabel() {
        return showLabel;
    }

    public void showLabel(boolean shouldShow) {
        this.showLabel = shouldShow;
    }
}
