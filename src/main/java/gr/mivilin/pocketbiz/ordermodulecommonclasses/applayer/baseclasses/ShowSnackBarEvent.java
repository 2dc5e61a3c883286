/*
 * Event that holds a message, line limit and duration and, when the receiving activity passes a
 * view, builds a styled Snackbar on it. Building is deferred until a view is known, because a
 * Snackbar needs one to attach to.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

public class ShowSnackBarEvent {
    private Snackbar mSnackbar;
    /**
     * Defaults give an empty message, up to 10 text lines and LENGTH_LONG when a constructor
     * leaves them unset.
     */
    private String mMessage = "";
    private int mMaxLines = 10;
    private int mDuration = Snackbar.LENGTH_LONG;

    @SuppressWarnings("unused")
    public ShowSnackBarEvent(int resourceId) {
        // The string resource is resolved right away through the application context, not when the
        // snackbar is built.
        this.mMessage = SiebenOrderApplication.getInstance().getString(resourceId);
    }

    @SuppressWarnings("unused")
    public ShowSnackBarEvent(String message) {
        this.mMessage = message;
    }

    @SuppressWarnings("unused")
    public ShowSnackBarEvent(String message, int duration) {
        this.mMessage = message;
        this.mDuration = duration;
    }

    @SuppressWarnings("unused")
    public ShowSnackBarEvent(String message, int maxLines, int duration) {
        this.mMessage = message;
        this.mMaxLines = maxLines;
        this.mDuration = duration;
    }

    @SuppressWarnings("unused")
    public Snackbar getSnackbarForView(View view) {

        // Creates a new Snackbar on each call and replaces the stored one.
        mSnackbar = Snackbar.make(view, mMessage, mDuration);
        View sbView = mSnackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        // Sets a blue background with white text, and limits the text to mMaxLines so longer
        // messages are cut off rather than truncated at the default limit.
        sbView.setBackgroundColor(ContextCompat.getColor(sbView.getContext(), R.color.SummaryBlue));
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(mMaxLines);
        return mSnackbar;
    }
}
