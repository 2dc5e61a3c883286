/*
 * Sends one authorisation request per protect() call and turns the server's answer into either the
 * callback's onPermit or a logged warning with a long toast. protect() builds the query parameters
 * from the params and a new random nonce, picks the SOAP or REST client by the server address, and
 * hands that client an inner callback. The inner callback posts the outcome to the main looper,
 * where permit() or deny() runs. mCallback is read only when the answer arrives, so it may still
 * be set after protect() has been called.
 */
package gr.jalrafen.guard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import java.util.UUID;

/**
 * One authorisation request. Each {@link #protect()} sends a new request, keyed by a fresh nonce,
 * with the params as "UnlockRequest" JSON. When the server permits, the callback's onPermit runs;
 * a refusal or a failure is shown to the user and the callback is not called.
 */
class Guard implements IGuard {
    private static final String TAG = Guard.class.getName();

    private final Context mContext;
    private final String mServerUrl;
    private final String mName;
    private final ActionParams mParams;
    private final IActionParamsTransformer mTransformer = new ActionParamsToJsonTransformer();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ProtectionCallback mCallback;

    Guard(Context context, String serverUrl, String name, ActionParams params) {
        mContext = context;
        mServerUrl = serverUrl;
        mName = name;
        mParams = params;
    }

    @Override
    public void setCallback(ProtectionCallback callback) {
        mCallback = callback;
    }

    @Override
    public void protect() {
        // A fresh UUID on every call, so two protect() calls on the same guard send different
        // nonces.
        String nonce = UUID.randomUUID().toString();
        ArrayMap<String, String> queryParams = new ArrayMap<>();
        mTransformer.transform(queryParams, nonce, mParams);

        DynamicApi api;
        try {
            // A new client and callback on every call, so the answers to separate calls are kept
            // apart.
            api = createApi(new Callback());
        } catch (IllegalArgumentException e) {
            // Retrofit refuses a malformed address or one that does not end in "/".
            deny(StringManager.getInstance().get(R.string.onlineRequestError, e.getMessage()));
            return;
        }
        Log.d(TAG, "protect() " + mName + " nonce " + nonce);
        api.requestAuthentication(nonce, queryParams);
    }

    private DynamicApi createApi(RequestCallback.ApiCallback callback) {
        // Case is ignored, so a path holding ".ASMX" also goes to the SOAP client; every other
        // address, including null, goes to REST.
        if (mServerUrl != null && mServerUrl.toLowerCase().contains(".asmx")) {
            return new DynamicSoapApiImp(mServerUrl, callback);
        }
        return new DynamicRestApiImp(mServerUrl, callback);
    }

    private void permit() {
        // With no callback set, a permit is dropped without any notice.
        if (mCallback != null) {
            mCallback.onPermit(mName, mParams);
        }
    }

    private void deny(String message) {
        Log.w(TAG, mName + ": " + message);
        // When reached through the posted runnables, the toast is shown from the main thread.
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Retrofit may answer on a background thread, so the outcome is moved to the main thread.
     */
    private class Callback extends RequestCallback.ApiCallback {
        @Override
        public void onSuccess(final String message) {
            super.onSuccess(message);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    permit();
                }
            });
        }

        @Override
        public void onError(final String errMsg) {
            super.onError(errMsg);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deny(errMsg);
                }
            });
        }
    }
}
