/*
 * Posts a request body to a URL with OkHttp and returns the response body text, adding basic
 * authentication when credentials are supplied.
 */
package gr.mivilin.sales.OnlineDiscounts;

import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class SoapRequest
{
    public static String post(MediaType mt, String url, String request, String username, String password) throws IOException
    {
        OkHttpClient client = new OkHttpClient();

        // The request string is sent unchanged, with mt as its content type.
        RequestBody body = RequestBody.create(mt, request);
        Request build  = null;

        // Unlike RestRequest, one non-blank credential is enough to send the Authorization header.
        if (StringUtils.isNotBlank(username) || StringUtils.isNotBlank(password))
        {
            String auth = Credentials.basic(username, password);
            build = new Request.Builder()
                    .header("Authorization", auth)
                    .url(url)
                    .post(body)
                    .build();
        }
        else
        {
            build = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }

        Response response;
        // execute is synchronous, so the calling thread waits for the whole exchange; on Android
        // this must not be the main thread.
        response = client.newCall(build).execute();

        // The body is returned whatever the HTTP status, so an error page comes back as if it were
        // a normal response.
        return response.body().string();
    }
}
