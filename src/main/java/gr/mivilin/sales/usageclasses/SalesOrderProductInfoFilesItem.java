/*
 * A plain Serializable holder for one media or document image entry: its ids, description, date,
 * type, location and download state, with no logic beyond getters and setters.
 */
package gr.mivilin.sales.usageclasses;

import java.io.File;
import java.io.Serializable;

/**
 * A media file (tblMedia) or document image of a product, as listed in the product info screens.
 * Passed in a Bundle to the media viewer, so it is Serializable. Rows without a MediaID or
 * DocImageID keep "0" for that id.
 */
public class SalesOrderProductInfoFilesItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ids start as the string "0", not null, so a row of one kind reports "0" for the other
	 * kind's id.
	 */
	private String mediaID = "0";
	private String docImageId = "0";
	private String description;
	private String dateModified;
	private String fileType;
	/**
	 * Kept apart from fileName; the class does not derive one from the other.
	 */
	private String URI;
	/**
	 * Stored as an int, so any value is kept as given; nothing here limits it to 0 or 1.
	 */
	private int isLocalFile;
	private String fileName;
	/**
	 * Only a flag; nothing in this class ties it to whether mediaFile exists on disk.
	 */
	private boolean downloaded;
	/**
	 * java.io.File is Serializable, so this field travels with the item in a Bundle; only the path
	 * is written, not the file content.
	 */
	private File mediaFile;

	public String getMediaID() {
		return mediaID;
	}

	public void setMediaID(String mediaID) {
		this.mediaID = mediaID;
	}

	public String getDocImageId() {
		return docImageId;
	}

	public void setDocImageId(String docImageId) {
		this.docImageId = docImageId;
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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public File getMediaFile() {
		return mediaFile;
	}

	public void setMediaFile(File mediaFile) {
		this.mediaFile = mediaFile;
	}
}
