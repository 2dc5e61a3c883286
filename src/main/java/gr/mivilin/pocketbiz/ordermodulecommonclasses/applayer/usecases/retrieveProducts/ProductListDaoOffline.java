/*
 * Retrieves product rows from the local SQLite database for a single invoice master. The
 * constructor builds a ProductQuery once from the configured select/from/where/groupBy/orderBy and
 * range. Callers then change filters, sort, range and category through the setters before calling
 * retrieve. retrieve renders SQL from that current state, runs it, and wraps the cursor so rows
 * are converted to ProductItemRow. The instance is Parcelable, but the filter map is not written
 * to the parcel.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

/**
 * Implementation of {@link RetrieveDao} for handling retrieve Products actions.
 *
 */
public class ProductListDaoOffline extends RetrieveDao<RowToModelCursor<ProductItemRow>> implements Parcelable {
    /**
     * Built once; each retrieve only changes the parameters passed to it.
     */
    private ProductQuery mProductQuery;

    /**
     * One filter text per column; setting the same column again replaces its text.
     */
    private SimpleArrayMap<String, String> mFilters = new SimpleArrayMap<>();
    private int mSortType;
    private String mSortedColumn = "";
    private boolean applyRange = false;
    private String mSelectedCategory = "";

    /**
     * Reads fields in the same order writeToParcel writes them. The filters are not read, so a
     * restored instance starts with an empty map.
     */
    protected ProductListDaoOffline(Parcel in) {
        mProductQuery = in.readParcelable(ProductQuery.class.getClassLoader());
        mSortedColumn = in.readString();
        mSortType = in.readInt();
        applyRange = in.readByte() != 0;
        mSelectedCategory = in.readString();
    }

    /**
     * Restricts results to the given invoice master; a null invMasterId throws on toString. The
     * cloned and has-set filters are always switched on.
     */
    public ProductListDaoOffline(Integer invMasterId, ProductModelQuery productModelQuery, CustomerEntity customerEntity, SdtEntity sdtEntity) {

        mProductQuery = new ProductQuery.ProductQueryBuilder(customerEntity)
                .select(productModelQuery.getSelect())
                .from(productModelQuery.getFrom())
                .where(productModelQuery.getWhere())
                .groupBy(productModelQuery.getGroupby())
                .orderBy(productModelQuery.getOrderby())
                .invMasterId(invMasterId.toString())
                .filterByIsCloned(true)
                .filterByHasSet(true)
                .inRange(productModelQuery.getRange())
                .build();

    }

    @Override
    public String constructRetrieveQuery(Object... params) {
        // The params are ignored; the SQL depends only on the current filter, sort, range and
        // category state.
        return mProductQuery.retrieve(mFilters, mSortedColumn, mSortType, applyRange, mSelectedCategory);
    }

    @Override
    public RowToModelCursor<ProductItemRow> retrieve(Object... params) throws Exception {
        // A new gateway is created on every call, and the query runs on the calling thread.
        DbResult result = executeRetrieveQuery(constructRetrieveQuery(), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return parseProducts(result);
    }

    private RowToModelCursor<ProductItemRow> parseProducts(DbResult dbResult) throws Exception {
        // Turns a failed DbResult into an exception carrying the database error message.
        if (dbResult.getErrorOccured()) {
            throw new Exception(dbResult.getErrorMessage());
        }

        final Cursor output = (Cursor) dbResult.getResult();

        RowToProductConverter rowToProductItemRowConverter = new RowToProductConverter();
        // Rows are converted to ProductItemRow by the converter as the cursor is read.
        return new RowToModelCursor<>(output, rowToProductItemRowConverter);

    }

    /**
     * Null or empty text clears the filter for that column; any other text sets or replaces it.
     */
    public void filter(String column, String filterText) {
        if (StringUtilities.isNotEmptyOrNull(filterText)) {
            mFilters.put(column, filterText);
        } else {
            if (mFilters.containsKey(column)) {
                mFilters.remove(column);
            }
        }

    }

    /**
     * Stored only; it takes effect on the next retrieve.
     */
    public void sort(String column, int sortTypeStd) {
        mSortedColumn = column;
        mSortType = sortTypeStd;
    }

    public void inRange(boolean range) {
        applyRange = range;
    }

    public void setSelectedCategory(String selectedCategory) {
        mSelectedCategory = selectedCategory;
    }

    public String getSortedColumn() {
        return mSortedColumn;
    }

    public int getSortType() {
        return mSortType;
    }

    /**
     * Returns the live map, so changes made by the caller affect later queries.
     */
    public SimpleArrayMap<String, String> getFilters() {
        return mFilters;
    }

    public static final Creator<ProductListDaoOffline> CREATOR = new Creator<ProductListDaoOffline>() {
        @Override
        public ProductListDaoOffline createFromParcel(Parcel in) {
            return new ProductListDaoOffline(in);
        }

        @Override
        public ProductListDaoOffline[] newArray(int size) {
            return new ProductListDaoOffline[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mProductQuery, flags);
        dest.writeString(mSortedColumn);
        dest.writeInt(mSortType);
        dest.writeByte((byte) (applyRange ? 1 : 0));
        dest.writeString(mSelectedCategory);
    }
}
