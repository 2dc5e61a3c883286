/*
 * Collects identifiers typed by hand plus an order mode, then launches SalesOrderActivity with
 * them. The fields are annotated for view binding, and onCreate sets the layout directly with
 * setContentView. The order-mode spinner is filled in onPostCreate, after that layout is in place.
 * The start button builds the launch intent from the current text of every field and the selected
 * spinner item.
 */
package gr.mivilin.salesorder.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.OrderActivity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseActivity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderGlobals;
import gr.mivilin.pocketbiz.sales.R;

import java.util.ArrayList;

public class DummyIntroActivity extends BaseActivity {

    @BindView(R.id.spinner_OrderMode)
    Spinner spinnerOrderMode;

    @BindView(R.id.edt_slmid)
    EditText edt_slmid;
    @BindView(R.id.edt_visitid)
    EditText edt_visitid;
    @BindView(R.id.edt_customerid)
    EditText edt_customerid;
    @BindView(R.id.edt_taskid)
    EditText edt_taskid;
    @BindView(R.id.edt_sdtid)
    EditText edt_sdtid;
    @BindView(R.id.edt_requestid)
    EditText edt_requestid;
    @BindView(R.id.edt_invmasterid)
    EditText edt_invmasterid;


    @Override
    protected int getLayoutRes() {
        // Returns 0 because the layout is set explicitly with setContentView in onCreate instead.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_intro);


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Fills the spinner after the create phase, once the layout set in onCreate is present.
        getOrderModeSpinner();


    }

    @OnClick(R.id.btn_startSales)
    public void startSales() {

        // Each field's raw text is passed as is, empty strings included, with no parsing or
        // checks. The order mode is the displayed literal of the selected item, and the final
        // argument is always "0".
        startActivity(OrderActivity.newIntent(this, SalesOrderActivity.class,
                edt_slmid.getText().toString(), edt_visitid.getText().toString(), edt_customerid.getText().toString(),
                edt_taskid.getText().toString(), edt_sdtid.getText().toString(), edt_requestid.getText().toString(),
                edt_invmasterid.getText().toString(), spinnerOrderMode.getSelectedItem().toString(),"0"));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy_intro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action; every other item falls through
            // to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds literals for order types 1 through 5 in that order, so spinner position p holds type
     * p+1. For example, position 2 holds the literal for type 3. Position 0, which is type 1, is
     * selected by default, so getSelectedItem in startSales is never null.
     */
    private void getOrderModeSpinner() {
        ArrayList<String> data = new ArrayList<>(5);
        data.add(OrderGlobals.getOrderTypeLiteral(1));
        data.add(OrderGlobals.getOrderTypeLiteral(2));
        data.add(OrderGlobals.getOrderTypeLiteral(3));
        data.add(OrderGlobals.getOrderTypeLiteral(4));
        data.add(OrderGlobals.getOrderTypeLiteral(5));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, data);
        spinnerOrderMode.setAdapter(adapter);
        spinnerOrderMode.setSelection(0);
    }

}
