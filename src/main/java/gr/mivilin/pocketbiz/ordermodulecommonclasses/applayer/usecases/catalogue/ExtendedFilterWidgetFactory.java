/*
 * Builds the on-screen row for one ExtendedFilter and later reads the entered value back from it.
 * The filter's type, lower-cased, picks the editor. Any unmatched type gets a text box, "sql" gets
 * a spinner filled from the SQL clause, and "tree" gets a label plus a picker button. Clicks are
 * not handled here but posted to the shared EventBus. getValue switches on the same type, so it
 * must receive the editor built for that type.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import de.greenrobot.event.EventBus;

import gr.mivilin.controls.treemodellibrary.ITreeModel;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.SqlFieldValuesDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.treemodel.TreeModelDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public class ExtendedFilterWidgetFactory {

    /**
     * Both buttons' click listeners read this field when clicked, so replacing it through
     * setExtendedFilter also changes what already-built buttons load and post.
     */
    private ExtendedFilter mExtendedFilter;
    private EventBus mEventBus;

    public ExtendedFilterWidgetFactory(ExtendedFilter extendedFilter, EventBus eventBus) {
        this.mExtendedFilter = extendedFilter;
        this.mEventBus = eventBus;
    }

    public ExtendedFilter getExtendedFilter() {
        return mExtendedFilter;
    }


    public void setExtendedFilter(ExtendedFilter mExtendedFilter) {
        this.mExtendedFilter = mExtendedFilter;
    }

    private IconicsDrawable getTreeIcon(Context context) {
        return new IconicsDrawable(context)
                        .icon(CommunityMaterial.Icon.cmd_file_tree)
                        .color(Color.parseColor("#094779"))
                        .sizeDp(10);
    }

    private IconicsDrawable getClearFilterIcon(Context context) {
        return new IconicsDrawable(context)
                        .icon(MaterialDesignIconic.Icon.gmi_close)
                        .color(Color.parseColor("#094779"))
                        .sizeDp(12);
    }

    /**
     * Returns a full-width horizontal row whose inner layout holds the value editor followed by
     * the clear button, each tagged with the filter's datamember. A null type throws, because it
     * is lower-cased before the switch.
     */
    public View getFilterWidget(final Context context) {

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        layout.setLayoutParams(layoutParams);
        // setPadding takes raw pixels, as do the fixed widths of 100, 20 and 40 given to the
        // children below.
        layout.setPadding(10,0,10,0);

        LinearLayout filterLayout = new LinearLayout(context);
        filterLayout.setOrientation(LinearLayout.HORIZONTAL);
        filterLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                9);
        filterLayout.setLayoutParams(childLayoutParams);

        LinearLayout clearFilterLayout = new LinearLayout(context);
        clearFilterLayout.setOrientation(LinearLayout.HORIZONTAL);
        clearFilterLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        childLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                9);
        clearFilterLayout.setLayoutParams(childLayoutParams);

        // Τιμή του πεδίου του φίλτρου.
        switch (mExtendedFilter.getPocketbizType().toLowerCase()) {
            // Listed first but still taken only when the type is neither "sql" nor "tree".
            default:
                // Για την ώρα αφήνουμε το textbox
                EditText txtValue = new EditText(context);
                txtValue.setTag(mExtendedFilter.getDatamember());
                txtValue.setText(mExtendedFilter.getValue());
                // A 100 px base width with weight 9 lets the editor take most spare room, ahead of
                // the weight-1 buttons.
                LinearLayout.LayoutParams txtboxLayoutParams = new LinearLayout.LayoutParams(
                        100,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        9);
                txtValue.setLayoutParams(txtboxLayoutParams);
                filterLayout.addView(txtValue);
                break;
            case "sql":
                Spinner spinValue = new Spinner(context);
                spinValue.setTag(mExtendedFilter.getDatamember());


                SqlFieldValuesDaoOffline dao =
                        new SqlFieldValuesDaoOffline(mExtendedFilter.getSqlClause());
                List<ExtraFieldValues> list = new ArrayList<>();
                // A blank entry always sits at index 0 so the spinner can show no choice, and the
                // loop below starts at 1. If retrieval throws, the exception is dropped and only
                // this entry remains.
                ExtraFieldValues firstEmptyValue = new ExtraFieldValues();
                list.add(firstEmptyValue);
                try {
                    list.addAll(dao.retrieve(null));
                } catch (Exception ex) {

                }

                FilterSpinnerAdapter filterSpinnerAdapter = new FilterSpinnerAdapter(spinValue.getContext(),
                        android.R.layout.simple_spinner_item, list);
                spinValue.setAdapter(filterSpinnerAdapter);

                // Picks the first item whose store value equals the filter's value, ignoring case.
                // With value "ab" and items [blank, "x", "AB"], index 2 is selected. If nothing
                // matches, setSelection is never called.
                if (StringUtilities.isNotEmptyOrNull(mExtendedFilter.getValue())) {
                    for (int i = 1; i < list.size(); i++) {
                        if (list.get(i).getStoreValue().equalsIgnoreCase(mExtendedFilter.getValue())) {
                            spinValue.setSelection(i);
                            break;
                        }
                    }
                } else {
                    spinValue.setSelection(0);
                }

                LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(
                        100,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        9);
                spinValue.setLayoutParams(spinnerLayoutParams);
                filterLayout.addView(spinValue);
                break;
            case "tree":
                TextView txtTreeValue = new TextView(context);
                txtTreeValue.setTag(mExtendedFilter.getDatamember());

                // The label shows the display text, not the stored value.
                txtTreeValue.setText(mExtendedFilter.getDisplay());
                LinearLayout.LayoutParams txtTreeboxLayoutParams = new LinearLayout.LayoutParams(
                        100,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        9);
                txtTreeValue.setLayoutParams(txtTreeboxLayoutParams);
                txtTreeValue.setTextColor(context.getResources().getColor(R.color.text_color));
                filterLayout.addView(txtTreeValue);

                // Φορτώνει τις τιμές του δέντρου και τις στέλνει στο event bus
                ImageButton imagePickTreeButton = new ImageButton(context);
                LinearLayout.LayoutParams imagePickTreeButtonParams = new LinearLayout.LayoutParams(20,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                imagePickTreeButton.setBackground(getTreeIcon(context));
                imagePickTreeButton.setLayoutParams(imagePickTreeButtonParams);
                // Each click runs a fresh retrieval; if it throws, the exception is ignored and no
                // event is posted.
                imagePickTreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TreeModelDaoOffline dao =
                                new TreeModelDaoOffline(mExtendedFilter.getSqlClause(), mExtendedFilter.getDatamember());
                        try {
                            ArrayList<ITreeModel> list = dao.retrieve(null);
                            mEventBus.post(new TreeModelListRetrievedEvent(list));
                        } catch (Exception ex) {

                        }
                    }
                });
                filterLayout.addView(imagePickTreeButton);
                break;
        }

        // Extended Clear filter button
        ImageButton imageClearFilterButton = new ImageButton(context);

        // On click the button only posts a ClearExtendedFilterEvent and leaves the editor itself
        // untouched.
        imageClearFilterButton.setBackground(getClearFilterIcon(context));
        imageClearFilterButton.setTag(mExtendedFilter.getDatamember());
        imageClearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventBus.post(new ClearExtendedFilterEvent(mExtendedFilter.getDatamember()));
            }
        });


        LinearLayout.LayoutParams imageClearFilterButtonParams = new LinearLayout.LayoutParams(40,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        imageClearFilterButton.setLayoutParams(imageClearFilterButtonParams);
        filterLayout.addView(imageClearFilterButton);

        // If attaching the inner layout throws, the exception message becomes the filter's display
        // text and the row is returned without it.
        try {
            layout.addView(filterLayout);
        } catch (Exception ex) {
            mExtendedFilter.setDisplay(ex.getMessage());
        }

        return layout;

    }

    /**
     * Casts the view to the editor type matching the filter's lower-cased type; a view of another
     * kind fails the cast.
     */
    public String getValue(View valueView) {
        String result = "";
        switch (mExtendedFilter.getPocketbizType().toLowerCase()) {
            default:
                EditText txtValue = (EditText) valueView;
                result = txtValue.getText().toString();
                break;
            case "sql":
                Spinner spinValue = (Spinner) valueView;
                // If the selected entry's display value is null the result is empty; otherwise the
                // store value, not the display text, is returned.
                result = ((ExtraFieldValues) spinValue.getSelectedItem()).getDisplayValue() == null ?
                "" : ((ExtraFieldValues) spinValue.getSelectedItem()).getStoreValue();
                break;
            case "tree":
                // Expects the tag to hold an ExtendedFilterTree; the datamember string that
                // getFilterWidget puts there would fail this cast, so it must be replaced once a
                // node is picked.
                ExtendedFilterTree selectedValue = (ExtendedFilterTree) valueView.getTag();
                result = selectedValue.getOutline();
                break;
        }

        return result;
    }
}
