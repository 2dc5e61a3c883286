/*
 * Stand-in for Honeywell's decode manager SDK (com.honeywell.decodemanager, a device SDK with no
 * public Maven coordinate), used by the legacy OrderScanningActivity (scanner mode 1). It is a
 * plain device stand-in: there is no scan engine, so no code is ever read. Like the SDK it talks
 * to the app through the Handler it is given: what = 4098 when the decoder is ready (sent on
 * construction), 4097 when a decode timed out.
 */
package com.honeywell.decodemanager;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import java.io.IOException;

public class DecodeManager {
    public static final int MESSAGE_DECODE_FAILED = 4097;
    public static final int MESSAGE_DECODER_READY = 4098;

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
        mHandler.sendEmptyMessage(MESSAGE_DECODER_READY);
    }

    public SymConfigActivityOpeartor getSymConfigActivityOpeartor() {
        return mOperator;
    }

    public void setSymbologyConfigs(SymbologyConfigs configs) throws RemoteException {
        mSymbologyConfigs = configs;
    }

    /**
     * Starts a decode, which fails after timeout milliseconds.
     */
    public void doDecode(int timeout) throws RemoteException {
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
    }
}
