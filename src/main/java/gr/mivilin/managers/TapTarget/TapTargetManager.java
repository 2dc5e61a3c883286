/*
 * Collects targets for one screen in the order they are added and plays them as one tap target
 * sequence. The finished flag lives in the given preferences under the screen id, so getHasRun
 * reads it fresh on every call. startTapTargetSequence does not check the flag, so checking
 * getHasRun is left to the caller.
 */
package gr.mivilin.managers.TapTarget;

import android.app.Activity;
import android.graphics.Rect;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding sequence of one screen. It runs once: when the user finishes it (or cancels it),
 * the screen is stored as finished and {@link #getHasRun()} is true from then on.
 */
public class TapTargetManager {
    private final Activity mActivity;
    private final int mScreenId;
    private final ITapTargetSharedPreferences mPreferences;
    private final List<TapTarget> mSequence = new ArrayList<>();

    public TapTargetManager(Activity activity, int screenId, ITapTargetSharedPreferences preferences) {
        mActivity = activity;
        mScreenId = screenId;
        mPreferences = preferences;
    }

    /**
     * Whether this screen's sequence has already been shown to the end.
     */
    public boolean getHasRun() {
        Boolean finished = mPreferences.getOnboardingFinishedScreens().get(mScreenId);
        // A missing entry or a stored null counts as not run.
        return finished != null && finished;
    }

    /**
     * Adds a target around bounds (screen coordinates) with its title and description.
     */
    public void addTapTargetToSequence(Rect bounds, String title, String description) {
        mSequence.add(TapTarget.forBounds(bounds, title, description));
    }

    /**
     * The targets in order; they can still be styled before the sequence starts.
     */
    public List<TapTarget> getSequenceList() {
        // This is the live list, not a copy: adding or removing items here changes what
        // startTapTargetSequence shows.
        return mSequence;
    }

    public void startTapTargetSequence() {
        // With no targets nothing starts, and the screen is not marked as finished.
        if (mSequence.isEmpty()) {
            return;
        }
        new TapTargetSequence(mActivity)
                .targets(mSequence)
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        // Both finishing and cancelling mark the screen, so a dismissed sequence
                        // is not shown again either; the result of the write is ignored.
                        mPreferences.setOnboardingFinishedScreens(mScreenId, true);
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                        mPreferences.setOnboardingFinishedScreens(mScreenId, true);
                    }
                })
                .start();
    }
}
