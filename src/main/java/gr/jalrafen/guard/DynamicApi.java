/*
 * Common call of the REST and SOAP clients, so Guard can pick either one by address and use it the
 * same way.
 */
package gr.jalrafen.guard;

import androidx.collection.ArrayMap;

/**
 * Sends an authorisation request. The answer is delivered asynchronously to the callback the
 * implementation was built with.
 */
public interface DynamicApi {
    void requestAuthentication(String key, ArrayMap<String, String> queryParams);
}
