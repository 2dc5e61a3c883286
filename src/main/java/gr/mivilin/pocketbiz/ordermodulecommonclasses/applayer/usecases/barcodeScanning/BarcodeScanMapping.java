/*
 * Represents one rule that links a scanned column, named by scanAttribute, to a product attribute
 * and a scan action. It also holds the value and product id filled in after a lookup. Both
 * constructors start value as empty and stiid as -1, and they stay that way until
 * BarcodeScanManager finds a matching column. Parcel reads and writes follow one fixed field
 * order.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

import android.os.Parcel;
import android.os.Parcelable;

public class BarcodeScanMapping implements Parcelable{

    /**
     * These are public name constants for mapping attributes; nothing in this class reads them.
     */
    public static final String ATTRIBUTE_SCAN_ATTRIBUTE = "scan";
    public static final String ATTRIBUTE_PRODUCT_ATTRIBUTE = "model";
    public static final String ATTRIBUTE_SCAN_ACTION = "action";
    public static final String ATTRIBUTE_FOCUS_DATAMEMBER = "focusdatamember";


    String productAttribute;

    public String getProductAttribute() {
        return productAttribute;
    }

    public void setProductAttribute(String productAttribute) {
        this.productAttribute = productAttribute;
    }

    String scanAction;

    public String getScanAction() {
        return scanAction;
    }

    public void setScanAction(String scanAction) {
        this.scanAction = scanAction;
    }

    String scanAttribute;

    public String getScanAttribute() {
        return scanAttribute;
    }

    public void setScanAttribute(String scanAttribute) {
        this.scanAttribute = scanAttribute;
    }


    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    /**
     * The product id is copied from the stiid column of the matched row. A value of -1 means no
     * column has matched yet.
     */
    Integer stiid;

    public Integer getStiid() {
        return stiid;
    }

    public void setStiid(Integer stiid) {
        this.stiid = stiid;
    }

    public BarcodeScanMapping()
    {
        this.productAttribute = "";
        this.scanAction = "";
        this.scanAttribute = "";
        this.value = "";
        this.stiid = -1;
    }

    public BarcodeScanMapping(String productAttribute, String scanAction, String scanAttribute)
    {
        this.productAttribute = productAttribute;
        this.scanAction = scanAction;
        this.scanAttribute = scanAttribute;
        this.value = "";
        this.stiid = -1;
    }


    /**
     * Fields are written as scan attribute, product attribute, action, value and stiid, which is
     * not the declaration order. The Parcel constructor reads them in this same order, so both
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scanAttribute);
        dest.writeString(this.productAttribute);
        dest.writeString(this.scanAction);
        dest.writeString(this.value);
        dest.writeInt(this.stiid);
    }

    protected BarcodeScanMapping(Parcel in) {
        this.scanAttribute = in.readString();
        this.productAttribute = in.readString();
        this.scanAction = in.readString();
        this.value = in.readString();
        this.stiid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BarcodeScanMapping> CREATOR = new Creator<BarcodeScanMapping>() {
        @Override
        public BarcodeScanMapping createFromParcel(Parcel source) {
            return new BarcodeScanMapping(source);
        }

        @Override
        public BarcodeScanMapping[] newArray(int size) {
            return new BarcodeScanMapping[size];
        }
    };
}
