/*
 * Turns the parsed header configuration into lookup maps. Model fields and UI fields are keyed by
 * datamember, and UI sections are keyed by their lowercased title. A private parser converts each
 * list element, lowercasing names and mapping declared types. It rejects any entry whose type
 * resolves to 'unsupported' with an IllegalArgumentException. While UI fields are built, those of
 * PocketBiz type 'sql' or 'searchlist' get their query tokens replaced and their datamember
 * recorded in a list kept on the builder. getSqlQueries is therefore filled only after
 * buildUIFields has run.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.DatabaseDataTypes;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUIField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUISection;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.IHeaderField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.IHeaderUIField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.IHeaderUISectionField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelUIField;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelUISection;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HeaderDataBuilder
{
    /**
     * Datamembers of query-backed UI fields in build order; stays null until the first such field
     * and keeps growing across calls on the same builder, since nothing clears it.
     */
    private List<String> mSqlFieldDatamembersList;

    /**
     * The map is presized to the list length; an empty list yields an empty map. If two entries
     * share a datamember, SimpleArrayMap.put keeps the later one.
     */
    public SimpleArrayMap<String, IHeaderField> build(List<HeaderModelField> list)
    {
        SimpleArrayMap<String, IHeaderField> map = new SimpleArrayMap<>(list.size());
        int size = list.size();
        for (int i = 0; i < size; i++)
        {
            HeaderItemField item = parseModelField(list.get(i));
            map.put(item.getDatamember(), item);
        }

        return map;
    }

    public SimpleArrayMap<String, IHeaderUIField> buildUIFields(List<HeaderModelUIField> modelUIFields)
    {
        SimpleArrayMap<String, IHeaderUIField> result = new SimpleArrayMap<>(modelUIFields.size());
        int size = modelUIFields.size();
        for (int i = 0; i < size; i++)
        {
            HeaderItemUIField field = parseModelUIField(modelUIFields.get(i));
            result.put(field.getDatamember(), field);
        }

        return result;
    }

    /**
     * Keys are titles already lowercased by parseModelUISection, so sections titled 'Customer' and
     * 'customer' collide and the later one wins.
     */
    public SimpleArrayMap<String, IHeaderUISectionField> buildUISection(List<HeaderModelUISection> modelUISections)
    {
        SimpleArrayMap<String, IHeaderUISectionField> result = new SimpleArrayMap<>(modelUISections.size());
        int size = modelUISections.size();
        for (int i = 0; i < size; i++)
        {
            IHeaderUISectionField section = parseModelUISection(modelUISections.get(i));
            result.put(section.getTitle(), section);
        }

        return result;
    }

    private HeaderItemUISection parseModelUISection(HeaderModelUISection modelUISection)
    {
        if (modelUISection == null)
        {
            return null;
        }

        // Title and order are lowercased; the items are passed through as given.
        return new HeaderItemUISection(modelUISection.title.toLowerCase(), modelUISection.order.toLowerCase(), modelUISection.items);
    }

    private HeaderItemUIField parseModelUIField(HeaderModelUIField modelUIField)
    {
        if (modelUIField == null)
        {
            return null;
        }

        HeaderItemUIField field = new HeaderItemUIField(modelUIField.validation, modelUIField.title,
                modelUIField.datamember, modelUIField.pocketbiztype, modelUIField.format, modelUIField.order,
                modelUIField.editable, modelUIField.multiline, modelUIField.sql, new LinkedHashMap<String, String>());

        // The check runs on the constructed field, so it sees what HeaderItemUIField made of the
        // raw pocketbiztype, while the message quotes the raw value.
        if ("unsupported".equals(field.getPocketbizType()))
        {
            throw new IllegalArgumentException(String.format("{@Datamember = %1$s}\nWrong value '%2$s' for PocketBiz type argument", modelUIField.datamember, modelUIField.pocketbiztype));
        }

        if ("sql".equals(field.getPocketbizType()) || "searchlist".equals(field.getPocketbizType()))
        {
            // Tokens are replaced before the field is recorded, so the emptiness check in
            // addSqlFieldForProcessing looks at the replaced query.
            field.setSql(DatabaseUtilities.replaceTokens(new StringBuilder(field.getSql())).toString());
            addSqlFieldForProcessing(field);
        }

        return field;
    }

    private HeaderItemField parseModelField(HeaderModelField modelField)
    {
        if (modelField == null)
        {
            return null;
        }

        HeaderItemField field;
        // Datamember and storemember are lowercased; a null or empty storemember becomes the empty
        // string, and the database type name is lowercased before DatabaseDataTypes maps it.
        field = new HeaderItemField(modelField.datamember.toLowerCase(), StringUtilities.isNotEmptyOrNull(modelField.storemember) ? modelField.storemember.toLowerCase() : "",
                DatabaseDataTypes.getDbDataType(modelField.databasetype.toLowerCase()), modelField.mandatory, modelField.defaultvaluesql);

        // A type that DatabaseDataTypes maps to 'unsupported' aborts the whole build, naming the
        // datamember and the raw type.
        if ("unsupported".equals(field.getDatabaseType()))
        {
            throw new IllegalArgumentException(String.format("{@Datamember = %1$s}\nWrong value '%2$s' for database type argument", modelField.datamember, modelField.databasetype));
        }

        return field;
    }

    private void addSqlFieldForProcessing(HeaderItemUIField field)
    {
        // TextUtils.isEmpty treats both null and the empty string as a missing query, so either
        // fails the build.
        if (TextUtils.isEmpty(field.getSql()))
        {
            throw new IllegalArgumentException(String.format("{@Datamember = %1$s}\nNo sql query exists for sql pocketbiz field type", field.getDatamember()));
        }

        if (mSqlFieldDatamembersList == null)
        {
            mSqlFieldDatamembersList = new ArrayList<>();
        }

        mSqlFieldDatamembersList.add(field.getDatamember());
    }

    /**
     * Returns the builder's own list rather than a copy, or null when no query-backed UI field has
     * been built yet.
     */
    public List<String> getSqlQueries()
    {
        return mSqlFieldDatamembersList;
    }
}
