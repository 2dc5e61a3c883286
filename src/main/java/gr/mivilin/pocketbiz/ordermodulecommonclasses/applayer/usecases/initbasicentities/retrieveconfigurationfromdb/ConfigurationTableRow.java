/*
 * Holds one configuration row as three strings (a code, a value and an extra value) and lets it
 * travel inside an Android Parcel. getExtendedValue joins the two value strings. writeToParcel and
 * the Parcel constructor must keep the same field order so that a row rebuilds correctly.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

public class ConfigurationTableRow implements Parcelable {


    private String configCode ;
    private String configValue;
    private String extraConfigValue ;

    public String getConfigCode() {
        return configCode;
    }

    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getExtraConfigValue() {
        return extraConfigValue;
    }

    public void setExtraConfigValue(String extraConfigValue) {
        this.extraConfigValue = extraConfigValue;
    }

    /**
     * Concatenates configValue and then extraConfigValue, each passed through DefaultValueWrapper
     * with an empty-string fallback; for example, value "AB" and extra "CD" give "ABCD".
     */
    public String getExtendedValue(){
        String value = DefaultValueWrapper.getValue(getConfigValue(),"");
        value = value + DefaultValueWrapper.getValue(getExtraConfigValue(), "");
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes code, value and extra in this order, which the Parcel constructor reads back in
        // the same order; swapping either side would mix up the fields.
        dest.writeString(this.configCode);
        dest.writeString(this.configValue);
        dest.writeString(this.extraConfigValue);
    }

    public ConfigurationTableRow() {
    }

    protected ConfigurationTableRow(Parcel in) {
        this.configCode = in.readString();
        this.configValue = in.readString();
        this.extraConfigValue = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild rows, singly or as arrays, from a Parcel.
     */
    public static final Creator<ConfigurationTableRow> CREATOR = new Creator<ConfigurationTableRow>() {
        public ConfigurationTableRow createFromParcel(Parcel source) {
            return new ConfigurationTableRow(source);
        }

        public ConfigurationTableRow[] newArray(int size) {
            return new ConfigurationTableRow[size];
        }
    };

    @Override
    public String toString() {
        return "ConfigurationTableRow{" +
                "configCode='" + configCode + '\'' +
                ", configValue='" + configValue + '\'' +
                ", extraConfigValue='" + extraConfigValue + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
