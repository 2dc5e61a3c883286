/*
 * Shows a fixed or model-supplied text value in a TextView inflated from value_field, and the
 * field is never required. A non-empty constructor value replaces the model's text and is written
 * back into the model, so the model holds what is shown.
 */
package gr.mivilin.dynamicforms.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import gr.mivilin.dynamicforms.R;

public class ValueController extends LabeledFieldController {
  private final String value;

  public ValueController(Context context, String controlTag, String fieldLabel, String value) {
    super(context, controlTag, fieldLabel, false);
    this.value = value;
  }

  @Override
  protected View createFieldView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    TextView textView = (TextView) inflater.inflate(R.layout.value_field, null);
    refresh(textView);
    if (!TextUtils.isEmpty(value)) {
      textView.setText(value);
      getModel().setValue(getName(), value);
    }
    return textView;
  }

  private TextView getTextView() {
    return (TextView) getView().findViewById(R.id.value_text);
  }

  private void refresh(TextView textView) {
    String value = getModel().getValue(getName());
    // A missing model value shows as empty text.
    textView.setText(value != null ? value.toString() : "");
  }

  @Override
  public void refresh() {
    TextView tv = getTextView();
    refresh(tv);
  }
}
