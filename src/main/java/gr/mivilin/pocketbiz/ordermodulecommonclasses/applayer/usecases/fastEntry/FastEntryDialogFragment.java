/*
 * Shows a fast-entry form in an AlertDialog, built from the list the presenter passes to initViews
 * as one label and one input per entry in a GridLayout. The arguments set by newInstance pick the
 * presenter through the application's factory. When a search member is given, those arguments also
 * run one search at once instead of searching as inputs lose focus. Results come back through
 * setResult, which hides the progress bar. The positive button gathers every tagged input into a
 * map keyed by data member and passes it to the presenter's saveValues. onCreateDialog must run
 * before initViews, setResult or setDialogTitle, since each reads the inflated layout or the
 * dialog.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseMvpDialogFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.widgets.IFastEntryWidget;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

import java.util.ArrayList;

public class FastEntryDialogFragment extends BaseMvpDialogFragment<FastEntryView, FastEntryPresenter> implements FastEntryView {
    /**
     * Argument keys written by newInstance and read back in createPresenter and initViews.
     */
    private static final String BUNDLE_KEY_FAST_ENTRY_TYPE = "type";
    private static final String BUNDLE_KEY_FAST_ENTRY_SEARCH_MEMBER = "searchMember";
    private static final String BUNDLE_KEY_FAST_ENTRY_SEARCH_VALUE = "searchValue";

    public static final String TAG_FAST_ENTRY = "fastEntry";
    /**
     * Root view inflated in onCreateDialog; every view lookup here goes through it, so it is null
     * until that method has run.
     */
    private View mLayout;
    /**
     * Set in createPresenter, so that must run before initViews reads it.
     */
    private boolean openWithResult = false;

    /**
     * A null searchMember leaves openWithResult false; any non-null one, even with a null
     * searchValue, makes initViews search at once.
     */
    public static FastEntryDialogFragment newInstance(@FastEntryType.FastEntryTypeEnum int fastEntryType, String searchMember, String searchValue) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_FAST_ENTRY_TYPE, fastEntryType);
        bundle.putString(BUNDLE_KEY_FAST_ENTRY_SEARCH_MEMBER, searchMember);
        bundle.putString(BUNDLE_KEY_FAST_ENTRY_SEARCH_VALUE, searchValue);

        FastEntryDialogFragment fragment = new FastEntryDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens an empty form that searches as each search field loses focus.
     */
    public static FastEntryDialogFragment newInstance(@FastEntryType.FastEntryTypeEnum int fastEntryType) {
        return newInstance(fastEntryType, null, null);
    }

    @Override
    public FastEntryPresenter createPresenter() {
        // Arguments are only set by newInstance; a fragment created any other way has null
        // arguments and fails here. A missing type reads as 0, which is PDF.
        Bundle bundle = getArguments();
        int entryType = bundle.getInt(BUNDLE_KEY_FAST_ENTRY_TYPE);
        openWithResult = bundle.getString(BUNDLE_KEY_FAST_ENTRY_SEARCH_MEMBER) != null;

        // The application-wide factory chooses the presenter subclass for the entry type.
        return SiebenOrderApplication.getInstance().getFastEntryPresenterFactory().create(entryType);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_fast_entry;
    }

    @Override
    public void initViews(ArrayList<FastEntryInputView> inputViews) {
        GridLayout container = (GridLayout) mLayout.findViewById(R.id.inputContainer);

        // Each entry adds two children, label then input, so two entries give four children in the
        // order label, input, label, input.
        for (FastEntryInputView input : inputViews) {
            container.addView(FastEntryLabelViewFactory.create(getActivity(), input));
            View inputView = FastEntryInputViewFactory.create(getActivity(), input);
            container.addView(inputView);

            // In result mode no listener is attached, so leaving a field never starts another
            // search.
            if (input.isUsedInSearch() && !openWithResult) {
                inputView.setOnFocusChangeListener(mSearchListener);
            }

        }

        if (openWithResult) {
            // The values passed to newInstance drive the single search; on this path the progress
            // bar is not made visible.
            String searchMember = getArguments().getString(BUNDLE_KEY_FAST_ENTRY_SEARCH_MEMBER);
            String searchValue = getArguments().getString(BUNDLE_KEY_FAST_ENTRY_SEARCH_VALUE);
            getPresenter().search(searchMember, searchValue);
        }
    }

    /**
     * Runs when a search input loses focus: the view tag set by FastEntryInputViewFactory is the
     * data member, sent with the field's current value. The progress bar then stays visible until
     * setResult hides it.
     */
    private View.OnFocusChangeListener mSearchListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String datamember = (String) v.getTag();
                String value = ((IFastEntryWidget) v).getValue();

                getPresenter().search(datamember, value);
                ProgressBar progressBar = getProgressBar();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.invalidate();
            }
        }
    };

    /**
     * Writes the presenter's result text into the layout and hides the progress bar that the focus
     * listener showed.
     */
    @Override
    public void setResult(String result) {
        TextView resultView = (TextView) mLayout.findViewById(R.id.result_title);
        resultView.setText(result);
        hideProgressBar();
    }

    @Override
    public void setDialogTitle(String title) {
        // getDialog() is null before onCreateDialog, so this must not be called earlier.
        getDialog().setTitle(title);
    }

    @Override
    public void clearViews() {
    }

    /**
     * Only inputs carry a tag (their data member) and labels do not, so labels are skipped;
     * entries "code" and "qty" give {code=..., qty=...}. Two inputs with the same data member keep
     * only the later value, since put replaces.
     */
    private SimpleArrayMap<String, String> getValuesToSave() {
        SimpleArrayMap<String, String> valuesToSave = new SimpleArrayMap<>();
        GridLayout container = (GridLayout) mLayout.findViewById(R.id.inputContainer);
        int childrenCount = container.getChildCount();

        for (int index = 0; index < childrenCount; index++) {
            View child = container.getChildAt(index);
            Object tag = child.getTag();
            if (tag != null) {
                String value = ((IFastEntryWidget) child).getValue();
                String key = tag.toString();
                valuesToSave.put(key, value);
            }
        }

        return valuesToSave;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // mLayout is assigned here first, before initViews or any other method reads it; the null
        // root leaves parenting to the dialog.
        mLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_fast_entry, null);

        builder.setTitle(AppUtilities.getStringResource(R.string.FastEntryDefaultTitle));
        builder.setView(mLayout);
        // Values are read inside the handler, before AlertDialog dismisses itself after the click.
        builder.setPositiveButton(AppUtilities.getStringResource(R.string.FastEntryPositiveButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SimpleArrayMap<String, String> valuesToSave = getValuesToSave();
                getPresenter().saveValues(valuesToSave);
            }
        });
        // Empty handler: the button only closes the dialog, without saving.
        builder.setNegativeButton(AppUtilities.getStringResource(R.string.FastEntryNegativeButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Looked up from mLayout on each call rather than cached.
     */
    private ProgressBar getProgressBar() {
        return (ProgressBar) mLayout.findViewById(R.id.progress_bar);
    }

    private void showProgressBar() {
        getProgressBar().setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        getProgressBar().setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The parent fragment takes precedence over the activity; if neither implements
        // OnDismissListener, the dismissal is not forwarded.
        DialogInterface.OnDismissListener onDismissListener = null;
        if (getParentFragment() instanceof DialogInterface.OnDismissListener) {
            onDismissListener = (DialogInterface.OnDismissListener) getParentFragment();
        } else if (getActivity() instanceof DialogInterface.OnDismissListener) {
            onDismissListener = (DialogInterface.OnDismissListener) getActivity();
        }

        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
