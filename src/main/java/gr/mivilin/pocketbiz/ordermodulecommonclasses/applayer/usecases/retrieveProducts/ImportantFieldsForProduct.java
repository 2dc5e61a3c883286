/*
 * Builds the SELECT column list for product queries that join STI, tblInvDetail and several
 * price-list tables. A fixed list of columns is always included, and some optional columns are
 * added only when the local SQLite schema has them. Callers must supply a FROM clause that defines
 * every alias used here (STI, tblInvDetail, CUSTOMPRICETABLE, SDTPriceList, CustomerPriceList,
 * DefaultPriceList).
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

public final class ImportantFieldsForProduct {

    /**
     * Unit price is the first non-null value in this order: invoice line price, custom price
     * table, SDT list, customer list, default list, then sti.price. The last one is added only if
     * that column exists, and the check runs once, when the class is initialized.
     */
    private static final String sPrice = "COALESCE( tblInvDetail.ssdunitprice" +
            ", CUSTOMPRICETABLE.stpgrossprice" +
            ", SDTPriceList.stpgrossprice" +
            ", CustomerPriceList.stpgrossprice" +
            ", DefaultPriceList.stpgrossprice" +
            (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "STI", "price") ? ",sti.price" : "") +
            ") AS ssdunitprice";

    /**
     * Aliases set here (for example sticode, weightPerUnit, isClone) are the column names the
     * result readers must look for. COALESCE columns take the invoice-line value first and fall
     * back to the price lists.
     */
    private static final String[] sImportantFields = new String[]{
            "STI.stiid",
            "STI.vatid",
            "STI.stiRatioTo",
            "STI.stiRatioFrom",
            "sti.weight as weightPerUnit",
            "sti.uniida as uniida",
            "STI.stiname as stiname",
            "STI.codcode as sticode",
            "tblInvDetail.invdetailid",
            "tblInvDetail.invmasterid",
            "tblInvDetail.stdqtya as stdqtya",
            "tblInvDetail.stdqtyb as stdqtyb",
            "tblInvDetail.expiredqty as expiredqty",
            "tblInvDetail.expiredqtyb as expiredqtyb",
            "tblInvDetail.freshqty as freshqty",
            "tblInvDetail.freshqtyb as freshqtyb",
            "tblInvDetail.wrhid",
            "tblInvDetail.linenumber",
            "tblInvDetail.disc1pcnt",
            "tblInvDetail.disc2pcnt",
            "tblInvDetail.ssdvatpcnt",
            "tblInvDetail.ssdvatvalue",
            "tblInvDetail.ssdnetvalue",
            "tblInvDetail.ssditemdisc",
            "tblInvDetail.ssdpricelistdisc",
            "tblInvDetail.disc1",
            "tblInvDetail.disc2",
            "tblInvDetail.ssdtraderdisc",
            "tblInvDetail.ssdpaymentdisc",
            "tblinvdetail.ssdgrossvalue",
            "tblinvdetail.ssdweight",
            "tblinvdetail.updqtya",
            "ifnull(tblInvDetail.issynced, 0) as issynced",
            "ifnull(tblInvDetail.isclone, 0) as isClone",
            "STI.packagingqty",
            sPrice,
            "COALESCE(tblInvDetail.ssditemdiscpcnt, SDTPriceList.stpitemdiscpcnt, CustomerPriceList.stpitemdiscpcnt, DefaultPriceList.stpitemdiscpcnt, sti.stidiscount) AS ssditemdiscpcnt",
            "COALESCE(tblInvDetail.ssdpricelistdiscpcnt, SDTPriceList.stppricelistdiscpcnt, CustomerPriceList.stppricelistdiscpcnt, DefaultPriceList.stppricelistdiscpcnt) AS ssdpricelistdiscpcnt",
            "STI.efk As efkPerUnit",
            "STI.DiscGroupID As stiDiscGroupId",
            "tblInvDetail.replid",
            "tblInvDetail.isDeleted"
            ,"tblInvDetail.setid"
    };

    /**
     * Every call checks the schema again for the optional columns, so the result can differ
     * between databases. The order is the fixed fields first, then the optional ones in the order
     * listed.
     */
    public static String injectToSql() {
        StringBuilder sb = new StringBuilder();
        for (String importantField : sImportantFields) {
            sb.append(importantField);
            sb.append(",");
        }
        // These columns are selected only when the table has them, so the query still runs on a
        // database without them.
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "tblInvDetail", "hasaffectedstock")) {
            sb.append("tblInvDetail.hasaffectedstock as hasaffectedstock,");
        }
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "tblInvDetail", "ssdpaymentdiscpcnt")) {
            sb.append("tblInvDetail.ssdpaymentdiscpcnt as ssdpaymentdiscpcnt,");
        }
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "tblInvDetail", "ssdtraderdiscpcnt")) {
            sb.append("tblInvDetail.ssdtraderdiscpcnt as ssdtraderdiscpcnt,");
        }
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "tblInvDetail", "lockedDiscount")) {
            sb.append("tblInvDetail.lockedDiscount as lockedDiscount,");
        }
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "STI", "ctgid")) {
            sb.append("STI.ctgid as ctgid,");
        }
        // Each field is followed by a comma, so the last one is dropped. The fixed list is never
        // empty, so there is always a comma to remove. For example, fields "a" and "b" become
        // "a,b," and then "a,b".
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}
