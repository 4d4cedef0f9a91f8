package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: the api methods that send a verification code to
 * params[phone] (kept in the table "codes" under a purpose). user.getregistcode tells whether the
 * phone has an account (canlogin); user.findmypsw needs one; user.getbindphonecode needs a login
 * and a phone that no one has; user.applyverifycode4thirdpartinfo gives the phone's account, if
 * any (user_simply_info_of_phone).
 */
public class IssueCode implements Api {
    private final String purpose;

    public IssueCode(String purpose) {
        this.purpose = purpose;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        if ("findpwd".equals(purpose) && params.get("email") != null) {
            return resetMail(params.get("email"), store);
        }
        String phone = params.get("phone");
        JSONObject owner = store.find("users", "phone", phone);
        JSONObject reply = new JSONObject();
        if ("regist".equals(purpose)) {
            reply.put("canlogin", owner != null);
        } else if ("findpwd".equals(purpose) && owner == null) {
            throw new ApiException("400", "该手机号未注册");
        } else if ("bindphone".equals(purpose)) {
            store.caller(params);
            if (owner != null) {
                throw new ApiException("400", "该手机号已注册");
            }
        } else if ("thirdpart".equals(purpose) && owner != null) {
            reply.put("user_simply_info_of_phone", Accounts.profile(owner, false));
        }
        Accounts.issueCode(store, phone, purpose);
        return reply;
    }

    /**
     * user.findmypsw from the older screens asks by params[email]: the reset mail goes (into the
     * table "resetmails") to a user's e-mail once; code 703 for an address no user has, 704 when
     * the mail was sent already.
     */
    private static JSONObject resetMail(String email, Store store) throws ApiException {
        if (store.find("users", "email", email) == null) {
            throw new ApiException("703", "邮箱不存在");
        }
        if (store.find("resetmails", "email", email) != null) {
            throw new ApiException("704", "重置密码邮件已发送");
        }
        store.add("resetmails", new JSONObject().fluentPut("email", email));
        return new JSONObject();
    }
}
