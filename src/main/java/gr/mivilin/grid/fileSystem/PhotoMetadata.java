/*
 * An immutable record of a pending photo capture for a grid cell, made through Builder and carried
 * through saved state as a Parcelable. The Parcel constructor must read the four fields in the
 * exact order writeToParcel writes them: column name, row index, path, file name. Adding a field
 * means changing both places together. A Builder with nothing set produces the empty one.
 */
package gr.mivilin.grid.fileSystem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The photo being taken for a grid cell: the cell (column and row) that receives it, and the file
 * (full path and the file name stored in the cell). Kept while the camera is open, in the
 * presenter's saved state. An empty one (no photo pending) has row -1 and null texts.
 */
public class PhotoMetadata implements Parcelable {

    private final String mColumnName;
    /**
     * -1 when the Builder was not given a row.
     */
    private final int mRowIndex;
    /**
     * The full path of the file, as opposed to mFilename, which is the name kept in the cell.
     */
    private final String mPath;
    private final String mFilename;

    private PhotoMetadata(Builder builder) {
        mColumnName = builder.columnName;
        mRowIndex = builder.rowIndex;
        mPath = builder.path;
        mFilename = builder.filename;
    }

    protected PhotoMetadata(Parcel in) {
        // Same order as writeToParcel.
        mColumnName = in.readString();
        // readString returns null where null was written, so the null texts of an empty record
        // survive the round trip.
        mRowIndex = in.readInt();
        mPath = in.readString();
        mFilename = in.readString();
    }

    public String getColumnName() {
        return mColumnName;
    }

    public int getRowIndex() {
        return mRowIndex;
    }

    public String getPath() {
        return mPath;
    }

    public String getFilename() {
        return mFilename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, which lets an empty record be parcelled.
        dest.writeString(mColumnName);
        dest.writeInt(mRowIndex);
        dest.writeString(mPath);
        dest.writeString(mFilename);
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances.
     */
    public static final Creator<PhotoMetadata> CREATOR = new Creator<PhotoMetadata>() {
        @Override
        public PhotoMetadata createFromParcel(Parcel in) {
            return new PhotoMetadata(in);
        }

        @Override
        public PhotoMetadata[] newArray(int size) {
            return new PhotoMetadata[size];
        }
    };

    /**
     * The setters can be called in any order and overwrite earlier values. Each build returns a
     * new instance with the values set so far.
     */
    public static class Builder {
        private String columnName;
        private int rowIndex = -1;
        private String path;
        private String filename;

        public Builder columnName(String columnName) {
            this.columnName = columnName;
            return this;
        }

        public Builder rowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder filename(String filename) {
            this.filename = filename;
            return this;
        }

        public PhotoMetadata build() {
            return new PhotoMetadata(this);
        }
    }
}
