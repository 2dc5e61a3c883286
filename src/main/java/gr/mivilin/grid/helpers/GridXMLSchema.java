/*
 * Holds the element and attribute names the configuration XML must use for a grid definition.
 * getNodesNames gathers them, together with the widget attribute names of WidgetAttributes, into
 * one lookup set. The constants are the exact spelling expected in the XML, so changing a value
 * changes which documents are understood.
 */
package gr.mivilin.grid.helpers;

import java.util.HashSet;
import java.util.Set;

import gr.mivilin.grid.decoration.widgetStyles.WidgetAttributes;

/**
 * Element and attribute names of a grid definition in the configuration XML:
 * {@code <grid useDp><headers height textsize freezecolumns/><rows><row height textsize/></rows>
 * <columns><column order title datamember sortable sortmember filterable showzeros defaultfilter
 * width widgettype><widget .../></column></columns></grid>}, the widget attributes being those of
 * {@link WidgetAttributes}.
 */
public final class GridXMLSchema {

    /**
     * The element names follow the nesting in the class comment: grid holds headers, rows and
     * columns, rows holds row elements, and each column may hold a widget.
     */
    public static final String TAG_GRID = "grid";
    public static final String TAG_HEADERS = "headers";
    public static final String TAG_ROWS = "rows";
    public static final String TAG_ROW = "row";
    public static final String TAG_COLUMNS = "columns";
    public static final String TAG_COLUMN = "column";
    public static final String TAG_WIDGET = "widget";

    /**
     * This is the only camel-case name; String and HashSet matching is case-sensitive, so "usedp"
     * would not match it.
     */
    public static final String ATTRIBUTE_USE_DP = "useDp";
    public static final String ATTRIBUTE_HEIGHT = "height";
    public static final String ATTRIBUTE_TEXT_SIZE = "textsize";
    public static final String ATTRIBUTE_FREEZE_COLUMNS = "freezecolumns";
    public static final String ATTRIBUTE_ORDER = "order";
    public static final String ATTRIBUTE_TITLE = "title";
    /**
     * The datamember value is what other grid code receives as a column name, as in
     * IFileSystem.getUri.
     */
    public static final String ATTRIBUTE_DATAMEMBER = "datamember";
    public static final String ATTRIBUTE_SORTABLE = "sortable";
    public static final String ATTRIBUTE_SORTMEMBER = "sortmember";
    public static final String ATTRIBUTE_FILTERABLE = "filterable";
    public static final String ATTRIBUTE_SHOW_ZEROS = "showzeros";
    public static final String ATTRIBUTE_DEFAULT_FILTER = "defaultfilter";
    public static final String ATTRIBUTE_WIDTH = "width";
    public static final String ATTRIBUTE_WIDGET_TYPE = "widgettype";

    private GridXMLSchema() {
    }

    /**
     * Builds a new set on each call; it mixes element and attribute names, so it only says
     * whether a name belongs to this schema.
     */
    public static Set<String> getNodesNames() {
        // A fresh set is built on each call, so a caller may change it without affecting others. A
        // name that appears in two groups is kept only once.
        final HashSet<String> names = new HashSet<String>();
        names.add(TAG_GRID);
        names.add(TAG_HEADERS);
        names.add(TAG_ROWS);
        names.add(TAG_ROW);
        names.add(TAG_COLUMNS);
        names.add(TAG_COLUMN);
        names.add(TAG_WIDGET);

        names.add(ATTRIBUTE_USE_DP);
        names.add(ATTRIBUTE_HEIGHT);
        names.add(ATTRIBUTE_TEXT_SIZE);
        names.add(ATTRIBUTE_FREEZE_COLUMNS);
        names.add(ATTRIBUTE_ORDER);
        names.add(ATTRIBUTE_TITLE);
        names.add(ATTRIBUTE_DATAMEMBER);
        names.add(ATTRIBUTE_SORTABLE);
        names.add(ATTRIBUTE_SORTMEMBER);
        names.add(ATTRIBUTE_FILTERABLE);
        names.add(ATTRIBUTE_SHOW_ZEROS);
        names.add(ATTRIBUTE_DEFAULT_FILTER);
        names.add(ATTRIBUTE_WIDTH);
        names.add(ATTRIBUTE_WIDGET_TYPE);

        // These belong to the widget element of a column.
        names.add(WidgetAttributes.SHOW_UNDER_BAR);
        names.add(WidgetAttributes.DIGITS_BEFORE_COMMA);
        names.add(WidgetAttributes.DIGITS_AFTER_COMMA);
        names.add(WidgetAttributes.DATE_FORMAT);
        names.add(WidgetAttributes.SQL);
        names.add(WidgetAttributes.INDETERMINATE);
        names.add(WidgetAttributes.MIN_DATE_EXPRESSION);
        names.add(WidgetAttributes.MAX_DATE_EXPRESSION);
        names.add(WidgetAttributes.ALIGNMENT);
        names.add(WidgetAttributes.USE_NULL_STATE);
        names.add(WidgetAttributes.LABEL_ALIGNMENT);
        names.add(WidgetAttributes.MAX_VALUE);
        names.add(WidgetAttributes.MIN_VALUE);
        names.add(WidgetAttributes.URI_SUFFIX);
        names.add(WidgetAttributes.URI_MODE);
        names.add(WidgetAttributes.INTENT_CLASSNAME);
        names.add(WidgetAttributes.SHOW_UNDERLINE);
        names.add(WidgetAttributes.SHOW_BUTTONS);
        return names;
    }
}
