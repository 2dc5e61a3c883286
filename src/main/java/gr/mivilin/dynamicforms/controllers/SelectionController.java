/*
 * Binds a form field to a Spinner backed by NullableSpinnerAdapter, whose blank first row shifts
 * every item index by one. When the field is editable, each selection writes to the model either
 * the row position or the matching entry of values; otherwise the spinner is disabled. The initial
 * row comes from the model value or, failing a match, from the preselected index.
 */
package gr.mivilin.dynamicforms.controllers;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.List;

public class SelectionController extends LabeledFieldController {
  //A time-based ID for the Spinner
  private static int SPINNER_ID = 1001;

  private final List<String> items;
  private final int selecteditem;
  private final List<?> values;
  private final String placeholder;
  private final String controlTag;
  private final boolean editable;
  private int mThisStyle;
  private int mTheme;


  public SelectionController(Context context, String controlTag, String fieldLabel, boolean required, boolean isEditable,
      String placeholder, List<String> items, int selectedItem, boolean valuesAreNumeric, int theme, int thisStyle, int labelStyle) {
    // When values are numeric, the labels double as the stored values; otherwise values is null
    // and the selected position is stored instead.
    this(context, controlTag, fieldLabel, required, isEditable,
        placeholder, items, selectedItem, valuesAreNumeric ? items : null, theme, thisStyle, labelStyle);
  }

  public SelectionController(Context context, String controlTag, String fieldLabel, boolean required, boolean isEditable,
      String placeholder, List<String> items, int selectedItem, List<?> values, int theme, int thisStyle, int labelStyle) {
    super(context, controlTag, fieldLabel, required, labelStyle);
    this.placeholder = placeholder;
    this.items = items;
    this.values = values;
    this.editable = isEditable;
    this.selecteditem = selectedItem;
    SPINNER_ID = setValidId();
    this.controlTag = controlTag;
    this.mThisStyle = thisStyle;
    this.mTheme = theme;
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
    Spinner spinner = new Spinner(getContext());
    spinner.setId(View.generateViewId());
    spinner.setTag(this.controlTag);
    spinner.setPrompt(this.placeholder);
    spinner.setAdapter(new NullableSpinnerAdapter(getContext(), items, mTheme, mThisStyle));
    if (editable)
    {
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
          // Positions map back to values one lower, so with items A and B and values 10 and 20,
          // position 2 stores "20" and position 0 stores an empty string; without values, position
          // 0 stores "0".
          Object selectedItem = values == null ? position : (position == 0 ? null : values.get(position - 1));
          getModel().setValue(getName(), selectedItem != null ? String.valueOf(selectedItem) : "");
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
      });
    } else {
      spinner.setEnabled(false);
    }
    refresh(spinner);
    return spinner;
  }

  private void refresh(Spinner spinner) {
    String value = getModel().getValue(getName());
    int pos = -1;
    if (values != null) {
      // A match at index i selects row i + 1, past the blank row.
      for (int i = 0; i < values.size(); i++) {
        if (values.get(i).equals(value) ) {
          pos = i + 1;
          break;
        }
      }
    } else if (((Object) value) instanceof Integer) {
      pos = (Integer) (Object) value;
    }
    // With no match and a nonzero preselected index, that row is shown and its label,
    // items.get(index - 1), is written to the model; passing false to setSelection skips the
    // change animation.
    if (pos == -1 && selecteditem != 0) {
      spinner.setSelection(selecteditem, false);
      getModel().setValue(getName(), items.get(selecteditem - 1));
    } else {
      spinner.setSelection(pos, false);
    }
  }

  @Override
  public void refresh() {
    //NOOP
  }

}
