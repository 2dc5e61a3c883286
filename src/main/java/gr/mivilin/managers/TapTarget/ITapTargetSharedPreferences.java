package gr.mivilin.managers.TapTarget;

import androidx.collection.ArrayMap;

/**
 * Remembers which screens have finished their onboarding (tap target) sequence.
 */
public interface ITapTargetSharedPreferences {

    /**
     * @return whether the value was written
     */
    boolean setOnboardingFinishedScreens(int screenId, Boolean finished);

    /**
     * Screen id to finished flag; empty when nothing was stored.
     */
    ArrayMap<Integer, Boolean> getOnboardingFinishedScreens();
}
