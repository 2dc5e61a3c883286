/*
 * Stores and reads basket detail rows in the local SQLite table tblInvDetail. Retrieval builds SQL
 * from a ProductQuery scoped to one invoice master and flagged as in-basket, combined with the
 * filter, sort and category state held here, and wraps the resulting cursor with a
 * RowToProductConverter in a CursorToListWrapper. Insert, update and delete each take an ArrayList
 * of ProductItemRow as their first parameter, build one command per row, and run the commands
 * through a new OfflineSqlLiteGateway. Column/value pairs come from convertProductToArray, which
 * keeps only fields that map to a table column. The query and the filter, sort and category state
 * survive parceling.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields.IModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.RowToProductConverter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.util.ArrayList;
import java.util.Set;

public class DetailsDaoOffline extends CrudDao<CursorToListWrapper<ProductItemRow>> implements Parcelable {

    public static final Creator<DetailsDaoOffline> CREATOR = new Creator<DetailsDaoOffline>() {
        @Override
        public DetailsDaoOffline createFromParcel(Parcel in) {
            return new DetailsDaoOffline(in);
        }

        @Override
        public DetailsDaoOffline[] newArray(int size) {
            return new DetailsDaoOffline[size];
        }
    };
    /**
     * Maps a field name to its filter value; filter() stores only non-empty values and removes the
     * key otherwise, and the whole map is passed to each retrieve.
     */
    private SimpleArrayMap<String, String> mFilters = new SimpleArrayMap<String, String>();
    private String mSortedColumn = "";
    private String mSelectedCategory = "";
    private ProductQuery mProductQuery;
    /**
     * Stays 0 until sort() is called.
     */
    private int mSortType;

    /**
     * Reads the fields in exactly the order writeToParcel writes them (query, filters, sorted
     * column, category, sort type); changing one side without the other corrupts the restored
     * object.
     */
    protected DetailsDaoOffline(Parcel in) {
        mProductQuery = in.readParcelable(ProductQuery.class.getClassLoader());
        mFilters = ParcelableMapUtilities.readStringArrayMap(in);
        mSortedColumn = in.readString();
        mSelectedCategory = in.readString();
        mSortType = in.readInt();
    }

    /**
     * The query takes its clauses from the configured model query and is scoped to basketId, so a
     * null basketId throws NullPointerException at toString; filters, sort and category start
     * empty.
     */
    public DetailsDaoOffline(Integer basketId, ProductModelQuery productModelQuery, CustomerEntity currentCustomer) {
        mProductQuery = new ProductQuery.ProductQueryBuilder(currentCustomer)
                .select(productModelQuery.getSelect())
                .from(productModelQuery.getFrom())
                .where(productModelQuery.getWhere())
                .groupBy(productModelQuery.getGroupby())
                .orderBy(productModelQuery.getOrderby())
                .invMasterId(basketId.toString())
                .inBasket(true)
                .build();
    }

    @Override
    public InsertCommand[] constructInsertQuery(Object... params) {
        // params[0] must be an ArrayList of ProductItemRow, or the unchecked cast fails; an empty
        // list yields an empty command array.
        ArrayList<ProductItemRow> productItemRows = (ArrayList<ProductItemRow>) params[0];
        InsertCommand[] insertCommands = new InsertCommand[productItemRows.size()];

        int productItemRowsCount = productItemRows.size();
        for (int i = 0; i < productItemRowsCount; i++) {
            ProductItemRow productItemRow = productItemRows.get(i);
            // Passing null excludes nothing, so inserts keep linenumber whenever the table has
            // that column, unlike updates.
            String[][] cvs = convertProductToArray(productItemRow, null);
            insertCommands[i] = new InsertCommand("tblInvDetail", cvs);
        }

        return insertCommands;
    }

    @Override
    public DbResult insert(Object... params) {
        return executeInsertQuery(constructInsertQuery(params), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }

    /**
     * Builds the retrieve query from the product query with the current filters,
     * sorting and selected category.
     */
    @Override
    public String constructRetrieveQuery(Object... params) {
        // params are ignored; the SQL depends only on the stored query, filters, sort and selected
        // category, so call sort, filter or setSelectedCategory before retrieve.
        return mProductQuery.retrieve(mFilters, mSortedColumn, mSortType, false, mSelectedCategory);
    }

    @Override
    public CursorToListWrapper<ProductItemRow> retrieve(Object... params) throws Exception {
        return parseProducts(executeRetrieveQuery(constructRetrieveQuery(), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance())));
    }

    private CursorToListWrapper<ProductItemRow> parseProducts(DbResult param) throws Exception {
        // A failed DbResult becomes a plain Exception carrying its message; otherwise the result
        // is cast to Cursor.
        if (param.getErrorOccured())
            throw new Exception(param.getErrorMessage());

        Cursor productCursor = (Cursor) param.getResult();
        RowToProductConverter rowToProductConverter = new RowToProductConverter();
        // The cursor is handed to the wrapper unclosed.
        return new CursorToListWrapper<ProductItemRow>(productCursor, rowToProductConverter);
    }

    @Override
    public UpdateCommand[] constructUpdateQuery(Object... params) {
        ArrayList<ProductItemRow> productItemRows = (ArrayList<ProductItemRow>) params[0];
        UpdateCommand[] updateCommands = new UpdateCommand[productItemRows.size()];
        int cnt = productItemRows.size();
        for (int i = 0; i < cnt; i++) {
            ProductItemRow productItemRow = productItemRows.get(i);
            // This mutates the caller's row: a row that had a replid is marked synced with 1, and
            // every row's replid is cleared before conversion, so the stored value is built from
            // the cleared field.
            if (productItemRow.getReplid()!=null) productItemRow.setIsSynced(1);
            productItemRow.setReplid(null);
            // linenumber is left out of the column list, so an update never changes a row's stored
            // line number.
            ArrayList<String> fieldToBeRemovedThatNoMoreExistInDB = new ArrayList<String>();
            fieldToBeRemovedThatNoMoreExistInDB.add("linenumber");
            String[][] cvs = convertProductToArray(productItemRow, fieldToBeRemovedThatNoMoreExistInDB);
            // Each update targets one row by invdetailid; a null invdetailid throws
            // NullPointerException.
            updateCommands[i] = new UpdateCommand("tblInvDetail", cvs,
                    " invdetailid = " + productItemRow.getInvDetailId().toString());
        }

        return updateCommands;
    }

    @Override
    public DbResult update(Object... params) throws Exception {
        return executeUpdateQuery(constructUpdateQuery(params), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }

    @Override
    public DeleteCommand[] constructDeleteQuery(Object... params) {
        ArrayList<ProductItemRow> productItemRows = (ArrayList<ProductItemRow>) params[0];
        DeleteCommand[] deleteCommands = new DeleteCommand[productItemRows.size()];

        int productItemRowsCount = productItemRows.size();
        for (int i = 0; i < productItemRowsCount; i++) {
            ProductItemRow productItemRow = productItemRows.get(i);
            // Deletes by invdetailid only, one command per row.
            deleteCommands[i] = new DeleteCommand("tblInvDetail",
                    " invdetailid = " + productItemRow.getInvDetailId().toString());
        }
        return deleteCommands;
    }

    @Override
    public DbResult delete(Object... params) throws Exception {
        return executeDeleteQuery(constructDeleteQuery(params), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }

    /**
     * Only stores the choice; it takes effect on the next retrieve.
     */
    public void sort(String field, int sortType) {
        this.mSortedColumn = field;
        this.mSortType = sortType;
    }

    public SimpleArrayMap<String, String> getFilters() {
        return mFilters;
    }

    /**
     * A null or empty value clears any filter on the field, and a repeated field overwrites its
     * earlier value.
     */
    public void filter(String field, String value) {
        if (StringUtilities.isNotEmptyOrNull(value))
            this.mFilters.put(field, value);
        else
        if (mFilters.containsKey(field))
            mFilters.remove(field);
    }

    /**
     * Converts the row to column/value pairs for tblInvDetail, keeping only the fields
     * that exist in the table and leaving out the given excluded fields.
     */
    private String[][] convertProductToArray(ProductItemRow productItemRow, ArrayList<String> fieldToBeRemovedThatNoMoreExistInDB) {
        // Column names of tblInvDetail, compared below against lowercased field names.
        Set<String> fieldsOfSqliteTable = OfflineSqlLiteGateway.SqlLiteUtilities.getFields("tblInvDetail");
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();

        // Only the keys matter here; the three annotated field maps are merged, and a key present
        // in several maps appears once.
        SimpleArrayMap<String, Object> indexes = new SimpleArrayMap<String, Object>();
        indexes.putAll(productItemHelper.getAnnotatedFields());
        indexes.putAll(productItemHelper.getDiscountsAnnotatedFields());
        indexes.putAll(productItemHelper.getSpecialDiscountsAnnotatedFields());
        removeFieldsThatNotExistInDB(indexes, fieldsOfSqliteTable);
        // Explicit exclusions are applied after the table check, so an excluded name is dropped
        // even when it is a real column.
        if (fieldToBeRemovedThatNoMoreExistInDB != null)
            for (String item : fieldToBeRemovedThatNoMoreExistInDB) {
                indexes.remove(item);
            }

        // Works on a copy so the removals below leave the row's own extra-field map untouched.
        SimpleArrayMap<String, ExtraFieldValues> extraFieldValuesSimpleArrayMap = new SimpleArrayMap<>(productItemRow.getExtraFields());
        removeFieldsThatNotExistInDB(extraFieldValuesSimpleArrayMap, fieldsOfSqliteTable);
        // Extra fields must also have a non-empty storemember to be written.
        removeNoStorableFields(extraFieldValuesSimpleArrayMap);

        // Sized exactly for both groups: for example 5 annotated fields and 2 extra fields give 7
        // pairs, annotated ones in slots 0 to 4 and extra ones in slots 5 and 6.
        String[][] cvs = new String[indexes.size() + extraFieldValuesSimpleArrayMap.size()][2];

        int counterForInsertions = 0;
        int accumulatedInsertion = indexes.size();
        for (int i = 0; i < accumulatedInsertion; i++) {
            String fetchQueryValue = indexes.keyAt(i);
            // The annotated key itself is the column name, and its value comes from the helper's
            // getStoreValue for this row.
            String storeValue = productItemHelper.getStoreValue(fetchQueryValue, productItemRow);
            cvs[counterForInsertions][0] = fetchQueryValue;
            cvs[counterForInsertions][1] = storeValue;
            counterForInsertions++;
        }

        accumulatedInsertion = extraFieldValuesSimpleArrayMap.size();
        for (int i = 0; i < accumulatedInsertion; i++) {
            String plainModelField = extraFieldValuesSimpleArrayMap.keyAt(i);
            IModelField modelFieldForDatamember = productItemHelper.getModelFieldForDatamember(plainModelField);
            // An extra field is written under its storemember when it has one, else under its own
            // name.
            String key = StringUtilities.isNotEmptyOrNull(modelFieldForDatamember.getStoremember()) ?
                    modelFieldForDatamember.getStoremember() : plainModelField;
            cvs[counterForInsertions][0] = key;
            // The value is read from the row's own extra-field map, using the key kept in the
            // copy.
            cvs[counterForInsertions][1] = productItemRow.getExtraFields().get(plainModelField).getStoreValue();
            counterForInsertions++;
        }
        return cvs;
    }

    /**
     * Method that removes the no storable fields
     */
    private void removeNoStorableFields(SimpleArrayMap<String, ?> extraFieldValuesSimpleArrayMap) {
        ProductItemHelper pih = ProductItemHelper.getInstance();
        int i = 0;
        // The index advances only when nothing is removed, because removing an entry shifts the
        // later ones down; every key must have a model field, since its storemember is read
        // without a null check.
        while (i < extraFieldValuesSimpleArrayMap.size()) {
            String keyAt = extraFieldValuesSimpleArrayMap.keyAt(i);
            IModelField modelFieldForDatamember = pih.getModelFieldForDatamember(keyAt);
            if (modelFieldForDatamember.getStoremember().isEmpty()) {
                extraFieldValuesSimpleArrayMap.remove(keyAt);
            } else {
                i++;
            }
        }
    }

    /**
     * Method that removes from SimpleArrayMap fields that do not exist in DB.
     * The datamember name is checked first; if it is not a table column and a model
     * field exists, its storemember is checked.
     */
    private void removeFieldsThatNotExistInDB(SimpleArrayMap<String, ?> indexes, Set<String> fieldsOfSqliteTable) {
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();
        int i = 0;
        // Same remove-or-advance loop; for example a key "Price" that is not a column but whose
        // model field's storemember lowercases to "price" is kept.
        while (i < indexes.size()) {
            String keyAt = indexes.keyAt(i);
            boolean contains;
            IModelField modelFieldForDatamember = productItemHelper.getModelFieldForDatamember(keyAt);
            contains = fieldsOfSqliteTable.contains(keyAt.toLowerCase());
            // The storemember fallback is tried only when a model field exists; without one, a key
            // that is not a column is removed.
            if (modelFieldForDatamember != null && !contains) {
                contains = fieldsOfSqliteTable.contains(modelFieldForDatamember.getStoremember().toLowerCase());
            }
            if (!contains) {
                indexes.remove(keyAt);
            } else {
                i++;
            }
        }
    }

    public void setSelectedCategory(String mSelectedCategory) {
        this.mSelectedCategory = mSelectedCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order.
        dest.writeParcelable(mProductQuery, flags);
        ParcelableMapUtilities.writeStringArrayMap(mFilters, dest);
        dest.writeString(mSortedColumn);
        dest.writeString(mSelectedCategory);
        dest.writeInt(mSortType);
    }
}
