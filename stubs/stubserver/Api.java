package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: one api method. Each method is a small class registered
 * by name in StubServer.
 */
public interface Api {
    /**
     * Answers one call. params holds the params[...] form fields by their inner name. The fields of
     * the returned object go into the reply next to code "200" and message "ok".
     */
    JSONObject call(Map<String, String> params, Store store) throws ApiException;
}
