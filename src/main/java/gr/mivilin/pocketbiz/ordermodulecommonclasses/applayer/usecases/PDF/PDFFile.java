/*
 * Holds one categorizable document entry: an id, description, outline, file name, URI, quantity
 * type, local flag, icon media id and a list of child entries of the same type, which together
 * form a tree. The no-arg constructor always creates an empty children list, and the five-argument
 * constructor chains to it, so getChildren is non-null unless setChildren is given null.
 * Parcelable support writes the fields in a fixed order, and the Parcel constructor reads them
 * back in that same order, rebuilding children through CREATOR.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.PDF;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category.Categorizable;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductInfoFile;

import java.io.File;
import java.util.ArrayList;

public class PDFFile implements Categorizable, Parcelable {

    private String mURI;

    @Override
    public Integer getId() {
        return mFileID;
    }

    private Integer mFileID;

    public void setFileID(Integer fileID) {
        this.mFileID = fileID;
    }

    private String mDescription;

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }


    @Override
    public String getOutline() {
        return mOutline;
    }

    private String mOutline;


    public void setOutline(String outline) {
        this.mOutline = outline;
    }


    public String getURI() {
        return mURI;
    }

    public void setURI(String mURI) {
        this.mURI = mURI;
    }

    private Integer mQtyType;

    public Integer getQtyType() {
        return mQtyType;
    }

    public void setQtyType(Integer mQtyType) {
        this.mQtyType = mQtyType;
    }

    /**
     * This field is not written to the parcel, so an instance rebuilt from a Parcel has no media
     * file until setMediaFile is called.
     */
    private File mMediaFile;

    public File getMediaFile() {
        return mMediaFile;
    }

    public void setMediaFile(File mediaFile) {
        this.mMediaFile = mediaFile;
    }

    private Integer mIsLocalFile;

    public Integer getIsLocalFile() {
        return mIsLocalFile;
    }

    public void setIsLocalFile(Integer isLocal) {
        this.mIsLocalFile = isLocal;
    }

    private String mIconMediaId;

    @Override
    public String getIconMediaId() {
        return mIconMediaId;
    }

    public void setIconMediaId(String iconMediaId) {
        this.mIconMediaId = iconMediaId;
    }

    @Override
    public ProductInfoFile getIconMedia() {
        return null;
    }



    private String mFileName;


    public String getFileName() {
        return mFileName;
    }


    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }


    /**
     * Each child can hold its own children, so the entries nest to any depth.
     */
    private ArrayList<PDFFile> mChildren;

    @Override
    public ArrayList<PDFFile> getChildren() {
        return mChildren;
    }

    public void setChildren(ArrayList<PDFFile> children) {
        this.mChildren = children;
    }

    public PDFFile(int fileID, String fileName, int isLocal, String uri, int qtyType)
    {
        // Runs the no-arg constructor first so the children list exists before the fields are set.
        this();

        setFileID(fileID);
        setFileName(fileName);
        setIsLocalFile(isLocal);
        setURI(uri);
        setQtyType(qtyType);
    }

    public PDFFile()
    {
        mChildren = new ArrayList<>();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue lets a null id survive the round trip. The order of these writes must match
        // the reads in the Parcel constructor exactly, because parcel values carry no names.
        dest.writeValue(this.mFileID);
        dest.writeString(this.mDescription);
        dest.writeString(this.mOutline);
        dest.writeInt(this.mIsLocalFile);
        dest.writeString(this.mFileName);
        dest.writeString(this.mURI);
        dest.writeInt(this.mQtyType);
        dest.writeString(this.mIconMediaId);
        dest.writeTypedList(this.mChildren);
    }

    protected PDFFile(Parcel in) {
        this.mFileID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mDescription = in.readString();
        this.mOutline = in.readString();
        this.mIsLocalFile = in.readInt();
        this.mFileName = in.readString();
        this.mURI = in.readString();
        this.mQtyType = in.readInt();
        this.mIconMediaId = in.readString();
        // Children come back as a typed list built by CREATOR, which calls this constructor again
        // for each child, so nesting is restored level by level.
        this.mChildren = in.createTypedArrayList(PDFFile.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PDFFile> CREATOR = new Creator<PDFFile>() {
        @Override
        public PDFFile createFromParcel(Parcel source) {
            return new PDFFile(source);
        }

        @Override
        public PDFFile[] newArray(int size) {
            return new PDFFile[size];
        }
    };
}
