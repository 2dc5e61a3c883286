/*
 * Binds a form field to a read-only EditText whose value is picked from a searchable dialog. The
 * constructor starts a background load of the data source's items and subscribes to an
 * activity-scoped SearchableSelectionViewModel. Tapping the field opens SearchableSelectionDialog
 * with the loaded list, or shows a progress indicator and reopens once loading finishes. The
 * dialog's choice comes back through the ViewModel, and only the controller whose name matches
 * copies the display value into the EditText and the store value into the model.
 */
package gr.mivilin.dynamicforms.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import gr.mivilin.dynamicforms.SelectorItem;
import gr.mivilin.dynamicforms.dialogs.searchableSelection.SearchableSelectionDialog;
import gr.mivilin.dynamicforms.dialogs.searchableSelection.SearchableSelectionDialogConfig;
import gr.mivilin.dynamicforms.dialogs.searchableSelection.SearchableSelectionViewModel;
import gr.mivilin.dynamicforms.utils.MessageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchableSelectionController extends LabeledFieldController {
  //A time-based ID for the EditText

  private static int EDIT_TEXT_ID = 1001;
  /**
   * Prepended to the list of a non-required field so the dialog offers an empty choice; its store
   * value is null and its display text is empty.
   */
  private static final SelectorItem NULL_ITEM = new SelectorItem(null, "");
  private boolean isFreeFormTextAllowed = true;
  /**
   * Stays null until the background load finishes, and showSelectionDialog uses that null to
   * decide whether to wait.
   */
  private ArrayList<SelectorItem> items = null;
  private final SelectionDataSource dataSource;
  private final String placeholder;
  private final String controlTag;
  private int mThisStyle;
  /**
   * Lowest default index that selects an item: 0 for required fields, 1 otherwise.
   */
  private final int firstValue;
  private int mDefaultValue;
  private int mTheme;
  private final int mEditTextStyle;
  private final boolean editable;
  private FragmentManager mFragmentManger;
  private ProgressDialog loadingIndicator;
  private final LoadItemsTask loadItemsTask;
  private SearchableSelectionViewModel mViewModel;

  public interface SelectionDataSource {
    public List<SelectorItem> getItems();
  }

  private final SearchableSelectionDialogConfig mConfig;

  public SearchableSelectionController(FragmentActivity activity, String controlTag, String fieldLabel, boolean required, boolean isEditable,
                                       boolean isFreeFormTextAllowed, String placeholder, SelectionDataSource dataSource,
                                       int firstValue, int theme, int thisStyle, int editTextStyle, int labelStyle, int searchableTextViewStyle) {
    super(activity, controlTag, fieldLabel, required, labelStyle);
    this.placeholder = placeholder;
    this.dataSource = dataSource;
    this.editable = isEditable;
    setFreeFormTextAllowed(isFreeFormTextAllowed);
    // The id joins the time-of-day fields as digits, so 9:05:07.42 gives "95742", which is 95742.
    // The field is static, so each new controller overwrites it; each created view gets its own
    // generated id instead.
    EDIT_TEXT_ID = setValidId();
    this.controlTag = controlTag;
    this.loadItemsTask = new LoadItemsTask();
    // Loading starts at construction, before any view for this field exists.
    this.loadItemsTask.execute();

    this.mThisStyle = thisStyle;
    this.mEditTextStyle = editTextStyle;


    this.mDefaultValue = firstValue;

    this.firstValue = isRequired() ? 0 : 1;

    this.mTheme = theme;

    mFragmentManger = activity.getSupportFragmentManager();

    // The ViewModel is scoped to the activity, so every controller on that activity shares one
    // selection stream.
    mViewModel  = ViewModelProviders.of(activity).get(SearchableSelectionViewModel.class);
    mViewModel.getSelected().observe(activity, selected ->{
      // A selection that arrives before a model is attached is dropped.
      if(getModel()!=null) {
        // Names are compared ignoring case, and a selection made for another field is ignored
        // here.
        if (getName().equalsIgnoreCase(selected.getName())) {
          getEditText().setText(selected.getSelectorItem().getDisplayValue());
          getModel().setValue(getName(), selected.getSelectorItem().getStoreValue());
        }
      }
    });

    SearchableSelectionDialogConfig.Builder configBuilder = new SearchableSelectionDialogConfig.Builder();
    configBuilder.label(getLabel());
    configBuilder.name(getName());
    configBuilder.freeFormTextAllowed(this.isFreeFormTextAllowed);
    configBuilder.theme(mTheme);
    configBuilder.thisStyle(mThisStyle);
    configBuilder.searchableTextViewStyle(searchableTextViewStyle);

    mConfig = configBuilder.build();
  }

  public void setFreeFormTextAllowed(boolean isFreeFormTextAllowed) {
    this.isFreeFormTextAllowed = isFreeFormTextAllowed;
  }

  //Building a valid int ID by concatenating the time values
  private int setValidId() {
    Calendar calendar = Calendar.getInstance();
    return Integer.parseInt(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)) +
                            Integer.toString(calendar.get(Calendar.MINUTE)) +
                            Integer.toString(calendar.get(Calendar.SECOND)) +
                            Integer.toString(calendar.get(Calendar.MILLISECOND)));

  }

  @Override
  protected View createFieldView() {
    EditText edit = mThisStyle!=0? new EditText(getContext(), null, mEditTextStyle) : new EditText(getContext());
    edit.setId(View.generateViewId());
    edit.setTag(this.controlTag);

    edit.setSingleLine(true);
    edit.setInputType(InputType.TYPE_CLASS_TEXT);
    // A null key listener blocks typing, leaving taps as the only way to change the value.
    edit.setKeyListener(null);
    
    if (this.placeholder != null) {
      edit.setHint(this.placeholder);
    }

    // Defaults below firstValue clear the model, so a non-required field with default 0 starts
    // empty; any other default indexes the data source's list directly, which is read here on the
    // calling thread.
    if(mDefaultValue<firstValue){
      getModel().setValue(getName(),null);
      refresh(edit);
      edit.setText("");
    }else{
      SelectorItem selectorItem = dataSource.getItems().get(mDefaultValue);
      getModel().setValue(getName(),selectorItem.getStoreValue());
      refresh(edit);
      edit.setText(selectorItem.getDisplayValue());
    }

    // A non-editable field is disabled and gets no click listener, so the dialog opens only for
    // editable fields.
    if(!editable){
      edit.setEnabled(false);
    } else {
      enableListeners(edit);
    }
    return edit;
  }

  //Enables the listeners for the EditText

  private void enableListeners(EditText autocomplete){
    autocomplete.setOnClickListener(view -> {
      showSelectionDialog(getContext());
    });

  }

  private void showSelectionDialog(Context context) {
    final ArrayList<SelectorItem> itemsForDialog = this.items;

    // We preload the items in an AsyncTask.
    // If they haven't finished loading, display a progress dialog
    if(itemsForDialog == null) {
      // The task keeps a single pending callback, so repeated taps while loading replace it; the
      // callback calls this method again after items is set.
      loadItemsTask.runTaskOnFinished(() -> {
          showSelectionDialog(context);
      });
      if (loadingIndicator == null) {
        loadingIndicator = MessageUtil.newProgressIndicator("Getting required data", context);
        // Any dismissal of the indicator clears the pending callback, so closing it stops the
        // dialog from opening later.
        loadingIndicator.setOnDismissListener((dialogInterface) -> {
          loadItemsTask.runTaskOnFinished(null);
        });
      }
      loadingIndicator.show();
    } else {
      // User can modify the data if needed, if not, does nothing
      if (editable) {
        // Opens search dialog
        DialogFragment dialogFragment = SearchableSelectionDialog.newInstance(mConfig, itemsForDialog);
        FragmentTransaction ft = mFragmentManger.beginTransaction();
        // Removing an existing dialog with the same tag in the same transaction keeps a single
        // dialog on screen, and adding to the back stack lets Back close it.
        Fragment prev = mFragmentManger.findFragmentByTag(SearchableSelectionDialog.TAG);
        if (prev != null) {
          ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialogFragment.show(ft, SearchableSelectionDialog.TAG);
      }
    }
  }

  private class LoadItemsTask extends AsyncTask<Void, Void, List<SelectorItem>> {
    Runnable doneRunnable;

    @Override
    protected List<SelectorItem> doInBackground(Void... voids) {
      return dataSource.getItems();
    }


    @Override
    protected void onPostExecute(List<SelectorItem> selectorItems) {
      // Hide loading indicator if started
      if (loadingIndicator != null) {
        loadingIndicator.dismiss();
        loadingIndicator = null;
      }

      // Add the null selection if not required
      items = new ArrayList<>(selectorItems);
      if (!isRequired()) {
        items.add(0, NULL_ITEM);
      }

      if (doneRunnable !=null) {
        doneRunnable.run();
      }
    }

    /**
     * Passing null cancels a pending callback.
     */
    protected void runTaskOnFinished(Runnable runnable){
      this.doneRunnable = runnable;
    }

  }

  private EditText getEditText() {
    // The lookup uses the tag because each created view gets a generated id.
    return (EditText) getView().findViewWithTag(this.controlTag);
  }

  private void refresh(EditText autocomplete) {
    String fieldVal = getModel().getValue(getName());
    if (fieldVal == null) {
      fieldVal = "";
    }
    // An empty or missing model value leaves the text as it is.
    if (TextUtils.isEmpty(fieldVal)) {
      return;
    }

    // Cycle through the selections, if we find what we want exit the cycle.
    for (SelectorItem nameValuePair : dataSource.getItems()) {
      String keyValue = nameValuePair.getStoreValue();
      String valueValue = nameValuePair.getDisplayValue();
      if (keyValue .equals(fieldVal)) {
        autocomplete.setText( valueValue != null ? valueValue : "");
        break;
      }
    }


  }

  @Override
  public void refresh() {
    EditText edit = getEditText();
    refresh(edit);
  }
}
