/*
 * A single Robolectric test drives the flow through the app's own screens and then checks the
 * database row it produces. It loads rows and writes a header-only file into the Media folder so
 * the category's PDF exists. It then opens the order screen, picks the menu item, and reads the
 * started VIEW intent from the shadow activity. After that it resolves a product link through the
 * package manager, builds PdfActivity by hand with that link, and fills its dialog. findListView
 * is a depth-first search for the first ListView in the dialog's decor view.
 */
package gr.mivilin.salesorder.usecases.pdf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;

import static gr.mivilin.salesorder.testing.UserActions.pickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: Add from PDF on the order screen lists the media categories of the config's MediaCategory;
 * the one chosen opens its PDF catalogue in the PDF viewer (a VIEW intent). A product link of the
 * catalogue (a VIEW intent whose path is the product code) opens PdfActivity's quick entry on that
 * product, and the quantity typed there becomes a line of the order.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class AddFromPdfTest extends AppTestBase {

    @Test
    public void opensTheCategorysPdfAndAddsTheLinkedProduct() throws IOException {
        loadRows("userrows/screens.sql");
        // The catalogue the main app downloaded
        File pdf = new File(Utils.getWorkingFolderAbsolutePath() + "/Media/900-beverages.pdf");
        // The folder is created first because Files.write does not create missing parent folders
        // and would throw.
        pdf.getParentFile().mkdirs();
        // Only a PDF header line is written. Nothing here renders the file; the test checks the
        // intent that names it.
        Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));

        SalesOrderActivity order = openOrder("").get();
        runUntilIdle();
        pickMenu(order, R.id.btnAddFromPDF);
        runUntilIdle();
        DialogFragment categories = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("CategoryFragment");
        assertNotNull(categories);
        ListView list = findListView(categories.getDialog().getWindow().getDecorView());
        // Exactly one category is expected from the loaded rows, and performItemClick(0) below
        // picks it.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        runUntilIdle();

        // getNextStartedActivity removes the intent it returns, so a second call would give the
        // next one or null. The failure message comes from report().
        Intent view = shadowOf(order).getNextStartedActivity();
        assertNotNull(report(), view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is handed over through this provider authority rather than a raw file path.
        // Only the end of the path is checked, because the working folder's absolute part is not
        // fixed here.
        assertEquals("gr.mivilin.pocketbiz.sales.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Media/900-beverages.pdf"));

        // The user taps the link of the mineral water in the catalogue
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pocketbizsales://product/B002"));
        // Resolving the link first proves the manifest routes it to PdfActivity. Only then is the
        // activity built by hand with the same intent.
        assertEquals(PdfActivity.class.getName(),
                order.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        PdfActivity quickEntry = Robolectric.buildActivity(PdfActivity.class, link).setup().get();
        runUntilIdle();
        DialogFragment fastEntry = (DialogFragment) quickEntry.getSupportFragmentManager().findFragmentByTag("fastEntry");
        AlertDialog dialog = (AlertDialog) fastEntry.getDialog();
        // runUntil polls until the title shows the product, because the lookup is still pending
        // after setup; the dialog captured in the lambda is the same one used below.
        runUntil("the product of the link is found",
                () -> "Mineral water 0.5L".equals(((TextView) dialog.findViewById(R.id.result_title)).getText().toString()));
        ((EditText) dialog.findViewById(R.id.inputContainer).findViewWithTag("stdqtyA")).setText("12");
        // Pressing the positive button is what the test expects to write the line; runUntilIdle
        // lets that work finish before the query runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntilIdle();

        // The test expects the product behind code B002 to be stiid 1002, and stdqtya to be the
        // typed 12. A count of 1 also rules out a duplicate line.
        try (Cursor c = query("SELECT stiid, stdqtya FROM tblInvDetail WHERE invmasterid = 5000")) {
            assertEquals(report(), 1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(1002, c.getInt(0));
            assertEquals(12, c.getInt(1));
        }
        // The quick-entry activity is expected to finish itself once the line is added.
        assertTrue(quickEntry.isFinishing());
    }

    /**
     * Depth-first search that returns the first match in child order, or null when the tree holds
     * no ListView.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
