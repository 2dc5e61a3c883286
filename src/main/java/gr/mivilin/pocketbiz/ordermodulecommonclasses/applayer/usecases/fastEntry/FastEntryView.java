/*
 * Callbacks a presenter uses to drive the dialog: build the inputs, show a search result, set the
 * title, and clear the inputs.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.ArrayList;

public interface FastEntryView extends MvpView {
    void setResult(String result);

    void setDialogTitle(String title);

    void initViews(ArrayList<FastEntryInputView> inputViews);

    void clearViews();
}
