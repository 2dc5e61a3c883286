package gr.mivilin.salesorder.collectionDeposit;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.GridXmlParser;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;

import static gr.mivilin.salesorder.testing.UserActions.pickMenu;
import static gr.mivilin.salesorder.testing.UserActions.rowCount;
import static gr.mivilin.salesorder.testing.UserActions.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * J11: the main app opens the collection deposit (CollectionDepositActivity) on the documents its
 * COLLECTIONDEPOSITSQL gives; the user excludes and includes documents, and deposits them with an
 * amount and notes: a header with the amount to deposit and a detail per document, the excluded
 * one flagged. An empty amount, or one that is not a plain decimal, shakes the field and keeps the
 * dialog open.
 */
public class CollectionDepositTest extends AppTestBase {

    @Test
    public void aGridXmlThatDoesNotParseIsAParseError() {
        assertThrows(ParseException.class, () -> new GridXmlParser().parse("<grid><headers/>", "collection transfer"));
    }

    @Test
    public void excludesIncludesAndDepositsTheCollectedDocuments() {
        loadRows("userrows/screens.sql");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDepositActivity.class).putExtra("slmid", "1");
        ActivityController<CollectionDepositActivity> controller = Robolectric.buildActivity(CollectionDepositActivity.class, intent).setup();
        CollectionDepositActivity activity = controller.get();
        runUntil("the collected documents are listed", () -> {
            SiebenShinobiStaticColumnImp grid = activity.findViewById(R.id.gridCollectionDeposit);
            return grid != null && rowCount(grid) == 2;
        });
        runUntilIdle();
        SiebenShinobiStaticColumnImp grid = activity.findViewById(R.id.gridCollectionDeposit);
        CollectionDepositFragmentPresenter deposit =
                ((CollectionDepositFragment) activity.getSupportFragmentManager().findFragmentByTag(CollectionDepositFragment.TAG)).getPresenter();
        assertEquals("35.17", deposit.getAmountToDeposit().toString());

        // Invoice 149 excluded, included again, excluded
        tapRow(grid, 1);
        pickMenu(activity, R.id.btnExclude);
        runUntilIdle();
        assertEquals("10.17", deposit.getAmountToDeposit().toString());
        tapRow(grid, 1);
        pickMenu(activity, R.id.btnInclude);
        runUntilIdle();
        assertEquals("35.17", deposit.getAmountToDeposit().toString());
        tapRow(grid, 1);
        pickMenu(activity, R.id.btnExclude);
        runUntilIdle();

        // The deposit dialog, prefilled with the amount; emptied, it shakes the field and stays
        pickMenu(activity, R.id.btnDeposit);
        runUntilIdle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CollectionDepositFragmentDialog.TAG);
        assertNotNull(dialog);
        EditText amount = dialog.getDialog().findViewById(R.id.etDepositAmount);
        assertEquals("10.17", amount.getText().toString());
        amount.setText("");
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
        assertNotNull(amount.getAnimation());
        runUntilIdle();
        assertTrue(dialog.getDialog().isShowing());

        // A decimal comma is not a plain decimal: the field shakes and the dialog stays
        amount.setText("10,17");
        amount.clearAnimation();
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
        assertNotNull(amount.getAnimation());
        runUntilIdle();
        assertTrue(dialog.getDialog().isShowing());

        // the user edits the prefilled amount: the edited amount is deposited
        amount.setText("10.00");
        ((EditText) dialog.getDialog().findViewById(R.id.etDepositNotes)).setText("Bank deposit, Piraeus Bank");
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
        runUntilIdle();

        try (Cursor header = query("SELECT CDHID, CDHValue, CDHSLMID, CDHNotes FROM tblCollectionDepositHeader")) {
            assertEquals(report(), 1, header.getCount());
            assertTrue(header.moveToFirst());
            assertEquals(10.00, header.getDouble(1), 0.001);
            assertEquals(1, header.getInt(2));
            assertEquals("Bank deposit, Piraeus Bank", header.getString(3));
            try (Cursor details = query("SELECT CDDInvmasterID, CDDCancelFlag FROM tblCollectionDepositDetail "
                    + "WHERE CDHID = ? ORDER BY CDDInvmasterID", header.getString(0))) {
                assertEquals(2, details.getCount());
                assertTrue(details.moveToFirst());
                assertEquals(5001, details.getInt(0));
                assertEquals(0, details.getInt(1));
                assertTrue(details.moveToNext());
                assertEquals(5003, details.getInt(0));
                assertEquals(1, details.getInt(1));
            }
        }
        assertTrue(activity.isFinishing());
    }
}
