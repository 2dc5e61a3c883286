/*
 * Declares the REST server's single call for Retrofit: the nonce goes in a header and the
 * transformed params go in the query.
 */
package gr.jalrafen.guard;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

/**
 * Retrofit service of a REST authorisation server: GET {base}UnlockRequest?UnlockRequest={json},
 * answered with JSON {"Success": bool, "FailureReason": text}.
 */
interface DynamicRestApi {
    /**
     * A relative path resolved against the base address, which is why that address must end with
     * "/".
     */
    @GET("UnlockRequest")
    Call<RestAuthorityResponse> requestAuthentication(@Header("Nonce") String nonce,
                                                      @QueryMap Map<String, String> queryParams);
}
