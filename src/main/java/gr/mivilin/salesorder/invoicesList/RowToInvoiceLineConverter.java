/*
 * Turns one result row, given as column name to string value, into an InvoiceListDocument. The
 * constants hold the column names that convert looks up. Id-like columns are copied as strings,
 * and the rest are parsed with Integer.parseInt. A missing column becomes 0, except replid,
 * docidakirotiko and docidakiromeno, which stay null. A value that is present but not a plain
 * integer throws NumberFormatException.
 */
package gr.mivilin.salesorder.invoicesList;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.listeners.IRowToModelConverter;

public class RowToInvoiceLineConverter implements IRowToModelConverter<InvoiceListDocument> {

    /**
     * Keys must match the row's column names exactly, because SimpleArrayMap lookup is
     * case-sensitive. A column named "InvMasterId" would not be found, and its field would fall
     * back to null or 0.
     */
    public static final String SQL_FIELD_DOCUMENT_ID = "invmasterid";
    public static final String SQL_FIELD_DOCUMENT_REPLID = "replid";
    public static final String SQL_FIELD_DOCUMENT_DOCIDAKIROTIKO = "docidakirotiko";
    public static final String SQL_FIELD_DOCUMENT_DOCIDAKIROMENO = "docidakiromeno";
    public static final String SQL_FIELD_DOCUMENT_VEHICLEID = "vehicleid";
    public static final String SQL_FIELD_DOCUMENT_SLM_ID = "slmid";
    public static final String SQL_FIELD_DOCUMENT_SDTID = "sdtid";
    public static final String SQL_FIELD_DOCUMENT_CUSID = "cusid";
    public static final String SQL_FIELD_DOCUMENT_NEXTINVMASTERID = "nextinvmasterid";
    public static final String SQL_FIELD_DOCUMENT_PREVIOUSINVMASTERID = "previousinvmasterid";
    public static final String SQL_FIELD_DOCUMENT_PRINTOUTID = "printoutid";
    public static final String SQL_FIELD_DOCUMENT_DEBITPRINTOUTID = "debitprintoutid";
    public static final String SQL_FIELD_DOCUMENT_CANCELID = "cancelid";
    public static final String SQL_FIELD_DOCUMENT_CANCEL_PRINTOUT_ID = "cancelprintoutid";
    public static final String SQL_FIELD_DOCUMENT_CANCEL_DOSID = "canceldosid";
    public static final String SQL_FIELD_DOCUMENT_DOSCODE = "doscode";
    public static final String SQL_FIELD_DOCUMENT_ASDRAFT = "asdraft";
    public static final String SQL_FIELD_DOCUMENT_ISSYNCED = "issynced";
    public static final String SQL_FIELD_DOCUMENT_BLOCKORDER = "blockorder";
    public static final String SQL_FIELD_DOCUMENT_ISPRINTED = "isprinted";
    public static final String SQL_FIELD_DOCUMENT_ALLOWDELETE = "allowdelete";
    public static final String SQL_FIELD_DOCUMENT_ALLOWPRINT = "allowprint";
    public static final String SQL_FIELD_DOCUMENT_ISDELETED = "isdeleted";
    public static final String SQL_FIELD_DOCUMENT_SDTUPDVALUE = "sdtupdvalue";
    public static final String SQL_FIELD_DOCUMENT_SDTUPDQTY = "sdtupdqty";
    public static final String SQL_FIELD_DOCUMENT_DOCNUMBER = "docnumber";
    public static final String SQL_FIELD_DOCUMENT_VAT_PERCENT = "reportid";
    public static final String SQL_FIELD_DOCUMENT_REPORTID = "viewdocumentreportid";



    @Override
    public String getCellValueFromModel(InvoiceListDocument item, String fieldName) {
        return null;
    }

