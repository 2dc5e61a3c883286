/*
 * Turns parsed ProductModelField config entries into ProductItemField objects, keyed by
 * datamember, and rejects entries whose pocketbiz or database type name the lookups report as
 * "unsupported". build walks the list in order and hands each entry to parseModelField, which
 * lower-cases the names, validates them and, for fields typed "sql", calls
 * addSqlFieldForProcessing. That method appends the datamember to an instance list that
 * getSqlQueries exposes, so the list is only meaningful after build. It also keeps growing across
 * build calls on the same instance.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.DatabaseDataTypes;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.PocketbizDataTypes;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields.IExtraModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields.ProductItemField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelField;

import java.util.ArrayList;
import java.util.List;

public class ProductItemBuilder {
    /**
     * Datamembers of sql-typed fields, in the order they were met. Stays null until the first one
     * is seen, so getSqlQueries returns null rather than an empty list when there are none.
     */
    private List<String> mSqlFieldDatamembersList;


    /**
     * The list must not be null, since its size is read at once. Any validation exception
     * propagates and aborts the whole build, but sql datamembers recorded for earlier fields stay
     * in the list.
     */
    public SimpleArrayMap<String, IExtraModelField> build(List<ProductModelField> productModelFieldList) {

        SimpleArrayMap<String, IExtraModelField> modelFieldMap =
                new SimpleArrayMap<>(productModelFieldList.size());

        int size = productModelFieldList.size();
        ProductItemField clField;
        for (int i = 0; i < size; i++) {
            clField = parseModelField(productModelFieldList.get(i));
            // A later field with the same datamember replaces the earlier one in the map.
            modelFieldMap.put(clField.getDatamember(), clField);
        }

        return modelFieldMap;
    }

    /**
     * Returns the accumulated list itself, not a copy, or null if no sql field has been parsed.
     */
    public List<String> getSqlQueries() {
        return mSqlFieldDatamembersList;
    }

    /**
     * The type names are lower-cased before lookup, so the lookups only ever see lower-case names,
     * for example "SQL" reaches them as "sql".
     */
    private ProductItemField parseModelField(ProductModelField clModelField) {
        if (clModelField == null) {
            return null;
        }


        ProductItemField clField = new ProductItemField(
                clModelField.datamember.toLowerCase(),
                clModelField.editable,
                PocketbizDataTypes.getPbDataType(clModelField.pocketbiztype.toLowerCase()),
                DatabaseDataTypes.getDbDataType(clModelField.databasetype.toLowerCase()),
                clModelField.format,
                clModelField.sql,
                clModelField.storemember);


        // The exception message quotes the type name as written in the config, not the lower-cased
        // one.
        if("unsupported".equals(clField.getPocketbizType())){
            throw new IllegalArgumentException(String.format(
                    "{@Datamember = %1$s}\n" +
                            "Wrong value '%2$s' for pocketbiz type argument",
                    clModelField.datamember,
                    clModelField.pocketbiztype));
        }

        if("unsupported".equals(clField.getDatabaseType())){
            throw new IllegalArgumentException(String.format(
                    "{@Datamember = %1$s}\n" +
                            "Wrong value '%2$s' for database type argument",
                    clModelField.datamember,
                    clModelField.databasetype));
        }


        // Only fields whose resolved pocketbiz type is "sql" are recorded for query processing.
        // Every other type is just returned.
        if ("sql".equals(clField.getPocketbizType())) {
            addSqlFieldForProcessing(clField);
        }

        return clField;

    }

    private void addSqlFieldForProcessing(ProductItemField clField) {
        // TextUtils.isEmpty is true for both null and "", so a sql field with a missing or
        // blank-free empty query fails here before anything is appended.
        if (TextUtils.isEmpty(clField.getSql())) {
            throw new IllegalArgumentException(String.format(
                    "{@Datamember = %1$s}\n" +
                            "No sql query exists for sql pocketbiz field type",
                    clField.getDatamember())
            );
        }

        if (mSqlFieldDatamembersList == null) {
            mSqlFieldDatamembersList = new ArrayList<>();
        }

        // Appended with no duplicate check, so a datamember seen twice appears twice.
        mSqlFieldDatamembersList.add(clField.getDatamember());
    }


}
