package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts;

import android.database.Cursor;
import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.extras.StringUtils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.rounding.RoundingFormattingStrategyFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.LockGridEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.NotifyEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RefreshBasketEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RemoveNotificationEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.UnlockGridEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline.CalculateInvoiceValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;

import okhttp3.MediaType;

/**
 * The main task of this job is to retrieve a SparseArray of discounts (see {@link #parseResponse(String, OnlineDiscountsConfig)}
 * and then call {@link #applyDiscounts(SparseArray)} in order to update the basket. The following steps are followed:
 * <p>
 * 1) Build request's content by using the information of respective config object.
 * For more details on how to build the content see {@link #buildRequestContent(OnlineDiscountsConfig)}.
 * <p>
 * 2) Send post request by using the information of respective config object.
 * For more details on how to send the request see {@link #post(String, OnlineDiscountsConfig)}.
 * <p>
 * 3) Parse the response in order to get the information of discounts.
 * For more details on how to parse the response see {@link #parseResponse(String, OnlineDiscountsConfig)}
 * <p>
 * 4) Actually apply the discounts to the respective products.
 * For more details on how to apply the discounts see {@link #applyDiscounts(SparseArray)}
 * <p>
 * All steps read information out of {@link OnlineDiscountsConfig} object, in order to compile discounts' request.
 */
public class CalculateOnlineDiscountsJob extends PBJob {

    /**
     * Substituted for $ID$ in both the header and detail SQL templates.
     */
    private String invMasterId;
    private EventBus eventBus;

    public CalculateOnlineDiscountsJob(String invMasterId) {
        super(new Params(Priority.HIGH));
        this.invMasterId = invMasterId;
        eventBus = SiebenOrderApplication.getInstance().getEventBus();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {

        // The grid stays locked while the basket is rewritten. If any step below throws,
        // hideLoading and the refresh are skipped, and onCancel unlocks the grid and reports the
        // error instead.
        showLoading();

        OnlineDiscountsConfig config = SiebenOrderApplication.getInstance().
                getAppBundleHolder().getOnlineDiscountsConfig();

        String requestContent = buildRequestContent(config);

        String response = post(requestContent, config);

        // A proxy wraps the real payload, escaped, inside one node. Only the text between the
        // first start tag and the following end-tag prefix is kept, and only &lt; and &gt; are
        // restored. For example, <r>&lt;a&gt;1&lt;/a&gt;</r> with tag r gives <a>1</a>.
        if (config.getIsProxy()) {
            String tag = config.getProxyResponseNode();
            String startTag = String.format("<%s>", tag);
            String endTag = String.format("</%s", tag);
            response = StringUtils.substringBetween(response, startTag, endTag);
            response = response.replace("&lt;", "<").replace("&gt;", ">");
        }

        SparseArray<OnlineDiscount> discounts = parseResponse(response, config);

        applyDiscounts(discounts);

        hideLoading();

        // Reached only after a successful run, including when no discounts were found.
        eventBus.post(new RefreshBasketEvent());
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

        hideLoading();

        String appErrorMessage = getString(R.string.onlineDiscountsFailed);

        // A non-null throwable's message always replaces the generic text. The generic text is
        // shown only when there is no throwable.
        if (throwable != null) {
            appErrorMessage = throwable.getLocalizedMessage();
        }

        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(appErrorMessage);
    }

    /**
     * The purpose of the following actions is to compile the request body.
     * First {@link #buildHeaderRequestContent(OnlineDiscountsConfig)} is called.
     * The second step is to call {@link #buildDetailsRequestContent(OnlineDiscountsConfig)}
     */
    private String buildRequestContent(OnlineDiscountsConfig config) throws Exception {
        // The header is built first, then the details replace the $DETAILS$ placeholder, matched
        // ignoring case. That placeholder must therefore be in the header template.
        String content = buildHeaderRequestContent(config);
        content = content.replaceAll("(?i)\\$DETAILS\\$", Matcher.quoteReplacement(buildDetailsRequestContent(config)));
        return content;
    }

    /**
     * This method has 2 purposes:
     * <p>
     * 1) It compiles the header template with the info that retrieved from database, by using {@link #invMasterId}
     * and header query template ({@link OnlineDiscountsConfig#getHeaderSQL()}).
     * <p>
     * 2) Returns the header template compiled with the data from database.
     */
    private String buildHeaderRequestContent(OnlineDiscountsConfig config) throws Exception {
        String headerContent = config.getHeaderTemplate();
        // $ID$ is matched ignoring case and replaced with the invoice master id before the query
        // runs.
        String query = config.getHeaderSQL().replaceAll("(?i)\\$ID\\$", invMasterId);
        Cursor cursor = RawSqlQueryOfflineRepository.execute(query);
        int columnCount = cursor.getColumnCount();
        // Only the first row is read. Each column name becomes a placeholder matched ignoring
        // case, so column custcode with value C12 replaces $CUSTCODE$ with C12.
        cursor.moveToFirst();
        for (int i = 0; i < columnCount; i++) {
            String columnName = cursor.getColumnName(i);
            String columnValue = cursor.getString(i);
            String regexp = "(?i)\\$".concat(columnName).concat("\\$");
            headerContent = headerContent.replaceAll(regexp, Matcher.quoteReplacement(columnValue == null ? "" : columnValue));
        }
        cursor.close();
        return headerContent;
    }

    /**
     * This method has 3 purposes:
     * <p>
     * 1) It compiles the detail template with the info that retrieved from database, by using {@link #invMasterId}
     * and details query template ({@link OnlineDiscountsConfig#getDetailSQL()}).
     * <p>
     * 2) In case of details node, it constructs the child node by concatenate every line.
     * <p>
     * 3) Returns compiled details template/s.
     */
    private String buildDetailsRequestContent(OnlineDiscountsConfig config) throws Exception {
        String detailsContent = "";
        String detailTemplate = config.getDetailTemplate();
        // Only this exact media type, charset included, counts as JSON. For any other type, rows
        // are concatenated without separators.
        boolean isContentJSON = config.getMediaType().equals(MediaType.parse("application/json; charset=utf-8"));
        String query = config.getDetailSQL().replaceAll("(?i)\\$ID\\$", invMasterId);
        Cursor cursor = RawSqlQueryOfflineRepository.execute(query);
        int columnCount = cursor.getColumnCount();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The template is appended before substitution. Earlier copies are already filled in,
            // so each pass fills the newest copy.
            detailsContent += detailTemplate;
            for (int i = 0; i < columnCount; i++) {
                String columnName = cursor.getColumnName(i);
                String columnValue = cursor.getString(i);
                String regexp = "(?i)\\$".concat(columnName).concat("\\$");
                detailsContent = detailsContent.replaceAll(regexp, Matcher.quoteReplacement(columnValue == null ? "" : columnValue));
            }
            cursor.moveToNext();
            // For JSON, each row gets a trailing comma and the last one is cut after the loop, so
            // two rows give {..},{..}.
            if (isContentJSON) {
                detailsContent += ",";
            }
        }
        if (isContentJSON) {
            detailsContent = detailsContent.substring(0, detailsContent.length() - 1);
        }
        cursor.close();
        return detailsContent;
    }

