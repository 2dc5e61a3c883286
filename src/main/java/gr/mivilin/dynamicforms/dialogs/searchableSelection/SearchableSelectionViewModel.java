/*
 * Carries the latest selection from the searchable dialog as LiveData: the dialog calls select,
 * and observers of getSelected receive the pair.
 */
package gr.mivilin.dynamicforms.dialogs.searchableSelection;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import gr.mivilin.dynamicforms.SelectorItemNamePair;

public class SearchableSelectionViewModel extends ViewModel {
    private final MutableLiveData<SelectorItemNamePair> selected = new MutableLiveData<>();

    public void select(SelectorItemNamePair item) {
        // setValue must run on the main thread, which holds for the dialog's click listener.
        selected.setValue(item);
    }

    public LiveData<SelectorItemNamePair> getSelected() {
        return selected;
    }
}
