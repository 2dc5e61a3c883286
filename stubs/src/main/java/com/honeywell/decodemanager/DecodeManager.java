/*
 * Stand-in for Honeywell's decode manager SDK (com.honeywell.decodemanager, a device SDK with no
 * public Maven coordinate), used by the legacy OrderScanningActivity (scanner mode 1). It is a
 * plain device stand-in: there is no scan engine. Like the SDK it talks to the app through the
 * Handler it is given: what = 4098 when the decoder is ready (sent on construction), 4096 with a
 * DecodeResult when a code was read, 4097 when a decode timed out.
 * The device's input is fed in with {@link #scan(String)}: it answers the decode in progress, or
 * the next {@link #doDecode(int)} if none is.
 */
package com.honeywell.decodemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.honeywell.decodemanager.barcode.DecodeResult;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

public class DecodeManager {
    public static final int MESSAGE_DECODE_COMPLETE = 4096;
    public static final int MESSAGE_DECODE_FAILED = 4097;
    public static final int MESSAGE_DECODER_READY = 4098;

    private static final Deque<String> PENDING = new ArrayDeque<>();
    private static DecodeManager sActive;

    private final Handler mHandler;
    private final SymConfigActivityOpeartor mOperator = new SymConfigActivityOpeartor();
    private SymbologyConfigs mSymbologyConfigs;
    private boolean mDecoding = false;
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (mDecoding) {
                mDecoding = false;
                mHandler.sendEmptyMessage(MESSAGE_DECODE_FAILED);
            }
        }
    };

    public DecodeManager(Context context, Handler handler) {
        mHandler = handler;
        synchronized (DecodeManager.class) {
            sActive = this;
        }
        mHandler.sendEmptyMessage(MESSAGE_DECODER_READY);
    }

    public SymConfigActivityOpeartor getSymConfigActivityOpeartor() {
        return mOperator;
    }

    public void setSymbologyConfigs(SymbologyConfigs configs) throws RemoteException {
        mSymbologyConfigs = configs;
    }

    /**
     * Starts a decode that ends with the next fed code, or fails after timeout milliseconds.
     */
    public void doDecode(int timeout) throws RemoteException {
        String pending;
        synchronized (DecodeManager.class) {
            pending = PENDING.poll();
        }
        if (pending != null) {
            deliver(pending);
            return;
        }
        mDecoding = true;
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, timeout);
    }

    public void cancelDecode() throws RemoteException {
        mDecoding = false;
        mHandler.removeCallbacks(mTimeout);
    }

    public void release() throws IOException {
        mDecoding = false;
        mHandler.removeCallbacks(mTimeout);
        synchronized (DecodeManager.class) {
            if (sActive == this) {
                sActive = null;
            }
        }
    }

    /**
     * The device reads a code.
     */
    public static void scan(String barcodeData) {
        DecodeManager active;
        synchronized (DecodeManager.class) {
            active = sActive;
            if (active == null || !active.mDecoding) {
                PENDING.add(barcodeData);
                return;
            }
        }
        active.deliver(barcodeData);
    }

    private void deliver(String barcodeData) {
        mDecoding = false;
        mHandler.removeCallbacks(mTimeout);
        Message message = mHandler.obtainMessage(MESSAGE_DECODE_COMPLETE, new DecodeResult(barcodeData));
        mHandler.sendMessage(message);
    }
}
