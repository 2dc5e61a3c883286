/*
 * Derives the sales list settings from the caller name rather than from the stored fields. The
 * mode is fixed to LIST_ACTIVITY_MODE_SALES. Each action getter and getConfigXml upper-cases the
 * caller and switches on it, so "dashboard" and "DASHBOARD" behave alike. The caller survives
 * parcelling in the parent's fields, so a rebuilt instance computes the same answers.
 */
package gr.mivilin.salesorder.ListActivity;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.salesorder.invoicesList.ImportantFieldsForInvoiceListDocument;

public class SalesListActivityArgs extends InvoicesListArgs {
    public static final Parcelable.Creator<SalesListActivityArgs> CREATOR = new Parcelable.Creator<SalesListActivityArgs>() {
        @Override
        public SalesListActivityArgs createFromParcel(Parcel source) {
            return new SalesListActivityArgs(source);
        }

        @Override
        public SalesListActivityArgs[] newArray(int size) {
            return new SalesListActivityArgs[size];
        }
    };

    /**
     * Leaves the caller null. The overridden getters call toUpperCase on it, so setCaller must
     * come first or they throw NullPointerException.
     */
    public SalesListActivityArgs() {
        super();
    }

    /**
     * The load-customer flag is true only for SALES or CUSACTIONS, in any letter case; for
     * example, "Dashboard" gives false. A null caller throws here.
     */
    public SalesListActivityArgs(String caller) {
        super();
        setCaller(caller);
        setLoadCus(caller.equalsIgnoreCase("SALES") || caller.equalsIgnoreCase("CUSACTIONS"));
    }

    public SalesListActivityArgs(Parcel in) {
        super(in);
    }


    /**
     * Ignores the stored mode and setMode; always returns 0.
     */
    @Override
    public int getMode() {
        return ListActivityModes.LIST_ACTIVITY_MODE_SALES;
    }

    /**
     * DASHBOARD and CUSACTIONS show the action, SALES hides it, and any other caller shows it. The
     * delete, edit, print and view getters below follow the same table.
     */
    @Override
    public boolean getShowCancelAction() {
        String caller = getCaller().toUpperCase();
        switch (caller) {
            case "DASHBOARD":
            case "CUSACTIONS":
                return true;
            case "SALES":
                return false;
            default:
                return true;
        }
    }

    /**
     * Opposite of cancel for the named callers: SALES shows copy, DASHBOARD and CUSACTIONS hide
     * it, and any other caller shows it.
     */
    @Override
    public boolean getShowCopyAction() {
        String caller = getCaller().toUpperCase();
        switch (caller) {
            case "SALES":
                return true;
            case "DASHBOARD":
            case "CUSACTIONS":
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean getShowDeleteAction() {
        String caller = getCaller().toUpperCase();
        switch (caller) {
            case "DASHBOARD":
            case "CUSACTIONS":
                return true;
            case "SALES":
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean getShowEditAction() {
        String caller = getCaller().toUpperCase();
        switch (caller) {
            case "DASHBOARD":
            case "CUSACTIONS":
                return true;
            case "SALES":
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean getShowPrintAction() {
        String caller = getCaller().toUpperCase();
        switch (caller) {
            case "CUSACTIONS":
            case "DASHBOARD":
                return true;
            case "SALES":
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean getShowViewAction() {
        String caller = getCaller().toUpperCase();
        switch (caller) {
            case "DASHBOARD":
            case "CUSACTIONS":
                return true;
            case "SALES":
                return false;
            default:
                return true;
        }
    }

    /**
     * Every branch returns true, so the report action is shown for any non-null caller.
     */
    @Override
    public boolean getShowReportAction() {
        String caller = getCaller().toUpperCase();
        switch (caller) {
            case "SALES":
            case "DASHBOARD":
            case "CUSACTIONS":
                return true;
            default:
                return true;
        }
    }

    /**
     * Each known caller reads its own XML from the application's configuration at call time; any
     * other caller gets an empty string.
     */
    @Override
    public String getConfigXml() {
        String caller = getCaller().toUpperCase();
        switch (caller) {
            case "SALES":
                return SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getCopyInvoicesListConfigXml();
            case "DASHBOARD":
                return SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getDashboardInvoicesListConfigXml();
            case "CUSACTIONS":
                return SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getCusActionsInvoicesListConfigXml();
            default:
                return "";
        }
    }

    /**
     * Ignores the stored field and its setter, returning the text built by
     * ImportantFieldsForInvoiceListDocument.
     */
    @Override
    public String getImportantFields() {
        return ImportantFieldsForInvoiceListDocument.injectToSql();
    }

}
