/*
 * Each test loads rows, opens an order, picks Sets, and builds the started SetSelectionActivity by
 * hand from the captured intent, then waits with runUntil until the adapter holds two sets. The
 * first test also opens the details screen from the set's info view and checks its grid. It takes
 * that controller through to destroy, then presses plus twice, adds to the basket, and checks the
 * lines of master 5000. The second test first inserts a draft whose set line no longer matches its
 * set, and only checks that the selection screen still lists both sets.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;

import static gr.mivilin.salesorder.testing.UserActions.firstCell;
import static gr.mivilin.salesorder.testing.UserActions.pickMenu;
import static gr.mivilin.salesorder.testing.UserActions.rowCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15: from the order screen's menu Sets the user opens the set selection, looks at a set's lines
 * (SetDetailsDetailsActivity), sets how many of it to take and adds it: its lines, scaled by the
 * number of sets, become lines of the order carrying the set id.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class SetsTest extends AppTestBase {

    @Test
    public void addsTheChosenSetsLinesWithTheSetId() {
        loadRows("userrows/screens.sql");
        SalesOrderActivity order = openOrder("").get();
        runUntilIdle();
        pickMenu(order, R.id.btnSets);
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        // 1234 is the request code the order screen is expected to use when starting the set
        // selection.
        assertEquals(1234, started.requestCode);

        SetSelectionActivity selection = Robolectric.buildActivity(SetSelectionActivity.class, started.intent).setup().get();
        RecyclerView sets = selection.findViewById(R.id.recyclerView);
        runUntil("the sets are listed", () -> sets.getAdapter() != null && sets.getAdapter().getItemCount() == 2);
        runUntilIdle();
        // The holder at position 0 is kept and reused after the details screen closes; its plus
        // button is the one pressed later.
        RecyclerView.ViewHolder breakfast = sets.findViewHolderForAdapterPosition(0);
        assertEquals("Breakfast pack", ((TextView) breakfast.itemView.findViewById(R.id.setDescription)).getText().toString());
        assertEquals("2 products", ((TextView) breakfast.itemView.findViewById(R.id.setDetails)).getText().toString());

        // The set's lines
        breakfast.itemView.findViewById(R.id.setInfo).performClick();
        Intent details = shadowOf(selection).getNextStartedActivity();
        // The set id travels as a String extra, "1" for the first set, and the same id 1 is
        // expected on the order lines.
        assertEquals("1", details.getStringExtra(SetDetailsDetailsActivity.EXTRA_SETID));
        ActivityController<SetDetailsDetailsActivity> detailsController = Robolectric.buildActivity(SetDetailsDetailsActivity.class, details).setup();
        SiebenShinobiStaticColumnImp lines = detailsController.get().findViewById(R.id.gridEditSet);
        runUntil("the set's lines are listed", () -> rowCount(lines) == 2);
        runUntilIdle();
        assertTrue(firstCell(lines, 0).contains("Orange juice 1L"));
        assertTrue(firstCell(lines, 1).contains("Potato chips 90g"));
        // Taking the details controller through pause, stop and destroy matches the user leaving
        // that screen before using the selection again.
        detailsController.pause().stop().destroy();

        // Two breakfast packs into the basket
        View plus = breakfast.itemView.findViewById(R.id.setQuantity).findViewById(gr.mivilin.grid.R.id.btnPlus);
        // The expected lines, 4 of stiid 1001 and 2 of 1003, are twice per-set quantities of 2 and
        // 1. The two presses are therefore taken as choosing 2 sets.
        plus.performClick();
        plus.performClick();
        pickMenu(selection, R.id.btnAddToBasket);
        runUntilIdle();
        assertTrue(selection.isFinishing());
        // Lines are ordered by stiid, and every line is expected to carry setid 1.
        try (Cursor c = query("SELECT stiid, stdqtya, setid FROM tblInvDetail WHERE invmasterid = 5000 ORDER BY stiid")) {
            assertEquals(report(), 2, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(1001, c.getInt(0));
            assertEquals(4, c.getInt(1));
            assertEquals(1, c.getInt(2));
            assertTrue(c.moveToNext());
            assertEquals(1003, c.getInt(0));
            assertEquals(2, c.getInt(1));
            assertEquals(1, c.getInt(2));
        }
    }

    @Test
    public void listsTheSetsOfADraftWhoseSetLineWasLowered() {
        loadRows("userrows/screens.sql");
        // A draft with one water pack whose line the salesman lowered from 6 bottles to 4
        host.execSql("INSERT INTO tblInvMaster (invmasterid, slmid, slmtaskid, visitid, sdtid, dosid, docnumber, dockatahorisidate,"
                + " doccreatedondate, docekdosidate, cusid, curid, cpmid, wrhid, asdraft, issynced, isdeleted, blockorder, totallines)"
                + " VALUES (5030, 1, 21, 11, 10, 20, 0, '2024-03-05', '2024-03-05', '2024-03-05', 100, 1, 2, 3, 1, 0, 0, 0, 1);"
                + "INSERT INTO tblInvDetail (invdetailid, invmasterid, linenumber, stiid, pstid, wrhid, vatid, stdqtya, stiratiofrom,"
                + " stiratioto, ssdunitprice, setid, updqtya, hasaffectedstock, issynced)"
                + " VALUES (60030, 5030, 1, 1002, 1, 3, 2, 4, 1, 24, 0.40, 2, 0, 0, 0);");
        // Opening draft 5030 brings in its set line with setid 2.
        SalesOrderActivity order = openOrder("5030").get();
        runUntilIdle();
        pickMenu(order, R.id.btnSets);
        SetSelectionActivity selection = Robolectric.buildActivity(SetSelectionActivity.class,
                shadowOf(order).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView sets = selection.findViewById(R.id.recyclerView);
        // No assertion follows, so runUntil is the only check: the test rests on it reporting when
        // the two sets never appear for this draft.
        runUntil("the sets are listed", () -> sets.getAdapter() != null && sets.getAdapter().getItemCount() == 2);
    }
}
