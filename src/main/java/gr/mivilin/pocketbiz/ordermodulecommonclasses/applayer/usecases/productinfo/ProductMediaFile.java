/*
 * Extends java.io.File so one object can go to file-based code such as Glide while also carrying
 * public media metadata: a local flag, a URI, a numeric media id, a file name and a download flag.
 * The File-style constructors set only the path and leave the metadata at its defaults. The
 * ProductInfoFile constructor copies the metadata but keeps an empty path.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

import java.io.File;
import java.net.URI;

public class ProductMediaFile extends File{
    public int isLocal;//isLocal
    public String mediaUri;
    public int mediaID;
    public String mediaFileName;
    public boolean isDownloaded;

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public int getMediaID() {
        return mediaID;
    }

    public void setMediaID(int mediaID) {
        this.mediaID = mediaID;
    }

    public String getMediaFileName() {
        return mediaFileName;
    }

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }

    public boolean getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public ProductMediaFile(File folder, String mediaFileName) {
        super(folder, mediaFileName);

    }

    public ProductMediaFile(String path, String mediaFileName) {
        super(path, mediaFileName);
    }

    public ProductMediaFile(String pathName){
        super(pathName);
    }

    public ProductMediaFile(URI uri){
        super(uri);
    }

    /**
     * Same as new File(""), an empty abstract path with default metadata.
     */
    public ProductMediaFile(){
        super("");
    }

    /**
     * The path stays empty and the metadata is copied from the ProductInfoFile. getMediaID() must
     * hold an integer string: "42" gives 42, while "" (what ProductInfoFile uses for a missing
     * MediaID) makes Integer.parseInt throw NumberFormatException. isDownloaded always starts
     * false.
     */
    public ProductMediaFile(ProductInfoFile productInfoFile) {
        super("");
        this.isLocal = productInfoFile.getIsLocalFile();
        this.mediaUri = productInfoFile.getURI();
        this.mediaID = Integer.parseInt(productInfoFile.getMediaID());
        this.mediaFileName = productInfoFile.getFileName();
        this.isDownloaded = false;
    }
}
