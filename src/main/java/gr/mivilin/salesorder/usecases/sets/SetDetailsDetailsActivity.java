/*
 * Shows the details of one set in a grid configured as read-only, with no actions offered.
 * onCreate sets the layout, toolbar and title, then gives the grid a SetDetailsGridPresenter for
 * the set id taken from the intent. It also applies the split scroll and vertical gridline
 * settings from the app configuration.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.collectionDeposit.XvanActionActivity;

public class SetDetailsDetailsActivity extends XvanActionActivity<SetDetailsActivityView, SetDetailsActivityPresenter> implements SetDetailsActivityView {

  /**
   * Intent extra key under which callers pass the set id as a string.
   */
  public static final String EXTRA_SETID = "SETID";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_set);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle(R.string.set_details);

    GridView grid = (GridView) findViewById(R.id.gridEditSet);

    // The presenter is attached only on first creation; when the activity is recreated from saved
    // state this block is skipped.
    if (savedInstanceState == null) {

      String setId = getIntent().getStringExtra(EXTRA_SETID);

      // -1 is given to DefaultValueWrapper as the fallback id.
      setId = DefaultValueWrapper.getValue(setId, "-1");

      grid.setPresenter(new SetDetailsGridPresenter(setId));
    }

    final boolean split = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSplitScroll();
    final boolean showLines = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getShowVerticalGridlines();

    final int selectedRowsMode = 0;
    SiebenOrderApplication.getInstance().getAppBundleHolder().getProductInfoItem();

    grid.hasDiagonalScroll(split); //splitscroll
    grid.showVerticalLines(showLines);
    grid.hasInfoShown(false);
    grid.setRowSelectionMode(selectedRowsMode); //rowselect
    grid.hasCellsDisabled(true);
  }

  @Override
  public SetDetailsActivityPresenter createPresenter() {
    return new SetDetailsActivityPresenter();
  }

  @Override
  public void initActionUI() {
    // no actions available
  }

}
