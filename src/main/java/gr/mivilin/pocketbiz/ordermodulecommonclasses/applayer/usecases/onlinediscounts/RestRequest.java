/*
 * Sends a discount request to a REST service as a synchronous GET and returns the response body as
 * text. post builds a Retrofit client on each call, cleans the request text and sends it through
 * RestService. It throws with the error body when the status is not successful.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts;

import gr.mivilin.extras.StringUtils;

import okhttp3.Credentials;
import okhttp3.MediaType;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryName;

public class RestRequest {

    public static String post(MediaType mediaType, String url, String request, String username, String password) throws Exception {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path does not end in a slash. Because the GET path
        // starts with a slash, only the scheme and host of url are used.
        builder.baseUrl(url);
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        // Removes every space and turns "&quote;" into a double quote before the request goes into
        // the path. For example, a = &quote;b&quote; becomes a="b".
        request = request.replaceAll(" ", "");
        request = request.replace("&quote;", "\"");

        String authorization = (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) ? Credentials.basic(username, password) : "";
        RestService service = retrofit.create(RestService.class);
        Call<String> result = service.request(authorization, request);
        // execute blocks the calling thread until the response arrives, so on Android this cannot
        // run on the main thread.
        Response<String> response = result.execute();
        if (response.isSuccessful() == false)
            throw new Exception(response.errorBody().string());
        return response.body();
    }

    public interface RestService {
        @GET("/discount")
        Call<String> request(@Header("Authorization") String auth, @QueryName String request);
    }
}
