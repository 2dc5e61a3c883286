/*
 * Keeps the label settings in fields that only drawing reads. While showLabel is set, each onDraw
 * rebuilds the Paint, recomputes the label's x from the current width and scroll, sets the
 * padding, and draws the label text at the top. The setters do not invalidate the view, so new
 * values appear only at the next redraw.
 */
package gr.mivilin.labeledviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that can draw a text label above its content. The label stays hidden until
 * showLabel(true) is called.
 */
public class LabeledTextView extends AppCompatTextView {

    /**
     * Stored in pixels. setLabelTextSize replaces it with a converted value, but this default is
     * used as it stands.
     */
    private int labelTextSize = 30;
    private int labelColor = 0x99333399;
    /**
     * The width is still 0 when fields are initialised, so alignLabel recomputes this on every
     * draw.
     */
    private int labelPositionX = getScrollX() + getWidth() / 2;
    private int labelAlignment = 0;
    private Paint label;
    private boolean showLabel = false;
    private String labelText = "";

    public LabeledTextView(Context context) {
        super(context);
    }

    public LabeledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The label is drawn before super.onDraw, so the field's own drawing covers it where they
        // overlap.
        if (showLabel) {
            setUpLabel();
            // The baseline y equals labelTextSize, so the text falls inside the top padding of the
            // same size set by setUpLabel.
            canvas.drawText(labelText, labelPositionX, labelTextSize, label);
        }

        super.onDraw(canvas);
    }

    /**
     * Rebuilt on each draw, so values from the setters apply at the next draw.
     */
    private void setUpLabel() {

        label = new Paint(Paint.ANTI_ALIAS_FLAG);
        // FILL_AND_STROKE with a stroke width of 1 draws the glyphs slightly heavier than fill
        // alone.
        label.setStyle(Paint.Style.FILL_AND_STROKE);
        label.setTextSize(labelTextSize);
        label.setColor(labelColor);
        label.setStrokeWidth(1);
        alignLabel(label, labelAlignment);

        // Top and bottom padding both equal the label size, which keeps the text clear of
        // the label.
        setPadding(10, labelTextSize, 10, labelTextSize);
        setCompoundDrawablePadding(10);
    }

    /**
     * Any value other than 1 (left) or 2 (right), including 0, centres the label. Adding scrollX
     * keeps it fixed while the text scrolls.
     */
    private void alignLabel(Paint label, int justification) {

        switch (justification) {
            case 1: //left
                label.setTextAlign(Paint.Align.LEFT);
                labelPositionX = getScrollX();
                break;
            case 2: //right
                label.setTextAlign(Paint.Align.RIGHT);
                // Right alignment anchors the end of the text at this x, so the label ends at the
                // visible right edge.
                labelPositionX = getScrollX() + getWidth();
                break;
            default: //center
                label.setTextAlign(Paint.Align.CENTER);
                // Centre alignment anchors the middle of the text at this x; with a width of 600
                // and scrollX 0 the label is centred at 300.
                labelPositionX = getScrollX() + getWidth() / 2;
        }
    }

    /**
     * The argument is in dp: at 320 dpi, 12 gives 24 pixels, and the cast drops any fraction.
     */
    public void setLabelTextSize(int labelTextSize) {
        // Stores the value converted by MetricsConverter, not the argument.
        this.labelTextSize = (int) MetricsConverter.convertDpToPixel(labelTextSize);
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelAlignment(int justification) {
        this.labelAlignment = justification;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void showLabel(boolean shouldShow) {
        this.showLabel = shouldShow;
    }
}
