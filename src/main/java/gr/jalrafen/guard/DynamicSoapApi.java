/*
 * Declares the same call for an .asmx server; only the answer type differs from the REST service,
 * so the body is read as XML.
 */
package gr.jalrafen.guard;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

/**
 * Retrofit service of a web service (.asmx) authorisation server, through its HTTP GET binding:
 * GET {base}UnlockRequest?UnlockRequest={json}, answered with the XML of
 * {@link SoapAuthorityResponse}.
 */
interface DynamicSoapApi {
    /**
     * The same relative path, header and query as the REST call, resolved against the .asmx base
     * address.
     */
    @GET("UnlockRequest")
    Call<SoapAuthorityResponse> requestAuthentication(@Header("Nonce") String nonce,
                                                      @QueryMap Map<String, String> queryParams);
}
