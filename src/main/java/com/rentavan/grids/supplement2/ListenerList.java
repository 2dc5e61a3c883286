/*
 * Keeps listeners in an ArrayList and calls each one through a one-method interface that the
 * caller passes in; the three interfaces differ only in name.
 */
package com.rentavan.grids.supplement2;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of listeners. Notifications go to the listeners in the order they were added,
 * over a copy of the list, so a listener may add or remove listeners while being notified.
 *
 * @param <T> the listener type.
 */
final class ListenerList<T> {

    /** Calls one listener; used by the detectors. */
    interface Notifier<T> {
        void notifyListener(T listener);
    }

    /** Calls one listener; used by the row reorder detector. */
    interface Action<T> {
        void perform(T listener);
    }

    /** Calls one listener; used by the visual reorderers. */
    interface Notification<T> {
        void perform(T listener);
    }

    private final List<T> listeners = new ArrayList<T>();

    /**
     * Adds a listener once; adding one that is already in the list, or null, does nothing.
     */
    void add(T listener) {
        // Duplicates are found with equals through contains, so two equal listeners count as one.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void remove(T listener) {
        // Removing a listener that is not in the list does nothing.
        listeners.remove(listener);
    }

    void notifyListeners(Notifier<T> notifier) {
        // Because the loop runs over a copy, a listener added during a round is first called in
        // the next round, and one removed during a round is still called in that round.
        for (T listener : new ArrayList<T>(listeners)) {
            notifier.notifyListener(listener);
        }
    }

    void notifyListeners(Action<T> action) {
        for (T listener : new ArrayList<T>(listeners)) {
            action.perform(listener);
        }
    }

    void notifyListeners(Notification<T> notification) {
        for (T listener : new ArrayList<T>(listeners)) {
            notification.perform(listener);
        }
    }
}
