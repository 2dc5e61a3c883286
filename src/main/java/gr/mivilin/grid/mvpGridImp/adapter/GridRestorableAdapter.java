package gr.mivilin.grid.mvpGridImp.adapter;

import android.os.Parcel;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Easy to subclass GridAdapter.
 *
 * @see GridArrayListAdapter
 * @see GridBaseCursorAdapter
 */
@SuppressWarnings("WeakerAccess")
public abstract class GridRestorableAdapter implements IGridDataAdapter {

    /**
     * {@code @IntDef} annotation class representing the states of the adapter.
     */
    @IntDef({ADAPTER_STATE_BEFORE_KILL, ADAPTER_STATE_AFTER_KILL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdapterState {}
    /**
     * This is the state of an adapter that is created for the first time
     */
    public static final int ADAPTER_STATE_BEFORE_KILL = 0;
    /**
     * This is the state of an adapter that is restored, by reading from parcel
     */
    public static final int ADAPTER_STATE_AFTER_KILL = 1;

    /**
     * Set only by the constructor that was used: 0 for a new adapter, 1 for one rebuilt from a
     * parcel.
     */
    public final int mState;

    public GridRestorableAdapter() {
        mState = ADAPTER_STATE_BEFORE_KILL;
    }

    /**
     * Reads nothing from the parcel. Subclasses own every field they write and must read them back
     * in the same order.
     */
    public GridRestorableAdapter(Parcel parcel) {
        mState = ADAPTER_STATE_AFTER_KILL;
    }

    @Override
    public final int getState() {
        return mState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing here, keeping this class's parcel constructor consistent with it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //do nothing in subClass if default behavior is enough
    }
}
