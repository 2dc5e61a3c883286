package gr.mivilin.grid.mvpGridImp.cells;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.ItemViewHolderCreator;

import gr.mivilin.controls.datecontrol.DateControl;
import gr.mivilin.grid.CellType;
import gr.mivilin.grid.R;
import gr.mivilin.grid.ShinobiGridImp.headers.filteringValidation.FilterValidator;
import gr.mivilin.grid.helpers.IsoscelesTriangleImageView;
import gr.mivilin.grid.listeners.HeaderListener;
import gr.mivilin.grid.widgets.SearchEditText;

/**
 * ViewHolder for headers in Grid.
 * <P>
 * Note: For a detailed description to be clear of the concepts of filtering, validation and
 * presentation
 * <br>see {@link FilterValidator}
 *
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView mTitle;
    public final IsoscelesTriangleImageView mUpperArrow;
    /**
     * The filter view {@link SearchEditText} or {@link DateControl}
     */
    public View mFilter;
    /**
     * The layout in which the filter is added
     */
    public final LinearLayout mFilterContainer;
    /**
     * The background of the header
     */
    public final LinearLayout mBackground;
    /**
     * The layout in which sort title is and sorting arrow (∆ ∇)
     */
    public final LinearLayout mLinearSortTitle;
    /**
     * The content value validator for filtering {@link SearchEditText}
     */
    private FilterValidator mFilterValidator;
    /**
     * The {@link HeaderListener} to listen for events from {@link HeaderViewHolder}
     */
    private HeaderListener mHeaderListener;
    /**
     * The {@link TextWatcher} set on the {@link SearchEditText} filter
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        // Records whether the text was empty before the change, for afterTextChanged to compare.
        boolean oldTextIsEmpty;

        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            oldTextIsEmpty = s.length() == 0;
        }

        public void afterTextChanged(Editable s) {

            String text = s.toString();
            boolean newTextIsEmpty = text.length() == 0;

            // An empty-to-empty change is ignored. Clearing non-empty text still reports "" to the
            // listener.
            boolean autoSkip = oldTextIsEmpty && newTextIsEmpty;

            if (autoSkip) {
                return;
            }

            // mFilterValidator is used without a null check, so setHeaderListener must run before
            // any text edit. Invalid text is not reported.
            boolean isValid = mFilterValidator.isValid(text);
            if (isValid && mHeaderListener != null) {
                mHeaderListener.filterValueChanged(text);
            }
        }
    };
    /**
     * The {@link android.view.View.OnClickListener} to be used to clear the current text of the
     * {@link SearchEditText}
     */
    private View.OnClickListener clearButtonClickListener = new View.OnClickListener() {

        // Only attached when mFilter is a SearchEditText, so the cast holds. Clearing goes through
        // the watcher above.
        @Override
        public void onClick(View v) {
            ((SearchEditText) mFilter).setCurrentText("");
        }
    };
    /**
     * The {@link android.view.View.OnClickListener} to notify the {@link HeaderListener} for a click in the
     * {@link #mLinearSortTitle}. This action implies that a user wants to sort the data viewed in
     * the particular table column.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks before a listener is set do nothing.
            if (mHeaderListener != null) {
                mHeaderListener.onSort();
            }
        }
    };

    public HeaderViewHolder(View itemView) {
        super(itemView);

        // The inflated layout must be a LinearLayout root containing these ids, or the casts
        // throw.
        mUpperArrow = (IsoscelesTriangleImageView) itemView.findViewById(R.id.sortingIndicator);
        mTitle = (TextView) itemView.findViewById(R.id.title);

        mFilterContainer = (LinearLayout) itemView.findViewById(R.id.filterContainer);
        mBackground = (LinearLayout) itemView;
        mLinearSortTitle = (LinearLayout) itemView.findViewById(R.id.linearSortTitle);
        mLinearSortTitle.setOnClickListener(mOnClickListener);
    }

    /**
     * Sets the listeners for the filter input and the title view.
     */
    public void setHeaderListener(HeaderListener headerListener, FilterValidator filterValidator) {
        // mFilter must be assigned before this call. Filters of any other type get no filter
        // listener.
        if(mFilter instanceof SearchEditText) {
            ((SearchEditText) mFilter).setTextWatcher(filterTextWatcher);
            ((SearchEditText) mFilter).setClearButtonClickListener(clearButtonClickListener);
        }
        else if (mFilter instanceof DateControl) {
            ((DateControl) mFilter).setOnDateChangedListener(new DateControl.OnDateChangedListener() {
                @Override
                public void onValidDate(String validDate) {
                    // Only valid dates reach the listener. Invalid ones are dropped.
                    mHeaderListener.filterValueChanged(validDate);
                }

                @Override
                public void onInvalidDate(Throwable error) {

                }
            });
        }
        mLinearSortTitle.setOnClickListener(mOnClickListener);

        // Assigned after the listeners are attached. The callbacks read these fields only when an
        // event fires.
        mHeaderListener = headerListener;
        mFilterValidator = filterValidator;
    }

    /**
     * Clears the previously set listeners of the filter input (if any).
     */
    public void clearListeners() {

        // Detaches only the filter listeners. The sort click listener stays attached.
        if(mFilter instanceof SearchEditText) {
            ((SearchEditText) mFilter).removeTextWatcher(filterTextWatcher);
            ((SearchEditText) mFilter).setClearButtonClickListener(null);
        }
        else if (mFilter instanceof DateControl) {
            ((DateControl) mFilter).setOnDateChangedListener(null);
        }

        mLinearSortTitle.setOnClickListener(mOnClickListener);
    }

    public static class Creator implements ItemViewHolderCreator {

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            View view = layoutInflater.inflate(R.layout.header, null);

            return new HeaderViewHolder(view);
        }

        @Override
        public int getItemViewType() {
            // View type 7 must stay unique among the creators.
            return CellType.HEADER;
        }
    }
}
