/*
 * Collects named parameters as strings. toFields wraps each name as "params[name]" next to an
 * "api" field; for example, put("id", 5) with api "video.info" gives {api=video.info,
 * params[id]=5}.
 */
package com.evvenix.anzoplayer.http;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a player request; they go to the server as params[name] fields.
 */
public class RequestParams {
    private final Map<String, String> params = new HashMap<String, String>();

    public void put(String name, String value) {
        // Putting a name again replaces its earlier value.
        params.put(name, value);
    }

    public void put(String name, int value) {
        params.put(name, String.valueOf(value));
    }

    Map<String, String> toFields(String api) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("api", api);
        for (Map.Entry<String, String> param : params.entrySet()) {
            fields.put("params[" + param.getKey() + "]", param.getValue());
        }
        return fields;
    }
}
