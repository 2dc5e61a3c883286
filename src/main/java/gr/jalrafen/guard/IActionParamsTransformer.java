/*
 * Guard calls it with an empty map and a new nonce as the key, then sends whatever it adds.
 */
package gr.jalrafen.guard;

import androidx.collection.ArrayMap;

/**
 * Turns the action params and the request key into the query parameters of an authorisation
 * request.
 */
public interface IActionParamsTransformer {
    void transform(ArrayMap<String, String> queryParams, String key, ActionParams params);
}
