/*
 * Sends authentication requests through a Retrofit client that reads and writes XML with Simple
 * XML. The client is built once for the given base URL. Each call is queued asynchronously and
 * reports to the shared ApiCallback.
 */
package gr.jalrafen.guard;

import androidx.collection.ArrayMap;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * {@link  DynamicApi} Concrete implementation using {@link SimpleXmlConverterFactory}.
 */
public class DynamicSoapApiImp implements DynamicApi {
    private final DynamicSoapApi mApi;
    private final RequestCallback.ApiCallback mCallback;

    public DynamicSoapApiImp(String baseUrl, RequestCallback.ApiCallback callback) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(SimpleXmlConverterFactory.create());
        // An unparsable base URL, or one whose path does not end in a slash, makes Retrofit throw
        // IllegalArgumentException.
        builder.baseUrl(baseUrl);

        Retrofit retrofit = builder.build();
        mApi = retrofit.create(DynamicSoapApi.class);
        mCallback = callback;
    }

    @Override
    public void requestAuthentication(String nonce, ArrayMap<String, String> queryParams) {
        // Each request gets its own RequestCallback, but every one reports to the same
        // ApiCallback.
        mApi.requestAuthentication(nonce, queryParams).enqueue(new RequestCallback<>(mCallback));
    }
}
