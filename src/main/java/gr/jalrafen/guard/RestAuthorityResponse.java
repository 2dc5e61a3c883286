/*
 * Gson fills success and failureReason from the JSON keys Success and FailureReason. When Success
 * is absent, success keeps its default false, and the response reads as failed.
 */
package gr.jalrafen.guard;

import com.google.gson.annotations.SerializedName;

/**
 * JSON answer of a REST authorisation server.
 */
public class RestAuthorityResponse implements IAuthorityResponse {
    @SerializedName("Success")
    boolean success;

    @SerializedName("FailureReason")
    String failureReason;

    @Override
    public boolean isSuccessful() {
        return success;
    }

    @Override
    public String failureReason() {
        return failureReason;
    }
}
