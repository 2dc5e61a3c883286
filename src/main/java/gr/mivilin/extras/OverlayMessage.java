/*
 * Shows one rotated, semi-transparent TextView over an activity's content view, and removes it
 * again. display always disposes the previous overlay first, so one instance never has more than
 * one overlay attached. The attached view is kept in overlay so that dispose can detach it. Both
 * methods touch views, so they belong on the UI thread.
 */
package gr.mivilin.extras;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A faint text drawn over the whole screen of an activity (a watermark). It takes no touches.
 */
public class OverlayMessage {

    private final Activity activity;
    private TextView overlay;

    public OverlayMessage(Activity activity) {
        this.activity = activity;
    }

    public OverlayMessage display(String message) {
        // Removing the old text first keeps repeated calls from stacking watermarks.
        dispose();
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            // With no content ViewGroup, nothing is added and overlay stays null after the dispose
            // above.
            return this;
        }
        TextView text = new TextView(activity);
        text.setText(message);
        // An alpha of 70 out of 255 makes the grey text roughly 27% opaque.
        text.setTextColor(Color.argb(70, 128, 128, 128));
        text.setTextSize(28);
        text.setGravity(Gravity.CENTER);
        text.setRotation(-30);
        // Not clickable and not focusable, so the text does not take touches or focus away from
        // the views underneath.
        text.setClickable(false);
        text.setFocusable(false);
        text.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ((ViewGroup) content).addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        overlay = text;
        return this;
    }

    public void dispose() {
        // The parent check covers a view that was already removed from its parent elsewhere.
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
