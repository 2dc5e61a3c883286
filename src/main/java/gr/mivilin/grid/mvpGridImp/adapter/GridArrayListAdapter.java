package gr.mivilin.grid.mvpGridImp.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Generic adapter for a list of objects (e.g. a list of custom objects)
 *
 * Implements {@link IGridDataAdapter} & {@link Parcelable}.
 *
 * Subclasses must make sure to restore the list on recreations of the adapter
 * (i.e. when the screen is rotated). The list of objects is not saved, so the new list
 * should be passed to the adapter on recreation, through the constructor.
 */
public abstract class GridArrayListAdapter<T extends Parcelable> extends GridRestorableAdapter {

    private final IConverter<T> mConverter;
    private final ArrayList<T> mModels;

    /**
     * Copies the given collection, so later changes to it do not reach the adapter. A null
     * collection throws.
     */
    public GridArrayListAdapter(Collection<T> collection, IConverter<T> converter) {
        super();
        mModels = new ArrayList<>(collection.size());
        mModels.addAll(collection);
        mConverter = converter;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public String getCellValue(String fieldName, int position) {
        // position must be within 0 to getCount() - 1, or the list throws
        // IndexOutOfBoundsException.
        T triageInfoRow = mModels.get(position);
        return mConverter.getCellValue(fieldName, triageInfoRow);
    }

    @Override
    public String getLabelValue(String fieldName, int position) {
        T triageInfoRow = mModels.get(position);
        return mConverter.getLabelValue(fieldName, triageInfoRow);
    }

    /**
     * Same range rule as getCellValue applies to getModel and replaceModel.
     */
    protected T getModel(int position) {
        return mModels.get(position);
    }

    protected void replaceModel(int position, T model) {
        mModels.set(position, model);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so the parcel constructor must read nothing beyond what super reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Since model is NOT saved, it is our responsibility to create a new one on restoration
    }

    /**
     * Restores the adapter without its models; a {@link NullConverter} is used until then.
     * @param parcel to read from
     */
    protected GridArrayListAdapter(Parcel parcel) {
        // A restored adapter has zero rows and placeholder text until a new list is supplied.
        super(parcel);
        mModels = new ArrayList<>();
        mConverter = new NullConverter<>();
    }
}
