/*
 * Keeps one process-wide helper that holds the parsed invoice header configuration: data fields,
 * UI fields and UI sections, each keyed by lower-cased datamember. It converts header values
 * between their stored and displayed string forms. init builds the maps, marks fields with no
 * annotated accessors as extra, copies mandatory flags and defaults onto UI fields, preloads
 * option lists for sql/searchlist fields from the query repository, and reads the table columns.
 * Only after all of that does it set isInitialized. Values are read and written either through
 * annotated HeaderData members via the annotation processor or through the item's extra-field map.
 * The data-field map and option lists can be parcelled and restored through
 * HeaderHelperSavedState.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader;

import android.os.Bundle;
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
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUISection;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.IHeaderField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.IHeaderUIField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.IHeaderUISectionField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.DynamicQueryRepositoryFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.IDynamicQueryRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelUIField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelUISection;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ArrayUtils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HeaderDataHelper {

    private static final String TAG = HeaderDataHelper.class.getSimpleName();
    /**
     * Shared instance created lazily by getInstance and discarded by destroyInstance.
     */
    protected static HeaderDataHelper _instance;
    /**
     * Set true only as the last step of init or initWithSavedState, and reset by clearAll.
     * checkForValidState polls it before most lookups.
     */
    private boolean isInitialized = false;
    /**
     * Maps lower-cased datamember keys to annotated HeaderData fields and their getters and
     * setters. Its annotation scan runs in initAnnotationProcessors, and every value read or write
     * for non-extra fields goes through it.
     */
    private AssignDatamemberProcessor mAnnotationProcessor;
    /**
     * Data-field models, looked up with the lower-cased key from getDatamemberKey. Their format
     * and types choose the formatters used for display and store values.
     */
    private SimpleArrayMap<String, IHeaderField> mModelFields;
    /**
     * UI-field models by datamember. getUI fills their option values, and compare and
     * getEmptyMandatoryFieldTitles read them back.
     */
    private SimpleArrayMap<String, IHeaderUIField> mModelUIFields;
    private SimpleArrayMap<String, IHeaderUISectionField> mModelUISection;

    /**
     * Option lists for sql/searchlist fields keyed by lower-cased datamember. They are loaded once
     * in init without token replacement and searched by getAlternateSqlFieldValueForDatamember.
     */
    private SimpleArrayMap<String, List<ExtraFieldValues>> mSqlQueryValuesMap;
    /**
     * Column names of table tblInvMaster, filled only by init and read by thereIsInDB.
     */
    private Set<String> mfieldsInDB;
    /**
     * Query models kept exactly as passed to init and handed back by getSQLQueries.
     */
    private List<HeaderModelQuery> mHeaderModelQueries;

    /**
     * Private, so getInstance is the only way to create one; the debug-log flag from the build
     * config is passed to the annotation processor.
     */
    private HeaderDataHelper() {
        boolean enableDlogs = SiebenOrderApplication.getInstance().getBuildConfigDelegate().enableDLogs();
        mAnnotationProcessor = new AssignDatamemberProcessor(enableDlogs);
    }


    /**
     * Synchronized so concurrent first calls create a single helper. The same object is returned
     * until destroyInstance runs.
     */
    public static synchronized HeaderDataHelper getInstance() {
        if (_instance == null) {
            _instance = new HeaderDataHelper();
        }
        return _instance;
    }

    /**
     * Clears the old helper's state before dropping it, so the next getInstance call returns a
     * new, uninitialized helper that needs init again.
     */
    public static synchronized void destroyInstance() {
        if (_instance != null) {
            _instance.clearAll();
        }
        _instance = null;

    }

    private void clearAll() {
        isInitialized = false;
        mModelFields = null;
        mSqlQueryValuesMap = null;
        mAnnotationProcessor = null;
    }


    /**
     * Returns null before initialization, so callers must handle a missing snapshot. The snapshot
     * holds only the data-field map and the sql option lists, not the UI maps.
     */
    public HeaderHelperSavedState getStateToSaveToBundle() {
        if (isInitialized) {
            return new HeaderHelperSavedState(mModelFields, mSqlQueryValuesMap);
        } else
            return null;
    }

    /**
     * Has no effect when the state is null or the helper is already initialized. Annotations are
     * scanned again because the processor's field map is not part of the parcelled state.
     */
    public void initWithSavedState(HeaderHelperSavedState state) throws Exception {
        if ((state != null) && (!isInitialized)) {
            Logger.log().debug(TAG, "initialiasing from state");
            initAnnotationProcessors();
            mModelFields = state.getModelFields();
            mSqlQueryValuesMap = state.sqlQueryValuesMap;
            isInitialized = true;
        }
    }

    /**
     * Should initialise first with Worker Thread process
     *
     * @throws Exception
     */
    public void init(List<HeaderModelField> fieldModels, List<HeaderModelUISection> uiSectionModels, List<HeaderModelUIField> uiFieldModels, List<HeaderModelQuery> queryModels) throws Exception {
        // Repeated calls are no-ops, so loading a different configuration requires destroyInstance
        // first.
        if (isInitialized) {
            return;
        }

        // Must come before setExtraFields, which asks the processor whether each datamember has
        // accessors.
        initAnnotationProcessors();
        HeaderDataBuilder dataBuilder = new HeaderDataBuilder();

        mModelFields = dataBuilder.build(fieldModels);
        mModelUIFields = dataBuilder.buildUIFields(uiFieldModels);
        mModelUISection = dataBuilder.buildUISection(uiSectionModels);
        mHeaderModelQueries = queryModels;
        // The order matters. setExtraFields needs the processor and the data fields,
        // UpdateRequired needs all three maps, and retrieveSqlQueries reads the query text from
        // the UI-field map.
        setExtraFields();
        fillPocketbizAndDatabaseTypes();
        UpdateRequired(mModelFields, mModelUIFields, mModelUISection);
        // The builder supplies the datamembers whose queries are executed now. A failing query
        // aborts init with MissingArgumentsException, leaving the helper uninitialized.
        mSqlQueryValuesMap = retrieveSqlQueries(dataBuilder.getSqlQueries());
        mfieldsInDB = OfflineSqlLiteGateway.SqlLiteUtilities.getFields("tblInvMaster");
        // Set last so that checkForValidState lets callers through only once every map and list is
        // in place.
        isInitialized = true;
    }

    /**
     * For each data field that also has a UI field, copies the database type onto the UI field and
     * the display type back onto the data field. After this, either model can pick both
     * formatters.
     */
    private void fillPocketbizAndDatabaseTypes() {

        for (int i = 0; i < mModelFields.size(); i++) {
            if (mModelUIFields.containsKey(mModelFields.get(mModelFields.keyAt(i)).getDatamember())) {
                mModelUIFields.get(mModelFields.get(mModelFields.keyAt(i)).getDatamember()).setDatabaseType(mModelFields.get(mModelFields.get(mModelFields.keyAt(i)).getDatamember()).getDatabaseType());
                mModelFields.get(mModelFields.get(mModelFields.keyAt(i)).getDatamember()).setPocketbizType(mModelUIFields.get(mModelUIFields.get(mModelFields.keyAt(i)).getDatamember()).getPocketbizType());
            }
        }
    }

    /**
     * Walks every UI field of every section that has a matching data field. It copies the
     * mandatory flag to both the section's field and the map's field, and then sets default
     * values. For sql/searchlist types, a default text mentioning storevalue or displayvalue is
     * run as a query, and the first row's store value becomes the section field's default. Any
     * other default text is copied unchanged. For example, a default of "5" on a text field
     * becomes "5" as is.
     */
    private void UpdateRequired(SimpleArrayMap<String, IHeaderField> fields, SimpleArrayMap<String, IHeaderUIField> uiFields, SimpleArrayMap<String, IHeaderUISectionField> uiSection) {

        for (int i = 0; i < uiSection.size(); i++) {
            IHeaderUISectionField section = uiSection.valueAt(i);
            for (int j = 0; j < section.getUIFields().size(); j++) {
                IHeaderField tmp = fields.get(section.getUIFields().get(j).getDatamember());
                if (tmp != null) {
                    section.getUIFields().get(j).setRequired(tmp.getMandatory());
                    uiFields.get(section.getUIFields().get(j).getDatamember()).setRequired(tmp.getMandatory());

                    if ("sql".equals(section.getUIFields().get(j).getPocketbizType()) || "searchlist".equals(section.getUIFields().get(j).getPocketbizType())) {

                        // The check is case-insensitive, so StoreValue or DISPLAYVALUE anywhere in
                        // the text also marks it as a query.
                        if (!tmp.getDefaltValueSql().toLowerCase().contains("storevalue") && !tmp.getDefaltValueSql().toLowerCase().contains("displayvalue")) {
                            section.getUIFields().get(j).setDefaultValue(tmp.getDefaltValueSql());
                        } else {
                            IDynamicQueryRepository mqueryRepository = new DynamicQueryRepositoryFactory(SiebenOrderApplication.getInstance()).create();
                            List<ExtraFieldValues> values = null;
                            try {

                                values = getSqlQueryValues(mqueryRepository, new StringBuilder(tmp.getDefaltValueSql()).toString());

                            } catch (Exception e) {
                                // A failing default query is reported through the application's
                                // error manager instead of being thrown to init.
                                SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
                            }

                            section.getUIFields().get(j).setDefaultValue(values.get(0).getStoreValue());
                        }
                    } else {
                        section.getUIFields().get(j).setDefaultValue(tmp.getDefaltValueSql());
                    }
                    // The map's UI field always receives the raw default text, even when the
                    // section's field got a query result above.
                    uiFields.get(section.getUIFields().get(j).getDatamember()).setDefaultValue(tmp.getDefaltValueSql());
                }
            }
        }

    }


    /**
     * Spins until the processor exists, then scans HeaderData so that datamember lookups and
     * accessor calls can work.
     */
    private void initAnnotationProcessors() throws Exception {
        while (mAnnotationProcessor == null) {
            //wait
        }
        mAnnotationProcessor.processAnnotations(HeaderData.class);
    }

    /**
     * Builds the sections for display from the shared section objects, so changes made here stay
     * in the helper's maps. For sql/searchlist fields it runs the field's query with tokens
     * replaced and sets the resulting store/display pairs on both the section's field and the
     * map's field. Other fields get one pair keyed "0" that holds the current display text, or an
     * empty string. In mode 5 every field becomes non-editable.
     */
    public ArrayList<HeaderItemUISection> getUI(HeaderData abstractHeaderData, boolean add) throws Exception {

        ArrayList<HeaderItemUISection> sectionArrayList= new ArrayList<>();

        String invmasterid = Integer.toString(abstractHeaderData.getinvmasterid());


        // The order mode is looked up per invoice, keyed by the item's invmasterid as a string.
        int currentMode = SiebenOrderApplication.getInstance().getAppBundleHolder().getOrderMode(invmasterid);

        IDynamicQueryRepository mRepository = new DynamicQueryRepositoryFactory(SiebenOrderApplication.getInstance()).create();
        List<ExtraFieldValues> values = null;

        for (int i = 0; i < mModelUISection.size(); i++) {
            HeaderItemUISection section = (HeaderItemUISection) mModelUISection.get(mModelUISection.keyAt(i));
            for (IHeaderUIField field : section.getUIFields()) {

                if (field.getPocketbizType().equals("sql") || "searchlist".equals(field.getPocketbizType())) {
                    // Unlike the lists preloaded in init, tokens are replaced here, so the options
                    // reflect the current context at the time of the call.
                    values = getSqlQueryValues(mRepository, DatabaseUtilities.replaceTokens(new StringBuilder(field.getSql())).toString());
                    String[] storevalue = new String[values.size()];
                    String[] displayvalue = new String[values.size()];
                    // A single index fills both arrays, so storevalue[k] and displayvalue[k]
                    // always come from the same result row.
                    int p = 0;
                    for (ExtraFieldValues temp : values) {
                        storevalue[p] = temp.getStoreValue();
                        displayvalue[p] = temp.getDisplayValue();
                        p++;
                    }
                    mModelUIFields.get(field.getDatamember()).setValues(ArrayUtils.ValuesBuilder(storevalue, displayvalue));
                    field.setValues(ArrayUtils.ValuesBuilder(storevalue, displayvalue));
                    // The item's current store value becomes the default when the mode is not 1,
                    // when adding, or when the datamember is an annotated member.
                    if ((currentMode != 1 || add) || (getAnnotatedFields().containsKey(field.getDatamember()))) {
                        field.setDefaultValue(getStoreValue(field.getDatamember(), abstractHeaderData));
                    }
                } else {

                    // Annotated members take their display text from the getter. Otherwise the
                    // extra-field entry under the lower-cased key is used, and a missing entry
                    // shows as an empty string.
                    if (mAnnotationProcessor.containsMethodsForDatamember(field.getDatamember())) {
                        field.setValues(ArrayUtils.ValuesBuilder(new String[]{"0"}, new String[]{getDisplayValue(field.getDatamember(), abstractHeaderData)}));
                    } else {
                        if (abstractHeaderData.getExtraFields().get(this.getDatamemberKey(field.getDatamember())) != null) {
                            field.setValues(ArrayUtils.ValuesBuilder(new String[]{"0"}, new String[]{abstractHeaderData.getExtraFields().get(this.getDatamemberKey(field.getDatamember())).getDisplayValue()}));
                        } else {
                            field.setValues(ArrayUtils.ValuesBuilder(new String[]{"0"}, new String[]{""}));
                        }
                    }
                }

                if (currentMode == 5) {
                    field.setEditable(false);
                }

            }

            sectionArrayList.add(section);
        }
        return sectionArrayList;

    }


    /**
     * Polls at most 10 times with a 100 ms sleep, about one second in all, then throws
     * IllegalStateException. For example, an init that finishes after 250 ms is seen on the third
     * poll. An interrupt is printed and does not count as a repeat.
     */
    private void checkForValidState() {
        int mainRepeats = 1;
        int maxRepeats = 10;
        while (!isInitialized && mainRepeats <= maxRepeats) {
            Logger.log().debug(String.format("Before SLEEP: isInitialised %1s --- repeats: %2s/%3s", isInitialized == true ? "true" : "false", String.valueOf(mainRepeats), String.valueOf(maxRepeats)));
            try {
                Thread.sleep(100);
                if (isInitialized) {
                    Logger.log().debug(String.format("After SLEEP: isInitialised %1s --- repeats: %2s/%3s", isInitialized == true ? "true" : "false", String.valueOf(mainRepeats), String.valueOf(maxRepeats)));
                    break;
                } else {
                    mainRepeats++;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (!isInitialized) {
            throw new IllegalStateException("Header Data Helper is not initialized. You should call init first from a Worker thread.");
        }
    }

    private Object getValueFromObjectVariables(final String datamember, AbstractHeaderData item) {
        String dtmemKey = getDatamemberKey(datamember);
        return invokeGetterFromAnnotationProcessor(mAnnotationProcessor, item, dtmemKey);
    }

    /**
     * Returns null both when the key has no getter and when the getter throws. The exception is
     * only logged, so callers cannot tell a failure from a missing value.
     */
    private Object invokeGetterFromAnnotationProcessor(AssignDatamemberProcessor annotationProcessor, Object item, String datamember) {
        String dtmemKey = getDatamemberKey(datamember);
        if (annotationProcessor.containsMethodsForDatamember(dtmemKey)) {
            Object tempObj = null;
            try {
                tempObj = annotationProcessor.invokeGetterForDatamember(item, dtmemKey);
            } catch (Exception e) {
                Logger.log().error(TAG, e);
            }
            return tempObj;
        } else {
            return null;
        }
    }

    /**
     * An extra-field entry takes precedence over an annotated member. Either value is formatted
     * with the data field's format and display type, and yields an empty string when the field
     * model or the value is missing.
     */
    public String getDisplayValue(final String datamember, AbstractHeaderData data) {

        checkForValidState();

        String dtmemKey = getDatamemberKey(datamember);

        return DefaultValueWrapper.getValue(data.getExtraFields().containsKey(dtmemKey) ? getFormattedDisplayValue(mModelFields.get(dtmemKey), data.getExtraFields().get(dtmemKey).getDisplayValue()) : getFormattedDisplayValue(mModelFields.get(dtmemKey), getValueFromObjectVariables(dtmemKey, data)), "");

    }

    /**
     * The given type and format apply only to the annotated-member path. Extra-field values are
     * still formatted with the data field's own model.
     */
    public String getDisplayValue(final String datamember, final String pocketbizType, final String format, AbstractHeaderData data) {

        checkForValidState();

        String dtmemKey = getDatamemberKey(datamember);

        return DefaultValueWrapper.getValue(data.getExtraFields().containsKey(dtmemKey) ? getFormattedDisplayValue(mModelFields.get(dtmemKey), data.getExtraFields().get(dtmemKey).getDisplayValue()) : getFormattedDisplayValue(pocketbizType, format, getValueFromObjectVariables(dtmemKey, data)), "");

    }

    /**
     * Builds a formatter from the field's format string and display type. A missing model or a
     * null value gives an empty string instead of an exception.
     */
    private String getFormattedDisplayValue(IHeaderField field, Object value) {
        if (field != null && value != null) {
            PocketbizDataTypesFormatterFactory factory = new PocketbizDataTypesFormatterFactory(field.getFormat());
            IFieldFormatter formatter = factory.create(field.getPocketbizType());
            return formatValue(formatter, value);
        } else {
            return "";
        }
    }

    private String getFormattedDisplayValue(String pocketbizType, String format, Object value) {
        if (value == null) {
            return "";
        } else {
            PocketbizDataTypesFormatterFactory factory = new PocketbizDataTypesFormatterFactory(format);
            IFieldFormatter formatter = factory.create(pocketbizType);
            return formatValue(formatter, value);
        }
    }

    /**
     * Dispatches on the runtime type of the value. Dates skip the formatter and use a fixed
     * "yyyy-MM-dd HH:mm:ss" pattern. Any other type, such as Long or Double, throws
     * IllegalArgumentException. For example, Integer 3 goes to the formatter's Integer overload.
     */
    private String formatValue(IFieldFormatter formatter, Object value) {
        String result = "";
        if (value instanceof String) {
            result = formatter.formatValue((String) value);
        } else if (value instanceof BigDecimal) {
            result = formatter.formatValue((BigDecimal) value);
        } else if (value instanceof Integer) {
            result = formatter.formatValue((Integer) value);
        } else if (value instanceof Float) {
            result = formatter.formatValue((Float) value);
        } else if (value instanceof Date) {

            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                result = df.format((Date) value);
            } catch (Exception e) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                result = df.format((Date) value);
            }
        } else {
            throw new IllegalArgumentException("Unsupported format value type");
        }
        return result;
    }

    /**
     * Unlike getDisplayValue, an annotated member wins here over an extra-field entry. The
     * member's value is formatted by its Java field type, while an extra value uses the model's
     * database type. With neither, an empty string is returned.
     */
    public String getStoreValue(final String datamember, AbstractHeaderData data) {

        checkForValidState();

        String dtmemKey = getDatamemberKey(datamember);

        // from object variables
        Field field = null;
        if (mAnnotationProcessor.getAnnotatedFields().containsKey(dtmemKey)) {
            field = mAnnotationProcessor.getAnnotatedFields().get(dtmemKey);
        }

        // from extra fields
        String value = null;
        if (field != null) {
            value = getFormattedStoreValue(field, getValueFromObjectVariables(dtmemKey, data));
        } else if (data.getExtraFields().get(dtmemKey) != null) {
            value = getFormattedStoreValue(mModelFields.get(dtmemKey), (data.getExtraFields().get(dtmemKey)).getStoreValue());
        }

        return DefaultValueWrapper.getValue(value, "");
    }

    private String getFormattedStoreValue(IHeaderField field, Object value) {
        if (field != null && value != null) {
            // The database formatter factory gets the whole field model, not just its format
            // string, before choosing by database type.
            DatabaseDataTypesFormatterFactory factory = new DatabaseDataTypesFormatterFactory(field);
            IFieldFormatter formatter = factory.create(field.getDatabaseType());
            return formatValue(formatter, value);
        } else {
            return "";
        }
    }

    private String getFormattedStoreValue(Field field, Object value) {
        if (field != null && value != null) {
            // No field model is available here, so the formatter is chosen from the reflected
            // field's generic type.
            DatabaseDataTypesFormatterFactory factory = new DatabaseDataTypesFormatterFactory();
            IFieldFormatter formatter = factory.create(field.getGenericType());
            return formatValue(formatter, value);
        } else {
            return "";
        }
    }

    /**
     * Formats any value as this datamember's display text without touching a data item, using the
     * data field's format and type.
     */
    public String transformDisplayValue(String datamember, Object value) {
        checkForValidState();
        String dtmemKey = getDatamemberKey(datamember);
        return DefaultValueWrapper.getValue(getFormattedDisplayValue(mModelFields.get(dtmemKey), value), "");
    }

    /**
     * Same as transformDisplayValue, but produces the database store form.
     */
    public String transformStoreValue(String datamember, Object value) {
        checkForValidState();
        String dtmemKey = getDatamemberKey(datamember);
        return DefaultValueWrapper.getValue(getFormattedStoreValue(mModelFields.get(dtmemKey), value), "");
    }

    /**
     * Maps null to an empty string and lower-cases the result, so every lookup is
     * case-insensitive; for example "CustomerId" becomes "customerid".
     */
    private String getDatamemberKey(String datamember) {
        return DefaultValueWrapper.getValue(datamember, "").toLowerCase();
    }


    /**
     * Only sql/searchlist fields are translated; unknown datamembers and other types give an empty
     * string. With toSearchIn "storevalue", the value is matched against store values and the
     * display value is returned; with "displayvalue", the reverse.
     */
    public String getAlternateSqlFieldValueForDatamember(String datamember, String value, String toSearchIn) {
        checkForValidState();

        String dtmemKey = getDatamemberKey(datamember);

        IHeaderField itemField = mModelFields.get(dtmemKey);
        if (itemField == null) {
            return "";
        }

        boolean isFromSqlDataTypes = itemField.getPocketbizType().equals("sql") || itemField.getPocketbizType().equals("searchlist");
        if (isFromSqlDataTypes) {
            List<ExtraFieldValues> list = mSqlQueryValuesMap.get(dtmemKey);
            return getAlternateValueFromSqlFieldValues(list, value, toSearchIn);
        } else {
            return "";
        }
    }

    /**
     * Linear search in which the first case-insensitive match wins, and an empty string means no
     * match. With an unrecognized toSearchIn, getValueForSqlField returns null,
     * equalsIgnoreCase(null) is false, and the result is empty.
     */
    private String getAlternateValueFromSqlFieldValues(List<ExtraFieldValues> list, String value, String toSearchIn) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ExtraFieldValues fieldValues = list.get(i);

            // if value value found
            if (value.equalsIgnoreCase(getValueForSqlField(fieldValues, toSearchIn, false))) {
                return getValueForSqlField(fieldValues, toSearchIn, true);
            }
        }
        return "";
    }

    /**
     * Annotated members are written through their setter. Extra fields store both a store and a
     * display string in the item's extra-field map. A datamember that is neither throws
     * IllegalArgumentException.
     */
    public void updateStoreValue(String datamember, AbstractHeaderData data, Object value) throws Exception {
        checkForValidState();
        String dtmemKey = getDatamemberKey(datamember);

        IHeaderField field = mModelFields.get(dtmemKey);

        if (mAnnotationProcessor.containsMethodsForDatamember(dtmemKey)) {
            Object result = null;
            // A value whose String.valueOf is empty, such as "", is passed to the setter as null.
            if (!TextUtils.isEmpty(String.valueOf(value))) {
                result = value;
            }
            mAnnotationProcessor.invokeSetterForDatamember(data, result, dtmemKey);
        } else if (field != null && field.isExtra()) {
            String storevalue = null, displayValue = null;
            ExtraFieldValues values = data.getExtraFields().get(dtmemKey);
            // The extra entry is created on the first write, and it is marked for database storage
            // only when the field has a non-empty storemember.
            if (values == null) {
                values = new ExtraFieldValues();
                values.setStoreInDB(!TextUtils.isEmpty(field.getStoremember()));
                data.getExtraFields().put(dtmemKey, values);
            }

            if ("sql".equals(field.getPocketbizType()) || "searchlist".equals(field.getPocketbizType())) {
                if (value != null) {
                    storevalue = String.valueOf(value);
                }
                // A null value is searched as the text "null", because String.valueOf turns the
                // null store value into that string.
                displayValue = getAlternateSqlFieldValueForDatamember(dtmemKey, String.valueOf(storevalue), "storevalue");
                if (displayValue == null) {
                    throw new IllegalArgumentException(String.format("No mapping found in sql fields for the provided store value /'%1$s/'", storevalue));
                }
            } else {
                // Non-list fields get the store form from the database-type formatter and the
                // display form from the display-type formatter. A null value leaves the store
                // value null and sets the display to an empty string.
                if (value != null) {
                    IFieldFormatter dbFormatter = new DatabaseDataTypesFormatterFactory(field).create(field.getDatabaseType());
                    IFieldFormatter pocketbizFormatter = new PocketbizDataTypesFormatterFactory(field.getFormat()).create(field.getPocketbizType());
                    storevalue = formatValue(dbFormatter, value);
                    displayValue = formatValue(pocketbizFormatter, value);
                } else {
                    displayValue = "";
                }
            }
            values.setStoreValue(storevalue);
            values.setDisplayValue(displayValue);
            data.getExtraFields().put(dtmemKey, values);
        } else {
            throw new IllegalArgumentException(String.format("No operation occured for this datamember /'%1$s/'", dtmemKey));
        }
    }

    /**
     * Tells whether a candidate value equals the item's current store value. The candidate is
     * first formatted in store form, using the annotated field type when there is one and
     * otherwise the data-field model. Field types without a UI field, and the remaining types, are
     * compared as case-insensitive strings.
     */
    public boolean compare(String datamember, AbstractHeaderData data, Object value) {
        boolean result = false;
        String dtmemKey = getDatamemberKey(datamember);
        String tempStore;
        boolean annotatedFields = mAnnotationProcessor.getAnnotatedFields().containsKey(dtmemKey);

        if (annotatedFields) {
            Field field = mAnnotationProcessor.getAnnotatedFields().get(dtmemKey);
            tempStore = getFormattedStoreValue(field, value);
        } else {
            tempStore = getFormattedStoreValue(mModelFields.get(dtmemKey), value);
        }

        if (mModelUIFields.containsKey(dtmemKey)) {

            if (mModelUIFields.get(dtmemKey).getPocketbizType().equals("sql") || (mModelUIFields.get(dtmemKey).getPocketbizType().equals("searchlist"))) {
                // For list fields the candidate is compared with the display text that the UI
                // field's options hold for the current store value, so callers pass display text
                // here.
                result = (String.valueOf(mModelUIFields.get(dtmemKey).getValues().get(getStoreValue(datamember, data)))).equalsIgnoreCase(String.valueOf(value));
            } else {

                // A yyyy-MM-dd candidate is reformatted to the stored pattern with a midnight time
                // and then compared as a string. If that parse fails, the Date.toString form is
                // tried instead.
                if (mModelUIFields.get(dtmemKey).getPocketbizType().equals("date")) {

                    SimpleDateFormat dateFormatwithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String localDateString = "";
                    Calendar calendar = Calendar.getInstance();

                        try {

                            Date formatedDate = null;
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            formatedDate = dateFormat.parse(value.toString());
                            localDateString = dateFormatwithTime.format(formatedDate);
                            result = this.getStoreValue(datamember, data).equalsIgnoreCase(localDateString);
                        }catch (ParseException e) {
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'EET' yyyy", Locale.ENGLISH); // Sun Apr 16 00:00:00 EEST 2017
                            Date formatedDate = null;
                            formatedDate = dateFormat.parse(value.toString().replace("EEST", "EET"));

                            localDateString = dateFormatwithTime.format(formatedDate);
                            DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
                            String sqlDate = d.parse(localDateString).toString().replace("02:00:00", "00:00:00");
                        } catch (ParseException e2) {
                            e2.printStackTrace();
                        }


                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'EET' yyyy", Locale.ENGLISH); // Sun Apr 16 00:00:00 EEST 2017
                            Date formatedDate = null;
                            formatedDate = dateFormat.parse(value.toString().replace("EEST", "EET"));
                            localDateString = dateFormatwithTime.format(formatedDate);
                            result = this.getStoreValue(datamember, data).equalsIgnoreCase(localDateString);
                        } catch (ParseException e2) {
                            return false;
                        }
                    }

                } else if (mModelUIFields.get(dtmemKey).getPocketbizType().equals("discount")|| mModelUIFields.get(dtmemKey).getPocketbizType().equals("price") || mModelUIFields.get(dtmemKey).getPocketbizType().equals("quantity") || mModelUIFields.get(dtmemKey).getPocketbizType().equals("value")) {
                    // special case single input field
                    String tmp = getStoreValue(datamember, data);
                    // Two empty values count as equal, while an empty stored value against a
                    // non-empty candidate does not.
                    if (tmp.isEmpty()) {
                        result = tmp.equalsIgnoreCase(tempStore);
                        return result;
                    } else {
                        // Numeric comparison ignores scale and accepts a decimal comma. For
                        // example, a stored "1.5" against a candidate formatted as "1,50" compares
                        // 1.5 with 1.50, and the result is true.
                        if (!tempStore.isEmpty() && new BigDecimal(tmp).compareTo(new BigDecimal(tempStore.replace(',', '.'))) == 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                } else {
                    result = getStoreValue(datamember, data).equalsIgnoreCase(tempStore);
                }


            }
        } else {
            result = getStoreValue(datamember, data).equalsIgnoreCase(tempStore);
        }


        return result;
    }

    /**
     * Returns null for any target other than "storevalue" or "displayvalue". isFrom selects the
     * opposite column of the matched row.
     */
    private String getValueForSqlField(ExtraFieldValues fieldValues, String valueTo, boolean isFrom) {
        String result = null;
        switch (valueTo) {
            case "storevalue":
                result = isFrom ? fieldValues.getDisplayValue() : fieldValues.getStoreValue();
                break;
            case "displayvalue":
                result = isFrom ? fieldValues.getStoreValue() : fieldValues.getDisplayValue();
                break;
        }
        return result;
    }


    /**
     * Marks a data field as extra when the processor has no accessors for it; updateStoreValue
     * relies on this flag to decide where to write.
     */
    private void setExtraFields() {
        int size = mModelFields.size();

        for (int i = 0; i < size; i++) {
            String datamember = mModelFields.valueAt(i).getDatamember();
            if (!mAnnotationProcessor.containsMethodsForDatamember(datamember)) {
                mModelFields.valueAt(i).setExtra(true);
            }
        }
    }

    /**
     * A null list gives a null map. Datamembers with no UI field are skipped, and a failing query
     * is rethrown as MissingArgumentsException with a localized message naming the key.
     */
    private SimpleArrayMap<String, List<ExtraFieldValues>> retrieveSqlQueries(List<String> sqlDatamemberQueries) throws Exception {
        if (sqlDatamemberQueries == null) {
            return null;
        }

        SimpleArrayMap<String, List<ExtraFieldValues>> fieldsArray = new SimpleArrayMap<>();

        // One repository serves every query in this loop.
        IDynamicQueryRepository mRepository = new DynamicQueryRepositoryFactory(SiebenOrderApplication.getInstance()).create();

        int size = sqlDatamemberQueries.size();
        for (int i = 0; i < size; i++) {
            String datamember = sqlDatamemberQueries.get(i);

            String datamemKey = getDatamemberKey(datamember);

            // dont replace tokens yet
            try {
                if (mModelUIFields.containsKey(datamemKey))
                    fieldsArray.put(datamemKey, getSqlQueryValues(mRepository, mModelUIFields.get(datamemKey).getSql()));
            } catch (Exception e) {
                throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorRetrievingSqlFieldsValueForDatamember, datamemKey, e.getMessage()));
            }
        }
        return fieldsArray;
    }

    private List<ExtraFieldValues> getSqlQueryValues(IDynamicQueryRepository mRepository, String query) throws Exception {
        return mRepository.getSqlFieldValues(query);
    }

    /**
     * The key is lower-cased, so any letter case finds the same model. The result is null when
     * nothing matches.
     */
    public IHeaderField getHeaderFieldForDatamember(String datamember) {
        checkForValidState();

        return mModelFields.get(getDatamemberKey(datamember));
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect the helper
     * itself.
     */
    public SimpleArrayMap<String, IHeaderField> getHeaderFields() {
        checkForValidState();
        return mModelFields;
    }

    public IHeaderUIField getHeaderUIFieldForDatamember(String datamember) {
        checkForValidState();

        return mModelUIFields.get(getDatamemberKey(datamember));
    }

    public SimpleArrayMap<String, IHeaderUIField> getHeaderUIFields() {
        checkForValidState();
        return mModelUIFields;
    }

    public IHeaderUISectionField getHeaderUISectionFieldForDatamember(String datamember) {
        checkForValidState();

        return mModelUISection.get(getDatamemberKey(datamember));
    }


    /**
     * Skips the initialization check; the map is filled once initAnnotationProcessors has run.
     */
    public SimpleArrayMap<String, Field> getAnnotatedFields() {
        return mAnnotationProcessor.getAnnotatedFields();
    }

    public List<HeaderModelQuery> getSQLQueries() {
        return mHeaderModelQueries;
    }

    /**
     * Relies on the column set that only init fills.
     */
    public boolean thereIsInDB(String name) {
        return mfieldsInDB.contains(name);
    }

    /**
     * Collects titles, in data-field order, of mandatory fields that are editable and empty. A
     * field with no UI field counts as editable. An empty value, a null value or the literal text
     * "null" counts as empty. For sql/searchlist fields the value must also be one of the option
     * keys: a stored "7" with options keyed "1" and "2" is reported as missing.
     */
    public ArrayList<String> getEmptyMandatoryFieldTitles(AbstractHeaderData item) {
        ArrayList<String> missingFieldTitles = new ArrayList<>();

        for (int i = 0; i < getHeaderFields().size(); i++) {
            IHeaderField headerField = getHeaderFields().get(getHeaderFields().keyAt(i));

            if (headerField.getMandatory()) {

                boolean editable = true;
                if (this.mModelUIFields.containsKey(headerField.getDatamember())) {
                    editable = this.mModelUIFields.valueAt(this.mModelUIFields.indexOfKey(headerField.getDatamember())).getEditable();
                }
                if (editable) {

                    String datamember = headerField.getDatamember();
                    String value = getStoreValue(datamember, item);
                    boolean isFilled = StringUtilities.isNotEmptyOrNull(value) && !value.equalsIgnoreCase("null") ? true : false;
                    if (this.mModelUIFields.containsKey(headerField.getDatamember()) && ((this.mModelUIFields.get(headerField.getDatamember()).getPocketbizType().equalsIgnoreCase("sql") || (this.mModelUIFields.get(headerField.getDatamember()).getPocketbizType().equalsIgnoreCase("searchlist"))))) {
                        if (!isFilled || !this.mModelUIFields.get(headerField.getDatamember()).getValues().containsKey(value)) {
                            isFilled = false;
                        }
                    }
                    if (!isFilled) {
                        // A field that is not on the form is named by its datamember.
                        missingFieldTitles.add(this.mModelUIFields.containsKey(datamember) ? getHeaderUIFieldForDatamember(datamember).getTitle() : datamember);
                    }
                }
            }
        }
        return missingFieldTitles;
    }

    public SimpleArrayMap<String, ExtraFieldValues> getExtrafields(AbstractHeaderData item) {

        return item.getExtraFields();
    }

    /**
     * Parcelable snapshot of the data-field models and the sql option lists, used to rebuild the
     * helper through initWithSavedState.
     */
    public static final class HeaderHelperSavedState implements Parcelable {
        public static final Creator<HeaderHelperSavedState> CREATOR = new Creator<HeaderHelperSavedState>() {
            @Override
            public HeaderHelperSavedState createFromParcel(Parcel in) {
                return new HeaderHelperSavedState(in);
            }

            @Override
            public HeaderHelperSavedState[] newArray(int size) {
                return new HeaderHelperSavedState[size];
            }
        };
        public static final String KEY_PARCELABLE = "headeritemrow_helper_key";
        private SimpleArrayMap<String, IHeaderField> modelFields;
        private SimpleArrayMap<String, List<ExtraFieldValues>> sqlQueryValuesMap;

        public HeaderHelperSavedState(SimpleArrayMap<String, IHeaderField> modelFields, SimpleArrayMap<String, List<ExtraFieldValues>> sqlQueryValuesMap) {
            this.modelFields = modelFields;
            this.sqlQueryValuesMap = sqlQueryValuesMap;
        }

        public SimpleArrayMap<String, IHeaderField> getModelFields() {
            return modelFields;
        }

        public void setModelFields(SimpleArrayMap<String, IHeaderField> modelFields) {
            this.modelFields = modelFields;
        }

        public SimpleArrayMap<String, List<ExtraFieldValues>> getSqlQueryValuesMap() {
            return sqlQueryValuesMap;
        }

        public void setSqlQueryValuesMap(SimpleArrayMap<String, List<ExtraFieldValues>> sqlQueryValuesMap) {
            this.sqlQueryValuesMap = sqlQueryValuesMap;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the model map first, then a key array and a bundle that maps each key to its
         * list. A null or empty map still writes an empty array and bundle, so the reader always
         * finds both. Each list must be an ArrayList, or the cast throws.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // write models map
            ParcelableMapUtilities.writeSimpleArrayMap(modelFields, dest);

            if (sqlQueryValuesMap != null && sqlQueryValuesMap.size() > 0) {
                String[] sqlKeysArray = new String[sqlQueryValuesMap.size()];
                Bundle valuesBundle = new Bundle();

                // write sql queries map
                int size = sqlQueryValuesMap.size();
                for (int i = 0; i < size; i++) {
                    String sqlField = sqlQueryValuesMap.keyAt(i);
                    valuesBundle.putParcelableArrayList(sqlField, (ArrayList<? extends Parcelable>) sqlQueryValuesMap.valueAt(i));
                    sqlKeysArray[i] = sqlField;
                }

                dest.writeStringArray(sqlKeysArray);
                dest.writeBundle(valuesBundle);
            } else {
                dest.writeStringArray(new String[0]);
                dest.writeBundle(Bundle.EMPTY);
            }
        }

        /**
         * Reads in the same order as writeToParcel, using the ExtraFieldValues class loader for
         * the bundle. A parcel written with no lists yields an empty map rather than null.
         */
        protected HeaderHelperSavedState(Parcel in) {
            // read models map
            modelFields = ParcelableMapUtilities.readSimpleArrayMap(in, IHeaderField.class);
            sqlQueryValuesMap = new SimpleArrayMap<>();

            if (in != null) {
                // read sql queries map
                String[] abstractHeaderDataSqlFieldsArray = in.createStringArray();
                Bundle valuesBundle = in.readBundle(ExtraFieldValues.class.getClassLoader());
                for (String field : abstractHeaderDataSqlFieldsArray) {
                    ArrayList<ExtraFieldValues> list = valuesBundle.getParcelableArrayList(field);
                    sqlQueryValuesMap.put(field, list);
                }
            }
        }
    }

}
