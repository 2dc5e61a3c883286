/*
 * Holds one shared ProgressDialog for PDF downloads. initialize must run with a context before
 * getInstance is used, or getInstance throws ExceptionInInitializerError. Each initialize call
 * replaces the previous dialog. The title and message come from the application context's
 * resources, not from the context passed in.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.app.ProgressDialog;
import android.content.Context;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

public class ProgressDialogSingleton {
    private static ProgressDialog progressDialog;

    public static void initialize(Context context){
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(SiebenOrderApplication.getAppContext().getResources().getString(R.string.download_pdf_progress_title));
        progressDialog.setMessage(SiebenOrderApplication.getAppContext().getResources().getString(R.string.download_pdf_progress_message));
    }

    public static ProgressDialog getInstance(){
        // A missing initialize call is reported with the localized error message rather than by
        // returning null.
        if(progressDialog == null){
            throw new ExceptionInInitializerError( SiebenOrderApplication.getAppContext()
                    .getResources().getString( R.string.progress_dialog_singleton_init_error_msg));
        }
        return progressDialog;
    }


}
