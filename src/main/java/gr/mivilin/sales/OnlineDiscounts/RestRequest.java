/*
 * Sends a discount request as an HTTP GET through Retrofit and returns the raw response body. The
 * request text becomes the query string of a discount path under the given endpoint, and
 * RestResponseParser turns the body into a String.
 */
package gr.mivilin.sales.OnlineDiscounts;

import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.MediaType;

import org.apache.commons.lang3.StringUtils;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public class RestRequest
{
    public static String post(MediaType mt, String url, String request, String username, String password) throws Exception
    {
        RestAdapter postRestAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)

                .setEndpoint(url)
                .setConverter(new RestResponseParser()).build();

        // Spaces are stripped and &quote; entities become double quotes because the text is placed
        // in the path without encoding.
        request = request.replaceAll(" ","");
        request = request.replace("&quote;","\"");
        // Create an instance of our RestRequest API interface.
        RestService restService = postRestAdapter.create(RestService.class);
        String auth  = "";
        // Basic credentials are built only when both username and password are non-blank;
        // otherwise the header value stays empty.
        if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password))
            auth = Credentials.basic(username, password);

        // With request "a=1&b=2" the call becomes GET {url}/discount?a=1&b=2.
        String response = restService.request(auth,"discount?" + request);
        int i=0;
        if (response!=null && response.equals("asdasd"))
            i++;
        return response;
    }

    public interface RestService
    {
        /**
         * encode = false keeps ?, & and = unescaped, so they work as query syntax instead of being
         * taken as path characters.
         */
        @GET("/{request}")
        String request(@Header("Authorization") String auth_string, @Path(value = "request", encode = false) String request);
    }
}