    /**
     * This method sends a post request to the web service. The response result is returned by this method.
     */
    private String post(String content, OnlineDiscountsConfig config) throws Exception {
        MediaType mediaType = config.getMediaType();
        String url = config.getUrl();
        String username = config.getUsername();
        String password = config.getPassword();
        String webServiceType = config.getWebServiceType();
        // The type is compared ignoring case. Anything but soap or rest throws, and that message
        // reaches the user through onCancel.
        if (webServiceType.equalsIgnoreCase("soap")) {
            return SoapRequest.post(mediaType, url, content, username, password);
        } else if (webServiceType.equalsIgnoreCase("rest")) {
            return RestRequest.post(mediaType, url, content, username, password);
        } else {
            throw new Exception(webServiceType + " is not valid web service type");
        }
    }

    /**
     * XML is split by the item tag, JSON by the list tag. responseMapping links response fields to
     * discount properties. Any other response type throws.
     */
    private SparseArray<OnlineDiscount> parseResponse(String response, OnlineDiscountsConfig config) throws Exception {
        String detailTag = config.getDetailItemTag();
        String detailsListTag = config.getDetailsListTag();
        SimpleArrayMap<String, String> responseMapping = config.getResponseMapping();
        String responseType = config.getResponseType();
        if (responseType.equalsIgnoreCase("xml")) {
            return XmlResponseManager.parseXml(response, detailTag, responseMapping);
        } else if (responseType.equalsIgnoreCase("json")) {
            return JsonResponseManager.parseJson(response, detailsListTag, responseMapping);
        } else {
            throw new Exception(responseType + " is not valid response type.");
        }
    }

