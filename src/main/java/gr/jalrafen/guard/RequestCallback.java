package gr.jalrafen.guard;

import android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback abstraction for sending and retrieving the authorization response
 * from the server.
 *
 * @param <T> Type of authorization response message.
 */
class RequestCallback<T extends IAuthorityResponse> implements Callback<T> {
    /**
     * The default handlers only log, so subclasses override the outcomes they act on.
     */
    abstract static class ApiCallback {
        private static final String TAG = ApiCallback.class.getName();

        /**
         * On success this receives a status message, not an error.
         */
        public void onSuccess(String errMsg) {
            Log.d(TAG, "onSuccess() called with: code = [" + errMsg + "]");
        }

        public void onError(String errMsg) {
            Log.d(TAG, "onError() called with: error = [" + errMsg + "]");
        }
    }

    private ApiCallback mCallback;

    public RequestCallback(ApiCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Invoked when an authorization response has been received from the server.
     *
     * The call invoked is successful but the server recognizes that an error occurred.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        String errMsg;

        // True only for HTTP 2xx. The body then carries its own success flag.
        if(response.isSuccessful()) {
            T body = response.body();
            // A 2xx reply can still be a refusal, which is reported through failureReason.
            if(body == null) {
                errMsg = StringManager.getInstance().get(R.string.onlineRequestError, String.valueOf(response.code()));
                mCallback.onError(errMsg);
            } else if(body.isSuccessful()) {
                // allow manual authorization.
                mCallback.onSuccess("Authorization will be executed manually");
            } else {
                // cannot proceed
                mCallback.onError(body.failureReason());
            }
        } else {
            // server was ok, but failed to process the request.
            try {
                // Reading the error body can throw. The handler below formats that message with
                // the same template, so exactly one onError is still delivered.
                String err = response.errorBody().string();
                errMsg = StringManager.getInstance().get(R.string.onlineRequestError, err);
                mCallback.onError(errMsg);
            } catch (IOException ex) {
                errMsg = ex.getMessage();
                errMsg = StringManager.getInstance().get(R.string.onlineRequestError, errMsg);
                mCallback.onError(errMsg);
            }
        }
    }

    /**
     * Invoked when a network exception occurred talking to the server or when an unexpected
     * exception occurred creating the request or processing the response.
     *
     * Authorization call failed to execute at all (communication error)
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The Throwable is dropped, and the caller only gets the generic communication message.
        String errMsg = StringManager.getInstance().get(R.string.onlineCommunicationError);
        mCallback.onError(errMsg);
    }

}
