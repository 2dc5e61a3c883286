/*
 * Base presenter for the fast-entry dialog: subclasses run the search for a data member and value,
 * and save the map of collected values. getDefaultConfiguration returns a configuration built with
 * every builder default.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

import androidx.collection.SimpleArrayMap;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.xml.FastEntryConfiguration;

public abstract class FastEntryPresenter extends MvpBasePresenter<FastEntryView> {
    public abstract void search(String datamember, String value);

    public abstract void saveValues(SimpleArrayMap<String, String> valuesToSave);

    protected FastEntryConfiguration getDefaultConfiguration() {
        return new FastEntryConfiguration.FastEntryConfigurationBuilder().build();
    }
}
