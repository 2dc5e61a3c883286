package gr.mivilin.grid.mvpGridImp;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ShinobiGridView;

import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.HeadersStyle;
import gr.mivilin.grid.decoration.RowStyle;
import gr.mivilin.grid.deltaChanges.DeltaChangesCursor;
import gr.mivilin.grid.helpers.ValueWrapper;
import gr.mivilin.grid.testing.helpers.TestGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.*;

/**
 * The composite grid (info column, frozen columns, scrollable columns) shows the rows of a cursor
 * in its columns and keeps its grids' rows in step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp")
public class StaticColumnGridTest {

    private static void markLicenceChecked(ShinobiGridView grid) throws Exception {
        Field field = ShinobiGridView.class.getDeclaredField("shouldCheckLicense");
        field.setAccessible(true);
        field.setBoolean(grid, false);
    }

    private static ColumnStyle column(int order, String title, String datamember, String widgetType, int width) {
        return new ColumnStyle.ColumnStyleBuilder().position(order).title(title).datamember(datamember)
                .sortable(true).filterable(true).width(width)
                .widgetType(ValueWrapper.getWidgetValue(widgetType, 0))
                .widgetAttributes(new ArrayMap<String, String>()).build();
    }

    private static String text(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView).getText().toString();
    }

    private static int firstPosition(RecyclerView recyclerView) {
        int first = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            first = Math.min(first, recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)));
        }
        return first;
    }

    @Test
    public void showsTheCursorRowsInTheColumns() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SiebenShinobiStaticColumnImp view = new SiebenShinobiStaticColumnImp(activity);
        markLicenceChecked(view.getInfoGrid());
        markLicenceChecked(view.getStationaryGrid());
        markLicenceChecked(view.getNonStationaryGrid());

        GridStyle style = new GridStyle();
        style.setHeadersStyle(new HeadersStyle.HeadersStyleBuilder().height(60).textSize(14).freezedColumns(1).build());
        ArrayList<RowStyle> rows = new ArrayList<>();
        rows.add(new RowStyle.RowStyleBuilder().height(40).textSize(12).build());
        style.setRowStyles(rows);
        ArrayList<ColumnStyle> columns = new ArrayList<>();
        columns.add(column(1, "Code", "code", "TEXT", 120));
        columns.add(column(2, "Name", "name", "TEXT", 300));
        columns.add(column(3, "Price", "price", "TEXT", 120));
        style.setColumnStyles(columns);

        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "code", "name", "price"});
        for (int i = 0; i < 50; i++) {
            cursor.addRow(new Object[]{i, "C" + i, "Name " + i, String.valueOf(i * 10)});
        }
        DeltaChangesCursor deltaCursor = new DeltaChangesCursor(cursor);
        TestGridAdapter adapter = new TestGridAdapter(deltaCursor, deltaCursor.getCount());

        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);

        view.design(style);
        NullGridPresenter presenter = new NullGridPresenter();
        presenter.setAdapter(adapter);
        view.setPresenter(presenter);
        view.setData(adapter);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();

        RecyclerView frozen = view.getStationaryGrid().getDataRecyclerView();
        RecyclerView scrollable = view.getNonStationaryGrid().getDataRecyclerView();
        assertEquals(1, view.getStationaryGrid().getColumnCount());
        assertEquals(2, view.getNonStationaryGrid().getColumnCount());
        assertEquals("C0", text(frozen, 0));
        assertEquals("C3", text(frozen, 3));
        assertEquals("Name 3", text(scrollable, 6));
        assertEquals("30", text(scrollable, 7));

        // A vertical scroll of one grid moves the others by the same rows.
        frozen.scrollBy(0, 100);
        ShadowLooper.idleMainLooper();
        int frozenRow = firstPosition(frozen);
        assertTrue(frozenRow > 0);
        assertEquals(frozenRow, firstPosition(scrollable) / 2);
    }
}
