/*
 * Shows an alert dialog for editing a list of catalogue filters and posts the result on the
 * application's event bus. onCreate loads the list from saved state or from the arguments, and
 * must run before onCreateDialog lays out one label and one widget per filter in a two-column
 * grid. The apply and clear buttons each post a FilterCatalogueEvent carrying the whole list,
 * while cancel only dismisses. Tree filters get their value from a separate picker, which a
 * TreeModelListRetrievedEvent opens and which reports back through categorize. A
 * ClearExtendedFilterEvent resets matching filters and their widgets.
 */
package gr.mivilin.salesorder.ui.activity.filter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import gr.mivilin.controls.treemodellibrary.TreeModelDialogFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.ClearExtendedFilterEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.ExtendedFilter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.ExtendedFilterTree;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.ExtendedFilterWidgetFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.FilterCatalogueEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.TreeModelListRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;
import gr.mivilin.pocketbiz.sales.R;

import java.util.ArrayList;

public class ExtendedFiltersDialogFragment extends DialogFragment
implements TreeModelDialogFragment.onSelectCategory<ExtendedFilterTree>{
    /**
     * Argument key read in onCreate; newInstance writes the same literal, so the two must change
     * together.
     */
    public static final String BUNDLE_FILTERS_KEY        = "filters";
    public static final String TAG_EXTENDED_FILTERS_FRAGMENT = "extendedFiltersDialogFragment";
    /**
     * Shared working list: the widgets, the apply and clear buttons, tree selections and the clear
     * event all edit these same filter objects, and the list is posted as a whole.
     */
    private ArrayList<ExtendedFilter> mExtendedFilters;
    private EventBus mEventBus;

    @BindView(R.id.gridFilterPlaceholder) public GridLayout filtersGrid;
    /**
     * Returned by ButterKnife.bind in onCreateDialog and released in onDestroyView, after which
     * filtersGrid is null.
     */
    Unbinder unbinder;


    public ExtendedFiltersDialogFragment() {

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.fragment_extended_filters, null);
        unbinder = ButterKnife.bind(this, view);
        // Needs mExtendedFilters already set by onCreate; a null list would throw here.
        InitializeExtendedFiltersPanel();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(getString(R.string.ExtendedFilterDialogTitle));
        builder.setPositiveButton(R.string.ExtendedFilterDialogButtonApplyFilters, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Values are read back from the on-screen widgets only when Apply is pressed; a
                // filter whose tagged view is not found keeps its previous value.
                for(int item = 0; item < mExtendedFilters.size(); item++) {
                    ExtendedFilter dynamicFilter = mExtendedFilters.get(item);
                    View v = ((AlertDialog) dialog).getWindow().getDecorView().findViewWithTag(dynamicFilter.getDatamember());

                    if(v != null) {
                        // Tree filters are skipped because categorize already stored their outline
                        // and description when a node was picked.
                        if (!dynamicFilter.getPocketbizType().equalsIgnoreCase("tree")) {
                            dynamicFilter.setValue(new ExtendedFilterWidgetFactory(dynamicFilter,mEventBus).getValue(v));
                        }
                    }
                }
                mEventBus.post(new FilterCatalogueEvent(mExtendedFilters));
                getDialog().dismiss();
            }
        });
        builder.setNeutralButton(R.string.ExtendedFilterDialogButtonClearFilters, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clears display and value only for filters whose tagged widget is found, then
                // posts the list exactly as the apply button does.
                for(int item = 0; item < mExtendedFilters.size(); item++) {
                    ExtendedFilter dynamicFilter = mExtendedFilters.get(item);
                    View v  = ((AlertDialog) dialog).getWindow().getDecorView().findViewWithTag(dynamicFilter.getDatamember());
                    if(v != null){
                        dynamicFilter.setDisplay("");
                        dynamicFilter.setValue("");
                    }
                }
                mEventBus.post(new FilterCatalogueEvent(mExtendedFilters));
                getDialog().dismiss();
            }
        });
        builder.setNegativeButton(R.string.ExtendedFilterDialogButtonCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getDialog().dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Puts the list into the arguments bundle, so onCreate can read it back whenever there is no
     * saved state.
     */
    public static ExtendedFiltersDialogFragment newInstance(ArrayList<ExtendedFilter> filters){
        Bundle bundle = new Bundle();
        ExtendedFiltersDialogFragment fragment = new ExtendedFiltersDialogFragment();
        bundle.putParcelableArrayList("filters", filters);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        // Registration here is paired with unregistering in onDestroy, so the onEventMainThread
        // handlers receive main-thread deliveries for the fragment's whole lifetime.
        mEventBus.register(this);
        // Saved state takes precedence over the arguments, so edits made before recreation, such
        // as tree selections, are kept.
        if(savedInstance != null){
            mExtendedFilters = savedInstance.getParcelableArrayList("extendedfilters");
        }
        else{
            mExtendedFilters = getArguments().getParcelableArrayList(BUNDLE_FILTERS_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("extendedfilters",mExtendedFilters);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState){
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null){
            mExtendedFilters = savedInstanceState.getParcelableArrayList("extendedfilters");
        }
    }

    private void InitializeExtendedFiltersPanel() {
        filtersGrid.removeAllViews();

        for(int i=0; i<mExtendedFilters.size(); i++){
            ExtendedFilter dynamicFilter = mExtendedFilters.get(i);

            TextView label = getLabel(dynamicFilter);
            // Filter i takes grid row i. Its label goes in column 0, centred vertically and
            // aligned left, and its widget goes in column 1 as set by getEditable.
            filtersGrid.addView(label, new GridLayout.LayoutParams(GridLayout.spec(i, GridLayout.CENTER), GridLayout.spec(0, GridLayout.LEFT)));
            View editable = getEditable(i, dynamicFilter);
            filtersGrid.addView(editable);

        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mEventBus.unregister(this);
    }

    private TextView getLabel(ExtendedFilter dynamicFilter){
        TextView label = new TextView(this.getContext(), null, R.attr.DynamicFormSectionTextView);
        // Falls back to the datamember when the title fails the not-empty check, so every row
        // still gets a caption.
        label.setText(StringUtilities.isNotEmptyOrNull(dynamicFilter.getTitle()) ? dynamicFilter.getTitle() : dynamicFilter.getDatamember());
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        label.setPadding(10,0,10,0);
        return label;
    }

    public View getEditable(int row, ExtendedFilter dynamicFilter) {
        // The factory builds the control for this filter. The row index becomes its view id, so
        // ids run 0, 1, 2 in filter order.
        View widget = new ExtendedFilterWidgetFactory(dynamicFilter,mEventBus).getFilterWidget(this.getContext());
        widget.setId(row);

        GridLayout.LayoutParams widgetParameters = new GridLayout.LayoutParams();
        widgetParameters.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Layout params take raw pixels, so this width is a fixed 200 pixels on every screen
        // density.
        widgetParameters.width = 200;
        widgetParameters.rowSpec = GridLayout.spec(row, GridLayout.BOTTOM);
        widgetParameters.columnSpec = GridLayout.spec(1, GridLayout.CENTER);
        widgetParameters.setGravity(Gravity.FILL_VERTICAL);
        widgetParameters.setGravity(Gravity.FILL_HORIZONTAL);
        widget.setLayoutParams(widgetParameters);

        return widget;
    }

    /**
     * Any failure while opening the tree picker goes to the app's error manager instead of
     * escaping the event handler.
     */
    public void onEventMainThread(TreeModelListRetrievedEvent event){
        try {
            showTreeDialog(event);
        }catch (Exception ex){
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
        }
    }

    public void onEventMainThread(ClearExtendedFilterEvent event){
        // Matches datamembers ignoring case and does not stop at the first hit, so every filter
        // sharing that datamember is cleared.
        for(int item = 0; item < mExtendedFilters.size(); item++) {
            ExtendedFilter dynamicFilter = mExtendedFilters.get(item);
            if(event.getDatamember().equalsIgnoreCase(dynamicFilter.getDatamember())) {
                View v = getDialog().getWindow().getDecorView().findViewWithTag(event.getDatamember());
                if(v != null){
                    dynamicFilter.setDisplay("");
                    dynamicFilter.setValue("");

                    // Each widget type is reset its own way: text fields are emptied, sql spinners
                    // move to position 0 and tree labels are blanked. The casts assume the tagged
                    // view is of that class.
                    if (dynamicFilter.getPocketbizType().equalsIgnoreCase("text")) {
                        EditText editText = (EditText) v;
                        editText.setText("");
                    }

                    if (dynamicFilter.getPocketbizType().equalsIgnoreCase("sql")) {
                        Spinner spinner = (Spinner) v;
                        spinner.setSelection(0);
                    }

                    if (dynamicFilter.getPocketbizType().equalsIgnoreCase("tree")) {
                        TextView textview = (TextView) v;
                        textview.setText("");
                    }
                }
            }
        }
    }

    private void showTreeDialog(TreeModelListRetrievedEvent event){
        // An earlier picker tagged TreeLevelSelect is removed in the same transaction, so it is
        // replaced rather than stacked; the back-stack entry lets Back pop the transaction.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragTransaction =  fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("TreeLevelSelect");
        if (prev != null) {
            fragTransaction.remove(prev);
        }
        fragTransaction.addToBackStack(null);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        float density  = displayMetrics.density;
        int width = displayMetrics.widthPixels;

        // Divides pixels by density to get dp. For example, a 1080x1920 screen at density 3 gives
        // dpWidth 360 and dpHeight 640.
        int dpHeight = (int) (height / density);
        int dpWidth = (int) (width /density );

        // Offsets are half the gap between the pixel and dp sizes. With those numbers, startX is
        // (1080-360)/2 = 360 and startY is (1920-640)/2 = 640.
        int startX = (width - dpWidth) / 2;
        int startY = (height - dpHeight) / 2;

        TreeModelDialogFragment treeDialogFragment = TreeModelDialogFragment.newInstance(startX,startY,dpHeight,dpWidth,getResources().getConfiguration().orientation,event.getTreeValues(),".");
        // This fragment, which implements the picker's onSelectCategory callback, becomes the
        // picker's target fragment with request code 1.
        treeDialogFragment.setTargetFragment(this, 1);
        treeDialogFragment.show(fragTransaction, "TreeLevelSelect");
    }


    @Override
    public void categorize(ExtendedFilterTree treeValue) {
        // Shows the chosen node's description in the TextView tagged with its datamember. The
        // first filter matching that datamember, ignoring case, stores the outline as its value
        // and the description as its display; Apply later leaves both untouched.
        TextView treeTextView = (TextView)  getDialog().getWindow().getDecorView().findViewWithTag(treeValue.getDatamember());
        treeTextView.setText(treeValue.getDescription());
        for(int index=0; index < mExtendedFilters.size(); index++){
            if(mExtendedFilters.get(index).getDatamember().equalsIgnoreCase(treeValue.getDatamember())) {
                mExtendedFilters.get(index).setValue(treeValue.getOutline());
                mExtendedFilters.get(index).setDisplay(treeValue.getDescription());
                break;
            }
        }
    }
}
