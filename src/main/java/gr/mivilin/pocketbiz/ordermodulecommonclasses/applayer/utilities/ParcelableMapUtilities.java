/*
 * Flattens string-keyed maps into a Parcel and rebuilds them from one. Every writer puts two items
 * in the same order: a string array of the keys, then a Bundle holding each value under its key. A
 * null or empty map still writes both items, as an empty array and Bundle.EMPTY. Each reader takes
 * the array first, then the Bundle, and re-puts the values in array order, so a reader must run at
 * the point in the Parcel where the matching writer wrote. The Parcelable writers pair with the
 * Parcelable readers, and both string writers share the one layout that readStringArrayMap reads.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ObservableArrayMap;

import java.util.Map;
import java.util.Set;

/**
 * Class with collection helper methods
 */
public class ParcelableMapUtilities {

    /**
     * Key i of the array is keyAt(i), so the reader re-puts entries in index order; for example
     * {"a"->x, "b"->y} writes ["a","b"], then a Bundle holding x under a and y under b.
     */
    public static void writeSimpleArrayMap(SimpleArrayMap<String, ? extends Parcelable> mapToBeWritten, Parcel out) {
        if (mapToBeWritten != null && mapToBeWritten.size() > 0) {
            Bundle mapBundle = new Bundle();
            String[] keysArray = new String[mapToBeWritten.size()];
            for (int i = 0, limit = mapToBeWritten.size(); i < limit; i++) {
                String key = mapToBeWritten.keyAt(i);
                mapBundle.putParcelable(key, mapToBeWritten.valueAt(i));
                keysArray[i] = key;
            }
            out.writeStringArray(keysArray);
            out.writeBundle(mapBundle);
        } else {
            // Both items are written even when there are no entries, so a reader still finds an
            // array, here of length zero, and ends with an empty map.
            out.writeStringArray(new String[0]);
            out.writeBundle(Bundle.EMPTY);
        }
    }

    public static void writeObservableArrayMap(ObservableArrayMap<String, ? extends Parcelable> mapToBeWritten, Parcel out) {
        if (mapToBeWritten != null && mapToBeWritten.size() > 0) {
            Bundle mapBundle = new Bundle();
            String[] keysArray = new String[mapToBeWritten.size()];
            for (int i = 0, limit = mapToBeWritten.size(); i < limit; i++) {
                // The key is turned into text with toString and the value is cast, so the Bundle
                // gets a String key and a Parcelable value.
                String key = mapToBeWritten.keyAt(i).toString();
                mapBundle.putParcelable(key, (Parcelable) mapToBeWritten.valueAt(i));
                keysArray[i] = key;
            }
            out.writeStringArray(keysArray);
            out.writeBundle(mapBundle);
        } else {
            out.writeStringArray(new String[0]);
            out.writeBundle(Bundle.EMPTY);
        }
    }

    public static <V extends Parcelable> SimpleArrayMap<String, V> readSimpleArrayMap(Parcel in, Class<? extends V> parcelableType) {
        SimpleArrayMap<String, V> simpleHashMap = new SimpleArrayMap<>();
        // A null Parcel yields an empty map without reading anything.
        if (in != null) {
            String[] keysArray = in.createStringArray();
            // The value type's class loader lets the Bundle rebuild values of that class.
            Bundle mapBundle = in.readBundle(parcelableType.getClassLoader());
            for (String key : keysArray) {
                // A key with no value in the Bundle gives null, which cast passes through, so the
                // map keeps the key with a null value.
                simpleHashMap.put(key, parcelableType.cast(mapBundle.getParcelable(key)));
            }
        }
        return simpleHashMap;
    }

    public static <V extends Parcelable> ObservableArrayMap<String, V> readObservableArrayMap(Parcel in, Class<? extends V> parcelableType) {
        ObservableArrayMap<String, V> simpleHashMap = new ObservableArrayMap<>();
        if (in != null) {
            String[] keysArray = in.createStringArray();
            Bundle mapBundle = in.readBundle(parcelableType.getClassLoader());
            for (String key : keysArray) {
                simpleHashMap.put(key, parcelableType.cast(mapBundle.getParcelable(key)));
            }
        }
        return simpleHashMap;
    }

    public static void writeStringMap(Map<String, String> mapToBeWritten, Parcel out) {

        if (mapToBeWritten != null && mapToBeWritten.size() > 0) {
            Bundle mapBundle = new Bundle();
            for (Map.Entry<String, String> entry : mapToBeWritten.entrySet()) {
                mapBundle.putString(entry.getKey(), entry.getValue());
            }
            Set<String> keySet = mapToBeWritten.keySet();
            // The key array comes from the same map that filled the Bundle, so every key in it has
            // an entry.
            out.writeStringArray(keySet.toArray(new String[keySet.size()]));
            out.writeBundle(mapBundle);
        } else {
            out.writeStringArray(new String[0]);
            out.writeBundle(Bundle.EMPTY);
        }
    }

    public static void writeStringArrayMap(SimpleArrayMap<String, String> mapToBeWritten, Parcel out) {
        if (mapToBeWritten != null && mapToBeWritten.size() > 0) {
            String[] keysArray = new String[mapToBeWritten.size()];
            Bundle mapBundle = new Bundle();
            for (int i = 0, limit = mapToBeWritten.size(); i < limit; i++) {
                String key = mapToBeWritten.keyAt(i);
                mapBundle.putString(key, mapToBeWritten.valueAt(i));
                keysArray[i] = key;
            }
            out.writeStringArray(keysArray);
            out.writeBundle(mapBundle);
        } else {
            out.writeStringArray(new String[0]);
            out.writeBundle(Bundle.EMPTY);
        }
    }

    public static ArrayMap<String, String> readStringArrayMap(Parcel in) {
        ArrayMap<String, String> simpleHashMap = new ArrayMap<>();
        if (in != null) {
            String[] keysArray = in.createStringArray();
            Bundle lineValues = in.readBundle(String.class.getClassLoader());
            for (String key : keysArray) {
                simpleHashMap.put(key, lineValues.getString(key));
            }
        }
        return simpleHashMap;
    }

}
