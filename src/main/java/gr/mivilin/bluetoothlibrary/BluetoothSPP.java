/*
 * Connects to a device over an RFCOMM socket on a background thread and splits the incoming bytes
 * into lines. A Service owns at most one ConnectionThread: connecting again cancels the old thread
 * first, and stopService cancels it and drops the Service. Auto mode, started by startService with
 * a device name, loops on that thread. It connects, reads until the stream ends, waits
 * RETRY_DELAY_MS and tries again while mAutoConnect stays set. A connection from connect(Intent)
 * is tried once.
 */
package gr.mivilin.bluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth serial port (SPP) client, for barcode scanners that send each code as a line. The API
 * is that of the akexorcist BluetoothSPP library, except that {@link #startService(String)} takes
 * the name of the paired device to connect to automatically.
 * <p>
 * Every received line (ended by CR or LF) goes to the OnDataReceivedListener on the main thread.
 * The listeners are also called on the main thread.
 */
public class BluetoothSPP {

    /**
     * Extra of the device-picker result that {@link #connect(Intent)} reads.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord. The device must offer a
     * service under this UUID.
     */
    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Charset CHARSET = Charset.forName("UTF-8");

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

    private final BluetoothAdapter mAdapter;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BluetoothConnectionListener mConnectionListener;
    private AutoConnectionListener mAutoConnectionListener;
    private OnDataReceivedListener mDataReceivedListener;

    /**
     * Non-null between setupService and stopService.
     */
    private Service mService;
    /**
     * Set only by startService and cleared by stopAutoConnect and stopService. A running auto
     * thread reads it before each retry, so clearing it ends the loop once the current connection
     * ends.
     */
    private boolean mAutoConnect = false;

    public BluetoothSPP(Context context) {
        // getDefaultAdapter returns null on a device without Bluetooth. isBluetoothAvailable
        // reports that, and the connect paths return early or report a failure on it.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothAvailable() {
        return mAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public boolean isServiceAvailable() {
        return mService != null;
    }

    public void setupService() {
        // An existing Service, and any connection it runs, is kept.
        if (mService == null) {
            mService = new Service();
        }
    }

    /**
     * Connects to the paired device of that name (the first one found), automatically: when the
     * connection fails or drops, it is tried again until {@link #stopAutoConnect()}.
     */
    public void startService(String deviceName) {
        setupService();
        // An empty name only makes sure a Service exists. No connection is tried and no listener
        // is told.
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        BluetoothDevice device = findBondedDevice(deviceName);
        if (device == null) {
            // A name with no paired match is reported as a failed connection on the main thread,
            // and auto mode is not turned on.
            notifyConnectionFailed();
            return;
        }
        mAutoConnect = true;
        if (mAutoConnectionListener != null) {
            mAutoConnectionListener.onAutoConnectionStarted();
        }
        mService.connect(device, true);
    }

    /**
     * Connects to the device picked in a device list (its address in {@link #EXTRA_DEVICE_ADDRESS}).
     */
    public void connect(Intent data) {
        if (data == null || mAdapter == null) {
            return;
        }
        String address = data.getStringExtra(EXTRA_DEVICE_ADDRESS);
        // A missing or malformed address fails the same way, without touching the current
        // connection.
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            notifyConnectionFailed();
            return;
        }
        setupService();
        mService.connect(mAdapter.getRemoteDevice(address), false);
    }

    public void stopAutoConnect() {
        mAutoConnect = false;
    }

    public void stopService() {
        mAutoConnect = false;
        if (mService != null) {
            mService.stop();
            mService = null;
        }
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

    private BluetoothDevice findBondedDevice(String name) {
        if (mAdapter == null) {
            return null;
        }
        try {
            Set<BluetoothDevice> bonded = mAdapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    // Names are compared exactly, case included, and the first match in the set's
                    // iteration order wins.
                    if (name.equals(device.getName())) {
                        return device;
                    }
                }
            }
        } catch (SecurityException e) {
            // No Bluetooth permission: no device is found.
        }
        return null;
    }

    private void notifyConnectionFailed() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionListener != null) {
                    mConnectionListener.onDeviceConnectionFailed();
                }
            }
        });
    }

    /**
     * One connection at a time, run on its own thread.
     */
    private class Service {
        private ConnectionThread mThread;

        synchronized void connect(BluetoothDevice device, boolean auto) {
            // Cancelling the old thread first keeps at most one socket open. synchronized makes
            // connect and stop from different threads take turns.
            stop();
            mThread = new ConnectionThread(device, auto);
            mThread.start();
        }

        synchronized void stop() {
            if (mThread != null) {
                mThread.cancel();
                mThread = null;
            }
        }
    }

    private class ConnectionThread extends Thread {
        private static final long RETRY_DELAY_MS = 3000;
        private final BluetoothDevice mDevice;
        private final boolean mAuto;
        private volatile boolean mCancelled = false;
        private volatile BluetoothSocket mSocket;

        ConnectionThread(BluetoothDevice device, boolean auto) {
            super("BluetoothSPP");
            mDevice = device;
            mAuto = auto;
        }

        @Override
        public void run() {
            // A do-while, so a one-shot connection (mAuto false) gets exactly one attempt.
            // keepTrying is checked both before and after the sleep, so a cancel or
            // stopAutoConnect during the wait ends the loop with no further attempt.
            do {
                if (connectOnce()) {
                    read();
                }
                if (!keepTrying()) {
                    return;
                }
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
            } while (keepTrying());
        }

        private boolean keepTrying() {
            return !mCancelled && mAuto && mAutoConnect;
        }

        private boolean connectOnce() {
            try {
                // mSocket is volatile, so cancel on another thread sees, and closes, the socket
                // this thread is blocked on.
                mSocket = mDevice.createRfcommSocketToServiceRecord(UUID_SPP);
                try {
                    mAdapter.cancelDiscovery();
                } catch (SecurityException ignored) {
                    // discovery is only cancelled to speed up the connection
                }
                mSocket.connect();
            } catch (IOException | SecurityException e) {
                closeSocket();
                // A failure caused by cancel closing the socket is not reported.
                if (!mCancelled) {
                    notifyConnectionFailed();
                }
                return false;
            }
            // Name and address are read here on this thread, so the posted callback only passes
            // them on.
            final String name = safeName();
            final String address = mDevice.getAddress();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectionListener != null) {
                        mConnectionListener.onDeviceConnected(name, address);
                    }
                    if (mAuto && mAutoConnectionListener != null) {
                        mAutoConnectionListener.onNewConnection(name, address);
                    }
                }
            });
            return true;
        }

        private void read() {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            try {
                InputStream in = mSocket.getInputStream();
                int b;
                // Reads one byte at a time. CR and LF both end a line and empty lines are skipped,
                // so CR LF yields one line. Example: the bytes "12\r\n34\n" deliver "12" and then
                // "34".
                while (!mCancelled && (b = in.read()) != -1) {
                    if (b == '\r' || b == '\n') {
                        if (line.size() > 0) {
                            deliver(line.toByteArray());
                            line.reset();
                        }
                    } else {
                        line.write(b);
                    }
                }
            } catch (IOException e) {
                // the connection dropped
            }
            // Bytes left without a line end, when the stream ends or fails, are still delivered as
            // a last line.
            if (line.size() > 0) {
                deliver(line.toByteArray());
            }
            closeSocket();
            // A disconnect is reported only when the stream ended on its own, not when cancel
            // closed it.
            if (!mCancelled) {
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

        private void deliver(final byte[] data) {
            // toByteArray gave a new array, so each posted callback gets its own bytes and string
            // while the line buffer is reset and reused.
            final String message = new String(data, CHARSET);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDataReceivedListener != null) {
                        mDataReceivedListener.onDataReceived(data, message);
                    }
                }
            });
        }

        private String safeName() {
            try {
                return mDevice.getName();
            } catch (SecurityException e) {
                // Reading the name can throw SecurityException without the Bluetooth permission,
                // and the address is passed in its place.
                return mDevice.getAddress();
            }
        }

        void cancel() {
            mCancelled = true;
            // Closing the socket unblocks a connect or read in progress, and interrupt ends a
            // retry sleep.
            closeSocket();
            interrupt();
        }

        private void closeSocket() {
            BluetoothSocket socket = mSocket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
    }
}
