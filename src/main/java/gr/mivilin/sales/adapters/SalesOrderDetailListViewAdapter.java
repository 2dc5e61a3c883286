/*
 * Builds the rows of a sales-order detail list, one for each item the handler holds, with row text
 * taken from templates in a DetailsXML layout description. getView inflates one of two row layouts
 * and picks the quantity string according to the fragment's quantity selection. It then passes
 * each template column through replaceParameters, which swaps $token$ placeholders for the item's
 * formatted values. Extra editable columns are substituted first, then the fixed tokens, then the
 * item's additional product info pairs. The update and delete methods change the handler's items
 * and then call notifyDataSetChanged, so the list view reads getCount again and redraws.
 */
package gr.mivilin.sales.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gr.mivilin.extras.Utils;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderDetailFragment;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.extras.UtilitiesCommon;
import gr.mivilin.pocketbizorderclasses.interfaces.DetailListViewAdapterCommonInterface;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.model.UNI;
import gr.mivilin.pocketbizorderclasses.parsing.DetailsXML;
import gr.mivilin.pocketbizorderclasses.parsing.XMLRowsTagObject;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.sales.handlers.SalesOrderDetailHandler;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.usageclasses.FormatFunctions;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SalesOrderDetailListViewAdapter extends BaseAdapter implements DetailListViewAdapterCommonInterface {
    private SalesOrderDetailHandler handler;
    private DetailsXML xml;
    private LayoutInflater inflater;
    private SalesOrderDetailFragment fragmentContext;
    /**
     * Screen density in pixels per dp, read once at construction and used to turn the XML width,
     * given in dp, into pixels.
     */
    private final float lengthInDps;

    public SalesOrderDetailListViewAdapter(SalesOrderDetailFragment fragmentContext, LayoutInflater inflater, SalesOrderDetailHandler handler, DetailsXML xml) {
        this.inflater = inflater;
        this.handler = handler;
        this.fragmentContext = fragmentContext;
        this.xml = xml;
        // The fragment must already be attached when the adapter is built, since its activity
        // supplies the display metrics.
        lengthInDps = fragmentContext.getActivity().getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        // The row count follows the handler's live list, so changes made through the handler
        // appear after notifyDataSetChanged.
        return handler.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item for any position, and getItemId returns 0 for all; getView reads row
        // data from the handler by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Layout type 1 or 2 selects the row layout, and only type 2 has its bottom box looked up
        // and filled. The type is read on every call, so recycled views assume it stays the same
        // between calls.
        int layout_type = xml.getLayoutType();
        if (convertView == null) {
            if (layout_type == 1)
                convertView = inflater.inflate(R.layout.salesorder_detail_listitem_lyt1, null);
            else if (layout_type == 2)
                convertView = inflater.inflate(R.layout.salesorder_detail_listitem_lyt2, null);
            // A positive XML width is in dp and is rounded to pixels for the quantities column:
            // width 75 at density 1.5 gives (int)(112.5 + 0.5) = 113. Zero or less keeps the
            // layout's own width.
            if (xml.getWidth() > 0) {
                (convertView.findViewById(R.id.SalesOrderDetailsListViewItemQuantities)).getLayoutParams().width = (int) ((xml.getWidth() * lengthInDps) + 0.5f);
            }

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.SalesOrderDetailsListViewItemTopText);
            holder.subtitle = (TextView) convertView.findViewById(R.id.SalesOrderDetailsListViewItemSubText);
            holder.boxA = (TextView) convertView.findViewById(R.id.SalesOrderDetailsListViewItemTopBox);
            // boxB stays null for layout 1; the later write to it is guarded by the same type
            // check.
            if (xml.getLayoutType() == 2) {
                holder.boxB = (TextView) convertView.findViewById(R.id.SalesOrderDetailsListViewItemBottomBox);
            }
            convertView.setTag(holder);


        } else {
            // A recycled view reuses the holder stored with setTag, so no lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        String quantityInString = "";
        // $qty$ shows the primary quantity when the fragment's quantity selection is true, and the
        // second quantity otherwise. Both use the quantity decimal format, with the separator
        // adjusted by FixDecimalSeparator.
        if (fragmentContext.getQtySelection()) {
            quantityInString = FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(handler.getItems().get(position).getQuantity(), Globals.QtyDecimalFormat)).toString();
        } else {
            quantityInString = FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(handler.getItems().get(position).getQuantityB(), Globals.QtyDecimalFormat)).toString();
        }
        // With no template rows the view is returned without setting any text, so a recycled row
        // keeps the texts of the item it last showed.
        if (xml.getRows() == null || xml.getRows().size() == 0)
            return convertView;
        if (xml.getRows().get(0) == null)
            return convertView;
        // Template row 0 feeds the title from its first column and the top box from its second.
        // Each text goes through setTextMaybeHtml, so templates may carry markup such as the
        // $freecolor$ colour.
        UtilitiesCommon.setTextMaybeHtml(holder.title, replaceParameters(xml.getRows().get(0).getColumnsText().get(0), handler.getItems().get(position), quantityInString));
        UtilitiesCommon.setTextMaybeHtml(holder.boxA, replaceParameters(xml.getRows().get(0).getColumnsText().get(1), handler.getItems().get(position), quantityInString));
        // A missing second template row leaves the subtitle and bottom box as they were.
        if (xml.getRows().size() < 2 || xml.getRows().get(1) == null)
            return convertView;
        UtilitiesCommon.setTextMaybeHtml(holder.subtitle, replaceParameters(xml.getRows().get(1).getColumnsText().get(0), handler.getItems().get(position), quantityInString));
        if (layout_type == 2)
            UtilitiesCommon.setTextMaybeHtml(holder.boxB, replaceParameters(xml.getRows().get(1).getColumnsText().get(1), handler.getItems().get(position), quantityInString));
        return convertView;
    }

    /**
     * Replaces tokens that name the item's extra editable columns. Each token such as $abc$ has
     * every '$' removed to give the datamember abc, and the matching field is looked up among the
     * item's columns. Every occurrence of the token is then replaced by the field's display value,
     * formatted by its mode. Tokens with no matching field are left for the later replacements.
     * dqtyv is not read here. The line comes back unchanged when the item has no extra columns or
     * no tokens were found.
     */
    private String replaceParametersForExtraEditableColumns(String line, SalesOrderProductItem item, String dqtyv, String[] parameters) {
        if (item.getExtraEditableColumns() == null || item.getExtraEditableColumns().isEmpty())
            return line;
        if (parameters == null || parameters.length == 0)
            return line;
        // for each parameter found (extractedParameter)
        for (String extractedParameter : parameters) {
            // strip the '$' characters from the parameter string to get the
            // value datamember of the column
            String extractedColumnValueDatamember = extractedParameter.replace("$", "");
            // now, by this columnValueDatamember, find the matching column among
            // the item's extra editable columns.
            // if such a column exists, replace the parameter
            // with the datamember's formatted display value
            CatalogueExtraEditableField field = CatalogueExtraEditableField.findExtraFieldTypeByDatamember(item.getExtraEditableColumns(), extractedColumnValueDatamember);
            if (field != null) {
                line = StringUtils.replace(line, extractedParameter, field.getDisplayValueFormattedByMode());
            }
        }
        return line;
    }

    /**
     * Fills one template line for an item. tokenFinder runs on the original line, and its tokens
     * go to the extra editable column step first, so those columns win over any fixed token with
     * the same name. The fixed tokens are then replaced one by one with StringUtils.replace, which
     * replaces every occurrence. Any exception stops the replacements and is printed, and the line
     * is returned as far as it got.
     */
    private String replaceParameters(String line, SalesOrderProductItem item, String dqtyv) {
        try {

            String[] parameters = Utils.tokenFinder(line);

            line = replaceParametersForExtraEditableColumns(line, item, dqtyv, parameters);

            // $freecolor$ becomes the first colour code only when free quantities are allowed and
            // the free quantity is above zero. With a free quantity of 0, the second code is used
            // even if free items are allowed.
            if (item.getAllowFree() && item.getFreeQty() > 0)
                line = StringUtils.replace(line, "$freecolor$", "#00AADD");
            else
                line = StringUtils.replace(line, "$freecolor$", "#AAAAAA");
            // Quantities use QtyDecimalFormat, weight and value totals use ValueDecimalFormat,
            // prices and discount amounts use PriceDecimalFormat, and percentages use
            // DiscDecimalFormat.
            line = StringUtils.replace(line, "$freeqtyb$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getFreeQtyB(), Globals.QtyDecimalFormat)).toString());
            line = StringUtils.replace(line, "$freeqtya$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getFreeQtyA(), Globals.QtyDecimalFormat)).toString());
            line = StringUtils.replace(line, "$lineweight$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getLineWeight(), Globals.ValueDecimalFormat)).toString());
            line = StringUtils.replace(line, "$linegrossvalue$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getLineGrossValue(), Globals.ValueDecimalFormat)).toString());
            line = StringUtils.replace(line, "$stiname$", item.getProductName());
            line = StringUtils.replace(line, "$codcode$", item.getCode());
            line = StringUtils.replace(line, "$totaldiscount$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getTotalDiscountValue(), Globals.ValueDecimalFormat)).toString());
            line = StringUtils.replace(line, "$ssdpricelistdisc$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getPricelistDiscountValue(), Globals.PriceDecimalFormat)).toString());
            line = StringUtils.replace(line, "$ssditemdisc$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getItemDiscountValue(), Globals.PriceDecimalFormat)).toString());
            line = StringUtils.replace(line, "$ssdpaymentdisc$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getPaymentDiscountValue(), Globals.PriceDecimalFormat)).toString());
            line = StringUtils.replace(line, "$disc1$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getDisc1Value(), Globals.PriceDecimalFormat)).toString());
            line = StringUtils.replace(line, "$disc2$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getDisc2Value(), Globals.PriceDecimalFormat)).toString());
            line = StringUtils.replace(line, "$disc1pcnt$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getDisc1pcnt(), Globals.DiscDecimalFormat)).toString());
            line = StringUtils.replace(line, "$disc2pcnt$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getDisc2pcnt(), Globals.DiscDecimalFormat)).toString());
            line = StringUtils.replace(line, "$ssdpricelistdiscpcnt$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getPricelistDiscount(), Globals.DiscDecimalFormat)).toString());
            line = StringUtils.replace(line, "$ssditemdiscpcnt$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getItemDiscount(), Globals.DiscDecimalFormat)).toString());
            line = StringUtils.replace(line, "$ssdpaymentdiscpcnt$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getPaymentDiscount(), Globals.DiscDecimalFormat)).toString());
            line = StringUtils.replace(line, "$price$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getPrice(), Globals.PriceDecimalFormat)).toString());
            line = StringUtils.replace(line, "$netvalue$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getNetValue(), Globals.ValueDecimalFormat)).toString());
            // $qty$ takes the quantity string chosen in getView, while $qtya$ and $qtyb$ always
            // show their own quantity whatever the selection.
            line = StringUtils.replace(line, "$qty$", dqtyv);
            line = StringUtils.replace(line, "$qtya$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getQuantity(), Globals.QtyDecimalFormat)).toString());
            line = StringUtils.replace(line, "$qtyb$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getQuantityB(), Globals.QtyDecimalFormat)).toString());
            line = StringUtils.replace(line, "$freshqty$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getFreshQty(), Globals.QtyDecimalFormat)).toString());
            line = StringUtils.replace(line, "$freeqty$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getFreeQty(), Globals.QtyDecimalFormat)).toString());
            line = StringUtils.replace(line, "$otherqty$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getOtherQty(), Globals.QtyDecimalFormat)).toString());

            // The fresh, other and free unit tokens become the unit's short name when the id is
            // not blank and the unit is found, and an empty string otherwise. The lookup runs
            // twice when it succeeds.
            if (StringUtils.isNotBlank(item.getFreshUniid()) && UNI.getUniObjectByUniid(fragmentContext.getActivity(), item.getFreshUniid()) != null) {
                line = StringUtils.replace(line, "$freshuni$", UNI.getUniObjectByUniid(fragmentContext.getActivity(), item.getFreshUniid()).getUnishortname());
            } else {
                line = StringUtils.replace(line, "$freshuni$", "");
            }
            if (StringUtils.isNotBlank(item.getOtherUniid()) && UNI.getUniObjectByUniid(fragmentContext.getActivity(), item.getOtherUniid()) != null) {
                line = StringUtils.replace(line, "$otheruni$", UNI.getUniObjectByUniid(fragmentContext.getActivity(), item.getOtherUniid()).getUnishortname());
            } else {
                line = StringUtils.replace(line, "$otheruni$", "");
            }
            if (StringUtils.isNotBlank(item.getFreeUniid()) && UNI.getUniObjectByUniid(fragmentContext.getActivity(), item.getFreeUniid()) != null) {
                line = StringUtils.replace(line, "$freeuni$", UNI.getUniObjectByUniid(fragmentContext.getActivity(), item.getFreeUniid()).getUnishortname());
            } else {
                line = StringUtils.replace(line, "$freeuni$", "");
            }
            // $unia$ and $unib$ are replaced only when their unit is found; otherwise the token
            // text stays in the line.
            UNI unia = UNI.getUniObjectByUniid(fragmentContext.getActivity(), item.getUniida());
            if (unia != null)
                line = StringUtils.replace(line, "$unia$", unia.getUnishortname());
            UNI unib = UNI.getUniObjectByUniid(fragmentContext.getActivity(), item.getUniidb());
            if (unib != null)
                line = StringUtils.replace(line, "$unib$", unib.getUnishortname());
            // $efk$ is efk multiplied by the primary quantity: efk 0.5 with quantity 4 gives 2
            // before formatting.
            line = StringUtils.replace(line, "$efk$", FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getEfk() * item.getQuantity(), Globals.ValueDecimalFormat)).toString());
            // Additional product info is read as name/value pairs, where [i][0] is the token name
            // without dollars and [i][1] is its replacement. Pairs with a null name are skipped.
            // Because this step runs last, it only affects tokens still left in the line.
            if (item.getAdditionalProductInfo() != null && item.getAdditionalProductInfo().length != 0) {
                for (int i = 0; i < item.getAdditionalProductInfo().length; i++) {
                    if (item.getAdditionalProductInfo()[i][0] != null) {
                        line = StringUtils.replace(line, "$" + item.getAdditionalProductInfo()[i][0] + "$", item.getAdditionalProductInfo()[i][1]);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return line;
    }

    /**
     * Stores the edited item at pos in the handler, then redraws. An exception from the handler
     * reaches the caller before any redraw.
     */
    public void updateCurrentItem(int pos, SalesOrderProductItem item) throws Exception {
        handler.setProductItem(pos, item);
        notifyDataSetChanged();
    }

    /**
     * The handler removes the item first, and the list is notified only if that succeeds.
     */
    public void deleteCurrentItem(int pos) throws Exception {
        handler.deleteItem(pos);
        notifyDataSetChanged();
    }

    /**
     * Removes each given product through the handler, then notifies once for the whole batch. An
     * exception partway leaves the earlier removals done and skips the notify.
     */
    public void deleteCurrentItemProducts(ArrayList<SalesOrderProductItem> items) throws Exception {
        for (SalesOrderProductItem productItem : items) {
            handler.deleteItemProduct(productItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Cached row views, kept in the row view's tag so findViewById runs only when a row is
     * inflated.
     */
    public class ViewHolder {
        protected TextView title;
        protected TextView subtitle;
        protected TextView boxA;
        protected TextView boxB;
    }


    /**
     * Interface entry point. The item must be a SalesOrderProductItem, or the cast throws
     * ClassCastException.
     */
    @Override
    public void updateCurrentItem(int pos, ProductItem item) throws Exception {
        updateCurrentItem(pos, (SalesOrderProductItem) item);
    }
}
