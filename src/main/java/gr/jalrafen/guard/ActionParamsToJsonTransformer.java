/*
 * Puts the key under the name "Nonce" and every action parameter into one string map, then stores
 * that map's Gson JSON form in the query map under "UnlockRequest".
 */
package gr.jalrafen.guard;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;

public class ActionParamsToJsonTransformer implements IActionParamsTransformer {
    @Override
    public void transform(ArrayMap<String, String> queryParams, String key, ActionParams params) {
        SimpleArrayMap<String, String> jsonArrayMap = new ArrayMap<>();
        jsonArrayMap.put("Nonce", key);
        // A parameter that is also named "Nonce" overwrites the key stored just above.
        for(String kv: params.keys()) {
            // String.valueOf on an Object turns a null value into the text "null".
            String val = String.valueOf((Object) params.get(kv));
            jsonArrayMap.put(kv, val);
        }

        queryParams.put("UnlockRequest", new Gson().toJson(jsonArrayMap));
    }
}
