/*
 * Wraps an androidx SimpleArrayMap so that each mutating call reports itself to one optional
 * OnMapChanged listener before the underlying map is changed. Only put reports the key; the other
 * mutators use the keyless callback.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model;

import androidx.collection.SimpleArrayMap;

public class ObservableArrayMap<K,V> extends SimpleArrayMap {

    private OnMapChanged mCallback;
    @Override
    public V get(Object key) {
        return (V)super.get(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // The listener runs before super.put, so a listener that reads the map still sees the old
        // value. A null key throws here, from toString, before anything is stored.
        notifyChange(key.toString());
        return super.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        // Notifies even when the key is absent and nothing is actually removed.
        notifyChange();
        return super.remove(key);
    }

    @Override
    public Object removeAt(int index) {
        notifyChange();
        return super.removeAt(index);
    }

    @Override
    public void clear() {
        notifyChange();
        super.clear();
    }

    @Override
    public Object setValueAt(int index, Object value) {
        notifyChange();
        return super.setValueAt(index, value);
    }

    public void setOnMapChanged(OnMapChanged callback) {
        mCallback = callback;
    }

    /**
     * Set through setOnMapChanged; when no listener is set, changes are applied silently.
     */
    public interface OnMapChanged {
        void onChanged(String key);
        void onChanged();
    }

    private void notifyChange(String key) {
        if (mCallback != null) {
            mCallback.onChanged(key);
        }
    }

    private void notifyChange() {
        if (mCallback != null) {
            mCallback.onChanged();
        }
    }
}
