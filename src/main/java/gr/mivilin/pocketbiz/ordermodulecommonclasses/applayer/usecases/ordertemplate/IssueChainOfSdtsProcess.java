/*
 * Declares the contract for issuing the follow-up documents that a document type chains to. It
 * also covers looking up the chain of linked documents for an id, and reading back the master ids
 * and printout ids produced by the latest issue. IssueChainOfSdtsProcessImp implements it.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;

import java.util.ArrayList;

public interface IssueChainOfSdtsProcess {

    void issue(SdtEntity entity, AbstractHeaderData mDetails, ArrayList<ProductItemRow> mHeaderDetails) throws Exception;

    void issue(String docId) throws Exception;

    ArrayList<AbstractHeaderData> getChainOfDocuments(String docId) throws Exception;

    ArrayList<String> getIssuedMasterIds();

    ArrayList<String> getIssuedPrintoutIds();
}
