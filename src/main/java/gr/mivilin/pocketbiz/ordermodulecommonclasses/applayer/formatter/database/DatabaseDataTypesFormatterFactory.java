/*
 * Chooses a formatter for a database column type, given either as a type name or as a reflected
 * Type. Float columns get a FloatFieldFormatter whose decimal count comes from the rounding
 * strategy for the field's Pocketbiz type. Int columns get an IntFieldFormatter. Every other type,
 * nvarchar included, gets an NvarcharFieldFormatter.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.database;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.IFieldFormatter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.IFieldFormatterFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ITypable;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.rounding.IRoundingFormattingStrategy;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.rounding.RoundingFormattingStrategyFactory;

import java.lang.reflect.Type;

public class DatabaseDataTypesFormatterFactory implements IFieldFormatterFactory {
    /**
     * Supplies the Pocketbiz type read by the float case. It is set only by the one-argument
     * constructor.
     */
    private ITypable field;

    public DatabaseDataTypesFormatterFactory() {

    }

    public DatabaseDataTypesFormatterFactory(ITypable field) {
        this.field = field;
    }

    @Override
    public IFieldFormatter create(String dataType) {
        switch (dataType) {
            case "float": {
                // The field's Pocketbiz type selects the rounding strategy, and only its decimal
                // count is kept. For example, a strategy with 2 decimals makes the formatter turn
                // "1.005" into "1.01".
                IRoundingFormattingStrategy roundingStrategy =
                        new RoundingFormattingStrategyFactory().create(this.field.getPocketbizType());

                return new FloatFieldFormatter(roundingStrategy.getRoundDecimals());
            }
            case "int": {
                return new IntFieldFormatter();
            }
            case "nvarchar":
            default: {
                return new NvarcharFieldFormatter();
            }
        }
    }

    /**
     * Compares the Type's string form with class names. Anything not matching String or int falls
     * back to the nvarchar formatter.
     */
    public IFieldFormatter create(Type t) {
        if (t.toString().equals(String.class.getName())) {
            return new NvarcharFieldFormatter();
        }
        if (t.toString().equals(int.class.getName())) {
            return new IntFieldFormatter();
        }

        return new NvarcharFieldFormatter();
    }
}
