/*
 * Describes a media file entry by its id, file name, local flag, URI, quantity type and optional
 * texts. It can travel between Android components either through Java serialization or as a
 * Parcelable. The Parcel constructor reads the fields back in exactly the order that writeToParcel
 * writes them.
 */
package gr.mivilin.sales.usageclasses;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;

public class PDFFile implements Serializable, Parcelable {
	
	private static final long serialVersionUID = 8167747472776269341L;
	/**
	 * The two values that qtytype can hold when it refers to quantity A or quantity B. The setters
	 * themselves do not check against them.
	 */
	public static final int QTYTYPE_A = 1;
	public static final int QTYTYPE_B = 2;

	private int mediaID;
	private String fileName;
	/**
	 * Kept as an int and not a boolean, so it is stored and parcelled as a number.
	 */
	private int isLocalFile;
	private String URI;
	/**
	 * The public constructor does not set this field, so it stays null until setMediaFile is
	 * called.
	 */
	private File mediaFile;
	private int qtytype; 
	private String outline;
	private String description;
	private String iconMediaId;

	/**
	 * Fills only the five given fields. Outline, description, iconMediaId and mediaFile start as
	 * null.
	 */
	public PDFFile(int MediaID, String FileName, int IsLocalFile, String URI, int QtyType) {
		this.setMediaID(MediaID);
		this.setFileName(FileName);
		this.setIsLocalFile(IsLocalFile);
		this.setURI(URI);
		this.setQtyType(QtyType);
	}

	public int getMediaID() {
		return mediaID;
	}
	public void setMediaID(int mediaID) {
		this.mediaID = mediaID;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public int getIsLocalFile() {
		return isLocalFile;
	}
	public void setIsLocalFile(int isLocalFile) {
		this.isLocalFile = isLocalFile;
	}
	
	public String getURI() {
		return URI;
	}
	public void setURI(String URI) {
		this.URI = URI;
	}

	public File getMediaFile() {
		return mediaFile;
	}
	public void setMediaFile(File mediaFile) {
		this.mediaFile = mediaFile;
	}
	public int getQtyType() {
		return qtytype;
	}
	public void setQtyType(int qtyType) {
		this.qtytype = qtyType;
	}

	public String getOutline() {
		return outline;
	}

	public void setOutline(String other) {
		this.outline = other;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconMediaId() {
		return iconMediaId;
	}

	public void setIconMediaId(String iconMediaId) {
		this.iconMediaId = iconMediaId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is mediaID, isLocalFile, fileName, URI, mediaFile, qtytype, outline,
	 * description, iconMediaId. Any change here must be made in the private Parcel constructor
	 * too, or every field read after the change gets the wrong value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mediaID);
		dest.writeInt(this.isLocalFile);
		dest.writeString(this.fileName);
		dest.writeString(this.URI);
		// The File is written with Java serialization inside the parcel, and the Parcel
		// constructor casts it back.
		dest.writeSerializable(this.mediaFile);
		dest.writeInt(this.qtytype);
		dest.writeString(this.outline);
		dest.writeString(this.description);
		dest.writeString(this.iconMediaId);
	}
	/**
	 * Android uses this creator to rebuild a PDFFile from a Parcel or to size arrays of them.
	 */
	public static final Parcelable.Creator<PDFFile> CREATOR = new Parcelable.Creator<PDFFile>() {
		@Override
		public PDFFile createFromParcel(Parcel src) {
			return new PDFFile(src);
		}

		@Override
		public PDFFile[] newArray(int size) {
			return new PDFFile[size];
		}
	};
	
	/**
	 * Reads the fields in the same order that writeToParcel writes them.
	 */
	private PDFFile(Parcel src) {
		this.mediaID = src.readInt();
		this.isLocalFile= src.readInt();
		this.fileName = src.readString();
		this.URI = src.readString();
		this.mediaFile = (File) src.readSerializable();
		this.qtytype = src.readInt();
		this.outline = src.readString();
		this.description = src.readString();
		this.iconMediaId = src.readString();
	}

}
