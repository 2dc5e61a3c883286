/*
 * Holds the display data of one floating-window entry (description, outline, icon media id and
 * icon file path) with an arbitrary Serializable payload. It can cross Android component
 * boundaries either as a Parcelable or through Java serialization. The parcel constructor reads
 * the fields back in exactly the order writeToParcel writes them, so the two must change together.
 */
package gr.mivilin.pocketbizorderclasses.widgets.floatingwindow;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FloatingWindowObject<T extends Serializable> implements Parcelable, Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1210136499196989287L;
    private String description;
    private String outline;
    private String iconMediaId;
    private String iconMediaFilePath;
    private T obj;

    public FloatingWindowObject() {
    }

    private FloatingWindowObject(Parcel in) {
        description = in.readString();
        outline = in.readString();
        iconMediaId = in.readString();
        iconMediaFilePath = in.readString();
        // The cast is unchecked, so the payload comes back as whatever type was written, and a
        // mismatch only shows up as a ClassCastException where the caller uses it.
        obj = (T) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(description);
        parcel.writeString(outline);
        parcel.writeString(iconMediaId);
        parcel.writeString(iconMediaFilePath);
        parcel.writeSerializable(obj);
    }

    /**
     * The Android framework uses this raw-typed factory to rebuild instances, so the payload's
     * type parameter is lost and callers cast it themselves.
     */
    public static final Creator<FloatingWindowObject> CREATOR
            = new Creator<FloatingWindowObject>() {
        public FloatingWindowObject createFromParcel(Parcel in) {
            return new FloatingWindowObject(in);
        }

        public FloatingWindowObject[] newArray(int size) {
            return new FloatingWindowObject[size];
        }
    };


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getIconMediaId() {
        return iconMediaId;
    }

    public void setIconMediaId(String iconMediaId) {
        this.iconMediaId = iconMediaId;
    }

    public String getIconMediaFilePath() {
        return iconMediaFilePath;
    }

    public void setIconMediaFilePath(String iconMediaFilePath) {
        this.iconMediaFilePath = iconMediaFilePath;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    public T getObject() {
        return obj;
    }

}
