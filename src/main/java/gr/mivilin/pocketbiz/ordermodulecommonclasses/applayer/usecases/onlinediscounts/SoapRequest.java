/*
 * Posts a body with the given media type to a URL synchronously through a new OkHttpClient and
 * returns the response body as a string whatever the HTTP status. Basic authorization is added
 * when either the username or the password is non-blank, unlike RestRequest, which needs both.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts;

import gr.mivilin.extras.StringUtils;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SoapRequest {

    public static String post(MediaType mediaType, String url, String xml, String username, String password) throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, xml);

        Request request;
        if (StringUtils.isNotBlank(username) || StringUtils.isNotBlank(password))
            request = new Request.Builder().header("Authorization", Credentials.basic(username, password)).url(url).post(body).build();
        else
            request = new Request.Builder().url(url).post(body).build();

        return client.newCall(request).execute().body().string();
    }
}
