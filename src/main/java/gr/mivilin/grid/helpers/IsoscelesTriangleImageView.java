/*
 * Draws a filled triangle in the grid's primary colour, with its apex at the top centre and its
 * base along the bottom, fitted inside the padding. The triangle is drawn over whatever the
 * ImageView itself draws. The Paint and Path are reused fields, so drawing allocates nothing new.
 */
package gr.mivilin.grid.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import gr.mivilin.grid.R;

/**
 * The sort indicator of a column header: an isosceles triangle pointing up, filling the view
 * inside its padding. A header turns it by 180 degrees (setRotation) for descending order.
 */
public class IsoscelesTriangleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    /**
     * Only the inflation constructor exists, so creating the view in code means passing an
     * AttributeSet, which may be null.
     */
    public IsoscelesTriangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.grid_primary_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calling super first puts any image drawable underneath the triangle.
        super.onDraw(canvas);
        final float left = getPaddingLeft();
        final float top = getPaddingTop();
        final float right = getWidth() - getPaddingRight();
        final float bottom = getHeight() - getPaddingBottom();
        // Nothing is drawn when the padding leaves no area, for example at width 0 before layout.
        if (right <= left || bottom <= top) {
            return;
        }
        // The reset drops the previous outline, since the size can change between draws.
        mPath.reset();
        // With width 20, height 10 and no padding, the corners are (10,0), (20,10) and (0,10).
        mPath.moveTo((left + right) / 2f, top);
        mPath.lineTo(right, bottom);
        mPath.lineTo(left, bottom);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
