/*
 * Holds Cursors keyed by UUID in one lazily created shared instance, so a cursor can be parked and
 * later retrieved once. Each restore removes its entry, and when the map becomes empty the shared
 * instance is dropped, so the next newInstance call starts a fresh, empty store.
 */
package gr.mivilin.grid.mvpGridImp;

import android.database.Cursor;

import androidx.collection.SimpleArrayMap;

import java.util.UUID;

public class CursorSaveStateManager {

    private static CursorSaveStateManager sCursorSaveStateManager;
    private SimpleArrayMap<UUID, Cursor> mSavedCursors;

    private CursorSaveStateManager(){
        mSavedCursors = new SimpleArrayMap<>();
    }

    public static CursorSaveStateManager newInstance(){
        if(sCursorSaveStateManager == null){
            sCursorSaveStateManager = new CursorSaveStateManager();
        }
        return sCursorSaveStateManager;
    }

    public void saveCursor(UUID uuid, Cursor cursor){
        mSavedCursors.put(uuid, cursor);
    }

    /**
     * Returns null for an unknown UUID; the empty check still runs in that case.
     */
    public Cursor restoreCursor(UUID uuid){
        Cursor cursor = mSavedCursors.get(uuid);
        mSavedCursors.remove(uuid);
        if(mSavedCursors.size() ==0){
            destroyInstance();
        }
        return cursor;
    }

    private void destroyInstance(){
        sCursorSaveStateManager=null;
    }
}
