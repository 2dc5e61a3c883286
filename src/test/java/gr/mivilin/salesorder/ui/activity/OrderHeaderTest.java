package gr.mivilin.salesorder.ui.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.InsertHeaderDataJob;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.UserActions;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * J7: on the header tab the user sees the form the configuration's <header><UI> draws (customer,
 * document type, dates, comments, payment method), types a comment and picks another payment
 * method; the saved order has them in tblInvMaster.
 */
public class OrderHeaderTest extends OrderScreenTestBase {

    @Test
    public void theHeaderFormsValuesAreSavedWithTheOrder() {
        loadRows("userrows/save.sql");
        SalesOrderActivity activity = openOrder("").get();
        addLine(activity, "B001", "6", 1);

        openTab(activity, SalesOrderActivity.HEADER_TAB);
        View form = activity.findViewById(R.id.dynamicform_container);
        runUntil("the header form is drawn", () -> form.findViewWithTag("doccomment") != null && form.isShown());
        TextView customer = form.findViewWithTag("cusname");
        assertEquals("Kafeteria O Platanos", customer.getText().toString());
        assertFalse(customer.isEnabled());
        Spinner payment = form.findViewWithTag("cpmid");
        assertEquals("Cash", String.valueOf(payment.getSelectedItem()));

        EditText comment = form.findViewWithTag("doccomment");
        comment.setText("Deliver before noon");
        payment.setSelection(1);
        runUntil("the comment is in the order's header", () ->
                "Deliver before noon".equals(HeaderDataHelper.getInstance().getStoreValue("doccomment",
                        activity.getPresenter().getOrder().getHeaderData())));

        openTab(activity, SalesOrderActivity.BASKET_TAB);
        UserActions.pickMenu(activity, R.id.btnSaveOrder);
        answer("Save the order?", DialogInterface.BUTTON_POSITIVE);
        answer("Print the documents now?", DialogInterface.BUTTON_NEGATIVE);

        try (Cursor c = query("SELECT doccomment, cpmid, asdraft FROM tblInvMaster WHERE invmasterid = 5000")) {
            assertTrue(c.moveToFirst());
            assertEquals("Deliver before noon", c.getString(0));
            assertEquals(1, c.getInt(1));
            assertEquals(0, c.getInt(2));
        }
    }

    @Test
    public void theGrossValueIsKeptWhenItEqualsTheSecondDiscount() {
        openOrder("");
        HeaderData header = new HeaderData();
        header.setSumSecondDiscountValue(new BigDecimal("12.50"));
        header.setSumGrossValue(new BigDecimal("12.50"));
        assertEquals(new BigDecimal("12.50"), header.getSumGrossValue());
    }

    @Test
    public void theTotalDiscountIsKeptThroughAParcel() {
        HeaderData header = new HeaderData();
        header.setSumDiscountValue(new BigDecimal("4.20"));
        Parcel parcel = Parcel.obtain();
        header.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(new BigDecimal("4.20"), HeaderData.CREATOR.createFromParcel(parcel).getSumDiscountValue());
    }

    @Test
    public void aHeaderThatIsNotStoredIsNotReportedAsStored() {
        SalesOrderActivity activity = openOrder("").get();
        // the order's header is in tblInvMaster already, so inserting it again fails
        HeaderData header = (HeaderData) activity.getPresenter().getOrder().getHeaderData();
        assertThrows(DbResultException.class, new InsertHeaderDataJob(header, null, new EventBus())::onRun);
    }
}
