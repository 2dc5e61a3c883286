/*
 * Gathers the property-map keys that the widget style constructors look up. ArrayMap matches keys
 * with equals, so case matters: "maxvalue" and "minValue" must appear in the source map spelled
 * exactly as written here.
 */
package gr.mivilin.grid.decoration.widgetStyles;

public abstract class WidgetAttributes {

    public static final String SHOW_UNDER_BAR = "showunderbar";
    public static final String DIGITS_BEFORE_COMMA = "beforecomma";
    public static final String DATE_FORMAT = "dateFormat";
    /* SQL statements placed in xml styles for column. E.g. : "SELECT name FROM table WHERE id = correspondingColumn". */
    public static final String SQL = "sql";
    public static final String INDETERMINATE = "indeterminate";
    public static final String MIN_DATE_EXPRESSION = "minDateExpression";
    public static final String MAX_DATE_EXPRESSION = "maxDateExpression";
    public static final String ALIGNMENT = "align";
    public static final String DIGITS_AFTER_COMMA = "aftercomma";
    public static final String USE_NULL_STATE = "useNullState";
    public static final String LABEL_ALIGNMENT = "labelAlignment";
    public static final String MAX_VALUE = "maxvalue";
    public static final String MIN_VALUE = "minValue";
    public static final String URI_SUFFIX = "uriSuffix";
    public static final String URI_MODE = "mode";
    public static final String INTENT_CLASSNAME = "mode";
    public static final String SHOW_UNDERLINE = "showUnderline";
    public static final String SHOW_BUTTONS = "showButtons";

    /**
     * Together with the abstract modifier, this private constructor keeps the class a holder of
     * constants only, so it cannot be instantiated.
     */
    private WidgetAttributes() {
        // no implementation
    }
}
