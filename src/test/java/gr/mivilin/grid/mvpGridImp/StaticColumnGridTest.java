package gr.mivilin.grid.mvpGridImp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

import gr.mivilin.grid.R;
import gr.mivilin.grid.rowSelection.states.RowSelectionState;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.OrderActivity;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;
import gr.mivilin.salesorder.ui.activity.newGrid.CatalogueGridPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The composite grid as the catalogue tab joins it: its columns come from the catalogue grid of
 * the salesconfig XML (the app's default, in the user's Configuration row), its rows from the
 * product cursor, and sorting, filtering and selecting go through the catalogue's grid presenter.
 * The grids' licence checks are marked done by the test base (GridLicenceCheckDone).
 */
@Config(qualifiers = "w1280dp-h800dp")
public class StaticColumnGridTest extends AppTestBase {

    private static String text(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView).getText().toString();
    }

    /** The texts of the frozen column (Είδος), top to bottom. */
    private static List<String> products(SiebenShinobiStaticColumnImp grid) {
        RecyclerView frozen = grid.getStationaryGrid().getDataRecyclerView();
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < frozen.getAdapter().getItemCount(); row++) {
            texts.add(text(frozen, row));
        }
        return texts;
    }

    private static View header(SiebenShinobiStaticColumnImp grid, int id) {
        return grid.getStationaryGrid().getHeaderRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void catalogueGridShowsSortsFiltersAndSelectsTheProducts() {
        Intent intent = OrderActivity.newIntent(RuntimeEnvironment.getApplication(), SalesOrderActivity.class,
                "1", "11", "100", "21", "10", "31", "", "NEW_ORDER", "0");
        ActivityController<SalesOrderActivity> controller = Robolectric.buildActivity(SalesOrderActivity.class, intent).setup();
        runUntil("the order is open", () -> controller.get().getPresenter().isInitialized());
        SiebenShinobiStaticColumnImp grid = controller.get().findViewById(gr.mivilin.pocketbiz.sales.R.id.gridCatalogue);
        runUntil("the catalogue shows the products", () -> products(grid).size() == 3);
        CatalogueGridPresenter presenter = (CatalogueGridPresenter) grid.getPresenter();
        GridRecyclerView frozen = grid.getStationaryGrid().getDataRecyclerView();
        GridRecyclerView scrollable = grid.getNonStationaryGrid().getDataRecyclerView();

        // <catalogue><grid>: one frozen column, the other seven in their "order"
        assertEquals("Είδος", ((TextView) header(grid, R.id.title)).getText().toString());
        List<String> titles = new ArrayList<>();
        for (int c = 0; c < grid.getNonStationaryGrid().getColumnCount(); c++) {
            titles.add(((TextView) grid.getNonStationaryGrid().getHeaderRecyclerView()
                    .findViewHolderForAdapterPosition(c).itemView.findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Στοκ", "Πος.", "Τιμή", "Έκπ. 1", "Έκπ.2", "Έκπ.3", "Αξία"), titles);

        // Rows in the query's order (codcode); stock, price and item discount of each product
        assertEquals(Arrays.asList("Orange juice 1LB001", "Mineral water 0.5LB002", "Potato chips 90gS001"), products(grid));
        assertEquals("48", text(scrollable, 0));
        assertEquals("1.5", text(scrollable, 2));
        assertEquals("40", text(scrollable, 14));
        assertEquals("10", text(scrollable, 17));

        // A tap on the sortable title sorts ascending, the next one descending
        header(grid, R.id.linearSortTitle).performClick();
        runUntil("sorted ascending", () -> "Mineral water 0.5LB002".equals(text(frozen, 0)));
        assertEquals(Arrays.asList("Mineral water 0.5LB002", "Orange juice 1LB001", "Potato chips 90gS001"), products(grid));
        assertEquals(View.VISIBLE, header(grid, R.id.sortingIndicator).getVisibility());
        header(grid, R.id.linearSortTitle).performClick();
        runUntil("sorted descending", () -> "Potato chips 90gS001".equals(text(frozen, 0)));
        assertEquals(Arrays.asList("Potato chips 90gS001", "Orange juice 1LB001", "Mineral water 0.5LB002"), products(grid));

        // Typed filter text keeps the matching rows; the clear button brings all back, still sorted
        ((TextView) header(grid, R.id.search_edit_text)).setText("water");
        runUntil("filtered", () -> products(grid).size() == 1);
        assertEquals("Mineral water 0.5LB002", text(frozen, 0));
        header(grid, R.id.btn_clear_search_edittext).performClick();
        runUntil("filter cleared", () -> products(grid).size() == 3);
        assertEquals(Arrays.asList("Potato chips 90gS001", "Orange juice 1LB001", "Mineral water 0.5LB002"), products(grid));

        // Single or multiple selection: a tap selects nothing until a long press starts a multiple
        // selection; taps then add and remove rows, and with none left the grid selects no more.
        frozen.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, presenter.getSelectedProducts().size());
        frozen.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        frozen.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(RowSelectionState.MULTIPLE_SELECTIONS, grid.getSelectionState());
        assertArrayEquals(new int[]{1, 2}, frozen.getSelectedItemPositions());
        assertEquals(1001, (int) presenter.getSelectedProducts().get(1).getStiid());
        assertEquals(1002, (int) presenter.getSelectedProducts().get(2).getStiid());
        frozen.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertArrayEquals(new int[]{2}, frozen.getSelectedItemPositions());
        assertEquals(1, presenter.getSelectedProducts().size());
        frozen.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(RowSelectionState.NO_SELECTION, grid.getSelectionState());
        frozen.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, presenter.getSelectedProducts().size());
        assertEquals(0, frozen.getSelectedItemPositions().length);
    }
}
