/*
 * Declares how a grid turns a file-name cell value in a given column into a Uri. It also supplies
 * NULL, a stateless shared implementation that resolves every file to Uri.EMPTY. Implementations
 * are Parcelable so they can be kept in saved state.
 */
package gr.mivilin.grid.fileSystem;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the files of a grid's image and photo cells live: turns a column's cell value (a file
 * name) into the Uri of the file. A grid without one uses {@link #NULL}, which knows no files.
 * It is kept in the grid's saved state, so it is Parcelable.
 */
public interface IFileSystem extends Parcelable {

    /**
     * @param columnName the column (datamember) the file belongs to.
     * @param fileName the cell value naming the file.
     * @return the file's Uri, or {@link Uri#EMPTY} when there is none.
     */
    Uri getUri(String columnName, String fileName);

    /**
     * Interface fields are implicitly public static final, so this single instance is shared by
     * every grid without a file system.
     */
    IFileSystem NULL = new NullFileSystem();

    /**
     * The file system of a grid that has none: every file is {@link Uri#EMPTY}.
     */
    final class NullFileSystem implements IFileSystem {

        public static final Creator<NullFileSystem> CREATOR = new Creator<NullFileSystem>() {
            @Override
            public NullFileSystem createFromParcel(Parcel source) {
                // Nothing is read, matching writeToParcel, and returning the shared NULL keeps
                // identity checks against NULL true after state is restored.
                return (NullFileSystem) NULL;
            }

            @Override
            public NullFileSystem[] newArray(int size) {
                return new NullFileSystem[size];
            }
        };

        /**
         * The private constructor leaves NULL as the only instance this code creates.
         */
        private NullFileSystem() {
        }

        @Override
        public Uri getUri(String columnName, String fileName) {
            // The arguments are ignored, null included.
            return Uri.EMPTY;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nothing to write: there is one NULL file system.
        }
    }
}
