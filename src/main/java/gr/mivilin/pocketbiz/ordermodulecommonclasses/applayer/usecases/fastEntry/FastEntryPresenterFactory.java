/*
 * Maps a FastEntryType constant to a presenter; implementations choose which subclass each type
 * gets.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

public abstract class FastEntryPresenterFactory {
    public abstract FastEntryPresenter create(@FastEntryType.FastEntryTypeEnum int fastEntryType);
}
