/*
 * Builds the comma-separated column list for an invoice-list SQL query. It starts from a fixed set
 * of header, SDT and STS columns and adds optional columns only when the local SQLite schema has
 * them. The names are table-qualified, so the caller's query has to provide tblInvMaster, SDT and
 * STS. When the cancellation columns appear, it must also provide tblAkirotika and SDT_Cancel.
 */
package gr.mivilin.salesorder.invoicesList;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

public final class ImportantFieldsForInvoiceListDocument {

    /**
     * These are always emitted, in this order, each followed by a comma.
     */
    private static final String[] sImportantFields = {
            "tblInvMaster.invmasterid",
            "tblInvMaster.slmid",
            "tblInvMaster.previousinvmasterid",
            "tblInvMaster.IsDeleted",
            "tblInvMaster.sdtid",
            "tblInvMaster.isSynced",
            "tblInvMaster.replid",
            "tblInvMaster.Isprinted",
            "tblInvMaster.Docidakirotiko",
            "tblInvMaster.Docidakiromeno",
            "tblInvMaster.AsDraft",
            "tblInvMaster.Blockorder",
            "tblInvMaster.Docnumber",
            "tblInvMaster.cusid",
            "SDT.printoutid",
            "SDT.Debitprintoutid",
            "SDT.Allowprint",
            "SDT.Allowdelete",
            "SDT.sdtupdqty",
            "SDT.sdtupdvalue",
            "STS.dosid",
            "STS.vehicleid"
    };


    public static String injectToSql() {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0, to = sImportantFields.length; i < to; i++) {
            builder.append(sImportantFields[i]).append(",");
        }
        // The schema checks run against the application's database on every call, so the result
        // can change if the schema changes.
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(
                SiebenOrderApplication.getInstance(),
                "tblInvMaster",
                "nextinvmasterid")) {
            builder.append("tblInvMaster.nextinvmasterid")
                    .append(",");
        }
        //cancellations
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(
                SiebenOrderApplication.getInstance(),
                "tblAkirotika",
                "AkirotikaID")) {
            // Presence of AkirotikaID in tblAkirotika gates both the CancelID column and the
            // SDT_Cancel printout aliased as CancelPrintoutID.
            builder.append("tblAkirotika.CancelID")
                    .append(",");
            builder.append("SDT_Cancel.printoutid")
                    .append(" as ").append("CancelPrintoutID");
        }
        // Drops the comma left when no optional block ends the list; with neither optional column
        // present, the result ends in STS.vehicleid. The cancellation block already ends without a
        // comma, so nothing is cut then.
        if (builder.toString().trim().endsWith(",")) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

}
