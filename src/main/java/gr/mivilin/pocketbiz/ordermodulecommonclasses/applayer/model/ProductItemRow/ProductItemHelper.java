/*
 * Holds, as one shared instance, the configured product model fields, and converts ProductItemRow
 * values into display and store strings and back. init or initWithSavedState must run first.
 * Either one scans ProductItemRow, ProductItemDiscounts and ProductItemSpecialDiscounts for
 * datamember annotations and marks every configured field without an annotated member as an extra
 * field; init also loads the value lists of sql-typed fields. Reads and writes then route a
 * lowercased datamember key to the row's annotated getter or setter, to its discounts or special
 * discounts object, or to the row's own extra-field map. Display values use a Pocketbiz formatter
 * and stored values a database formatter. Quantity helpers keep a row's A and B quantities in step
 * through its conversion ratios and packaging rounding, and the nested saved state lets the
 * configuration be parcelled and restored.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.annotationprocessor.processor.AssignDatamemberProcessor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.MissingArgumentsException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.IFieldFormatter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.database.DatabaseDataTypesFormatterFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz.PocketbizDataTypesFormatterFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields.IExtraModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields.IModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.DynamicQueryRepositoryFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.IDynamicQueryRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.rounding.IRoundingFormattingStrategy;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.rounding.RoundingFormattingStrategyFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.packaginground.IPackagingRoundQtyStrategy;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.packaginground.PackagingRoundStrategyFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.AttributeToMap;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts.ProductItemSpecialDiscounts;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for the formatting of all the {@link IExtraModelField} values and wraps any nested class generic methods
 */
public class ProductItemHelper {
    /**
     * Tag attached to every log entry written by this helper.
     */
    private static final String TAG = ProductItemHelper.class.getSimpleName();
    /**
     * Shared instance; getInstance creates it lazily and destroyInstance clears it.
     */
    protected static ProductItemHelper _instance;
    /**
     * Configured model fields. Every lookup goes through getDatamemberKey, so entries are expected
     * under lowercased datamember keys.
     */
    private SimpleArrayMap<String, IExtraModelField> mModelFields;
    /**
     * For each sql-typed datamember, the store/display value pairs returned by its query. Null
     * when the configuration defines no sql fields.
     */
    private SimpleArrayMap<String, List<ExtraFieldValues>> mSqlQueryValuesMap;
    /**
     * Template of extra fields: one empty entry per extra model field and one per attribute-to-map
     * grid datamember. getModelExtraFields hands out copies of it.
     */
    private SimpleArrayMap<String, ExtraFieldValues> mExtraFields;
    /**
     * Attribute mappings, looked up by lowercased datamember. Each entry names a model datamember
     * that also receives any value written through the mapped datamember.
     */
    private SimpleArrayMap<String, AttributeToMap> mAttributesToMap;
    /**
     * Resolves getters and setters for the annotated members of ProductItemRow itself.
     */
    private AssignDatamemberProcessor mAnnotationProcessor;
    /**
     * Resolves getters and setters on the row's ProductItemDiscounts object.
     */
    private AssignDatamemberProcessor mDiscountsValuesAnnotationProcessor;
    /**
     * Resolves getters and setters on the row's ProductItemSpecialDiscounts object.
     */
    private AssignDatamemberProcessor mSpecialDiscountsValuesAnnotationProcessor;
    /**
     * Set only as the last step of init or initWithSavedState; checkForValidState polls it before
     * any lookup.
     */
    private boolean isInitialized = false;
    /**
     * When false, updates aimed at a datamember that is neither annotated nor extra are dropped
     * silently instead of throwing.
     */
    private boolean showWarnings = true;

    /**
     * Synchronized so that two threads calling at once cannot each build their own instance.
     */
    public static synchronized ProductItemHelper getInstance() {
        if (_instance == null) {
            _instance = new ProductItemHelper();
        }
        return _instance;
    }

    /**
     * After this call, the next getInstance builds a new helper that has to be initialized again.
     */
    public static synchronized void destroyInstance() {
        if (_instance != null) {
            _instance.clearAll();
        }
        _instance = null;
    }

    /**
     * Resets the flag along with the maps, so any later lookup on this object fails in
     * checkForValidState instead of using stale data.
     */
    private void clearAll() {
        isInitialized = false;
        mModelFields = null;
        mExtraFields = null;
        mSqlQueryValuesMap = null;
        mAnnotationProcessor = null;
        mDiscountsValuesAnnotationProcessor = null;
        mSpecialDiscountsValuesAnnotationProcessor = null;
        mAttributesToMap = null;
    }

    /**
     * Each processor takes the debug-logging flag from the build configuration, so the application
     * instance must exist before the first getInstance.
     */
    private ProductItemHelper() {
        mAnnotationProcessor = new AssignDatamemberProcessor(SiebenOrderApplication.getInstance().getBuildConfigDelegate().enableDLogs());
        mDiscountsValuesAnnotationProcessor = new AssignDatamemberProcessor(SiebenOrderApplication.getInstance().getBuildConfigDelegate().enableDLogs());
        mSpecialDiscountsValuesAnnotationProcessor = new AssignDatamemberProcessor(SiebenOrderApplication.getInstance().getBuildConfigDelegate().enableDLogs());
    }

