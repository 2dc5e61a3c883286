/*
 * Opens the fast-entry dialog for a product code taken from the launching intent's URI, and
 * finishes when a dialog dismissal is reported to it. The code is passed together with the fixed
 * search member so the dialog can look up that product, and the activity itself holds nothing else
 * to show once the dialog is gone.
 */
package gr.mivilin.salesorder.usecases.pdf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryDialogFragment;
import gr.mivilin.pocketbiz.sales.R;

public class PdfActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    private static final String PDF_SEARCH_MEMBER = "codcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        Uri data = getIntent().getData();
        // Drops the first character of the URI path, so a path of "/A100" yields the code "A100".
        String codcode = data.getPath().substring(1,data.getPath().length());
        openFastEntry(codcode);
    }

    private void openFastEntry(String value) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment previous = fragmentManager.findFragmentByTag("CategoryFragment");

        if (previous != null) {
            fragmentTransaction.remove(previous);
        }

        // The whole transaction goes on the back stack, so popping it with Back also reverses any
        // removal done above.
        fragmentTransaction.addToBackStack(null);

        FastEntryDialogFragment fastEntryDialogFragment = FastEntryDialogFragment.newInstance(0, PDF_SEARCH_MEMBER, value);

        fastEntryDialogFragment.show(fragmentTransaction, "fastEntry");
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
