package gr.mivilin.dynamicforms;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import gr.mivilin.dynamicforms.controllers.DatePickerController;
import gr.mivilin.dynamicforms.controllers.FormSectionController;
import io.github.pau1adam.currentactivitysample.CurrentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The form library's date field: the date picked in its dialog is written into the model in the
 * format the header keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormControllerTest {

    /**
     * A model over a map; read-only names refuse writes, like the header's non-editable fields.
     */
    static class MapModel extends FormModel {
        final Map<String, String> values = new HashMap<>();

        @Override
        protected String getBackingValue(String name) {
            return values.get(name);
        }

        @Override
        protected void setBackingValue(String name, String value) {
            values.put(name, value);
        }

        @Override
        protected boolean setBackingValueBoolean(String name, String value) {
            if (value != null && value.equals(values.get(name))) {
                return false;
            }
            values.put(name, value);
            return true;
        }
    }

    private Activity activity;
    private LinearLayout container;
    private MapModel model;
    private FormController controller;

    @Before
    public void setUp() {
        CurrentActivity.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(container);

        model = new MapModel();
        model.values.put("DeliveryDate", "2024-03-05 00:00:00");

        controller = new FormController(activity.getApplicationContext());
        controller.setModel(model);
    }

    @Test
    public void pickedDateIsSavedInTheModel() {
        FormSectionController section = new FormSectionController(activity, "Delivery", 0);
        DatePickerController date = new DatePickerController(activity, "DeliveryDate", "Delivery date", false, true, 0, 0, "");
        section.addElement(date);
        controller.addSection(section);
        controller.recreateViews(container);

        EditText field = container.getChildAt(1).findViewWithTag("DeliveryDate");
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        DatePicker picker = dialog.getDatePicker();
        picker.updateDate(2025, 0, 31);
        dialog.onClick(dialog, DatePickerDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2025-01-31 00:00:00", model.values.get("DeliveryDate"));
    }
}
