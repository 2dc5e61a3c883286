package gr.mivilin.grid.mvpGridImp.columns;

import gr.mivilin.grid.decoration.GridStyle;

/**
 * Builds a column from a view type. Each case number equals the getItemViewType of the class it
 * creates.
 */
public class ShinobiColumnFactory {

    private final GridStyle mGridStyle;

    public ShinobiColumnFactory(GridStyle gridStyle)
    {
        mGridStyle = gridStyle;
    }

    public BaseColumnSpec createColumn(int viewType,String dtmember)
    {
        switch (viewType)
        {

            case 4:
            {
                return new SpinnerColumn(mGridStyle,dtmember);
            }
            case 9:
            {
                return new SiebenNumericEditTextColumn(mGridStyle,dtmember);
            }
            case 5:
            {
                return new NumericEdiTextColumn(mGridStyle,dtmember);
            }
            case 8:
            {
                return new DateColumn(mGridStyle,dtmember);
            }
            case 0:
            {
                return new TextViewColumn(mGridStyle,dtmember);
            }
            case 3:
            {
                return new CheckBoxColumn(mGridStyle,dtmember);
            }
            case 1:
            {
                return new EditColumn(mGridStyle,dtmember);
            }
            case 6:
            {
                return new ImageColumn(mGridStyle,dtmember);
            }
            case 2:
            {
                return new HtmlColumn(mGridStyle,dtmember);
            }
            case 15:
            {
                return new IntentColumn(mGridStyle,dtmember);
            }
            case 10:
            {
                return new PhotoColumn(mGridStyle,dtmember);
            }
            case 11:
            {
                return new SearchableSpinnerColumn(mGridStyle,dtmember);
            }
            // Any view type not listed falls back to a plain text column.
            default:
                return new TextViewColumn(mGridStyle,dtmember);
        }
    }
}
