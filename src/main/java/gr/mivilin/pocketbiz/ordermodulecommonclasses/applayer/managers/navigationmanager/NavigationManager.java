/*
 * Launches activities in two other apps by explicit component name: a sales-reports list and a
 * Bluetooth printing screen. Each method builds the target package from a fixed prefix plus the
 * caller's TAG. It fills extras from its arguments and from the slm, sdt and configuration data
 * held by the application singleton's bundle holder. It then starts the activity from the given
 * Activity. The bundle holder must already be populated, because both methods read from it.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.navigationmanager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;

public class NavigationManager {

    public static void createReports(Activity activity, Integer reportid, int customerid, int invmasterid, String TAG) {
        try {
            Intent salesReports = new Intent();
            // TAG is appended only to the package name, so it picks which installed variant
            // receives the intent, while the class name keeps the base package.
            salesReports.setComponent(new ComponentName("gr.mivilin.merchandize" + TAG, "gr.mivilin.merchandize.FromSalesReportsListActivity"));
            salesReports.putExtra("reportid", reportid);
            // customerid and invmasterid travel as strings while reportid stays an Integer extra,
            // so the receiver must read each with the matching getter.
            salesReports.putExtra("customerid", Integer.toString(customerid));
            salesReports.putExtra("invmasterid", Integer.toString(invmasterid));
            salesReports.putExtra("slmid", SiebenOrderApplication.getInstance().getAppBundleHolder().getSlmid());
            salesReports.putExtra("slmtype", SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getSlmtype());
            activity.startActivity(salesReports);
        } catch (Exception e) {
            throw e;
        }
    }

    public static void printInvoice(Activity activity, String[] documentIds, String[] printoutIds, String TAG, SdtEntity sdtEntity) {
        try {
            Intent bluetoothMPT = new Intent();
            bluetoothMPT.setComponent(new ComponentName("gr.mivilin.pocketbizprinting" + TAG, "gr.mivilin.pocketbizprinting.bluetoothprinting.BluetoothPrintingActivity"));
            bluetoothMPT.putExtra("documentIDs", documentIds);
            bluetoothMPT.putExtra("printoutIDs", printoutIds);
            bluetoothMPT.putExtra("slmid", SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getSlmID());
            // There is one copies entry per document id, in the same order. A null sdtEntity falls
            // back to the sdt in the bundle holder, so every entry gets the same count either way.
            int[] copies = new int[documentIds.length];
            for (int i = 0; i < copies.length; i++) {
                if (sdtEntity == null)
                    copies[i] = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getCopies();
                else
                    copies[i] = sdtEntity.getCopies();
            }
            bluetoothMPT.putExtra("Copies", copies);
            bluetoothMPT.putExtra("PrintingType", "Invoice");
            bluetoothMPT.putExtra("theme", SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getTheme());
            bluetoothMPT.putExtra("UpdateDatabase", true);
            // The activity is started for a result with request code 1001, so the caller's
            // onActivityResult must check that code to react when printing finishes.
            activity.startActivityForResult(bluetoothMPT, 1001);
        } catch (Exception e) {
            throw e;
        }
    }

}
