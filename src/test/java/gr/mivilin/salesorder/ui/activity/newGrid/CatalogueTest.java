package gr.mivilin.salesorder.ui.activity.newGrid;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductFieldXmlParser;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.GridXmlParser;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.testing.UserActions;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;
import gr.mivilin.xmlparsing.XMLParser;
import gr.mivilin.xmlparsing.XMLParserObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: the catalogue tab of a new order lists the customer's products with their van stock, price
 * and VAT rate; the user narrows it by the customer's range, a category and the extended filter,
 * and the quantities typed in become basket lines and the summary's sums.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class CatalogueTest extends AppTestBase {

    /** Scrollable columns of the catalogue: stock, quantity, price, ..., VAT rate. */
    private static final int STOCK = 0, QUANTITY = 1, PRICE = 2, VAT = 7;

    @Test
    public void aFieldKeepsItsFormat() throws Exception {
        XMLParserObject field = new XMLParser("<field datamember=\"ssdunitprice\" databasetype=\"float\" pocketbiztype=\"price\" editable=\"0\" format=\"0.000\"/>", null).getRoot();
        assertEquals("0.000", new ProductFieldXmlParser("Catalogue").parseNodeAttributes(field, null).format);
    }

    @Test
    public void aCatalogueWithoutGridIsAParseError() {
        XMLParserObject catalogue = new XMLParser("<catalogue><filters/></catalogue>", null).getRoot();
        assertThrows(ParseException.class, () -> new GridXmlParser().parse(catalogue, "Catalogue"));
    }

    @Test
    public void catalogueListsFiltersAndTakesQuantities() {
        loadRows("userrows/order.sql");
        ActivityController<SalesOrderActivity> order = openOrder("");
        SalesOrderActivity activity = order.get();
        SiebenShinobiStaticColumnImp grid = activity.findViewById(R.id.gridCatalogue);

        // the customer's range: orange juice and chips, each with stock, price and VAT
        runUntil("the catalogue shows the range", () -> GridCells.products(grid).size() == 2);
        assertEquals(Arrays.asList("Orange juice 1LB001", "Potato chips 90gS001"), GridCells.products(grid));
        assertEquals("48", GridCells.text(grid, 0, STOCK));
        assertEquals("1.5", GridCells.text(grid, 0, PRICE));
        assertEquals("13", GridCells.text(grid, 0, VAT));
        assertEquals("24", GridCells.text(grid, 1, VAT));

        // the range switched off: all products
        activity.findViewById(R.id.swRange).performClick();
        runUntil("the catalogue shows all products", () -> GridCells.products(grid).size() == 3);

        // category Snacks, then cleared
        activity.findViewById(R.id.tvCategory).performClick();
        runUntil("the categories show", () -> UserActions.latestDialog() != null && UserActions.latestDialog().isShowing());
        GridCells.tapListItem(UserActions.latestDialog().getWindow().getDecorView(), "Snacks");
        runUntil("the catalogue shows the snacks", () -> GridCells.products(grid).equals(Arrays.asList("Potato chips 90gS001")));
        activity.findViewById(R.id.btnClearCategory).performClick();
        runUntil("the catalogue shows all products again", () -> GridCells.products(grid).size() == 3);

        // extended filter: the product group Beverages > Water, from the tree
        activity.findViewById(R.id.btnExtendedFilters).performClick();
        runUntil("the extended filters show", () -> UserActions.latestDialog() instanceof AlertDialog);
        AlertDialog filters = (AlertDialog) UserActions.latestDialog();
        TextView productGroup = GridCells.find(filters.getWindow().getDecorView(), TextView.class, "ctgtree");
        ViewGroup filterRow = (ViewGroup) productGroup.getParent();
        filterRow.getChildAt(filterRow.indexOfChild(productGroup) + 1).performClick();
        runUntil("the product groups show", () -> UserActions.latestDialog() != filters);
        View tree = UserActions.latestDialog().getWindow().getDecorView();
        ((View) GridCells.find(tree, TextView.class, "Beverages").getParent()).findViewById(R.id.btnNextLevel).performClick();
        runUntil("the groups of Beverages show", () -> {
            try {
                return GridCells.find(tree, TextView.class, "Water").isShown();
            } catch (AssertionError notYet) {
                return false;
            }
        });
        GridCells.tapListItem(tree, "Water");
        assertEquals("Water", productGroup.getText().toString());
        filters.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil("the catalogue shows the water", () -> GridCells.products(grid).equals(Arrays.asList("Mineral water 0.5LB002")));

        // 24 bottles typed in, Done: a basket line; the summary shows the order's sums
        GridCells.type(grid, 0, QUANTITY, "24");
        runUntilIdle();
        assertTrue("the keyboard is up", shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        GridCells.done(grid, 0, QUANTITY);
        runUntil("the line is in the basket", () -> {
            try (Cursor c = query("SELECT count(*) FROM tblInvDetail WHERE invmasterid = 5000")) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });
        runUntilIdle();
        // 24 x 0.40 = 9.60, less the customer's 5% and the cash payment's 2%: 8.94; VAT 13%: 1.16
        try (Cursor c = query("SELECT stiid, stdqtya, stdqtyb, ssdunitprice, ssdnetvalue, ssdvatvalue FROM tblInvDetail WHERE invmasterid = 5000")) {
            assertTrue(c.moveToFirst());
            assertEquals(1002, c.getInt(0));
            assertEquals(24.0, c.getDouble(1), 0.0);
            assertEquals(1.0, c.getDouble(2), 0.0);
            assertEquals(0.40, c.getDouble(3), 0.001);
            assertEquals(8.94, c.getDouble(4), 0.001);
            assertEquals(1.16, c.getDouble(5), 0.001);
        }
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabStrip.getChildAt(SalesOrderActivity.BASKET_TAB).performClick();
        runUntil("the summary shows the sums", () -> "10.10".equals(GridCells.summary(activity).get("Σύνολο με ΦΠΑ: ")));
        assertTrue(activity.findViewById(R.id.summaryItemsContainer).isShown());
        assertEquals("24.00", GridCells.summary(activity).get("Ποσότητα: "));
        assertEquals("8.94", GridCells.summary(activity).get("Σύνολο προ ΦΠΑ: "));
        assertEquals("1.16", GridCells.summary(activity).get("Σύνολο ΦΠΑ: "));
    }
}
