/*
 * A screen that lists sets so the user can pick them and give quantities before adding them to the
 * basket. onCreate builds a RecyclerView with a linear layout and dividers. The presenter pushes
 * loaded sets through setData, which installs a SetsAdapter that reads its rows from the
 * presenter. The check action in the menu asks the presenter to queue the selected sets and then
 * closes the screen, while openEditSets opens the details screen for one set. The layout manager's
 * scroll state is kept across recreation in the instance state bundle.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import gr.mivilin.extras.DoubleTapProtector;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.collectionDeposit.XvanActionActivity;

import java.util.ArrayList;

public class SetSelectionActivity extends XvanActionActivity<SetSelectionActivityView,SetSelectionActivityPresenter> implements SetSelectionActivityView {

    /**
     * Bundle key under which the layout manager's state is stored and read back.
     */
    private static final String LAYOUT_MANAGER_STATE = "LAYOUT_MANAGER_STATE";
    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Filters out quick repeat taps on menu items, so saveSelected and finish run once per tap.
     */
    private DoubleTapProtector dtp = new DoubleTapProtector();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.set_selection_title);

        recyclerView = this.findViewById(R.id.recyclerView);
        // The list's own size does not change with adapter contents, so RecyclerView can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        DividerItemDecoration verticalDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(verticalDecoration);
    }

    @Override
    public void initActionUI() {

    }

    @Override
    public SetSelectionActivityPresenter createPresenter() {
        return new SetSelectionActivityPresenter();
    }

    @Override
    public void setData(ArrayList<SelectableSet> sets) {
            // The adapter pulls its rows from the presenter's getSets and not from the argument,
            // so each new adapter shows the presenter's current list.
            SetsAdapter adapter = new SetsAdapter(this,getPresenter());
            recyclerView.setAdapter(adapter);
    }

    @Override
    public void openEditSets(String setId) {
        // The set id goes in the "SETID" extra, and the details screen has to read that same key.
        startActivity(new Intent(this, SetDetailsDetailsActivity.class).putExtra("SETID", setId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_set_selection, menu);

        MenuItem btnAddBasket = menu.findItem(R.id.btnAddToBasket);
        // The action is kept in the action bar and not in the overflow menu, drawn as a 24dp check
        // icon in mIconColor.
        btnAddBasket.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        btnAddBasket.setIcon(new IconicsDrawable(getApplicationContext())
                .icon(FontAwesome.Icon.faw_check)
                .color(mIconColor)
                .sizeDp(24));



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A double tap is treated as handled, so it cannot start a second save.
        if (dtp.doubleTapDetected())
            return true;

        if (item.getItemId() != R.id.btnAddToBasket)
            return super.onOptionsItemSelected(item);

        // The job is only queued here, and finish does not wait for it to complete.
        getPresenter().saveSelected();
        finish();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save list state
        outState.putParcelable(LAYOUT_MANAGER_STATE, layoutManager.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The framework calls this only when a saved bundle exists, so savedInstanceState is
        // non-null here, and onCreate has already set layoutManager.
        super.onRestoreInstanceState(savedInstanceState);
        // Retrieve list state
        layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(LAYOUT_MANAGER_STATE));
    }
}