    /**
     * For each product row of the basket (see {@link BasketManager#getBasketProducts()}) we check if
     * there is corresponding online discount stored inside the sparse array of discounts.
     * In that case we apply the discount to the product.
     */
    private void applyDiscounts(SparseArray<OnlineDiscount> discounts) throws Exception {
        // An empty result leaves the basket unchanged; onRun still unlocks the grid and posts the
        // refresh.
        if (discounts.size() == 0) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage("No discounts where found.");
            return;
        }
        BasketManager manager = BasketManager.newInstance();
        for (ProductItemRow product : manager.getBasketProducts()) {
            // discounts are looked up by the line number of the product item row
            int lineNo = product.getLineNumber();
            // Rows whose line number has no entry are left as they are.
            OnlineDiscount discount = discounts.get(lineNo);
            if (discount != null) {
                applyDiscountsToProduct(product, discount);
                // The locked flag is set after the values, so updateProduct saves both together.
                product.setLockedDiscount(1);
                manager.updateProduct(product);
            }
        }
    }

    /**
     * This is the core method of discounts calculation. It does following:
     * <p>
     * 1) It updates total value (ssdgrossvalue) and unit price (ssdunitprice) of the product
     * <p>
     * 2) It updates percent discounts, without adding the value of discount (disc1pcnt,disc2pcnt,ssditemdiscpcnt,
     * ssdpricelistdiscpcnt,ssdtraderdiscpcnt,ssdpaymentdiscpcnt)
     * <p>
     * 3) Next, it calls {@link CalculateInvoiceValues#calculateLineValues(ProductItemRow)} in order to calculate the
     * value of discount.
     * <p>
     * 4) When step 3 is over, it updates the value of the discount (disc1,disc2,ssditemdisc,ssdpricelistdisc,ssdtraderdisc,ssdpaymentdisc)
     */
    private void applyDiscountsToProduct(ProductItemRow product, OnlineDiscount discount) throws Exception {

        ProductItemHelper helper = ProductItemHelper.getInstance();

        // update total value and unit price (ssdgrossvalue)
        if (StringUtils.isNotEmpty(discount.getGrossValue())) {
            // Unit price is derived from the total as gross / quantityA, rounded half-up to the
            // price decimals. For example, 10.00 / 3 with 2 decimals gives 3.33. A zero quantity
            // throws ArithmeticException.
            int valueDecimals = new RoundingFormattingStrategyFactory().create("price").getRoundDecimals();
            BigDecimal unitprice = new BigDecimal(discount.getGrossValue());
            unitprice = unitprice.divide(product.getQuantityA(), valueDecimals, BigDecimal.ROUND_HALF_UP);
            helper.updateStoreValue("ssdunitprice", product, unitprice);
            helper.updateStoreValue("ssdgrossvalue", product, new BigDecimal(discount.getGrossValue()));
        }

        // update total value and unit price.
        if (StringUtils.isNotEmpty(discount.getPrice())) {
            // Runs after the gross branch, so when both are sent the price wins. Gross = price *
            // quantity at the value decimals, so 2.345 * 4 gives 9.38 with 2 decimals.
            int valueDecimals = new RoundingFormattingStrategyFactory().create("value").getRoundDecimals();
            BigDecimal qty = product.getQuantityA();
            BigDecimal newGrossValue = new BigDecimal(discount.getPrice()).multiply(qty).setScale(valueDecimals, RoundingMode.HALF_UP);
            helper.updateStoreValue("ssdunitprice", product, discount.getPrice());
            helper.updateStoreValue("ssdgrossvalue", product, newGrossValue);
        }

        // Percentages are stored before the line calculation so it can derive the discount amounts
        // from them.
        if (StringUtils.isNotEmpty(discount.getDisc1Pcnt())) {
            helper.updateStoreValue("disc1pcnt", product, discount.getDisc1Pcnt());
        }

        if (StringUtils.isNotEmpty(discount.getDisc2Pcnt())) {
            helper.updateStoreValue("disc2pcnt", product, discount.getDisc2Pcnt());
        }

        if (StringUtils.isNotEmpty(discount.getItemDiscountPcnt())) {
            helper.updateStoreValue("ssditemdiscpcnt", product, discount.getItemDiscountPcnt());
        }

        if (StringUtils.isNotEmpty(discount.getPricelistDiscountPcnt())) {
            helper.updateStoreValue("ssdpricelistdiscpcnt", product, discount.getPricelistDiscountPcnt());
        }

        if (StringUtils.isNotEmpty(discount.getTraderDiscountPcnt())) {
            helper.updateStoreValue("ssdtraderdiscpcnt", product, discount.getTraderDiscountPcnt());
        }

        if (StringUtils.isNotEmpty(discount.getPaymentDiscountPcnt())) {
            helper.updateStoreValue("ssdpaymentdiscpcnt", product, discount.getPaymentDiscountPcnt());
        }

        // Calculate the value of the discounts
        new CalculateInvoiceValues().calculateLineValues(product);

        // Explicit amounts from the response override the calculated ones. Each is subtracted from
        // the net value the product reports at that moment, so net 100 with disc1 5 gives 95.
        if (StringUtils.isNotEmpty(discount.getDisc1Value())) {
            helper.updateStoreValue("ssdnetvalue", product, netValueAfterApplyingDiscountValue(product, discount.getDisc1Value()));
            helper.updateStoreValue("disc1", product, discount.getDisc1Value());
        }

        if (StringUtils.isNotEmpty(discount.getDisc2Value())) {
            helper.updateStoreValue("ssdnetvalue", product, netValueAfterApplyingDiscountValue(product, discount.getDisc2Value()));
            helper.updateStoreValue("disc2", product, discount.getDisc2Value());
        }

        if (StringUtils.isNotEmpty(discount.getItemDiscountUnitValue())) {
            helper.updateStoreValue("ssdnetvalue", product, netValueAfterApplyingDiscountValue(product, discount.getItemDiscountUnitValue()));
            helper.updateStoreValue("ssditemdisc", product, discount.getItemDiscountUnitValue());
        }

        if (StringUtils.isNotEmpty(discount.getPricelistDiscountUnitValue())) {
            helper.updateStoreValue("ssdnetvalue", product, netValueAfterApplyingDiscountValue(product, discount.getPricelistDiscountUnitValue()));
            helper.updateStoreValue("ssdpricelistdisc", product, discount.getPricelistDiscountUnitValue());
        }

        if (StringUtils.isNotEmpty(discount.getTraderDiscountValue())) {
            helper.updateStoreValue("ssdnetvalue", product, netValueAfterApplyingDiscountValue(product, discount.getTraderDiscountValue()));
            helper.updateStoreValue("ssdtraderdisc", product, discount.getTraderDiscountValue());
        }

        if (StringUtils.isNotEmpty(discount.getPaymentDiscountValue())) {
            helper.updateStoreValue("ssdnetvalue", product, netValueAfterApplyingDiscountValue(product, discount.getPaymentDiscountValue()));
            helper.updateStoreValue("ssdpaymentdisc", product, discount.getPaymentDiscountValue());
        }

        // Runs last, so VAT is taken from the net value after every discount.
        updateVatValue(product, helper);
    }

    /**
     * The formula that is applied is quite simple
     * <p>
     * Value after discount = Product.netValue - DiscountValue
     */
    private BigDecimal netValueAfterApplyingDiscountValue(ProductItemRow product, String discountValue) {
        // discountValue must parse as a decimal, or BigDecimal throws NumberFormatException. The
        // result is only returned; the caller stores it.
        BigDecimal discountVal = new BigDecimal(discountValue);
        return product.getProductItemDiscounts().getNetValue().subtract(discountVal);
    }

    private void updateVatValue(ProductItemRow product, ProductItemHelper helper) throws Exception {
        ConfigurationEntity config = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration();
        // Any non-zero calcVatSum skips this method and keeps the stored VAT value.
        boolean vatIsAlreadySet = config.getCalcVatSum() != 0;
        if (vatIsAlreadySet) {
            return;
        }
        // VAT = net * percent / 100 at the configured value decimals, so 95.00 at 24 gives 22.80.
        int roundingDecimals = config.getRoundValueDecimals();
        // the purpose of this method is to update the column of vat value
        BigDecimal vatValue = product
                .getProductItemDiscounts()
                .getNetValue()
                .multiply(product.getProductItemDiscounts().getVatPercent())
                .multiply(new BigDecimal("0.01"))
                .setScale(roundingDecimals, RoundingMode.HALF_UP);
        helper.updateStoreValue("ssdvatvalue", product, vatValue);
    }

    private void showLoading() {
        // hideLoading releases the lock and the notification in reverse order.
        eventBus.post(new NotifyEvent(getString(R.string.retrievingOnlineDiscounts)));
        eventBus.post(new LockGridEvent());
    }

    private void hideLoading() {
        eventBus.post(new UnlockGridEvent());
        eventBus.post(new RemoveNotificationEvent());
    }

    private String getString(int stringId) {
        return SiebenOrderApplication.getInstance().getString(stringId);
    }

}
