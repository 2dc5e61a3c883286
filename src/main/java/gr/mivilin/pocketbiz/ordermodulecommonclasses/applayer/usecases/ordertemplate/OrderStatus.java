/*
 * Static rules that decide which actions a document allows, each read through an ActionAdapter.
 * isEditable is the core rule, and isDeletable reuses it for non-XVAN documents. A document counts
 * as XVAN when its SDT updates quantity or value. isEditable may query the header store for a
 * follow-up document, so its answer can depend on stored data and not only on the adapter. Copy
 * and view are always allowed.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.NullHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.IPbHeaderDataEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.PbHeaderDataManagerFactory;

public class OrderStatus {


    public static boolean isEditable(ActionAdapter action) {


        // New orders are editable before any other check runs.
        if (action.getOrderMode() == OrderModeConstants.NEW_ORDER)
        { return true;}

        // with a follow-up document, editable only if that document no longer exists
        if (action.getNextInvMasterID() != null) {
            // If the follow-up lookup throws, the error is shown and evaluation continues with the
            // rules below instead of returning.
            IPbHeaderDataEntityManager dataEntityManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
            try {
                AbstractHeaderData header = dataEntityManager.getHeaderData(String.valueOf(action.getNextInvMasterID()));
                // Compares the exact class, so only a NullHeaderData itself counts as a missing
                // follow-up document.
                return header.getClass() == NullHeaderData.class;
            } catch (Exception e) {
                SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
            }
        }

        if (IsXVanDocument(action)) {
            // XVAN documents need no cancel ids, no replID and a null or 0 printed flag. Allow-delete
            // values other than 0 or 1 then make them editable, and otherwise only drafts are
            // editable.
            if ((action.getDocIDAkiromeno() == null)&&
                    action.getDocIDAkirotiko() == null &&
                    action.getReplID() == null &&
                    (action.getIsPrinted() == null || action.getIsPrinted() == 0) )


            {
                if (action.getAllowDelete() != 0 && action.getAllowDelete() != 1) return  true;
                return  action.getAsDraft() != 0;
            }
            else
            {
                return  false;
            }

        } else {

            // Non-XVAN drafts: for example, asdraft 1 with a replID, blockorder 1 and allow-delete
            // 2 is editable. Allow-delete 0, or blockorder 0 together with a replID, is not.
            if (action.getAsDraft()!=0)
            {
                if(action.getReplID()== null )
                {
                    if(action.getAllowDelete()==0) return  false;; return  true;
                }

                else
                {
                    if(action.getBlockorder()==0) return  false;;
                    if(action.getAllowDelete()==0) return  false; return  true;
                }

            }
            else
            {
                // A non-draft document is editable only when the adapter's visit id, as a string,
                // equals the current visit id in the bundle holder.
                if(SiebenOrderApplication.getInstance().getAppBundleHolder().getVisitid().equals(String.valueOf(action.getVisitID())))
                {
                    return  true;
                }
                else
                {
                    return false;
                }

            }
        }
    }

    public static boolean IsXVanDocument(ActionAdapter action) {
            return  (action.getSdtupdqty() != 0) || (action.getSdtupdvalue() !=0);
    }

    public static boolean isDeletable(ActionAdapter action) {

        if( IsXVanDocument(action) ){


            // XVAN deletion needs all of these: no cancel ids; no replID, unless it is a draft
            // with allow-delete 0; no number (0 or -1) or printing disabled; not printed; and
            // either a draft or allow-delete 1 or 2.
            if  ((action.getDocIDAkiromeno() == null)&&
                    (action.getDocIDAkirotiko() == null)&&
                    ((action.getReplID() == null) ||(action.getAsDraft() != 0 && action.getAllowDelete()== 0)) &&
                    ((action.getDocnumber() == 0)||(action.getDocnumber() == -1) ||(action.getAllowPrint() == 0)) &&
                    (action.getIsPrinted() == null || action.getIsPrinted() == 0) &&
                    ((action.getAsDraft() != 0 )||( action.getAsDraft() ==0 && (action.getAllowDelete() == 1 || action.getAllowDelete() == 2))))
            {return  true;} else {return  false;}
        }
        else
        {
            // For non-XVAN documents, the document must be editable and allow-delete must be 1 or
            // 2. A NEW_ORDER with allow-delete 1 is therefore deletable.
            if (isEditable(action) && (action.getAllowDelete() == 1 || action.getAllowDelete() == 2 ))
            {
                return  true;
            }else {  return  false; }

        }

    }

    public static boolean isCopyable(ActionAdapter action) {
        return true;
    }

    public static boolean isViewable(ActionAdapter action) {
        return true;
    }

    public static boolean isPrintable(ActionAdapter action) {
        // Only non-draft documents with allow-print exactly 1 can be printed.
        if ((action.getAllowPrint() == 1 &&  (action.getAsDraft() == 0))) {
                return  true;
        } else {
            return false;
        }
    }

    public static boolean isCancelable(ActionAdapter adapter) {
        // Only XVAN documents can be cancelled. They need no cancel ids and no replID, unless the
        // configuration allows cancelling synced documents. Printing must also be disabled, or
        // allowed with the document already printed.
        if (IsXVanDocument(adapter) &&
                (adapter.getDocIDAkiromeno() == null) && (adapter.getDocIDAkirotiko() == null) &&
                ( (adapter.getReplID()==null) || SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getCancelWhenSync()) &&
                (adapter.getAllowPrint() == 0 || ( adapter.getAllowPrint() == 1 && adapter.getIsPrinted()==1)))
        {
            return true;
        } else
        {
            return false;
        }
    }
}
