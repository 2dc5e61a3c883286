/*
 * A single test loads rows, opens the order screen, checks the menu item's title and picks it. It
 * then builds the activity started for result by hand from the captured intent, because
 * Robolectric does not launch started activities on its own. Two rows are picked on the suggestion
 * grid through the shared user actions, the basket item is chosen, and the order lines of master
 * 5000 are read back with SQL.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;

import static gr.mivilin.salesorder.testing.UserActions.longPressRow;
import static gr.mivilin.salesorder.testing.UserActions.menuItem;
import static gr.mivilin.salesorder.testing.UserActions.pickMenu;
import static gr.mivilin.salesorder.testing.UserActions.rowCount;
import static gr.mivilin.salesorder.testing.UserActions.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: from the order screen's menu (titled by the config's ProductSuggestion) the user opens the
 * product suggestion, picks the suggested products (what the customer bought before) and adds
 * them: they become lines of the order at the suggested quantities.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class ProductSuggestionTest extends AppTestBase {

    @Test
    public void addsThePickedSuggestionsToTheBasket() {
        loadRows("userrows/screens.sql");
        SalesOrderActivity order = openOrder("").get();
        runUntilIdle();
        assertEquals("Bought before", menuItem(order, R.id.btnProductSuggestion).getTitle().toString());
        pickMenu(order, R.id.btnProductSuggestion);
        // The captured start keeps both the intent and the request code, and 1231 is the code the
        // order screen is expected to use for this screen.
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(1231, started.requestCode);

        ActivityController<ProductsSuggestionActivity> controller =
                Robolectric.buildActivity(ProductsSuggestionActivity.class, started.intent).setup();
        ProductsSuggestionActivity suggestion = controller.get();
        // The grid is looked up inside the poll because it may not exist until the suggestions
        // load; two rows are expected from the loaded rows.
        runUntil("the suggestions are listed", () -> {
            SiebenShinobiStaticColumnImp grid = suggestion.findViewById(R.id.gridProductSuggestion);
            return grid != null && rowCount(grid) == 2;
        });
        // Idling once more after the count matches lets pending layout finish before any row is
        // touched.
        runUntilIdle();
        SiebenShinobiStaticColumnImp grid = suggestion.findViewById(R.id.gridProductSuggestion);
        // A long press on row 0 is followed by a tap on row 1. Both products are expected as lines
        // below, so this pair of actions is taken as selecting both rows.
        longPressRow(grid, 0);
        tapRow(grid, 1);
        pickMenu(suggestion, R.id.btnAddToBasket);
        runUntilIdle();
        assertTrue(suggestion.isFinishing());

        // Lines are ordered by stiid so the checks do not depend on insert order: 1001 at 6 and
        // 1003 at 20 are the suggested quantities.
        try (Cursor lines = query("SELECT stiid, stdqtya FROM tblInvDetail WHERE invmasterid = 5000 ORDER BY stiid")) {
            assertEquals(report(), 2, lines.getCount());
            assertTrue(lines.moveToFirst());
            assertEquals(1001, lines.getInt(0));
            assertEquals(6, lines.getInt(1));
            assertTrue(lines.moveToNext());
            assertEquals(1003, lines.getInt(0));
            assertEquals(20, lines.getInt(1));
        }
    }
}
