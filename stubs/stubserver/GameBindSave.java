package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.addgamebindinfo and user.savegameinfo keep the
 * caller's bound role in the table "gamebinds" (one record a user): every field sent is stored.
 * addgamebindinfo answers the role, savegameinfo true.
 */
public class GameBindSave implements Api {
    private final boolean answerRole;

    public GameBindSave(boolean answerRole) {
        this.answerRole = answerRole;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String userId = store.caller(params).getString("user_id");
        synchronized (store) {
            JSONObject role = store.find("gamebinds", "user_id", userId);
            if (role == null) {
                role = new JSONObject().fluentPut("user_id", userId);
                store.add("gamebinds", role);
            }
            for (Map.Entry<String, String> field : params.entrySet()) {
                if (!field.getKey().equals("token") && !field.getKey().equals("id") && !field.getKey().equals("user_id")) {
                    role.put(field.getKey(), field.getValue());
                }
            }
            return new JSONObject().fluentPut("data", answerRole ? role : Boolean.TRUE);
        }
    }
}
