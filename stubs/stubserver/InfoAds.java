package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: info.ads lists the older news page's banners (table
 * "info_ads": id, pic_ad_url, goto_target, goto_param {itemid, cattype, catwordid, catid, roleid}),
 * newest first.
 */
public class InfoAds implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        return new JSONObject().fluentPut("data", InfoRecords.select(store, "info_ads", r -> true));
    }
}
