package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: info.detail gives the article params[itemid].
 */
public class InfoDetail implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        return new JSONObject().fluentPut("data", InfoRecords.row(InfoRecords.article(store, params.get("itemid")), "id"));
    }
}
