package com.rentavan.grids.core2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentavan.grids.supplement2.MultiSelectionMode;
import com.rentavan.grids.supplement2.PropertyBinder;
import com.rentavan.grids.supplement2.TextColumnSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

/**
 * The grid (header row over a data grid) lays out, scrolls and selects; the trial licence check
 * stops layout unless the test marks it done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w800dp-h600dp")
public class ShinobiGridViewTest {

    /** The grid records a passed check in this field; nothing in main code clears it. */
    static void markLicenceChecked(ShinobiGridView grid) throws Exception {
        Field field = ShinobiGridView.class.getDeclaredField("shouldCheckLicense");
        field.setAccessible(true);
        field.setBoolean(grid, false);
    }

    private ShinobiGridView grid(Activity activity, final int rows, int columns) {
        ShinobiGridView grid = new ShinobiGridView(activity);
        for (int c = 0; c < columns; c++) {
            final int column = c;
            TextColumnSpec spec = new TextColumnSpec("H" + c, new PropertyBinder<CharSequence>() {
                public CharSequence bind(int row) {
                    return "r" + row + "c" + column;
                }
            });
            spec.setWidth(150);
            grid.addColumn(Column.create(spec));
        }
        grid.setAdapterSpec(new AdapterSpec() {
            public int getRowCount() {
                return rows;
            }
        });
        grid.setDefaultRowHeight(50);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        return grid;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        ShadowLooper.idleMainLooper();
    }

    private static String text(GridRecyclerView recyclerView, int position) {
        return ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void layoutStopsWithoutALicence() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShinobiGridView grid = grid(activity, 3, 2);
        grid.setTrialLicenseKey("any key");
        try {
            layout(grid);
            fail("the trial licence check let the layout through");
        } catch (InvalidTrialLicenseException expected) {
        }
    }

    @Test
    public void laysOutScrollsAndSelects() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShinobiGridView grid = grid(activity, 100, 10);
        markLicenceChecked(grid);
        layout(grid);

        GridRecyclerView data = grid.getDataRecyclerView();
        GridRecyclerView header = grid.getHeaderRecyclerView();
        assertEquals("r0c0", text(data, 0));
        assertEquals("r1c2", text(data, 12));
        assertEquals("H1", text(header, 1));

        // 125px down with 50px rows: row 2 is the first, half scrolled out.
        data.scrollBy(0, 125);
        ShadowLooper.idleMainLooper();
        assertNull(data.findViewHolderForAdapterPosition(0));
        assertEquals("r2c0", text(data, 20));

        // The header follows horizontally.
        data.scrollBy(230, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(data.findViewHolderForAdapterPosition(23).itemView.getLeft(),
                header.findViewHolderForAdapterPosition(3).itemView.getLeft());

        // Scrolling stops at the last cell, which then ends at the view's edges.
        data.scrollBy(100000, 100000);
        ShadowLooper.idleMainLooper();
        View last = data.findViewHolderForAdapterPosition(999).itemView;
        assertTrue(last.getRight() <= data.getWidth() && last.getRight() > data.getWidth() - 3);
        assertTrue(last.getBottom() <= data.getHeight() && last.getBottom() > data.getHeight() - 3);

        // A new layout pass keeps the scroll position.
        data.scrollBy(-100000, -100000);
        data.scrollBy(0, 510);
        data.getAdapter().notifyDataSetChanged();
        layout(grid);
        assertNotNull(data.findViewHolderForAdapterPosition(100));
        assertNull(data.findViewHolderForAdapterPosition(90));

        grid.setItemSelectionMode(new MultiSelectionMode());
        data.setItemSelected(101, true);
        data.setItemSelected(102, true);
        assertArrayEquals(new int[]{101, 102}, data.getSelectedItemPositions());
        data.setItemSelected(101, false);
        assertArrayEquals(new int[]{102}, data.getSelectedItemPositions());
    }
}
