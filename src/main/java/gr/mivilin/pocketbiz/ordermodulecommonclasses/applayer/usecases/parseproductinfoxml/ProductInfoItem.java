/*
 * Holds four query strings for product information (banner, online, offline and media) and carries
 * them across Android parcels. ProductInfoXmlParser assigns the public fields directly.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfoItem  implements Parcelable {

    /**
     * All four queries start as empty strings. The parser then overwrites them with attribute
     * values, which are null when an attribute is absent.
     */
    protected ProductInfoItem(){
        productInfoBannerSql = "";
        productInfoSqlOnline = "";
        productInfoSqlOffline = "";
        ItemsMediaSQL = "";
    }

    public String productInfoBannerSql;
    public String productInfoSqlOnline;
    public String productInfoSqlOffline;
    public String ItemsMediaSQL;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four strings back in this same order. Reordering only
        // one side would swap queries between fields.
        dest.writeString(productInfoBannerSql);
        dest.writeString(productInfoSqlOnline);
        dest.writeString(productInfoSqlOffline);
       dest.writeString(ItemsMediaSQL);

    }

    protected ProductInfoItem(Parcel in) {
        productInfoBannerSql = in.readString();
        productInfoSqlOnline = in.readString();
        productInfoSqlOffline = in.readString();
        ItemsMediaSQL = in.readString();
    }

    public static final Creator<ProductInfoItem> CREATOR = new Creator<ProductInfoItem>() {
        @Override
        public ProductInfoItem createFromParcel(Parcel in) {
            return new ProductInfoItem(in);
        }

        @Override
        public ProductInfoItem[] newArray(int size) {
            return new ProductInfoItem[size];
        }
    };


}
