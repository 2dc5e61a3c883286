/*
 * EditText whose left and right compound drawables act as decrement and increment buttons. A touch
 * that both starts and ends on the same drawable passes the current text to a ButtonClickListener,
 * and the returned string replaces the text. Pressed icons are tinted while held. An optional
 * underline is drawn after the normal content. The disabled state and hidden icons both turn the
 * button handling off, leaving plain EditText touch behaviour.
 */
package gr.mivilin.siebenedittext;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import gr.mivilin.labeledviews.LabeledEditText;

/**
 * Create an EditText where the user can choose among set of values, using
 * buttons at left and right side of EditText.
 */
public class SiebenEditText extends LabeledEditText {

    /**
     * Touch handling runs only while both buttonsVisible and buttonsEnabled are true.
     */
    private boolean buttonsVisible = true;
    private boolean buttonsEnabled = true;
    private boolean showUnderline = false;

    private float lineWidth;
    private float lineWidthFocused;
    private int highlightedColor;
    private Drawable leftDrawable, rightDrawable;

    /**
     * Set on ACTION_DOWN over a drawable and cleared on ACTION_UP, so a click needs down and up on
     * the same side.
     */
    private boolean rightTouch = false;
    private boolean leftTouch = false;

    private ButtonClickListener buttonClickListener;

    /**
     * Basic constructor
     *
     * @param context Context on instantiate
     */
    public SiebenEditText(Context context) {
        super(context);
        init();
    }

    private void init() {

        showIcons();

        setUpUnderline();
    }

    private void setUpUnderline() {
        // Line widths are stored in pixels. See convertDpToPixel for the scaling.
        lineWidth = convertDpToPixel(1.25f, getContext());
        lineWidthFocused = convertDpToPixel(2.25f, getContext());

        TypedValue typedValue = new TypedValue();
        TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        // Uses 0 (fully transparent) when the accent colour attribute cannot be resolved.
        highlightedColor = a.getColor(0, 0);
        a.recycle();
    }

    private float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels equal dp times densityDpi over 160; for example, 1.25 dp at 320 dpi gives 2.5 px.
        return dp * (metrics.densityDpi / 160f);
    }

    public void showIcons() {
        buttonsVisible = true;
        leftDrawable = ContextCompat.getDrawable(getContext(), R.drawable.sieben_edittext_left_button);
        rightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.sieben_edittext_right_button);
        // Index 0 is left, 1 top, 2 right and 3 bottom, so the existing top and bottom drawables
        // are kept while the buttons are replaced.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, drawables[1],
            rightDrawable, drawables[3]);
    }

    public void hideIcons() {
        buttonsVisible = false;
        leftDrawable = null;
        rightDrawable = null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, drawables[1],
            rightDrawable, drawables[3]);
    }

    public void disableSoftKeyboard() {

        // Input type is briefly set to TYPE_NULL so the touch moves the cursor without opening the
        // keyboard, then restored. Returning true stops the normal dispatch, but onTouchEvent is
        // called directly, so the buttons still work.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                EditText edittext = (EditText) view;
                int inType = edittext.getInputType();
                edittext.setRawInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setRawInputType(inType);
                return true; // return true to consume something
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Button clicks follow the enabled state of the field.
        buttonsEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawUnderline(canvas);
    }

    private void drawUnderline(Canvas canvas) {
        if (!showUnderline) return;

        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        if (this.isFocused()) {
            paint.setColor(highlightedColor);
            paint.setStrokeWidth(lineWidthFocused);
        } else {
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(lineWidth);
        }
        // The line spans the width less 8 px on each side, 17 px above the bottom. Adding
        // getScrollX keeps it under the visible area when the text scrolls.
        canvas.drawLine(this.getScrollX() + 8, this.getHeight() - 17,
            this.getScrollX() + this.getWidth() - 8, this.getHeight() - 17,
            paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!buttonsEnabled || !buttonsVisible) {
            return super.onTouchEvent(event);
        }
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // Every branch falls through to super.onTouchEvent, so cursor placement and focus still
        // happen on button taps.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean touchedOnRight = touchEventOnRightDrawable(eventX, eventY);
                if (touchedOnRight) {
                    rightTouch = true;
                    // 2 and 0 are the right and left compound drawable indices.
                    setPressedIconColor(2);
                }
                boolean touchedOnLeft = touchEventOnLeftDrawable(eventX, eventY);
                if (touchedOnLeft) {
                    leftTouch = true;
                    setPressedIconColor(0);
                }
                break;
            case MotionEvent.ACTION_UP:
                //clear down pressed
                touchedOnRight = touchEventOnRightDrawable(eventX, eventY);
                if (touchedOnRight && rightTouch) {
                    rightClick();
                }
                touchedOnLeft = touchEventOnLeftDrawable(eventX, eventY);
                if (touchedOnLeft && leftTouch) {
                    leftClick();
                }
                // Flags and tints are cleared after every release, whether or not a click fired.
                rightTouch = false;
                leftTouch = false;
                clearIconColor(2);
                clearIconColor(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                clearIconColor(2);
                clearIconColor(0);
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean touchEventOnRightDrawable(int eventX, int eventY) {
        final int extraTapArea = 5;
        // Hit area is the right compound padding plus 5 px of slack. For example, width 300 and
        // padding 60 give x in [235, 305] and y in [-5, 65]; the padding also bounds y.
        boolean tappedX = eventX + extraTapArea >= (getRight() - getLeft()) - (getCompoundPaddingRight())
            && eventX <= (getRight() - getLeft()) + extraTapArea;
        boolean tappedY = eventY + extraTapArea >= 0
            && eventY <= (getCompoundPaddingRight()) + extraTapArea;
        return tappedX && tappedY;
    }

    private boolean touchEventOnLeftDrawable(int eventX, int eventY) {
        final int extraTapArea = 5;
        // The right compound padding also sets the left hit width: with padding 60, x must be in
        // [-5, 65].
        boolean tappedX = eventX <= (getCompoundPaddingRight()) + extraTapArea
            && eventX >= -extraTapArea;
        boolean tappedY = eventY + extraTapArea >= 0
            && eventY <= (getCompoundPaddingRight()) + extraTapArea;
        return tappedX && tappedY;
    }

    private void setPressedIconColor(int compoundDrawablePosition) {
        // mutate() keeps the tint from reaching other drawables that share the same resource
        // state.
        getCompoundDrawables()[compoundDrawablePosition].mutate()
            .setColorFilter(Color.LTGRAY, PorterDuff.Mode.XOR);
    }

    private void clearIconColor(int compoundDrawablePosition) {
        getCompoundDrawables()[compoundDrawablePosition].clearColorFilter();
    }

    private void rightClick() {
        // Without a listener, clicks change nothing.
        if (buttonClickListener != null)
            setText(buttonClickListener.onRightClick(getText().toString()));
    }

    private void leftClick() {
        if (buttonClickListener != null)
            setText(buttonClickListener.onLeftClick(getText().toString()));
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setButtonsVisible(boolean visible) {
        // Both paths update buttonsVisible along with the drawables.
        if (visible) {
            showIcons();
        } else {
            hideIcons();
        }
    }

    public void setShowUnderline(boolean showUnderline) {
        // Only stored; it takes effect on the next draw.
        this.showUnderline = showUnderline;
    }

    /**
     * Receives the current text and returns the text to display, so formatting and limits belong
     * to the implementation.
     */
    public interface ButtonClickListener {
        String onRightClick(String value);

        String onLeftClick(String value);
    }

}
