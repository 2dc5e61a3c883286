/*
 * Builds the SQL text for media categories from the clauses of a MediaCategoryModelQuery and maps
 * each result row to a PDFFile. Each clause is added only when its text is non-empty, with its
 * keyword and leading space, in the fixed order SELECT, FROM, WHERE, GROUP BY, ORDER BY. The
 * iconmediaid column is added to the select list only when the ctg table has that field. The query
 * on an older schema therefore still runs, and parseRow then finds no such column.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.content.ContentValues;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.PDF.PDFFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

public class MediaCategoryDaoOffline extends CategoriesDaoOffline<PDFFile> {
    private MediaCategoryModelQuery mMediaCategoryModelQuery;

    public MediaCategoryDaoOffline(MediaCategoryModelQuery mediaCategoryModelQuery) {
        mMediaCategoryModelQuery = mediaCategoryModelQuery;
    }

    @Override
    public String constructRetrieveQuery(Object... args) {
        StringBuilder query = new StringBuilder();

        // If the select text is empty, neither SELECT nor the iconmediaid column is written, and
        // the string starts at FROM.
        if (StringUtilities.isNotEmptyOrNull(mMediaCategoryModelQuery.getSelect())) {
            query.append("SELECT ");
            query.append(mMediaCategoryModelQuery.getSelect());

            // Add the additional field if it exists
            if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "ctg",
                    "iconmediaid")) {
                // Example: a select of "ctg.mediaid, ctg.descr" gives "SELECT ctg.mediaid,
                // ctg.descr ,ctg.iconmediaid as iconmediaid ". The select list must therefore
                // already refer to the ctg table or its alias.
                query.append(" ,ctg.iconmediaid as iconmediaid ");
            }
        }

        if (StringUtilities.isNotEmptyOrNull(mMediaCategoryModelQuery.getFrom())) {
            // The leading space on each keyword keeps it apart from the previous clause. For
            // example, from "ctg" and where "ctg.type = 1" append " FROM ctg WHERE ctg.type = 1".
            query.append(" FROM ");
            query.append(mMediaCategoryModelQuery.getFrom());
        }

        if (StringUtilities.isNotEmptyOrNull(mMediaCategoryModelQuery.getWhere())) {
            query.append(" WHERE ");
            query.append(mMediaCategoryModelQuery.getWhere());
        }

        if (StringUtilities.isNotEmptyOrNull(mMediaCategoryModelQuery.getGroupby())) {
            query.append(" GROUP BY ");
            query.append(mMediaCategoryModelQuery.getGroupby());
        }

        if (StringUtilities.isNotEmptyOrNull(mMediaCategoryModelQuery.getOrderby())) {
            query.append(" ORDER BY ");
            query.append(mMediaCategoryModelQuery.getOrderby());
        }

        return query.toString();
    }

    @Override
    protected PDFFile parseRow(ContentValues row) {
        // ContentValues getters return null for absent columns, such as iconmediaid on schemas
        // without it. The second argument of each DefaultValueWrapper call is null for numeric
        // columns and filename, and an empty string for the other text columns.
        PDFFile pdfFile = new PDFFile();
        pdfFile.setFileID(DefaultValueWrapper.getValue(row.getAsInteger("mediaid"), null));
        pdfFile.setDescription(DefaultValueWrapper.getValue(row.getAsString("descr"), ""));
        pdfFile.setIconMediaId(DefaultValueWrapper.getValue(row.getAsString("iconmediaid"), ""));
        pdfFile.setFileName(DefaultValueWrapper.getValue(row.getAsString("filename"), null));
        pdfFile.setIsLocalFile(DefaultValueWrapper.getValue(row.getAsInteger("islocalfile"), null));
        pdfFile.setURI(DefaultValueWrapper.getValue(row.getAsString("uri"), ""));
        pdfFile.setQtyType(DefaultValueWrapper.getValue(row.getAsInteger("qtytype"), null));
        pdfFile.setOutline(DefaultValueWrapper.getValue(row.getAsString("outline"), ""));

        return pdfFile;
    }

    @Override
    protected String createErrorMessage() {
        // The " Media" suffix tells this failure apart from the product category DAO, which uses
        // the same resource with " Product".
        return AppUtilities.getStringResource(R.string.FatalErrorRetrievingCategory) + " Media";
    }
}
