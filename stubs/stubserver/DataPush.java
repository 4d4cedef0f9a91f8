package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: guidedata.pushdata tells whether the newest guide data
 * package of the table "datapkgs" (version, ossUrl, intro, forceUpdate, isUpdateApp, pushWay) is
 * newer than the app's (params[databagVersion], numbers compared): needUpdate "1" and that package,
 * else needUpdate "0".
 */
public class DataPush implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        long have = number(params.get("databagVersion"));
        JSONObject newest = null;
        synchronized (store) {
            for (Object record : store.table("datapkgs")) {
                JSONObject pkg = (JSONObject) record;
                if (number(pkg.getString("version")) > (newest == null ? have : number(newest.getString("version")))) {
                    newest = pkg;
                }
            }
        }
        JSONObject data = new JSONObject().fluentPut("needUpdate", newest == null ? "0" : "1");
        if (newest != null) {
            data.put("dataPkg", newest);
        }
        return new JSONObject().fluentPut("data", data);
    }

    private static long number(String version) {
        try {
            return Long.parseLong(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
