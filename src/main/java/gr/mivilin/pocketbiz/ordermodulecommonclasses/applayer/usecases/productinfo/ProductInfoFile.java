/*
 * Holds one product media file's metadata (ids, description, date, type, URI, local flag, file
 * name and download flag) and moves it between a database row and Android Parcels. The
 * ContentValues constructor reads each column by key and fills any missing one with an empty
 * string, 0 or false. The Parcel constructor and writeToParcel copy the nine plain fields in one
 * fixed order. The ContentValues and no-argument constructors attach an empty-path
 * ProductMediaFile, which the list adapter hands to Glide when it loads thumbnails.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfoFile implements Parcelable {

    private String mediaID; //MediaID
    private String description;//Description
    private String dateModified;//DateModified
    private String fileType;//filetype
    private String URI;//URI
    private int isLocalFile;//islocalfile
    private String fileName;
    private String docImageId;
    private boolean isDownloaded;
    /**
     * File handle passed to the image loader. The ContentValues and no-argument constructors set
     * it to an empty-path ProductMediaFile; it is not written to a Parcel.
     */
    private ProductMediaFile mediaFile;



    public String getMediaID() {
        return mediaID;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public int getIsLocalFile() {
        return isLocalFile;
    }

    public void setIsLocalFile(int isLocalFile) {
        this.isLocalFile = isLocalFile;
    }

    public ProductMediaFile getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(ProductMediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDocImageId() {
        return docImageId;
    }

    public void setDocImageId(String docImageId) {
        this.docImageId = docImageId;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public ProductInfoFile() {
        mediaFile = new ProductMediaFile("");
    }


    public ProductInfoFile(ContentValues cvProductFileData) {
        mediaFile = new ProductMediaFile("");
        // Each column is null-checked before toString(), so a missing or null value becomes ""
        // rather than the text "null".
        mediaID = (cvProductFileData.get("MediaID") != null) ? cvProductFileData.get("MediaID").toString() : "";
        description = (cvProductFileData.get("Description") != null) ? cvProductFileData.get("Description").toString() : "";
        dateModified = (cvProductFileData.get("DateModified") != null) ? cvProductFileData.get("DateModified").toString() : "";
        fileType = (cvProductFileData.get("filetype") != null) ? cvProductFileData.get("filetype").toString() : "";
        URI = (cvProductFileData.get("URI") != null) ? cvProductFileData.get("URI").toString() : "";
        // A value that is present must be an integer string, or Integer.parseInt throws
        // NumberFormatException; a missing key gives 0.
        isLocalFile = (cvProductFileData.get("islocalfile") != null) ? Integer.parseInt(cvProductFileData.get("islocalfile").toString()) : 0;
        fileName = (cvProductFileData.get("FileName") != null) ? cvProductFileData.get("FileName").toString() : "";
        docImageId = (cvProductFileData.get("DocImageId") != null) ? cvProductFileData.get("DocImageId").toString() : "";
        // Only the exact string "1" counts as downloaded; "true", "0" and a missing key all give
        // false.
        isDownloaded = cvProductFileData.get("Downloaded") != null && cvProductFileData.get("Downloaded").toString().equals("1");
    }



    /**
     * Fields must be read in exactly the order writeToParcel writes them: strings, then the int
     * after URI, then two more strings, then a byte last. Adding a field means changing both
     * methods in step. mediaFile stays null here because it is not in the parcel.
     */
    protected ProductInfoFile(Parcel in) {
        mediaID = in.readString();
        description = in.readString();
        dateModified = in.readString();
        fileType = in.readString();
        URI = in.readString();
        isLocalFile = in.readInt();
        fileName = in.readString();
        docImageId = in.readString();
        isDownloaded = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mediaID);
        parcel.writeString(description);
        parcel.writeString(dateModified);
        parcel.writeString(fileType);
        parcel.writeString(URI);
        parcel.writeInt(isLocalFile);
        parcel.writeString(fileName);
        parcel.writeString(docImageId);
        // The boolean travels as one byte, 1 for true and 0 for false, which the Parcel
        // constructor turns back with != 0.
        parcel.writeByte((byte) (isDownloaded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays when unparcelling,
     * so it must stay public, static, final and named CREATOR.
     */
    public static final Creator<ProductInfoFile> CREATOR = new Creator<ProductInfoFile>() {
        @Override
        public ProductInfoFile createFromParcel(Parcel in) {
            return new ProductInfoFile(in);
        }

        @Override
        public ProductInfoFile[] newArray(int size) {
            return new ProductInfoFile[size];
        }
    };
}
