/*
 * Checks that the back office's scripts in tblCodeUnits run on the order screen once their row is
 * made active. The first test activates code unit 1 and drives the header payment spinner, a
 * catalogue quantity and the save. It then checks the comment note, the stock message and the
 * warning that Cancel turns down. The second test replaces code unit 2's code with a function that
 * throws, and it checks that the thrown text is shown when the user saves.
 */
package gr.mivilin.salesorder.ui.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.UserActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J18: the back office's script for van sales invoices (tblCodeUnits) runs on the order screen: a
 * typed quantity shows what the van holds (its query() reads tblVehicleStock), choosing credit
 * writes a note into the header's comment (informHeader), and a credit invoice over 30.00 is saved
 * only past a warning (showWarning): Cancel stops the save.
 */
public class OrderScriptsTest extends OrderScreenTestBase {

    @Test
    public void theScriptRunsOnTheChangedCellTheHeaderAndBeforeSave() {
        loadRows("userrows/save.sql");
        // Scripts run only from active code units, so clearing CUInactive turns this one on for
        // the test.
        host.execSql("UPDATE tblCodeUnits SET CUInactive = 0 WHERE CodeUnitID = 1");
        SalesOrderActivity activity = openOrder("").get();

        openTab(activity, SalesOrderActivity.HEADER_TAB);
        View form = activity.findViewById(R.id.dynamicform_container);
        runUntil("the header form is drawn", () -> form.findViewWithTag("cpmid") != null && form.isShown());
        ((Spinner) form.findViewWithTag("cpmid")).setSelection(1);
        EditText comment = form.findViewWithTag("doccomment");
        runUntil("the script's note is in the comment", () -> "Credit: pay within 30 days".equals(comment.getText().toString()));

        openTab(activity, SalesOrderActivity.CATALOGUE_TAB);
        addLine(activity, "B001", "24", 1);
        // The message is searched for in the whole window, since it is not tied to a known view
        // id.
        runUntil("the script's message shows", () -> shows(activity.getWindow().getDecorView(), "B001: 48 in the van"));

        openTab(activity, SalesOrderActivity.BASKET_TAB);
        UserActions.pickMenu(activity, R.id.btnSaveOrder);
        answer("Credit invoices over 30.00 need the manager's approval", DialogInterface.BUTTON_NEGATIVE);
        // After Cancel no alert is left showing, so the save did not go on to a print question.
        assertNull(dialogMessage());
        try (Cursor c = query("SELECT asdraft, docnumber FROM tblInvMaster WHERE invmasterid = 5000")) {
            assertTrue(c.moveToFirst());
            // Cancelling leaves the order a draft with docnumber still -1, so no document number
            // was given.
            assertEquals("1|-1", c.getInt(0) + "|" + c.getInt(1));
        }
    }

    @Test
    public void aScriptThatStopsTheSaveWithItsOwnMessageShowsThatMessage() {
        loadRows("userrows/save.sql");
        // ActivityOnBeforeSave is replaced with a function that throws a string, and that string
        // is the message the screen must show.
        host.execSql("UPDATE tblCodeUnits SET CUInactive = 0, CUCode = 'function ActivityOnBeforeSave(headerData) {\n"
                + "    throw \"No deliveries on public holidays\";\n}' WHERE CodeUnitID = 2");
        SalesOrderActivity activity = openOrder("").get();
        addLine(activity, "B001", "6", 1);

        openTab(activity, SalesOrderActivity.BASKET_TAB);
        UserActions.pickMenu(activity, R.id.btnSaveOrder);
        runUntil("the script's message shows", () -> report().contains("dialog: No deliveries on public holidays"));
    }

    /**
     * Walks the view tree depth-first and returns true on the first shown TextView whose text
     * matches exactly. Hidden views and partial matches do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
