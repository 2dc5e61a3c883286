/*
 * Keeps one Gson and one in-memory SalesStorage behind a lazily created singleton. Grid row
 * selections are converted to JSON using an explicit generic type and stored as strings. Each
 * getter therefore returns a freshly parsed map, not the stored object, and a key that was never
 * put yields null from Gson. Separately, string content is written, read and deleted as files
 * named by key plus ".storage" in the working folder from Utils.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.storage;

import android.util.Log;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

public class StorageManager {
    protected static StorageManager _instance;

    private final Gson mGson;

    private SalesStorage mSalesStorage;

    public static synchronized StorageManager getInstance() {
        if (_instance == null)
            _instance = new StorageManager();

        return _instance;
    }

    private StorageManager() {
        mGson = new Gson();
        mSalesStorage = new SalesStorage();
    }


    /**
     * With a raw Class, Gson doesn't know generic element types, which is why the grid methods use
     * a TypeToken instead.
     */
    public String serialize(Object pObject, Class pClz) {
        return mGson.toJson(pObject, pClz);
    }

    public <T> T  deserialize(String pSerial, Class<T> pClz) {
        return mGson.fromJson(pSerial, pClz);
    }

    public boolean createFileStorage(String pKey, String pJson){

        FileOutputStream outputStream = null;
        try{
            // A file with the same key is overwritten, not appended to.
            outputStream = new FileOutputStream(Utils.getWorkingFolderAbsolutePath()+"/"+pKey+".storage");
            // Encodes with the platform default charset, the same charset readFileStorage uses to
            // decode.
            outputStream.write(pJson.getBytes(), 0, pJson.getBytes().length);
            outputStream.close();
        }catch (FileNotFoundException fNFEx){
            fNFEx.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            if(outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return true;
    }

    public boolean deleteFileStorage(String pKey){
        File dir = new File(Utils.getWorkingFolderAbsolutePath());
        // Returns false when no such file exists.
        return new File(dir, pKey+".storage").delete();
    }

    /**
     * Returns an empty string both when the file is missing and when reading fails, so callers
     * can't tell those cases from an empty file.
     */
    public String readFileStorage(String pKey){
        String result = "";
        try {
            String path = Utils.getWorkingFolderAbsolutePath()+"/"+pKey+".storage";
            File file = new File(path);
            if(!file.exists())
                return result;

            byte[] bytes = new byte[(int) file.length()];
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(bytes);
            result = new String(bytes);
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return result;
    }


    public ArrayMap<Integer, ProductItemRow> getCatalogueSelectedGridRows() {
        // The anonymous TypeToken subclass keeps the full ArrayMap<Integer, ProductItemRow> type.
        // Gson can then build an ArrayMap and turn the JSON's string keys back into Integers.
        Type typeOfObjectsMap = new TypeToken<ArrayMap<Integer, ProductItemRow>>(){}.getType();
        return mGson.fromJson(mSalesStorage.getStorageValue(StorageConstants.STORAGE_KEY_SELECTED_CATALOGUE_ROWS), typeOfObjectsMap);
    }

    public void putCatalogueSelectedGridRows(ArrayMap<Integer, ProductItemRow> pGridItems){
        Type typeOfArrayMap = new TypeToken<ArrayMap<Integer, ProductItemRow>>(){}.getType();
        // Stores a JSON snapshot that replaces the previous selection, so later changes to
        // pGridItems aren't seen until it is put again.
        String json = mGson.toJson(pGridItems, typeOfArrayMap);
        mSalesStorage.putStorageValue(StorageConstants.STORAGE_KEY_SELECTED_CATALOGUE_ROWS, json);
    }

    public ArrayMap<Integer, ProductItemRow> getBasketSelectedGridRows() {
        Type typeOfObjectsMap = new TypeToken<ArrayMap<Integer, ProductItemRow>>(){}.getType();
        return mGson.fromJson(mSalesStorage.getStorageValue(StorageConstants.STORAGE_KEY_SELECTED_BASKET_ROWS), typeOfObjectsMap);
    }

    public void putBasketSelectedGridRows(ArrayMap<Integer, ProductItemRow> pGridItems){
        Type typeOfArrayMap = new TypeToken<ArrayMap<Integer, ProductItemRow>>(){}.getType();
        String json = mGson.toJson(pGridItems, typeOfArrayMap);
        mSalesStorage.putStorageValue(StorageConstants.STORAGE_KEY_SELECTED_BASKET_ROWS, json);
    }

}
