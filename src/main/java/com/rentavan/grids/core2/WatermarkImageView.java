/*
 * Draws a fixed text label as a watermark. The constructor scales the text size and padding by
 * screen density and measures the text bounds. It then sizes the view to fit exactly, because no
 * parent will ever measure or lay it out. onDraw places the text so its visible bounds start at
 * the padding.
 */
package com.rentavan.grids.core2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ImageView;

/**
 * The "trial" mark drawn over the centre of the grid by {@link ShinobiGridView#dispatchDraw}. It is
 * never added to the view tree: it measures and lays itself out at its text size once, and the
 * grid draws it onto its own canvas.
 */
final class WatermarkImageView extends ImageView {

    private static final String TEXT = "ShinobiGrids trial";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final int padding;

    WatermarkImageView(Context context) {
        super(context);
        final float density = context.getResources().getDisplayMetrics().density;
        // Eight density-independent pixels rounded to the nearest pixel: at density 2 this is 16.
        padding = (int) (8 * density + 0.5f);
        // A translucent grey, so grid content stays readable under the mark.
        paint.setColor(Color.argb(96, 128, 128, 128));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(24 * density);
        // The bounds are relative to the text baseline, so top is negative and left may be
        // non-zero; onDraw relies on that.
        paint.getTextBounds(TEXT, 0, TEXT.length(), textBounds);

        final int width = textBounds.width() + 2 * padding;
        final int height = textBounds.height() + 2 * padding;
        // Without a parent this explicit measure and layout is the only thing that gives the view
        // a non-zero size before it is drawn.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawText takes the baseline, so the bounds' offsets are taken away: with padding 16 and
        // top -20 the baseline falls at 36 and the glyphs' top at 16.
        canvas.drawText(TEXT, padding - textBounds.left, padding - textBounds.top, paint);
    }
}
