package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: the caller's items, records {user_id, type, num} of the
 * table "useritems". useritem.useritemcheck answers how many of the item params[type] the caller
 * has; useritem.changenickname uses up one rename card (type "rename") to set the caller's
 * nickname to params[nickname], which no other user may have, and answers the cards left.
 */
public class UserItem implements Api {
    static final String RENAME_CARD = "rename";
    private final boolean rename;

    public UserItem(boolean rename) {
        this.rename = rename;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        String type = rename ? RENAME_CARD : params.get("type");
        synchronized (store) {
            JSONObject item = null;
            for (Object record : store.table("useritems")) {
                JSONObject r = (JSONObject) record;
                if (user.getString("user_id").equals(r.getString("user_id")) && r.getString("type").equals(type)) {
                    item = r;
                }
            }
            int num = item == null ? 0 : item.getIntValue("num");
            if (rename) {
                if (num <= 0) {
                    throw new ApiException("400", "没有改名卡");
                }
                Accounts.checkNickname(store, params.get("nickname"));
                user.put("nickname", params.get("nickname"));
                item.put("num", --num);
            }
            return new JSONObject().fluentPut("data", new JSONObject().fluentPut("type", type).fluentPut("num", num));
        }
    }
}
