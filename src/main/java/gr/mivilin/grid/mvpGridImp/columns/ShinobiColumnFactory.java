/*
 * Creates the column object that renders a given CellType, passing the one shared GridStyle and
 * the data member to each. LIST maps to a plain spinner and SEARCHABLE_LIST to the searchable one,
 * while IMAGE and PHOTO map to different columns. Any view type without a case falls back to a
 * text view column, so the method never returns null.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.GridStyle;

public class ShinobiColumnFactory {

    /**
     * Shared by every column this factory creates.
     */
    private final GridStyle mGridStyle;

    public ShinobiColumnFactory(GridStyle gridStyle)
    {
        mGridStyle = gridStyle;
    }

    public BaseColumnSpec createColumn(int viewType,String dtmember)
    {
        switch (viewType)
        {

            case CellType.LIST:
            {
                return new SpinnerColumn(mGridStyle,dtmember);
            }
            case CellType.SIEBEN_NUMERIC:
            {
                return new SiebenNumericEditTextColumn(mGridStyle,dtmember);
            }
            case CellType.NUMERIC:
            {
                return new NumericEdiTextColumn(mGridStyle,dtmember);
            }
            case CellType.DATE:
            {
                return new DateColumn(mGridStyle,dtmember);
            }
            case CellType.TEXT:
            {
                return new TextViewColumn(mGridStyle,dtmember);
            }
            case CellType.CHECKBOX:
            {
                return new CheckBoxColumn(mGridStyle,dtmember);
            }
            case CellType.EDITTEXT:
            {
                return new EditColumn(mGridStyle,dtmember);
            }
            case CellType.IMAGE:
            {
                return new ImageColumn(mGridStyle,dtmember);
            }
            case CellType.HTML:
            {
                return new HtmlColumn(mGridStyle,dtmember);
            }
            case CellType.INTENT:
            {
                return new IntentColumn(mGridStyle,dtmember);
            }
            case CellType.PHOTO:
            {
                return new PhotoColumn(mGridStyle,dtmember);
            }
            case CellType.SEARCHABLE_LIST:
            {
                return new SearchableSpinnerColumn(mGridStyle,dtmember);
            }
            // Same result as the TEXT case, so unknown view types render as plain text rather than
            // failing.
            default:
                return new TextViewColumn(mGridStyle,dtmember);
        }
    }
}
