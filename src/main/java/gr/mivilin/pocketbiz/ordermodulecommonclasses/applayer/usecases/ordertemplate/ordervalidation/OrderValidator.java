/*
 * Reads the header passed in, the shared basket and the configuration from the application's
 * bundle holder, and returns an OrderValidationResult without changing any of them. Each isValid
 * call reads the basket and the configuration afresh, so repeated calls reflect changes made in
 * between.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ordervalidation;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Checks an order before it is saved, in this order: a header is loaded, the mandatory header
 * fields are filled, the basket has lines, no line has a zero quantity A unless the configuration
 * allows it, and the header's line count matches the basket. The first failing check decides the
 * result.
 */
public class OrderValidator {

    private final AbstractHeaderData mHeaderData;

    public OrderValidator(AbstractHeaderData headerData) {
        mHeaderData = headerData;
    }

    public OrderValidationResult isValid() throws Exception {
        // The missing-header check comes first because every later step reads the header.
        if (mHeaderData == null || mHeaderData.isNull()) {
            return new OrderValidationResult(OrderValidationResult.INVALID, "No order header is loaded.");
        }

        // Titles are joined with ",\n", the same way the header tab reports them.
        ArrayList<String> missingFields = HeaderDataHelper.getInstance().getEmptyMandatoryFieldTitles(mHeaderData);
        // Example: missing titles Customer and Date give the message Customer, a comma, a line
        // break, then Date.
        if (!missingFields.isEmpty()) {
            StringBuilder message = new StringBuilder();
            for (int i = 0; i < missingFields.size(); i++) {
                if (i > 0) {
                    message.append(",\n");
                }
                message.append(missingFields.get(i));
            }
            return new OrderValidationResult(OrderValidationResult.MISSING_MANDATORY_FIELDS, message.toString());
        }

        // newInstance is called only after isInitialized succeeds, so an uninitialised basket
        // counts as having no lines and fails the next check.
        ArrayList<ProductItemRow> lines = BasketManager.isInitialized()
                ? BasketManager.newInstance().getBasketProducts()
                : new ArrayList<ProductItemRow>();
        if (lines == null || lines.isEmpty()) {
            return new OrderValidationResult(OrderValidationResult.INVALID, "The order has no product lines.");
        }

        ConfigurationEntity configuration = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration();
        // A missing configuration allows zero quantities, so the per-line check is skipped
        // entirely.
        boolean allowZeroQty = configuration == null || configuration.getAllowZeroQty();
        if (!allowZeroQty) {
            for (ProductItemRow line : lines) {
                // compareTo ignores scale, so 0 and 0.00 both count as zero, and a null quantity
                // fails as well. The first such line ends the loop, and its stiid goes into the
                // message.
                if (line.getQuantityA() == null || line.getQuantityA().compareTo(BigDecimal.ZERO) == 0) {
                    return new OrderValidationResult(OrderValidationResult.INVALID,
                            "Product with stiid " + line.getStiid() + "\n" + AppUtilities.getStringResource(R.string.NotAllowedZeroQtyA));
                }
            }
        }

        // The stored line count lags behind the basket when sums were not recalculated after the
        // last change.
        Integer totalLines = mHeaderData.getTotalLines();
        // The null check must come first, because the != comparison unboxes the Integer and would
        // throw on null. Example: a stored count of 3 with 4 basket lines gives SUMS_OUT_OF_DATE
        // with an empty message.
        if (totalLines == null || totalLines != lines.size()) {
            return new OrderValidationResult(OrderValidationResult.SUMS_OUT_OF_DATE, "");
        }

        return new OrderValidationResult(OrderValidationResult.VALID, "");
    }
}
