/*
 * Declares read-only accessors for an order's state and permission values, such as replication id,
 * document number, draft and print flags; each returns a boxed Integer.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

public interface IActionDetermine {
    Integer getReplID();
    Integer getDocnumber();
    Integer getBlockorder();
    Integer getIsPrinted();
    Integer getVisitID();
    Integer getNextInvMasterID();
    Integer getOrderMode();
    Integer getAsDraft();
    Integer getDocIDAkiromeno();
    Integer getDocIDAkirotiko();
    Integer getAllowDelete();
    Integer getAllowPrint();
    Integer getSdtupdqty();
    Integer getSdtupdvalue();
}
