package gr.mivilin.salesorder.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadow.api.Shadow;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import devliving.online.mvbarcodereader.BarcodeCaptureActivity;
import gr.mivilin.merchandize.standin.MainAppStandIn;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.OrderActivity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.BarcodeScanManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning.BarcodeScanQuery;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: on the catalogue of a new order the salesman scans EAN barcodes; the product of each
 * barcode (the user's <scan> configuration) gets one more of quantity A and goes into the
 * basket. The scanner is the main app's setting "scanner": with 3 (DataWedge) both the
 * keyboard-wedge (HID) scanner's keys and DataWedge's broadcasts are read, with 4 the Bluetooth
 * serial scanner named in "deviceName"; the camera reader works with any of them.
 */
public class BarcodeScanningTest extends AppTestBase {

    @Test
    public void scannedBarcodesAddTheirProductsToTheBasket() throws Exception {
        loadRows("userrows/devices.sql");
        setScanner(3, "");
        ActivityController<SalesOrderActivity> controller = open("");
        SalesOrderActivity activity = controller.get();

        // keyboard-wedge scanner: '#', the code, '*' typed as a USB keyboard types them
        typeOnKeyboardWedge(activity.getWindow().getDecorView(), "#5201000010010*");
        runUntil("orange juice is in the basket", () -> quantityInBasket(1001) == 1);

        // DataWedge: the scan broadcast of the device's scanner
        activity.sendBroadcast(new Intent("gr.mivilin.action.RECEIVE_SCANNING_MESSAGE")
                .putExtra("com.motorolasolutions.emdk.datawedge.source", "scanner")
                .putExtra("com.motorolasolutions.emdk.datawedge.data_string", "5201000010027"));
        runUntil("water is in the basket", () -> quantityInBasket(1002) == 1);
        runUntilIdle();

        // camera: the toolbar's camera button starts the reader, which sees the chips' barcode
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        runUntil("the toolbar shows the camera", () -> menu.findItem(R.id.btnCameraScan) != null);
        assertTrue(menu.findItem(R.id.btnCameraScan).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.btnCameraScan, 0));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeCaptureActivity.class.getName(), camera.getComponent().getClassName());
        BarcodeCaptureActivity.feed("5201000010034");
        BarcodeCaptureActivity reader = Robolectric.buildActivity(BarcodeCaptureActivity.class, camera).setup().get();
        assertTrue(reader.isFinishing());
        shadowOf(activity).receiveResult(camera, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        runUntil("chips are in the basket", () -> quantityInBasket(1003) == 1);
        runUntilIdle();
        controller.pause().stop().destroy();

        // Bluetooth serial scanner, paired as SCANNER-1: the order is opened again
        setScanner(4, "SCANNER-1");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scanner = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(scanner).setName("SCANNER-1");
        shadowOf(adapter).setBondedDevices(Collections.singleton(scanner));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<SalesOrderActivity> again = open("5000");
        // the scanner sends the code as a line
        BluetoothSocket socket = scanner.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket line = Shadow.extract(socket);
        line.getInputStreamFeeder().write("5201000010010\r\n".getBytes(StandardCharsets.US_ASCII));
        line.getInputStreamFeeder().flush();
        runUntil("a second orange juice is in the basket", () -> quantityInBasket(1001) == 2);
        again.pause().stop().destroy();
    }

    @Test
    public void aScanSelectWithoutStiidStillFindsTheProduct() throws Exception {
        loadRows("userrows/devices.sql");
        open("");
        BarcodeScanManager manager = new BarcodeScanManager();
        BarcodeScanQuery query = manager.getQuery();
        manager.setQuery(new BarcodeScanQuery(query.getFrom(), "", "", "", "", "IFNULL(tblAltBarcodes.qtya, 1) as qty", "offline", query.getWhere()));
        assertEquals(Integer.valueOf(1001), manager.getMappingsWithDefaultValues("5201000010010").get(0).getStiid());
    }

    /** The main app's scanner settings. */
    private void setScanner(int scanner, String deviceName) {
        assertTrue(host.getHostContext().getSharedPreferences(MainAppStandIn.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putInt("scanner", scanner).putString("deviceName", deviceName).commit());
    }

    /** Opens order invMasterId (a new one when empty) as the main app does, and waits for its catalogue. */
    private ActivityController<SalesOrderActivity> open(String invMasterId) {
        Intent intent = OrderActivity.newIntent(RuntimeEnvironment.getApplication(), SalesOrderActivity.class,
                "1", "11", "100", "21", "10", "31", invMasterId, "NEW_ORDER", "0");
        ActivityController<SalesOrderActivity> controller = Robolectric.buildActivity(SalesOrderActivity.class, intent).setup();
        runUntil("the order is initialized", () -> controller.get().getPresenter().isInitialized());
        runUntilIdle();
        return controller;
    }

    /**
     * A USB keyboard-wedge scanner types each character as a keyboard does: '#' and '*' with the
     * left shift key held.
     */
    private static void typeOnKeyboardWedge(View window, String text) {
        for (char ch : text.toCharArray()) {
            boolean shift = ch == '#' || ch == '*';
            int keyCode = ch == '#' ? KeyEvent.KEYCODE_3 : ch == '*' ? KeyEvent.KEYCODE_8 : KeyEvent.KEYCODE_0 + (ch - '0');
            int meta = shift ? KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON : 0;
            if (shift) {
                window.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, meta));
            }
            window.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
            window.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
            if (shift) {
                window.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
            }
        }
    }

    /** Quantity A of the product in the basket of order 5000 (0 when it has no line). */
    private double quantityInBasket(int stiid) {
        try (Cursor c = query("SELECT sum(stdqtya) FROM tblInvDetail WHERE invmasterid = 5000 AND stiid = ?", String.valueOf(stiid))) {
            return c.moveToFirst() && !c.isNull(0) ? c.getDouble(0) : 0;
        }
    }
}
