/*
 * Settings of the product suggestion section: a display title, an addition mode, the suggestion
 * query and the grid style. The defaults are a localized title and AdditionMode.ALWAYS. Setters
 * replace them, and the query and grid style stay null until they are set. Parcelable support
 * writes the four values and reads them back in the same order.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

/**
 * <p>Entity used to hold the attribute contained in product suggestion section as defined in
 * specification of the SalesConfiguration xml.</p>
 */

public class ProductSuggestionConfig implements Parcelable {

    /**
     * The default title is read from a string resource through the application context. Field
     * initializers run before the Parcel constructor too, so every instance, even one being
     * unparcelled, needs that context to be available.
     */
    private String mTitle = SiebenOrderApplication.getAppContext().getString(R.string.product_suggestion_title);
    /**
     * Annotated as an AdditionMode value. ProductSuggestionSchema.getIsClonedValue produces such
     * values from the isCloned text.
     */
    @AdditionMode.AdditionModeEnum
    private int mAdditionMode = AdditionMode.ALWAYS;

    private ProductSuggestionQuery mProductSuggestionQuery;
    private GridStyle mGridStyle;

    public ProductSuggestionConfig() {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @AdditionMode.AdditionModeEnum
    public int getAdditionMode() {
        return mAdditionMode;
    }

    public void setAdditionMode(@AdditionMode.AdditionModeEnum int additionMode) {
        mAdditionMode = additionMode;
    }

    public ProductSuggestionQuery getProductSuggestionQuery() {
        return mProductSuggestionQuery;
    }

    public void setProductSuggestionQuery(ProductSuggestionQuery productSuggestionQuery) {
        mProductSuggestionQuery = productSuggestionQuery;
    }

    public GridStyle getGridStyle() {
        return mGridStyle;
    }

    public void setGridStyle(GridStyle gridStyle) {
        mGridStyle = gridStyle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
        dest.writeInt(this.mAdditionMode);
        // The nested query and grid style are written as parcelables. The Parcel constructor reads
        // them back in the same order, each with its own class's class loader.
        dest.writeParcelable(this.mProductSuggestionQuery, flags);
        dest.writeParcelable(this.mGridStyle, flags);
    }

    protected ProductSuggestionConfig(Parcel in) {
        this.mTitle = in.readString();
        this.mAdditionMode = in.readInt();
        this.mProductSuggestionQuery = in.readParcelable(ProductSuggestionQuery.class.getClassLoader());
        this.mGridStyle = in.readParcelable(GridStyle.class.getClassLoader());
    }

    public static final Creator<ProductSuggestionConfig> CREATOR = new Creator<ProductSuggestionConfig>() {
        @Override
        public ProductSuggestionConfig createFromParcel(Parcel source) {
            return new ProductSuggestionConfig(source);
        }

        @Override
        public ProductSuggestionConfig[] newArray(int size) {
            return new ProductSuggestionConfig[size];
        }
    };
}