    /**
     * Returns null before initialization. The saved state holds the live maps themselves, not
     * copies.
     */
    public ProductItemHelperSavedState getStateToSaveToBundle() {
        if (isInitialized) {
            return new ProductItemHelperSavedState(mModelFields, mSqlQueryValuesMap, mAttributesToMap);
        }
        return null;
    }

    /**
     * Builds a fresh ExtraFieldValues for every template entry, so a row can change its extra
     * values without touching the shared template. Requires initialization, because mExtraFields
     * is null until then.
     */
    public SimpleArrayMap<String, ExtraFieldValues> getModelExtraFields() {
        SimpleArrayMap<String, ExtraFieldValues> copiedFields = new SimpleArrayMap<String, ExtraFieldValues>();
        final int size = mExtraFields.size();
        for (int i = 0; i < size; i++) {
            copiedFields.put(mExtraFields.keyAt(i), new ExtraFieldValues(mExtraFields.valueAt(i)));
        }
        return copiedFields;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller, such as setExtra,
     * reach this helper.
     */
    public SimpleArrayMap<String, IExtraModelField> getExtraFieldsTemplate() {
        return mModelFields;
    }

    /**
     * Does nothing when the state is null or the helper is already initialized. Otherwise it
     * re-runs annotation scanning and rebuilds the extra-field template from the restored maps
     * rather than reading it from the state.
     */
    public void initWithSavedState(ProductItemHelperSavedState savedState) throws Exception {
        if (savedState != null && !isInitialized) {
            Logger.log().debug(TAG, "initialiasing from state");
            initAnnotationProcessors();
            this.mModelFields = savedState.getModelFields();
            mSqlQueryValuesMap = savedState.getSqlQueryValuesMap();
            mAttributesToMap = savedState.getAttributesToMap();
            mExtraFields = new SimpleArrayMap<>();
            List<AttributeToMap> attributesToMapList = new ArrayList<AttributeToMap>();
            // setExtraFields takes a list, so the values of the restored attribute map are
            // gathered in map order.
            for (int i = 0, size = mAttributesToMap.size(); i < size; i++) {
                attributesToMapList.add(mAttributesToMap.valueAt(i));
            }
            // Must follow initAnnotationProcessors and the assignment of mModelFields, since extra
            // fields are those none of the processors know.
            setExtraFields(attributesToMapList);
            // Set last so that threads waiting in checkForValidState see the maps only after they
            // are complete.
            isInitialized = true;
        }
    }

    public void setShowWarnings(boolean showWarnings) {
        this.showWarnings = showWarnings;
    }

    /**
     * A second call after success returns at once. The order matters: processors before
     * setExtraFields, an empty mExtraFields before it is filled, and mModelFields before
     * retrieveSqlQueries reads each field's SQL. If a query fails, the exception propagates and
     * the flag stays false.
     */
    public void init(List<ProductModelField> configFields, List<AttributeToMap> configAttributesToMap) throws Exception {
        if (isInitialized)
            return;
        // Fills the three processors' annotation tables, which setExtraFields and every later
        // getter and setter lookup depend on.
        initAnnotationProcessors();
        ProductItemBuilder builder = new ProductItemBuilder();
        mModelFields = builder.build(configFields);
        mExtraFields = new SimpleArrayMap<>();
        setExtraFields(configAttributesToMap);
        mSqlQueryValuesMap = retrieveSqlQueries(builder.getSqlQueries());
        // Built from the same configuration list that setExtraFields just used for the grid
        // datamember entries.
        mAttributesToMap = AttributesToMapBuilder.build(configAttributesToMap);
        isInitialized = true;
    }

    /**
     * Scans the row class, the discounts class and the special discounts class in turn, so each
     * processor knows only its own class's datamembers.
     */
    private void initAnnotationProcessors() throws Exception {
        while (mAnnotationProcessor == null) ;
        mAnnotationProcessor.processAnnotations(ProductItemRow.class);
        while (mDiscountsValuesAnnotationProcessor == null) ;
        mDiscountsValuesAnnotationProcessor.processAnnotations(ProductItemDiscounts.class);
        while (mSpecialDiscountsValuesAnnotationProcessor == null) ;
        mSpecialDiscountsValuesAnnotationProcessor.processAnnotations(ProductItemSpecialDiscounts.class);
    }

    // retrieve any Query that exists in Product Model fields
    private SimpleArrayMap<String, List<ExtraFieldValues>> retrieveSqlQueries(List<String> sqlDatamembers) throws Exception {
        // With no sql datamembers no map is kept, and getSqlValues then answers with empty lists.
        if (sqlDatamembers == null) {
            return null;
        }
        SimpleArrayMap<String, List<ExtraFieldValues>> sqlQueriesResultsMap = new SimpleArrayMap<String, List<ExtraFieldValues>>();
        DynamicQueryRepositoryFactory factory = new DynamicQueryRepositoryFactory(SiebenOrderApplication.getInstance());
        IDynamicQueryRepository repository = factory.create();
        // Runs one query per sql datamember through a single repository and stores the rows under
        // the lowercased datamember.
        for (int i = 0, length = sqlDatamembers.size(); i < length; i++) {
            String datamember = getDatamemberKey(sqlDatamembers.get(i));
            // Any failure, including a datamember that has no model field, becomes a
            // MissingArgumentsException naming the datamember and the cause's message, which
            // aborts init.
            try {
                String sql = mModelFields.get(datamember).getSql();
                List<ExtraFieldValues> sqlFieldsValue = getSqlQueryValues(repository, sql);
                sqlQueriesResultsMap.put(datamember, sqlFieldsValue);
            } catch (Exception ex) {
                throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorRetrievingSqlFieldsValueForDatamember, datamember, ex.getMessage()));
            }
        }
        return sqlQueriesResultsMap;
    }

    private List<ExtraFieldValues> getSqlQueryValues(IDynamicQueryRepository repository, String sql) throws Exception {
        return repository.getSqlFieldValues(sql);
    }

    // retrieves any datamember of Generic Text fields, that are not annotated in any class member
    private void setExtraFields(List<AttributeToMap> attributesToMapList) {
        // A configured field is extra only if none of the three processors has methods for its
        // datamember. It is stored to the database only when a storemember is configured.
        for (int i = 0, length = mModelFields.size(); i < length; i++) {
            String fieldDatamember = mModelFields.valueAt(i).getDatamember();
            if (!mAnnotationProcessor.containsMethodsForDatamember(fieldDatamember) && !mDiscountsValuesAnnotationProcessor.containsMethodsForDatamember(fieldDatamember)
                    && !mSpecialDiscountsValuesAnnotationProcessor.containsMethodsForDatamember(fieldDatamember)) {
                mModelFields.valueAt(i).setExtra(true);
                ExtraFieldValues ecv = new ExtraFieldValues();
                ecv.setStoreInDB(!TextUtils.isEmpty(mModelFields.valueAt(i).getStoremember()));
                mExtraFields.put(mModelFields.keyAt(i), ecv);
            }
        }
        // Each grid datamember of an attribute mapping gets an entry that is never stored. If it
        // shares a key with an extra field, put replaces that field's entry.
        for (int i = 0, len = attributesToMapList.size(); i < len; i++) {
            ExtraFieldValues ecv = new ExtraFieldValues();
            ecv.setStoreInDB(false);
            mExtraFields.put(attributesToMapList.get(i).getDatamemberInGrid(), ecv);
        }
    }

    /**
     * Tries the row, then its discounts object, then its special discounts object, and takes the
     * first non-null result. A member that exists but holds null therefore falls through to the
     * next object.
     */
    private Object getValueFromObjectVariables(String datamember, ProductItemRow productItemRow) {
        String key = getDatamemberKey(datamember);
        Object obj = invokeGetterFromAnnotationProcessor(mAnnotationProcessor, productItemRow, key);
        if (obj == null) {
            obj = invokeGetterFromAnnotationProcessor(mDiscountsValuesAnnotationProcessor, productItemRow.getProductItemDiscounts(), key);
        }
        if (obj == null) {
            obj = invokeGetterFromAnnotationProcessor(mSpecialDiscountsValuesAnnotationProcessor, productItemRow.getProductItemSpecialDiscounts(), key);
        }
        return obj;
    }

    /**
     * The key is lowercased again, which leaves an already lowercased key unchanged. A getter that
     * throws is logged and reported as null, so it looks the same as a missing member.
     */
    private Object invokeGetterFromAnnotationProcessor(AssignDatamemberProcessor annotationProcessor, Object object, String key) {
        String value = getDatamemberKey(key);
        if (annotationProcessor.containsMethodsForDatamember(value)) {
            try {
                return annotationProcessor.invokeGetterForDatamember(object, value);
            } catch (Exception x) {
                Logger.log().error(TAG, x);
            }
        }
        return null;
    }

    /**
     * Lets a call from another thread wait for an init that is still running. It polls every 100
     * ms, ten times at most, so about one second, and then throws IllegalStateException.
     */
    private void checkForValidState() {
        int repeats = 1;
        int repeatsLimit = 10;
        while (!isInitialized && repeats <= repeatsLimit) {
            Logger.log().debug(String.format("Before SLEEP: isInitialised %1s --- repeats: %2s/%3s", (isInitialized) ? "true" : "false", String.valueOf(repeats), String.valueOf(repeatsLimit)));
            try {
                Thread.sleep(100);
                if (isInitialized) {
                    Logger.log().debug(String.format("After SLEEP: isInitialised %1s --- repeats: %2s/%3s", (isInitialized) ? "true" : "false", String.valueOf(repeats), String.valueOf(repeatsLimit)));
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // an interrupted sleep does not count as a repeat
                continue;
            }
            repeats++;
        }
        // Reached either after the ten polls or because the loop saw the flag set, so the flag
        // decides the outcome, not the count.
        if (!isInitialized) {
            throw new IllegalStateException("Product Item Helper is not initialized. You should call init first from a Worker thread.");
        }
    }

    /**
     * Null becomes an empty string. A datamember with no model field falls back to toString.
     * Otherwise the field's format and pocketbiz type select the display formatter.
     */
    private String getFormattedDisplayValue(IModelField modelField, Object valueObject) {
        if (valueObject == null) {
            return "";
        }
        if (modelField == null) {
            return valueObject.toString();
        }
        PocketbizDataTypesFormatterFactory formatterFactory = new PocketbizDataTypesFormatterFactory(modelField.getFormat());
        IFieldFormatter displayFormatter = formatterFactory.create(modelField.getPocketbizType());
        return formatValue(displayFormatter, valueObject);
    }

    /**
     * Unlike the display path, a null value stays null, so getStoreValue can return null where
     * getDisplayValue returns an empty string.
     */
    private String getFormattedStoreValue(IModelField modelField, Object valueObject) {
        if (valueObject == null) {
            return null;
        }
        if (modelField == null) {
            return valueObject.toString();
        }
        IFieldFormatter storeFormatter = new DatabaseDataTypesFormatterFactory(modelField).create(modelField.getDatabaseType());
        return formatValue(storeFormatter, valueObject);
    }

    /**
     * Chooses the formatter overload from the value's runtime type. Only String, BigDecimal,
     * Integer and Float are accepted; a Double or Long, for example, reaches the throw below.
     */
    private String formatValue(IFieldFormatter component, Object valueObject) {
        if (valueObject instanceof String) {
            return component.formatValue((String) valueObject);
        }
        if (valueObject instanceof BigDecimal) {
            return component.formatValue((BigDecimal) valueObject);
        }
        if (valueObject instanceof Integer) {
            return component.formatValue((Integer) valueObject);
        }
        if (valueObject instanceof Float) {
            return component.formatValue((Float) valueObject);
        }
        throw new IllegalArgumentException("Unsupported format value type");
    }

    /**
     * Scans the rows in order and matches value case-insensitively against the column named by
     * fieldToRetrieve, returning the other column of the first match. For example, with a row
     * whose store value is B1 and display value Beer, the value b1 with storevalue returns Beer.
     * No match, or an unrecognized column name, gives null.
     */
    private String getAlternateValueFromSqlFieldValues(List<ExtraFieldValues> sqlFieldValues, String value, String fieldToRetrieve) {
        for (int i = 0; i < sqlFieldValues.size(); i++) {
            if (value.equalsIgnoreCase(getValueForSqlField(sqlFieldValues.get(i), fieldToRetrieve, false))) {
                return getValueForSqlField(sqlFieldValues.get(i), fieldToRetrieve, true);
            }
        }
        return null;
    }

    /**
     * Only storevalue and displayvalue are recognized. When opposite is true, the other column of
     * the named pair is returned.
     */
    private String getValueForSqlField(ExtraFieldValues fieldValues, String fieldToRetrieve, boolean opposite) {
        switch (fieldToRetrieve) {
            case "storevalue":
                return opposite ? fieldValues.getDisplayValue() : fieldValues.getStoreValue();
            case "displayvalue":
                return opposite ? fieldValues.getStoreValue() : fieldValues.getDisplayValue();
            default:
                return null;
        }
    }

    /**
     * An entry in the row's extra-field map takes priority over an annotated member. Its saved
     * display value is passed through the field's display formatter again before it is returned.
     */
    public String getDisplayValue(String datamember, ProductItemRow productItemRow) {
        checkForValidState();
        String key = getDatamemberKey(datamember);
        String formattedDisplayValue;
        if (productItemRow.getExtraFields().containsKey(key))
            formattedDisplayValue = getFormattedDisplayValue(mModelFields.get(key), productItemRow.getExtraFields().get(key).getDisplayValue());
        else
            formattedDisplayValue = getFormattedDisplayValue(mModelFields.get(key), getValueFromObjectVariables(key, productItemRow));
        return DefaultValueWrapper.getValue(formattedDisplayValue, "");
    }

    /**
     * Uses the same lookup order as getDisplayValue but with the database formatter. The result is
     * null when neither source holds a value.
     */
    public String getStoreValue(String datamember, ProductItemRow productItemRow) {
        checkForValidState();
        String key = getDatamemberKey(datamember);
        String formattedStoreValue;
        if (productItemRow.getExtraFields().containsKey(key))
            formattedStoreValue = getFormattedStoreValue(mModelFields.get(key), productItemRow.getExtraFields().get(key).getStoreValue());
        else
            formattedStoreValue = getFormattedStoreValue(mModelFields.get(key), getValueFromObjectVariables(key, productItemRow));
        return formattedStoreValue;
    }

    /**
     * To be called when trying to get a formatted display number value.
     * The function returns an empty value for '0.0' values of datamembers that are not annotated, unless isDiscountValue is set.
     */
    public String transformDisplayValue(String datamember, Object value, boolean isDiscountValue) {
        // A non-empty value is formatted when the datamember, exactly as given, is annotated on
        // the row, or its text is not 0.0, or isDiscountValue is set. For example, the BigDecimal
        // 0.0 on an extra field gives an empty string unless it is a discount.
        if (value != null && StringUtilities.isNotEmptyOrNull(value.toString()) && (getAnnotatedFields().containsKey(datamember) || !value.toString().equals("0.0") || isDiscountValue)) {
            checkForValidState();
            String key = getDatamemberKey(datamember);
            return DefaultValueWrapper.getValue(getFormattedDisplayValue(mModelFields.get(key), value), "");
        } else {
            return "";
        }
    }

    public String transformDisplayValue(String datamember, Object value) {
        if (value != null && StringUtilities.isNotEmptyOrNull(value.toString())) {
            // the zero check has no effect here, '0.0' values are formatted as well
            if (!getAnnotatedFields().containsKey(datamember)) {
                value.toString().equals("0.0");
            }
            // The state check runs only after the value test, so a null or empty value returns an
            // empty string even before initialization.
            checkForValidState();
            String key = getDatamemberKey(datamember);
            return DefaultValueWrapper.getValue(getFormattedDisplayValue(mModelFields.get(key), value), "");
        } else {
            return "";
        }
    }

    /**
     * Lowercases the datamember so lookups ignore case; for example, ProductName becomes
     * productname.
     */
    private String getDatamemberKey(String datamember) {
        String key = DefaultValueWrapper.getValue(datamember, "");
        return key.toLowerCase();
    }

    /**
     * when using the sql field to map a value to its counterpart; fieldToRetrieve names the column the value is matched against
     * el: getAlternateSqlFieldValueForDatamember('productname', 'Beer', 'storevalue') ==> return the display value for store value 'Beer'
     */
    public String getAlternateSqlFieldValueForDatamember(String datamember, String value, String fieldToRetrieve) {
        // Only fields whose pocketbiz type is sql have value lists. Any other type, or an unknown
        // datamember, gives null.
        checkForValidState();
        String key = getDatamemberKey(datamember);
        IModelField modelField = mModelFields.get(key);
        if (modelField != null && "sql".equals(modelField.getPocketbizType())) {
            // The lowercased key is passed because the query map is keyed the same way by
            // retrieveSqlQueries.
            List<ExtraFieldValues> sqlFieldValues = getSqlValues(key);
            return getAlternateValueFromSqlFieldValues(sqlFieldValues, value, fieldToRetrieve);
        }
        return null;
    }

    /**
     * Writes a raw value to whichever object owns the datamember. For extra fields it also
     * computes the store and display strings, then forwards the value to any mapped model
     * datamember.
     */
    public void updateStoreValue(String datamember, ProductItemRow productItemRow, Object value) throws Exception {
        checkForValidState();
        String key = getDatamemberKey(datamember);
        IExtraModelField modelField = mModelFields.get(key);
        // consider object's store value as empty value ONLY if field's PocketbizType owns a display format (like price) or for some specific acceptable fields (like discounts or quantities), for else checkings proceed normally
        if (value == null || ((modelField != null && ("price".equals(modelField.getPocketbizType()) || "value".equals(modelField.getPocketbizType()) || "discount".equals(modelField.getPocketbizType()) || "quantity".equals(modelField.getPocketbizType())) && !StringUtilities
                .isNotEmptyOrNull(value.toString())))) {
            // Null is ignored for every field. An empty string is ignored only for the four types
            // named above, while for other types it continues to a setter or formatter.
            return;
        }
        // The row's own members win over discounts, and discounts win over special discounts. Only
        // a datamember none of them knows is handled as an extra field.
        if (mAnnotationProcessor.containsMethodsForDatamember(key)) {
            mAnnotationProcessor.invokeSetterForDatamember(productItemRow, value, key);
        } else if (mDiscountsValuesAnnotationProcessor.containsMethodsForDatamember(key)) {
            mDiscountsValuesAnnotationProcessor.invokeSetterForDatamember(productItemRow.getProductItemDiscounts(), value, key);
        } else if (mSpecialDiscountsValuesAnnotationProcessor.containsMethodsForDatamember(key)) {
            mSpecialDiscountsValuesAnnotationProcessor.invokeSetterForDatamember(productItemRow.getProductItemSpecialDiscounts(), value, key);
        } else {
            // Extra-ness was set by setExtraFields, so a field known to a processor never reaches
            // this branch.
            if (modelField != null && modelField.isExtra()) {
                ExtraFieldValues ecv = productItemRow.getExtraFields().get(key);
                // Creates the row's entry on first write, choosing storeInDB the same way
                // setExtraFields does.
                if (ecv == null) {
                    ecv = new ExtraFieldValues();
                    ecv.setStoreInDB(!TextUtils.isEmpty(modelField.getStoremember()));
                    productItemRow.getExtraFields().put(key, ecv);
                }
                String displayValue, storeValue;
                // An sql field stores the given string as is and takes its display text from the
                // query rows. A store value with no matching row throws rather than being saved
                // without a display text.
                if ("sql".equals(modelField.getPocketbizType())) {
                    if (!(value instanceof String))
                        throw new IllegalArgumentException("Object store value for sql field type must be of String type");
                    storeValue = (String) value;
                    displayValue = getAlternateSqlFieldValueForDatamember(key, storeValue, "storevalue");
                    if (displayValue == null)
                        throw new IllegalArgumentException(String.format("No mapping found in sql fields for the provided store value /'%1$s/'", storeValue));
                } else {
                    // Any other type formats the same value twice: with the database formatter for
                    // storage and with the Pocketbiz formatter for display.
                    IFieldFormatter storeValueFormatter = new DatabaseDataTypesFormatterFactory(modelField)
                            .create(modelField.getDatabaseType());
                    IFieldFormatter displayValueFormatter = new PocketbizDataTypesFormatterFactory(modelField.getFormat())
                            .create(modelField.getPocketbizType());
                    storeValue = formatValue(storeValueFormatter, value);
                    displayValue = formatValue(displayValueFormatter, value);
                }
                ecv.setStoreValue(storeValue);
                ecv.setDisplayValue(displayValue);
                // The mapping is looked up by the datamember as passed, lowercased. Its model
                // datamember receives the same raw value through a recursive call and is formatted
                // by its own field.
                AttributeToMap attrToMap = mAttributesToMap.get(datamember.toLowerCase());
                if (attrToMap != null) {
                    updateStoreValue(attrToMap.getDatamemberInModel(), productItemRow, value);
                }
            } else if (showWarnings) {
                // Thrown only while showWarnings is true; otherwise the value is dropped.
                throw new IllegalArgumentException(String.format("Field \'%1$s\' is probably not defined as datamember.", key));
            }
        }
    }

    /**
     * Follows updateStoreValue, except that a datamember with an attribute mapping has the value
     * written to the mapped model datamember instead of to itself. A datamember that is only the
     * model side of some mapping is left unchanged.
     */
    public void updateSetStoreValue(String datamember, ProductItemRow productItemRow, Object value) throws Exception {
        checkForValidState();
        String key = getDatamemberKey(datamember);
        IExtraModelField modelField = mModelFields.get(key);
        // consider object's store value as empty value ONLY if field's PocketbizType owns a display format (like price) or for some specific acceptable fields (like discounts or quantities), for else checkings proceed normally
        if (value == null || ((modelField != null && ("price".equals(modelField.getPocketbizType()) || "value".equals(modelField.getPocketbizType()) ||
                "discount".equals(modelField.getPocketbizType()) || "quantity".equals(modelField.getPocketbizType())) &&
                !StringUtilities.isNotEmptyOrNull(value.toString())))) {
            return;
        }
        boolean isAttributeToMapRequestedForUpdate = false;
        // Checks whether the datamember, ignoring case, is the model side of any mapping.
        for (int i = 0; i < mAttributesToMap.size(); i++) {
            if (mAttributesToMap.get(mAttributesToMap.keyAt(i)).getDatamemberInModel().equalsIgnoreCase(datamember)) {
                isAttributeToMapRequestedForUpdate = true;
                break;
            }
        }
        AttributeToMap attrToMap = mAttributesToMap.get(datamember.toLowerCase());
        // For example, with a mapping under gridcolor whose model datamember is color, a call for
        // color returns here, while a call for gridcolor continues and writes to color.
        if (isAttributeToMapRequestedForUpdate && attrToMap == null) return;

        // Redirects both the key and the model field to the mapped model datamember, so the
        // branches below act on that datamember.
        if (attrToMap != null) {
            key = getDatamemberKey(attrToMap.getDatamemberInModel());
            modelField = mModelFields.get(key);
        }

        if (mAnnotationProcessor.containsMethodsForDatamember(key)) {
            mAnnotationProcessor.invokeSetterForDatamember(productItemRow, value, key);
        } else if (mDiscountsValuesAnnotationProcessor.containsMethodsForDatamember(key)) {
            mDiscountsValuesAnnotationProcessor.invokeSetterForDatamember(productItemRow.getProductItemDiscounts(), value, key);
        } else if (mSpecialDiscountsValuesAnnotationProcessor.containsMethodsForDatamember(key)) {
            mSpecialDiscountsValuesAnnotationProcessor.invokeSetterForDatamember(productItemRow.getProductItemSpecialDiscounts(), value, key);
        } else {
            if (modelField != null && modelField.isExtra()) {
                ExtraFieldValues ecv = productItemRow.getExtraFields().get(key);
                if (ecv == null) {
                    ecv = new ExtraFieldValues();
                    ecv.setStoreInDB(!TextUtils.isEmpty(modelField.getStoremember()));
                    productItemRow.getExtraFields().put(key, ecv);
                }
                String displayValue, storeValue;
                if ("sql".equals(modelField.getPocketbizType())) {
                    if (!(value instanceof String))
                        throw new IllegalArgumentException("Object store value for sql field type must be of String type");
                    storeValue = (String) value;
                    displayValue = getAlternateSqlFieldValueForDatamember(key, storeValue, "storevalue");
                    if (displayValue == null)
                        throw new IllegalArgumentException(String.format("No mapping found in sql fields for the provided store value /'%1$s/'", storeValue));
                } else {
                    IFieldFormatter storeValueFormatter = new DatabaseDataTypesFormatterFactory(modelField).create(modelField.getDatabaseType());
                    IFieldFormatter displayValueFormatter = new PocketbizDataTypesFormatterFactory(modelField.getFormat()).create(modelField.getPocketbizType());
                    storeValue = formatValue(storeValueFormatter, value);
                    displayValue = formatValue(displayValueFormatter, value);
                }
                ecv.setStoreValue(storeValue);
                ecv.setDisplayValue(displayValue);
            } else if (showWarnings) {
                throw new IllegalArgumentException(String.format("Field \'%1$s\' is probably not defined as datamember.", key));
            }
        }
    }

    /**
     * Converts a quantity between units. A null quantity gives zero, and a null or zero ratio
     * counts as one so the division cannot fail on zero. For example, qty 10, ratioFrom 12,
     * ratioTo 1 and two decimals give 120.00 when fromQtyA is true, and 10×1÷12 = 0.83 when it is
     * false.
     */
    public BigDecimal calculateOtherQuantity(BigDecimal qty, BigDecimal ratioTo, BigDecimal ratioFrom, boolean fromQtyA, int roundDecimals) {
        if (qty == null) {
            return BigDecimal.ZERO;
        }
        if (ratioTo == null || BigDecimal.ZERO.equals(ratioTo)) {
            ratioTo = BigDecimal.ONE;
        }
        if (ratioFrom == null || BigDecimal.ZERO.equals(ratioFrom)) {
            ratioFrom = BigDecimal.ONE;
        }
        // calculate otherQty according to qty and the Stock item Info Conversion Ratios
        BigDecimal otherQty = fromQtyA ? qty.multiply(ratioFrom).divide(ratioTo, roundDecimals, BigDecimal.ROUND_HALF_UP) :
                qty.multiply(ratioTo).divide(ratioFrom, roundDecimals, BigDecimal.ROUND_HALF_UP);
        return otherQty;
    }

    /**
     * Takes the rounding decimals from the quantity formatting strategy. It puts qty on the side
     * named by fromQuantityA, puts the converted amount on the other side, and resets
     * hasAffectedStock to 0.
     */
    public ProductItemRow updateQuantities(ProductItemRow productItemRow, BigDecimal qty, boolean fromQuantityA) {
        RoundingFormattingStrategyFactory formattingFactory = new RoundingFormattingStrategyFactory();
        IRoundingFormattingStrategy formattingStrategy = formattingFactory.create("quantity");
        // The row's from-ratio fills the ratioTo slot and its to-ratio the ratioFrom slot, so from
        // A the other quantity is qty × stiRatioTo ÷ stiRatioFrom.
        BigDecimal otherQuantity = calculateOtherQuantity(qty, productItemRow.getStiRatioFrom(), productItemRow.getStiRatioTo(), fromQuantityA, formattingStrategy.getRoundDecimals());
        if (fromQuantityA) {
            productItemRow.setQuantityA(qty);
            productItemRow.setQuantityB(otherQuantity);
        } else {
            productItemRow.setQuantityA(otherQuantity);
            productItemRow.setQuantityB(qty);
        }
        productItemRow.setHasAffectedStock(0);
        return productItemRow;
    }

    /**
     * Sets quantity A and derives quantity B from it.
     */
    public ProductItemRow updateQuantityA(ProductItemRow productItemRow, BigDecimal qtyA) {
        return updateQuantities(productItemRow, qtyA, true);
    }

    /**
     * Sets quantity B and derives quantity A from it.
     */
    public ProductItemRow updateQuantityB(ProductItemRow productItemRow, BigDecimal qtyB) {
        return updateQuantities(productItemRow, qtyB, false);
    }

    /**
     * Returns null for a datamember that has no configured field.
     */
    public IModelField getModelFieldForDatamember(String datamember) {
        checkForValidState();
        String key = getDatamemberKey(datamember);
        return mModelFields.get(key);
    }

    /**
     * The datamember is used as given, so callers must pass the lowercased key. When no query map
     * exists, the result is an empty list; when a map exists but lacks the key, it is null.
     */
    public List<ExtraFieldValues> getSqlValues(String datamember) {
        List<ExtraFieldValues> fieldValues = null;
        if (mSqlQueryValuesMap != null) {
            fieldValues = mSqlQueryValuesMap.get(datamember);
        } else {
            fieldValues = new ArrayList<ExtraFieldValues>();
        }
        return fieldValues;
    }

    /**
     * Rounds the quantity on the chosen side to the row's packaging quantity, then derives the
     * other side through updateQuantityA or updateQuantityB.
     */
    public ProductItemRow updateQuantitiesUsingPackagingQty(ProductItemRow productItemRow, boolean fromQtyA) throws Exception {
        BigDecimal packagingQty = productItemRow.getPackagingQty();
        BigDecimal quantity = fromQtyA ? productItemRow.getQuantityA() : productItemRow.getQuantityB();
        // packaging qty is below one and doesn't need any adjustment among any packages
        if (packagingQty.compareTo(BigDecimal.ONE) < 0) {
            // With a packaging quantity below one, the quantity is kept and only the other side is
            // recomputed.
            return fromQtyA ? updateQuantityA(productItemRow, productItemRow.getQuantityA()) : updateQuantityB(productItemRow, productItemRow.getQuantityB());
        }
        // if quantity is zero or negative, reset it to zero without checking the number of packages
        if (quantity.compareTo(BigDecimal.ZERO) <= 0) {
            // The chosen side is set to zero before the other side is derived from it.
            if (fromQtyA)
                productItemRow.setQuantityA(BigDecimal.ZERO);
            else
                productItemRow.setQuantityB(BigDecimal.ZERO);
            return fromQtyA ? updateQuantityA(productItemRow, productItemRow.getQuantityA()) : updateQuantityB(productItemRow, productItemRow.getQuantityB());
        }
        // The factory picks a rounding strategy from both the quantity and the packaging quantity.
        PackagingRoundStrategyFactory factory = new PackagingRoundStrategyFactory(quantity, packagingQty);
        IPackagingRoundQtyStrategy roundQtyStrategy = factory.create();
        // The rounded result is turned into text and back into a BigDecimal.
        if (fromQtyA)
            productItemRow.setQuantityA(new BigDecimal(String.valueOf(roundQtyStrategy.roundInPackagingQty(quantity, packagingQty))));
        else
            productItemRow.setQuantityB(new BigDecimal(String.valueOf(roundQtyStrategy.roundInPackagingQty(quantity, packagingQty))));
        return fromQtyA ? updateQuantityA(productItemRow, productItemRow.getQuantityA()) : updateQuantityB(productItemRow, productItemRow.getQuantityB());
    }

    /**
     * The row processor's live field map, keyed by datamember.
     */
    public SimpleArrayMap<String, Field> getAnnotatedFields() {
        return mAnnotationProcessor.getAnnotatedFields();
    }

    /**
     * The discounts processor's live field map.
     */
    public SimpleArrayMap<String, Field> getDiscountsAnnotatedFields() {
        return mDiscountsValuesAnnotationProcessor.getAnnotatedFields();
    }

    /**
     * The special discounts processor's live field map.
     */
    public SimpleArrayMap<String, Field> getSpecialDiscountsAnnotatedFields() {
        return mSpecialDiscountsValuesAnnotationProcessor.getAnnotatedFields();
    }

    /**
     * Converts both the fresh and the expired quantity from the chosen side to the other side,
     * using the same ratio order as updateQuantities. Each total is then recomputed as expired
     * plus fresh on its own side, and hasAffectedStock is reset to 0.
     */
    public void updateReturnQuantities(ProductItemRow productItemRow, boolean fromQuantityA) {
        RoundingFormattingStrategyFactory formattingFactory = new RoundingFormattingStrategyFactory();
        IRoundingFormattingStrategy formattingStrategy = formattingFactory.create("quantity");
        BigDecimal freshQuantity = fromQuantityA ? productItemRow.getFreshQuantityA() : productItemRow.getFreshQuantityB();
        BigDecimal expiredQuantity = fromQuantityA ? productItemRow.getExpiredQuantityA() : productItemRow.getExpiredQuantityB();
        BigDecimal freshOtherQty = calculateOtherQuantity(freshQuantity, productItemRow.getStiRatioFrom(), productItemRow.getStiRatioTo(), fromQuantityA,
                formattingStrategy.getRoundDecimals());
        BigDecimal expiredOtherQty = calculateOtherQuantity(expiredQuantity, productItemRow.getStiRatioFrom(), productItemRow.getStiRatioTo(),
                fromQuantityA, formattingStrategy.getRoundDecimals());

        if (fromQuantityA) {
            productItemRow.setFreshQuantityB(freshOtherQty);
            productItemRow.setExpiredQuantityB(expiredOtherQty);
        } else {
            productItemRow.setFreshQuantityA(freshOtherQty);
            productItemRow.setExpiredQuantityA(expiredOtherQty);
        }
        // For example, with fresh A 5 and expired A 1, quantity A becomes 6, and quantity B
        // becomes the sum of the two converted amounts.
        productItemRow.setQuantityA(productItemRow.getExpiredQuantityA().add(productItemRow.getFreshQuantityA()));
        productItemRow.setQuantityB(productItemRow.getExpiredQuantityB().add(productItemRow.getFreshQuantityB()));
        productItemRow.setHasAffectedStock(0);
    }

    /**
     * Carries the helper's configuration maps so that initWithSavedState can rebuild the helper,
     * for example from a Bundle entry under KEY_PARCELABLE.
     */
    public static final class ProductItemHelperSavedState implements Parcelable {
        public static final String KEY_PARCELABLE = "productitemrow_helper_key";
        private SimpleArrayMap<String, IExtraModelField> modelFields;
        private SimpleArrayMap<String, List<ExtraFieldValues>> sqlQueryValuesMap;
        private SimpleArrayMap<String, AttributeToMap> attributesToMap;

        /**
         * Keeps the given map references without copying them.
         */
        public ProductItemHelperSavedState(SimpleArrayMap<String, IExtraModelField> modelFields, SimpleArrayMap<String, List<ExtraFieldValues>> sqlQueryValuesMap, SimpleArrayMap<String, AttributeToMap> attributesToMap) {
            this.modelFields = modelFields;
            this.sqlQueryValuesMap = sqlQueryValuesMap;
            this.attributesToMap = attributesToMap;
        }

        public SimpleArrayMap<String, IExtraModelField> getModelFields() {
            return modelFields;
        }

        public SimpleArrayMap<String, List<ExtraFieldValues>> getSqlQueryValuesMap() {
            return sqlQueryValuesMap;
        }

        public SimpleArrayMap<String, AttributeToMap> getAttributesToMap() {
            return attributesToMap;
        }


        /**
         * Holds no file descriptors, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelableMapUtilities.writeSimpleArrayMap(modelFields, dest);
            ParcelableMapUtilities.writeSimpleArrayMap(attributesToMap, dest);
        }

        /**
         * Reads the two maps in the order writeToParcel wrote them.
         */
        protected ProductItemHelperSavedState(Parcel in) {
            modelFields = ParcelableMapUtilities.readSimpleArrayMap(in, IExtraModelField.class);
            attributesToMap = ParcelableMapUtilities.readSimpleArrayMap(in, AttributeToMap.class);
        }

        /**
         * The factory Android uses to rebuild this state from a Parcel.
         */
        public static final Parcelable.Creator<ProductItemHelperSavedState> CREATOR = new Parcelable.Creator<ProductItemHelper.ProductItemHelperSavedState>() {
            @Override
            public ProductItemHelperSavedState createFromParcel(Parcel source) {
                return new ProductItemHelperSavedState(source);
            }

            @Override
            public ProductItemHelperSavedState[] newArray(int size) {
                return new ProductItemHelperSavedState[size];
            }
        };
    }
}
