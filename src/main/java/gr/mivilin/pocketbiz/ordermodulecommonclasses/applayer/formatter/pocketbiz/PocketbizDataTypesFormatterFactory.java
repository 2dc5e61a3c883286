/*
 * Picks a Pocketbiz formatter by data type name. It passes each formatter either the factory's own
 * pattern or, when that is empty, a pattern taken from the rounding strategy for that type.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.IFieldFormatter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.IFieldFormatterFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.rounding.RoundingFormattingStrategyFactory;

public class PocketbizDataTypesFormatterFactory implements IFieldFormatterFactory {

    private String mFormat;

    public PocketbizDataTypesFormatterFactory(String format) {
        this.mFormat = format;
    }

    public IFieldFormatter create(String dataType) {
        // Null becomes an empty string, so both the switch and the rounding lookup receive text.
        dataType = dataType == null ? "" : dataType;

        // The derived pattern reaches only the discount, value and price formatters. The sql,
        // boolean and text types, plus any unlisted type, get the factory's own pattern, which may
        // be empty.
        String format = TextUtils.isEmpty(this.mFormat)
                            ? new RoundingFormattingStrategyFactory().create(dataType).getFormattingPattern()
                            : this.mFormat;
        switch (dataType) {
            case "sql": {
                return new SqlFieldFormatter(this.mFormat);
            }
            case "boolean": {
                return new BooleanFieldFormatter(this.mFormat);
            }
            case "discount": {
                return new DiscountFieldFormatter(format);
            }
            case "value": {
                return new ValueFieldFormatter(format);
            }
            case "price": {
                return new PriceFieldFormatter(format);
            }
            case "text": {
                return new CharFieldFormatter(this.mFormat);
            }
            // Unlisted types, including the empty one, get a value formatter. With an empty
            // pattern, that formatter prints plain decimals.
            default: {
                return new ValueFieldFormatter(this.mFormat);
            }
        }
    }
}
