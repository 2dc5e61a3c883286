/*
 * Decides how an order screen should treat a document and builds the matching strategy object.
 * determineOrderMode and determineOrderMode2 derive an order-mode code from the app's bundle
 * holder and the stored invoice header, and getOrder turns such a code into an OrderMode subclass.
 * Both determine methods first honour a non-zero mode already stored in the bundle holder for the
 * master id. They then load the header through a freshly created header entity manager, and on any
 * exception during that load they show the error and fall back to VIEW_ORDER. The first variant
 * decides from the header's draft, sync, replication and block flags plus the SDT allow-delete
 * setting; the second asks OrderStatus with an adapter supplied by the caller.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.IPbHeaderDataEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.PbHeaderDataManagerFactory;

public class OrderFactory {


    /**
     * Each subclass receives the same mode and module type that selected it. VIEW_ORDER and any
     * unrecognised mode both build a ViewOrder.
     */
    public OrderMode getOrder(@OrderModes int orderMode,@ModuleType int ordertype) {

        switch (orderMode) {

            case OrderModeConstants.NEW_ORDER:
                return new NewOrder(orderMode,ordertype);

            case OrderModeConstants.EDIT_ORDER_BEFORE_SYNC:
                return new EditOrderBeforeSync(orderMode,ordertype);

            case OrderModeConstants.EDIT_ORDER_AFTER_SYNC:
                return new EditOrderAfterSync(orderMode,ordertype);

            case OrderModeConstants.RESTORE_ORDER_FROM_CRASH:
                return new RestoreOrderFromCrash(orderMode,ordertype);

            case OrderModeConstants.VIEW_ORDER:
            default:
                return new ViewOrder(orderMode,ordertype);
        }
    }

    public  @OrderModes
    int determineOrderMode(Integer invMasterId) {
        //This case take place when user come from MaterialReservations module (caller 2)
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getCaller() ==  2)
        {
            // This check comes before all the others, so for this caller even a null id yields
            // VIEW_ORDER.
            return  OrderModeConstants.VIEW_ORDER;
        }
        //ViewOrderActivity is called for a fresh new order
        if (invMasterId == null) {
            return  OrderModeConstants.NEW_ORDER;
        } else {

            //Check if user selected create order from Restore Order Screen
            String restoreInvMasterId = Integer.toString(invMasterId);
            // A stored non-zero mode wins over every header check, and 0 is treated as no stored
            // mode. This lookup runs outside the try, so its failures reach the caller instead of
            // falling back to VIEW_ORDER.
            @OrderModes Integer orderModeAsRetrievedFromBundleHolder = SiebenOrderApplication.getInstance().getAppBundleHolder().getOrderMode(restoreInvMasterId);
            if(orderModeAsRetrievedFromBundleHolder != 0){
                return  orderModeAsRetrievedFromBundleHolder;
            }

            @OrderModes int orderMode;
            try {
                AbstractHeaderData header;
                IPbHeaderDataEntityManager dataEntityManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
                header = dataEntityManager.getHeaderData(String.valueOf(invMasterId));
                // A null-object header is handled like a missing id and yields NEW_ORDER.
                if (header.isNull()) {
                    orderMode =  OrderModeConstants.NEW_ORDER;
                    return orderMode;
                } else {
                    // Non-editable headers stop here. Editability is judged by OrderStatus through
                    // an adapter over this same header, not by the flags checked below.
                    if(!OrderStatus.isEditable(new OrderActionAdapter(header))){
                        orderMode =  OrderModeConstants.VIEW_ORDER;
                        return  orderMode;
                    }
                    // Draft headers (asdraft non-zero): unsynced with no replID gives
                    // EDIT_ORDER_BEFORE_SYNC, and anything else gives EDIT_ORDER_AFTER_SYNC. The
                    // allow-delete setting is not consulted in this branch.
                    if (header.getasdraft().intValue() != 0) {
                        if (header.getissynced().intValue() == 0
                                && header.getReplID() == null) {
                            orderMode =  OrderModeConstants.EDIT_ORDER_BEFORE_SYNC;

                        } else  {
                            orderMode =  OrderModeConstants.EDIT_ORDER_AFTER_SYNC;
                        }
                    } else {
                        // For non-draft headers, the SDT allow-delete setting decides whether they
                        // can be edited at all: a value of 0 forces VIEW_ORDER in each branch
                        // below.
                        int salesDocExchangeSupportDeleteDocument = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtallowdelete();
                        if (header.getissynced().intValue() == 0 && header.getReplID() == null) {
                            orderMode =  (salesDocExchangeSupportDeleteDocument == 0) ? OrderModeConstants.VIEW_ORDER : OrderModeConstants.EDIT_ORDER_BEFORE_SYNC;
                        } else if (header.getissynced().intValue() != 0 && header.getReplID() == null) {
                            orderMode = (salesDocExchangeSupportDeleteDocument == 0) ?  OrderModeConstants.VIEW_ORDER :  OrderModeConstants.EDIT_ORDER_AFTER_SYNC;
                        } else {
                            // This branch covers headers that have a replID. For example,
                            // blockorder 1 with allow-delete 1 gives EDIT_ORDER_AFTER_SYNC, while
                            // blockorder 0 or allow-delete 0 gives VIEW_ORDER.
                            if ((header.getBlockorder().intValue() == 0) || (salesDocExchangeSupportDeleteDocument == 0)) {
                                orderMode =  OrderModeConstants.VIEW_ORDER;
                            } else {
                                orderMode = OrderModeConstants.EDIT_ORDER_AFTER_SYNC; //block support delete
                            }
                        }
                        return orderMode;
                    }
                    // Reached only from the draft branch, which sets orderMode without returning.
                    return orderMode;
                }
            } catch (Exception e) {
                SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
                return  OrderModeConstants.VIEW_ORDER;
            }
        }
    }


    /**
     * Unlike determineOrderMode, this skips the caller-2 shortcut and judges the document with the
     * supplied adapter, which need not match the loaded header. Deletable orders also open in an
     * edit mode.
     */
    public  @OrderModes
    int determineOrderMode2(Integer invMasterId, ActionAdapter adapter) {
        //ViewOrderActivity is called for a fresh new order
        if (invMasterId == null) {
            return  OrderModeConstants.NEW_ORDER;
        } else {

            // Check if user selected create order from Restore Order Screen
            String restoreInvMasterId = Integer.toString(invMasterId);
            @OrderModes Integer orderModeAsRetrievedFromBundleHolder = SiebenOrderApplication.getInstance().getAppBundleHolder().getOrderMode(restoreInvMasterId);
            if(orderModeAsRetrievedFromBundleHolder != 0){
                return  orderModeAsRetrievedFromBundleHolder;
            }

            @OrderModes int orderMode;
            try {
                AbstractHeaderData header;
                IPbHeaderDataEntityManager dataEntityManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
                header = dataEntityManager.getHeaderData(String.valueOf(invMasterId));
                if (header.isNull()) {
                    orderMode =  OrderModeConstants.NEW_ORDER;
                    return orderMode;
                } else {
                    // Any editable or deletable order is split only by sync state. For example,
                    // issynced 0 with a null replID gives EDIT_ORDER_BEFORE_SYNC, while issynced 1
                    // or a present replID gives EDIT_ORDER_AFTER_SYNC.
                    if(OrderStatus.isEditable(adapter) || OrderStatus.isDeletable(adapter)){
                        if (header.getissynced().intValue() == 0 && header.getReplID() == null) {
                            return OrderModeConstants.EDIT_ORDER_BEFORE_SYNC;

                        } else {
                            return OrderModeConstants.EDIT_ORDER_AFTER_SYNC;
                        }
                    }
                    else
                    {
                        return  OrderModeConstants.VIEW_ORDER;
                    }
                }
            } catch (Exception e) {
                // A failure while reading the header is shown to the user, and the order then
                // opens read-only.
                SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
                return  OrderModeConstants.VIEW_ORDER;
            }
        }
    }
}
