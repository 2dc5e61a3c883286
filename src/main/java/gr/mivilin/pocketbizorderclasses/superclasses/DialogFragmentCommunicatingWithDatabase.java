/*
 * Dialog fragment base that shows alert dialogs for fatal, informative and warning messages on the
 * UI thread, and closes the progress dialog it inherits. Each show method stores the message in a
 * lazily created DbResult, then posts showNewDialog with a type code that picks the title and the
 * OK handler. The fatal alert's OK button also closes this fragment's own dialog, while the others
 * close only the alert.
 */
package gr.mivilin.pocketbizorderclasses.superclasses;

import android.app.AlertDialog;
import android.content.DialogInterface;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.IResult;
import gr.mivilin.pocketbizorderclasses.R;

public class DialogFragmentCommunicatingWithDatabase extends CustomDialogFragment{
    
    /**
     * Shared by the three show methods; it holds the last message, which showNewDialog reads when
     * it runs on the UI thread, not when the show method is called.
     */
    protected IResult generalResult;
    
    protected Object locker = new Object();
    
    protected DialogInterface.OnClickListener OKbtn_Click = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    
    /**
     * Closing the host dialog as well ends this fragment after a fatal error; the null and
     * isShowing checks skip that step when the dialog is already gone.
     */
    protected DialogInterface.OnClickListener OKbtnError_Click = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            
            if (getDialog() != null && getDialog().isShowing() ){
                getDialog().dismiss();
            }
        }
    };

    /**
     * Wraps the dismiss method so it can be passed wherever a Runnable is expected, such as
     * runOnUiThread.
     */
    protected Runnable dismissActivitysProgressDialog = new Runnable() {
        
        @Override
        public void run() {
            dismissActivitysProgressDialog();
        }
    }; 
    
    private void showNewDialog(int dialogType){
        AlertDialog.Builder ad = new AlertDialog.Builder(activityContext);
        
        // Code 1 is fatal, 2 informative and 3 warning; any other code builds an alert with none
        // of these settings.
        switch (dialogType) {
            case 1:
                    ad.setCancelable(false);
                    ad.setTitle(R.string.MainAlertDialogTitle);
                    ad.setMessage(generalResult.getErrorMessage());
                    
                    ad.setNeutralButton(R.string.OKAlertBtn, OKbtnError_Click);
                break;

            case 2:
                    ad.setCancelable(false);
                    ad.setTitle(R.string.MainAlertDialogTitle);
                    ad.setMessage(generalResult.getErrorMessage());
                    
                    ad.setNeutralButton(R.string.OKAlertBtn, OKbtn_Click);
                break;

            case 3:{
                    ad.setCancelable(false);
                    ad.setTitle(R.string.WarningDialogTitle);
                    ad.setMessage(generalResult.getErrorMessage());
                    
                    ad.setNeutralButton(R.string.OKAlertBtn, OKbtn_Click);
                    
                    break;
            }
        }
        
        AlertDialog alert = ad.create();
        alert.show();
    }
    
    
    public void showFatalMessage(String error){
        if (generalResult == null){
            generalResult = new DbResult<Object>(); 
        }
        
        // The error flag is set for every message kind, informative ones included.
        generalResult.setErrorOccured(true);
        generalResult.setErrorMessage(error);
        
        // The alert is built and shown on the UI thread, so these methods can be called from
        // background work.
        activityContext.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                showNewDialog(1);
            }
        });
    }
    
    public void showInformativeMessage(String message){
        if (generalResult == null){
            generalResult = new DbResult<Object>(); 
        }
        
        generalResult.setErrorOccured(true);
        generalResult.setErrorMessage(message);
        
        activityContext.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                showNewDialog(2);
            }
        });
    }
    
    public void showWarning(String message){
        if (generalResult == null){
            generalResult = new DbResult<Object>(); 
        }
        
        generalResult.setErrorOccured(true);
        generalResult.setErrorMessage(message);
        
        activityContext.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                showNewDialog(3);
            }
        });
    }
    
    public void dismissActivitysProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()  ){
            synchronized (locker) {
                // Any exception from dismiss is printed and swallowed, so callers never see it.
                try{
                    progressDialog.dismiss();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
