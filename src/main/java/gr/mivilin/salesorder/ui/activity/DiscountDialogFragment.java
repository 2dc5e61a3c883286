/*
 * Discount dialog that takes the order header from the latest sticky HeaderDataChangeEvent,
 * falling back to its arguments, and fills the two percent fields from it. Once registered on the
 * bus in onStart, it receives the sticky summary configuration, whose "sql" item yields the
 * payment methods for the spinner. Choosing another method loads that method's discount from the
 * CPM table into the payment field. Calculate validates both percents and writes them, and the
 * selected cpmid, into the header. It then posts, in this order, the changed header, a discount
 * recalculation when there are basket lines, and a summary update, before dismissing.
 */
package gr.mivilin.salesorder.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.DynamicQueryRepositoryFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.HeaderDataChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryItem;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.mvp.view.DiscountView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog of the basket's discount button: the customer discount % and the payment method with its
 * discount %. Calculate stores them in the order header and has the basket apply them to its
 * lines.
 */
public class DiscountDialogFragment extends DialogFragment implements DiscountView {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String BUNDLE_KEY_HEADER = "headerData";
    private static final String BUNDLE_KEY_PRODUCTS = "products";

    @BindView(R.id.btnCalculate)
    Button btnCalculate;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.SpinnerCPM)
    Spinner cpmSpinner;
    @BindView(R.id.EditTextCPMDiscountPcnt)
    EditText txtCPMDiscountPcnt;
    @BindView(R.id.EditTextCUSDiscountPcnt)
    EditText txtCUSDiscountPcnt;
    @BindView(R.id.textViewCPM)
    TextView tvCPM;
    @BindView(R.id.textViewCPMDisc)
    TextView tvCPMDisc;
    @BindView(R.id.textViewCUSDisc)
    TextView tvCUSDisc;

    private Unbinder mUnbinder;
    private EventBus mEventBus;
    private AbstractHeaderData mHeaderData;
    private ArrayList<ProductItemRow> mProducts;
    /**
     * The payment methods offered in the spinner, in spinner order (store value = cpmid).
     */
    private List<ExtraFieldValues> mPaymentMethods = new ArrayList<>();

    /**
     * @param headerData the order header whose discounts are edited
     * @param products   the basket lines the discounts apply to
     */
    public static DiscountDialogFragment newInstance(AbstractHeaderData headerData, ArrayList<ProductItemRow> products) {
        DiscountDialogFragment fragment = new DiscountDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_HEADER, headerData);
        args.putParcelableArrayList(BUNDLE_KEY_PRODUCTS, products);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        // The latest header on the bus is newer than the copy the basket page was created with.
        HeaderDataChangeEvent lastChange = mEventBus.getStickyEvent(HeaderDataChangeEvent.class);
        // Both the event and its header must be present; otherwise the header given at creation is
        // used.
        if (lastChange != null && lastChange.getHeaderData() != null) {
            mHeaderData = lastChange.getHeaderData();
        } else {
            mHeaderData = getArguments().getParcelable(BUNDLE_KEY_HEADER);
        }
        mProducts = getArguments().getParcelableArrayList(BUNDLE_KEY_PRODUCTS);
        // A missing list counts as an empty basket, which only drops the recalculation event in
        // OnCalculate.
        if (mProducts == null) mProducts = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown embedded rather than as a dialog, so the
        // title is set only on a real dialog.
        if (getDialog() != null) {
            getDialog().setTitle(R.string.DiscountDialogTitle);
        }
        View view = inflater.inflate(R.layout.dialog_discounts, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no header the fields stay blank, and OnCalculate will later store nothing.
        if (mHeaderData != null) {
            txtCUSDiscountPcnt.setText(toText(mHeaderData.gettdotraderdiscpcnt()));
            txtCPMDiscountPcnt.setText(toText(mHeaderData.gettdopaymentdiscpcnt()));
        }
        // Until the summary configuration names the payment methods, the spinner stays hidden.
        showPaymentMethods(false);
    }

    /**
     * Registration lasts from onStart to onStop, inside the life of the bound views, so the event
     * handler below always finds its views; registerSticky delivers a configuration posted earlier
     * at once.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The basket posts the summary configuration sticky right before it opens this dialog.
        mEventBus.registerSticky(this);
    }

    @Override
    public void onStop() {
        mEventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view references; mUnbinder is still null if no view was ever created.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * The "sql" item of the summary is the payment method; its query lists the methods the
     * customer may use, and the header's cpmid is selected.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SummaryConfigRetrievedEvent event) {
        // Removing the sticky event makes it one-shot: after a stop and restart the spinner is not
        // rebuilt from this configuration unless the basket posts it again.
        mEventBus.removeStickyEvent(event);
        SummaryItem paymentMethodItem = null;
        // The first item of type "sql" wins; any later ones are ignored.
        for (SummaryItem item : event.getSummaryItemList()) {
            if ("sql".equals(item.getPocketbizType())) {
                paymentMethodItem = item;
                break;
            }
        }
        // Without such an item, or with an empty query, the spinner stays hidden, and OnCalculate
        // then leaves the header's cpmid as it is.
        if (paymentMethodItem == null || TextUtils.isEmpty(paymentMethodItem.getSQL())) {
            showPaymentMethods(false);
            return;
        }
        // A failing query is reported and treated as no methods, which hides the spinner at the
        // end.
        try {
            mPaymentMethods = new DynamicQueryRepositoryFactory(SiebenOrderApplication.getInstance()).create()
                    .getSqlFieldValues(paymentMethodItem.getSQL());
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
            mPaymentMethods = new ArrayList<>();
        }
        ArrayList<String> displayValues = new ArrayList<>(mPaymentMethods.size());
        // selected stays 0 when the header has no cpmid or no store value matches it. For example,
        // cpmid 7 is compared as the string "7" with each store value, and since the loop does not
        // stop, the last match wins.
        int selected = 0;
        Integer cpmid = mHeaderData != null ? mHeaderData.getcpmid() : null;
        for (int i = 0; i < mPaymentMethods.size(); i++) {
            displayValues.add(mPaymentMethods.get(i).getDisplayValue());
            if (cpmid != null && String.valueOf(cpmid).equals(mPaymentMethods.get(i).getStoreValue())) {
                selected = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, displayValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cpmSpinner.setAdapter(adapter);
        // setSelection is skipped on an empty adapter, where no position exists.
        if (!displayValues.isEmpty()) cpmSpinner.setSelection(selected);
        // Picking another method brings its own discount, as the header form does on a cpmid change.
        // The spinner reports its first selection (the header's method) too: that one keeps the field.
        final int headerPosition = selected;
        cpmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private int mShownPosition = headerPosition;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the position already shown does nothing, so a value typed into the field
                // survives until a different method is chosen.
                if (position == mShownPosition) return;
                mShownPosition = position;
                // A method missing from CPM yields null, which toText shows as an empty field, and
                // parsePercent later reads that as 0.
                txtCPMDiscountPcnt.setText(toText(paymentMethodDiscount(mPaymentMethods.get(position).getStoreValue())));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The spinner and its label appear only when at least one method was found.
        showPaymentMethods(!displayValues.isEmpty());
    }

    /**
     * The payment method's own discount % (CPM.cpmdiscountpcnt, none counts as 0); null when
     * there is no such method.
     */
    private static BigDecimal paymentMethodDiscount(String cpmid) {
        // try-with-resources closes the cursor on every path, and the id is bound as a query
        // argument.
        try (Cursor c = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager().getSQLiteDatabase()
                .rawQuery("SELECT ifnull(cpmdiscountpcnt, 0) FROM CPM WHERE cpmid = ?", new String[]{String.valueOf(cpmid)})) {
            // Only the first row is read. The value goes through a double, and BigDecimal.valueOf
            // uses the shortest decimal string of it, so a stored 2.5 becomes 2.5.
            return c.moveToFirst() ? BigDecimal.valueOf(c.getDouble(0)) : null;
        }
    }

    /**
     * Only the label and spinner are toggled; the payment discount field stays visible even when
     * no methods were found.
     */
    private void showPaymentMethods(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        tvCPM.setVisibility(visibility);
        cpmSpinner.setVisibility(visibility);
    }

    /**
     * Stores both discounts (blank counts as 0) and the chosen payment method in the header, then
     * has the basket recalculate. A value that is not a number keeps the dialog open.
     */
    @OnClick(R.id.btnCalculate)
    public void OnCalculate() {
        BigDecimal customerDiscount = parsePercent(txtCUSDiscountPcnt);
        BigDecimal paymentDiscount = parsePercent(txtCPMDiscountPcnt);
        // Both fields are parsed before this check, so each invalid field shows its own error at
        // once; nothing is stored unless both are valid and a header exists.
        if (customerDiscount == null || paymentDiscount == null || mHeaderData == null) return;

        mHeaderData.settdotraderdiscpcnt(customerDiscount);
        mHeaderData.settdopaymentdiscpcnt(paymentDiscount);
        int position = cpmSpinner.getSelectedItemPosition();
        // A cpmid is taken only while the spinner is shown and its position is an index of
        // mPaymentMethods; otherwise the header keeps its method.
        if (cpmSpinner.getVisibility() == View.VISIBLE && position >= 0 && position < mPaymentMethods.size()) {
            String cpmid = mPaymentMethods.get(position).getStoreValue();
            if (!TextUtils.isEmpty(cpmid)) {
                mHeaderData.setcpmid(Integer.valueOf(cpmid.trim()));
            }
        }

        // The basket manager, the summary and the header form take the changed header first.
        mEventBus.post(new HeaderDataChangeEvent(mHeaderData));
        // With no basket lines there is nothing to apply the discounts to, so only the header and
        // summary events go out.
        if (!mProducts.isEmpty()) {
            mEventBus.post(new CalculateSimpleDiscountsEvent());
        }
        // Posted after the others, so its subscribers handle it after the header change and the
        // recalculation request.
        mEventBus.post(new UpdateSummaryEvent());
        dismiss();
    }

    @OnClick(R.id.btnCancel)
    public void OnCancel() {
        dismiss();
    }

    /**
     * Percent between 0 and 100; otherwise the field shows an error and null is returned.
     */
    private BigDecimal parsePercent(EditText field) {
        // Commas are accepted as decimal separators: " 12,5 " becomes "12.5".
        String text = field.getText().toString().trim().replace(',', '.');
        if (text.isEmpty()) return BigDecimal.ZERO;
        try {
            BigDecimal value = new BigDecimal(text);
            // Both bounds are inclusive: 0 and 100 pass, while -0.5 and 100.01 are rejected.
            // compareTo treats 100.0 and 100 as equal.
            if (value.compareTo(BigDecimal.ZERO) < 0 || value.compareTo(new BigDecimal(100)) > 0) {
                field.setError(getString(R.string.DiscountDialogInvalidPercent));
                return null;
            }
            return value;
        } catch (NumberFormatException e) {
            // Text such as "1.2.3" or "abc" cannot be parsed and gets the same error.
            field.setError(getString(R.string.DiscountDialogInvalidPercent));
            return null;
        }
    }

    private static String toText(BigDecimal value) {
        // 10.00 is stripped to 1E+1, and toPlainString turns that into "10", so the field never
        // shows an exponent; null becomes an empty field.
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }
}
