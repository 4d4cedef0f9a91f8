package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: info.share records that params[userid] shared the
 * article params[itemid] to params[channel] (table "info_shares"); the reply's data is the
 * article's share count.
 */
public class InfoShare implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String item = InfoRecords.article(store, params.get("itemid")).getString("id");
        store.add("info_shares", new JSONObject().fluentPut("itemid", item).fluentPut("userid", params.get("userid"))
                .fluentPut("channel", params.get("channel")));
        return new JSONObject().fluentPut("data",
                String.valueOf(InfoRecords.select(store, "info_shares", r -> item.equals(r.getString("itemid"))).size()));
    }
}
