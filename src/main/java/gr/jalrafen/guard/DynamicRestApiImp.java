/*
 * Sends authentication requests through a Retrofit client. The client is built once in the
 * constructor for the given base URL, with Gson converting bodies. Each request runs
 * asynchronously, and its outcome goes to the shared ApiCallback through a new RequestCallback.
 */
package gr.jalrafen.guard;

import androidx.collection.ArrayMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * {@link  DynamicApi} Concrete implementation using {@link retrofit2.converter.gson.GsonConverterFactory}.
 */
class DynamicRestApiImp implements DynamicApi {
    private final DynamicRestApi mApi;
    private final RequestCallback.ApiCallback mCallback;

    public DynamicRestApiImp(String baseUrl, RequestCallback.ApiCallback callback) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(GsonConverterFactory.create());
        // Retrofit rejects a URL that cannot be parsed or whose path does not end in a slash by
        // throwing IllegalArgumentException.
        builder.baseUrl(baseUrl);

        Retrofit retrofit = builder.build();
        mApi = retrofit.create(DynamicRestApi.class);
        mCallback = callback;
    }

    @Override
    public void requestAuthentication(String key, ArrayMap<String, String> queryParams) {
        // enqueue returns at once, and the result arrives later through the callback.
        mApi.requestAuthentication(key, queryParams).enqueue(new RequestCallback<>(mCallback));
    }
}
