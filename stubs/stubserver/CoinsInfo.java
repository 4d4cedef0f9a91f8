package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: coins.info answers the caller's beans (b_coins of their
 * record in "users", "0" when unset).
 */
public class CoinsInfo implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String coins = store.caller(params).getString("b_coins");
        return new JSONObject().fluentPut("data", new JSONObject().fluentPut("b_coins", coins == null ? "0" : coins));
    }
}
