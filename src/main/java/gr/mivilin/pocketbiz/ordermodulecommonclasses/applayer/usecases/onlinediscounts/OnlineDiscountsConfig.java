/*
 * Carries the settings of the online discounts web service call and moves them between Android
 * components as a Parcelable. These are the endpoint, credentials, header and detail SQL and
 * templates, the list and item tags of the response, a string-to-string response mapping and the
 * OkHttp media type. Values are set one by one through the setters after the no-argument
 * constructor. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * since a Parcel is read back strictly in sequence.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;

import okhttp3.MediaType;

/**
 * Online discounts web service configuration.
 */
public class OnlineDiscountsConfig implements Parcelable {
    private String url, headerSQL, headerTemplate,
            detailSQL, detailTemplate, detailsListTag, detailItemTag, responseType, username, password;
    private String webServiceType;
    private boolean isProxy;
    private String proxyResponseNode;
    /**
     * Starts empty rather than null, so callers can add entries without a setup step.
     * getResponseMapping returns this same instance, so changes made through it alter the config,
     * and setResponseMapping replaces it wholesale.
     */
    private SimpleArrayMap<String, String> responseMapping = new SimpleArrayMap<>();
    /**
     * Written to a Parcel as its text form and parsed back on read, so it must be set before the
     * object is written.
     */
    private MediaType mediaType;

    public OnlineDiscountsConfig(){

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaderSQL() {
        return headerSQL;
    }

    public void setHeaderSQL(String headerSQL) {
        this.headerSQL = headerSQL;
    }

    public String getHeaderTemplate() {
        return headerTemplate;
    }

    public void setHeaderTemplate(String headerTemplate) {
        this.headerTemplate = headerTemplate;
    }

    public String getDetailSQL() {
        return detailSQL;
    }

    public void setDetailSQL(String detailSQL) {
        this.detailSQL = detailSQL;
    }

    public String getDetailTemplate() {
        return detailTemplate;
    }

    public void setDetailTemplate(String detailTemplate) {
        this.detailTemplate = detailTemplate;
    }


    public SimpleArrayMap<String, String> getResponseMapping() {
        return responseMapping;
    }

    public void setResponseMapping(SimpleArrayMap<String, String> responseMapping) {
        this.responseMapping = responseMapping;
    }

    public String getDetailsListTag() {
        return detailsListTag;
    }

    public void setDetailsListTag(String detailsListTag) {
        this.detailsListTag = detailsListTag;
    }

    public String getDetailItemTag() {
        return detailItemTag;
    }

    public void setDetailItemTag(String detailItemTag) {
        this.detailItemTag = detailItemTag;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWebServiceType() {
        return webServiceType;
    }

    public void setWebServiceType(String webServiceType) {
        this.webServiceType = webServiceType;
    }

    public boolean getIsProxy() {
        return isProxy;
    }

    public void setIsProxy(boolean isProxy) {
        this.isProxy = isProxy;
    }

    public String getProxyResponseNode() {
        return proxyResponseNode;
    }

    public void setProxyResponseNode(String proxyResponseNode) {
        this.proxyResponseNode = proxyResponseNode;
    }

    /// region Parcelable

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor below: url first, then the
     * other strings, the proxy flag, the proxy response node, the mapping and lastly the media
     * type. Inserting a field here without the same insert there shifts every later read onto the
     * wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.headerSQL);
        dest.writeString(this.headerTemplate);
        dest.writeString(this.detailSQL);
        dest.writeString(this.detailTemplate);
        dest.writeString(this.detailsListTag);
        dest.writeString(this.detailItemTag);
        dest.writeString(this.responseType);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.webServiceType);
        // The flag travels as byte 1 or 0, and on read any non-zero byte means true.
        dest.writeByte(this.isProxy ? (byte) 1 : (byte) 0);
        dest.writeString(this.proxyResponseNode);
        // The map goes through ParcelableMapUtilities, and its readStringArrayMap must be called
        // at the same position in the constructor.
        ParcelableMapUtilities.writeStringArrayMap(responseMapping, dest);
        writeMediaTypeToParcel(this.mediaType, dest);
    }

    /**
     * Reads in exactly the order writeToParcel writes; CREATOR calls it when Android rebuilds the
     * object from a Parcel.
     */
    protected OnlineDiscountsConfig(Parcel in) {
        this.url = in.readString();
        this.headerSQL = in.readString();
        this.headerTemplate = in.readString();
        this.detailSQL = in.readString();
        this.detailTemplate = in.readString();
        this.detailsListTag = in.readString();
        this.detailItemTag = in.readString();
        this.responseType = in.readString();
        this.username = in.readString();
        this.password = in.readString();
        this.webServiceType = in.readString();
        this.isProxy = in.readByte() != 0;
        this.proxyResponseNode = in.readString();
        this.responseMapping = ParcelableMapUtilities.readStringArrayMap(in);
        this.mediaType = getMediaTypeFromParcel(in);
    }

    private void writeMediaTypeToParcel(MediaType mt, Parcel dest){
        // Writes the full media type text, for example "application/xml; charset=utf-8", so the
        // media type must not be null here.
        dest.writeString(mt.toString());
    }

    private MediaType getMediaTypeFromParcel(Parcel in){
        String mediaTypeString = in.readString();
        // MediaType.parse returns null when the text is not a valid media type, so a parcel
        // carrying an unusable string yields a config whose getMediaType is null.
        return MediaType.parse(mediaTypeString);
    }

    /**
     * Android's Parcelable contract requires this. createFromParcel delegates to the Parcel
     * constructor, and newArray gives an array of nulls of the requested size.
     */
    public static final Creator<OnlineDiscountsConfig> CREATOR = new Creator<OnlineDiscountsConfig>() {
        @Override
        public OnlineDiscountsConfig createFromParcel(Parcel source) {
            return new OnlineDiscountsConfig(source);
        }

        @Override
        public OnlineDiscountsConfig[] newArray(int size) {
            return new OnlineDiscountsConfig[size];
        }
    };

    /// endregion
}
