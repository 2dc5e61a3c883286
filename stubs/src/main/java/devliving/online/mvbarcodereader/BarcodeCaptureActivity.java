/*
 * Stand-in for mvbarcodereader's BarcodeCaptureActivity (online.devliving:mvbarcodereader, not
 * served by Maven Central): the camera barcode reader the app starts for a result (J17). It is a
 * plain device stand-in: there is no camera. A code fed in with {@link #feed(String)} is returned
 * at once; otherwise the user types the code. The result is RESULT_OK with the Barcode in the
 * extra "Barcode", or RESULT_CANCELED without data.
 * Needs a manifest entry: <activity android:name="devliving.online.mvbarcodereader.BarcodeCaptureActivity" />
 */
package devliving.online.mvbarcodereader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayDeque;
import java.util.Deque;

public class BarcodeCaptureActivity extends Activity {
    public static final String BarcodeObject = "Barcode";

    private static final Deque<String> FED = new ArrayDeque<>();

    /**
     * The "camera" sees this code: the next capture returns it.
     */
    public static void feed(String code) {
        synchronized (FED) {
            FED.add(code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fed;
        synchronized (FED) {
            fed = FED.poll();
        }
        if (fed != null) {
            returnCode(fed);
            return;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("Barcode");
        code.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    returnCode(text);
                }
            }
        });
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }

    private void returnCode(String code) {
        Intent data = new Intent();
        data.putExtra(BarcodeObject, new Barcode(code));
        setResult(RESULT_OK, data);
        finish();
    }
}