    @Override
    public InvoiceListDocument convert(SimpleArrayMap<String, String> from) {
        InvoiceListDocument document = new InvoiceListDocument();
        // These nine columns are copied as text without parsing, so a missing column leaves null
        // in the document.
        document.setSlmId(from.get(SQL_FIELD_DOCUMENT_SLM_ID));
        document.setInvMasterId(from.get(SQL_FIELD_DOCUMENT_ID));
        document.setSDTid(from.get(SQL_FIELD_DOCUMENT_SDTID));
        document.setCusid(from.get(SQL_FIELD_DOCUMENT_CUSID));
        document.setNextInvMasterId(from.get(SQL_FIELD_DOCUMENT_NEXTINVMASTERID));
        document.setPreviousInvMasterId(from.get(SQL_FIELD_DOCUMENT_PREVIOUSINVMASTERID));
        document.setPrintoutid(from.get(SQL_FIELD_DOCUMENT_PRINTOUTID));
        document.setDebitprintoutid(from.get(SQL_FIELD_DOCUMENT_DEBITPRINTOUTID));
        document.setDosCode(from.get(SQL_FIELD_DOCUMENT_DOSCODE));
        // The integer columns follow one pattern: a null lookup gives 0, and anything else is
        // parsed. For example "1" gives 1 and a missing isdeleted gives 0, while "1.0" or " 1"
        // throws NumberFormatException.
        document.setIsDeleted((from.get(SQL_FIELD_DOCUMENT_ISDELETED) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_ISDELETED)));
        document.setIsSynced((from.get(SQL_FIELD_DOCUMENT_ISSYNCED) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_ISSYNCED)));
        // A missing replid stays null instead of 0, which keeps "absent" distinct from zero.
        document.setReplID((from.get(SQL_FIELD_DOCUMENT_REPLID) == null) ? null : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_REPLID)));
        document.setCancelID((from.get(SQL_FIELD_DOCUMENT_CANCELID) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_CANCELID)));
        document.setCancelPrintoutID((from.get(SQL_FIELD_DOCUMENT_CANCEL_PRINTOUT_ID) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_CANCEL_PRINTOUT_ID)));
        document.setCancelDosId((from.get(SQL_FIELD_DOCUMENT_CANCEL_DOSID) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_CANCEL_DOSID)));
        document.setIsPrinted((from.get(SQL_FIELD_DOCUMENT_ISPRINTED) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_ISPRINTED)));
        document.setAllowDelete((from.get(SQL_FIELD_DOCUMENT_ALLOWDELETE) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_ALLOWDELETE)));
        document.setAllowPrint((from.get(SQL_FIELD_DOCUMENT_ALLOWPRINT) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_ALLOWPRINT)));
        // Both cancellation document ids also stay null when missing, like replid.
        document.setDocIDAkirotiko((from.get(SQL_FIELD_DOCUMENT_DOCIDAKIROTIKO) == null) ? null : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_DOCIDAKIROTIKO)));
        document.setDocIDAkiromeno((from.get(SQL_FIELD_DOCUMENT_DOCIDAKIROMENO) == null) ? null : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_DOCIDAKIROMENO)));
        document.setAsDraft((from.get(SQL_FIELD_DOCUMENT_ASDRAFT) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_ASDRAFT)));
        document.setBlockorder((from.get(SQL_FIELD_DOCUMENT_BLOCKORDER) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_BLOCKORDER)));
        document.setDocnumber((from.get(SQL_FIELD_DOCUMENT_DOCNUMBER) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_DOCNUMBER)));
        document.setSdtupdqty((from.get(SQL_FIELD_DOCUMENT_SDTUPDQTY) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_SDTUPDQTY)));
        // sdtupdvalue is parsed as an int too, so decimal text such as "2.50" throws instead of
        // being rounded.
        document.setSdtupdvalue((from.get(SQL_FIELD_DOCUMENT_SDTUPDVALUE) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_SDTUPDVALUE)));
        // The report id is read from the column viewdocumentreportid.
        document.setReportid((from.get(SQL_FIELD_DOCUMENT_REPORTID) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_REPORTID)));
        document.setVehicleID((from.get(SQL_FIELD_DOCUMENT_VEHICLEID) == null) ? 0 : Integer.parseInt(from.get(SQL_FIELD_DOCUMENT_VEHICLEID)));
        // Columns in the row that are not named above are ignored.
        return document;
    }
}
