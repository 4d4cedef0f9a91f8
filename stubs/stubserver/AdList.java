package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: ad.list lists the adverts of the table "adverts" (id,
 * title, pic, url, position) at params[position], as data.list.
 */
public class AdList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray adverts = new JSONArray();
        synchronized (store) {
            for (Object advert : store.table("adverts")) {
                if (((JSONObject) advert).getString("position").equals(params.get("position"))) {
                    adverts.add(advert);
                }
            }
        }
        return new JSONObject().fluentPut("data", new JSONObject().fluentPut("list", adverts));
    }
}
