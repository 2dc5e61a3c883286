/*
 * Stand-in for akexorcist's Android-BluetoothSPPLibrary (app.akexorcist.bluetotohspp.library, not
 * served by Maven Central), which the legacy OrderScanningActivity uses for a Bluetooth serial
 * scanner. It is a plain device stand-in: there is no radio. Bluetooth counts as available and
 * enabled, a connection "succeeds" at once, and no data ever arrives. Callbacks run on the main
 * thread.
 */
package app.akexorcist.bluetotohspp.library;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BluetoothSPP {

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface AutoConnectionListener {
        void onAutoConnectionStarted();

        void onNewConnection(String name, String address);
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    /**
     * Extra of the device-picker result that {@link #connect(Intent)} reads.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String STAND_IN_DEVICE_NAME = "Scanner stand-in";
    public static final String STAND_IN_DEVICE_ADDRESS = "00:11:22:33:44:55";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BluetoothConnectionListener mConnectionListener;
    private AutoConnectionListener mAutoConnectionListener;
    private OnDataReceivedListener mDataReceivedListener;
    private boolean mServiceAvailable = false;
    private boolean mConnected = false;
    private String mDeviceName;
    private String mDeviceAddress;

    public BluetoothSPP(Context context) {
    }

    public boolean isBluetoothAvailable() {
        return true;
    }

    public boolean isBluetoothEnabled() {
        return true;
    }

    public boolean isServiceAvailable() {
        return mServiceAvailable;
    }

    public void setupService() {
        mServiceAvailable = true;
    }

    /**
     * @param isAndroid whether the other side is an Android device (no effect here)
     */
    public void startService(boolean isAndroid) {
        mServiceAvailable = true;
    }

    public void stopService() {
        disconnect();
        mServiceAvailable = false;
    }

    public void connect(Intent data) {
        String address = data != null ? data.getStringExtra(EXTRA_DEVICE_ADDRESS) : null;
        // The reported name is always the constant device name, whatever was picked, and no device
        // is reached; the library instead connects to the device at the picked address and reports
        // that device's own name once the link is up.
        connected(STAND_IN_DEVICE_NAME, address != null ? address : STAND_IN_DEVICE_ADDRESS, false);
    }

    public void autoConnect(String keywordName) {
        if (mAutoConnectionListener != null) {
            mAutoConnectionListener.onAutoConnectionStarted();
        }
        // The keyword itself becomes the reported device name, where the library reports the name
        // of a paired device whose name matches the keyword.
        connected(keywordName != null && !keywordName.isEmpty() ? keywordName : STAND_IN_DEVICE_NAME,
                STAND_IN_DEVICE_ADDRESS, true);
    }

    public void stopAutoConnect() {
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        mConnectionListener = listener;
    }

    public void setAutoConnectionListener(AutoConnectionListener listener) {
        mAutoConnectionListener = listener;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        mDataReceivedListener = listener;
    }

    private void connected(final String name, final String address, final boolean auto) {
        if (!mServiceAvailable) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectionListener != null) {
                        mConnectionListener.onDeviceConnectionFailed();
                    }
                }
            });
            return;
        }
        mConnected = true;
        mDeviceName = name;
        mDeviceAddress = address;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionListener != null) {
                    mConnectionListener.onDeviceConnected(mDeviceName, mDeviceAddress);
                }
                if (auto && mAutoConnectionListener != null) {
                    mAutoConnectionListener.onNewConnection(mDeviceName, mDeviceAddress);
                }
            }
        });
    }

    private void disconnect() {
        if (mConnected) {
            mConnected = false;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectionListener != null) {
                        mConnectionListener.onDeviceDisconnected();
                    }
                }
            });
        }
    }
}
