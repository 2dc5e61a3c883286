/*
 * Names the PST table and the column names that PstDaoOffline uses to build its query and to read
 * the first result row.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievepstfromdb;

public class PstContract {

    public static final String PST_TABLE_NAME = "PST";
    public static final String PST_ID = "pstid";
    public static final String PST_DESCRIPTION = "pstdescr";
    public static final String PST_REPLVERIFY = "ReplVerify";
    public static final String PST_ISDISC = "isdisc";

}
