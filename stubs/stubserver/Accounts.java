package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's content server: what the account api methods share. Users are in the table
 * "users"; verification codes in "codes" (phone, code, purpose: regist, findpwd, bindphone,
 * thirdpart), one per phone and purpose, issued at random; third-party accounts in "thirdparty"
 * (openId, thirdName, thirdToken, user_id), linked to a user by openId.
 */
final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    /** Issues a new 6-digit code for the phone and purpose, in place of an earlier one. */
    static void issueCode(Store store, String phone, String purpose) throws ApiException {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiException("400", "手机号不正确");
        }
        synchronized (store) {
            JSONObject old = code(store, phone, purpose);
            if (old != null) {
                store.table("codes").remove(old);
            }
            JSONObject code = new JSONObject();
            code.put("phone", phone);
            code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            code.put("purpose", purpose);
            store.add("codes", code);
        }
    }

    /** Whether code is the one issued for the phone and purpose. */
    static boolean checkCode(Store store, String phone, String code, String purpose) {
        JSONObject issued = code(store, phone, purpose);
        return issued != null && issued.getString("code").equals(code);
    }

    /** Checks the code and uses it up; a wrong code refuses the call. */
    static void useCode(Store store, String phone, String code, String purpose) throws ApiException {
        synchronized (store) {
            if (!checkCode(store, phone, code, purpose)) {
                throw new ApiException("400", "验证码错误");
            }
            store.table("codes").remove(code(store, phone, purpose));
        }
    }

    private static JSONObject code(Store store, String phone, String purpose) {
        synchronized (store) {
            for (Object record : store.table("codes")) {
                JSONObject code = (JSONObject) record;
                if (code.getString("phone").equals(phone) && code.getString("purpose").equals(purpose)) {
                    return code;
                }
            }
        }
        return null;
    }

    /** Adds a user with the phone, nickname, sex and encoded password; a taken phone or nickname is refused. */
    static JSONObject addUser(Store store, Map<String, String> params, String password) throws ApiException {
        synchronized (store) {
            if (store.find("users", "phone", params.get("phone")) != null) {
                throw new ApiException("400", "该手机号已注册");
            }
            checkNickname(store, params.get("nickname"));
            JSONObject user = new JSONObject();
            user.put("phone", params.get("phone"));
            user.put("nickname", params.get("nickname"));
            user.put("sex", params.get("sex") == null ? 0 : Integer.parseInt(params.get("sex")));
            user.put("avatar", params.get("avatar"));
            user.put("password", password);
            user.put("fans", "0");
            user.put("attentions", "0");
            user.put("created", String.valueOf(System.currentTimeMillis() / 1000));
            user.put("user_id", store.add("users", user));
            return user;
        }
    }

    static void checkNickname(Store store, String nickname) throws ApiException {
        if (nickname == null || nickname.isEmpty() || store.find("users", "nickname", nickname) != null) {
            throw new ApiException("400", "昵称已被使用");
        }
    }

    /** Logs the user in with a new token; the reply's data is the user, without the password. */
    static JSONObject login(JSONObject user) {
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        return new JSONObject().fluentPut("data", profile(user, true));
    }

    /** The user without the password; the token only for the user itself. */
    static JSONObject profile(JSONObject user, boolean withToken) {
        JSONObject profile = (JSONObject) user.clone();
        profile.remove("password");
        if (!withToken) {
            profile.remove("token");
        }
        return profile;
    }

    /** The user that the third-party account (params openId) is linked to, or null. */
    static JSONObject linkedUser(Store store, String openId) {
        JSONObject link = store.find("thirdparty", "openId", openId);
        return link == null ? null : store.find("users", "user_id", link.getString("user_id"));
    }

    /** Links the third-party account in params (openId, thirdName, thirdToken) to the user. */
    static void link(Store store, Map<String, String> params, JSONObject user) throws ApiException {
        synchronized (store) {
            JSONObject link = store.find("thirdparty", "openId", params.get("openId"));
            if (params.get("openId") == null || link != null && !link.getString("user_id").equals(user.getString("user_id"))) {
                throw new ApiException("400", "第三方帐号已绑定其他用户");
            }
            if (link == null) {
                link = new JSONObject();
                link.put("openId", params.get("openId"));
                link.put("user_id", user.getString("user_id"));
                store.add("thirdparty", link);
            }
            link.put("thirdName", params.get("thirdName"));
            link.put("thirdToken", params.get("thirdToken"));
        }
    }

    /** Counts the records of a table whose field has the value. */
    static int count(Store store, String table, String field, String value) {
        int n = 0;
        synchronized (store) {
            JSONArray records = store.table(table);
            for (Object record : records) {
                if (value.equals(((JSONObject) record).getString(field))) {
                    n++;
                }
            }
        }
        return n;
    }
}
