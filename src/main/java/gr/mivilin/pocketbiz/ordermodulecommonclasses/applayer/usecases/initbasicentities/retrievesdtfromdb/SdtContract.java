/*
 * Names the SDT table and the columns that SdtDaoOffline selects and then reads back. Each
 * constant therefore serves both as a column in the generated query and as the key into the first
 * result row. SDT_ID is also the column that joins SDT to STS, and SDT_DOSID is the column that
 * joins STS to DOS.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb;

public class SdtContract {
    public static final String SDT_TABLE_NAME = "SDT";

    public static final String SDT_ID = "sdtid";
    public static final String SDT_DESCRIPTION = "sdtdescription";
    public static final String SDT_CODE = "sdtcode";
    public static final String SDT_UPDQTY = "sdtupdqty";
    public static final String SDT_UPDVALUE = "sdtupdvalue";
    public static final String SDT_PSTID = "pstid";
    public static final String SDT_DOSID = "dosid";
    public static final String SDT_ALLOWPRINT = "allowprint";
    public static final String SDT_ALLOWDELETE = "allowdelete";
    public static final String SDT_PRINTOUTID = "printoutid";
    public static final String SDT_COPIES = "copies";
    public static final String SDT_USEDOCREASON = "usedocreason";
    public static final String SDT_ALLOWSET = "allowset";
    public static final String SDT_CHECKSTOCK = "checkstock";
    public static final String SDT_DEBITPRINTOUT= "debitprintout";
    public static final String SDT_ISSUE_NEXT_SDT_ID= "issuenextsdtid";
    public static final String SDT_CONFIGURATION ="configuration";
}
