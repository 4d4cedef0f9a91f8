package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: the game servers of the table "servers" (id, name, plat
 * "android"|"ios", channel "qq"|"wechat"). user.getserverlist groups them in two stages, one group
 * a plat and channel ({id, name, children}); user.getplatserverlist gives
 * {android_list, ios_list}, each {qq, wechat}.
 */
public class ServerList implements Api {
    private static final String[] PLATS = {"android", "ios"};
    private static final String[] CHANNELS = {"qq", "wechat"};
    private static final String[] PLAT_NAMES = {"安卓", "iOS"};
    private static final String[] CHANNEL_NAMES = {"QQ区", "微信区"};
    private final boolean byPlat;

    public ServerList(boolean byPlat) {
        this.byPlat = byPlat;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray groups = new JSONArray();
        JSONObject plats = new JSONObject();
        for (int p = 0; p < PLATS.length; p++) {
            JSONObject channels = new JSONObject();
            for (int c = 0; c < CHANNELS.length; c++) {
                JSONArray servers = new JSONArray();
                synchronized (store) {
                    for (Object record : store.table("servers")) {
                        JSONObject server = (JSONObject) record;
                        if (PLATS[p].equals(server.getString("plat")) && CHANNELS[c].equals(server.getString("channel"))) {
                            servers.add(new JSONObject().fluentPut("id", server.getString("id")).fluentPut("name", server.getString("name")));
                        }
                    }
                }
                channels.put(CHANNELS[c], servers);
                groups.add(new JSONObject().fluentPut("id", PLATS[p] + "_" + CHANNELS[c])
                        .fluentPut("name", PLAT_NAMES[p] + CHANNEL_NAMES[c]).fluentPut("children", servers));
            }
            plats.put(PLATS[p] + "_list", channels);
        }
        return new JSONObject().fluentPut("data", byPlat ? plats : groups);
    }
}
