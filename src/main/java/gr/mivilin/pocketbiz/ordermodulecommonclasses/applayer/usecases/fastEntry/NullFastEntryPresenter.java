/*
 * Presenter that only logs: search writes a warning and saveValues an error under the class-name
 * tag, and nothing is passed back to the view.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

import android.util.Log;

import androidx.collection.SimpleArrayMap;

public class NullFastEntryPresenter extends FastEntryPresenter {
    @Override
    public void search(String datamember, String value) {
        Log.w("NullFastEntryPresenter", "search");
    }

    @Override
    public void saveValues(SimpleArrayMap<String, String> valuesToSave) {
        Log.e("NullFastEntryPresenter", "saveValues");
    }
}
