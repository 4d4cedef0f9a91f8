package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.verifycode4regist, user.verifyfindpwdcode and
 * user.verifycode4thirdpartinfo answer (data) whether params[code] is the code issued to
 * params[phone] for their purpose; the code stays for the step that uses it.
 */
public class VerifyCode implements Api {
    private final String purpose;

    public VerifyCode(String purpose) {
        this.purpose = purpose;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        boolean valid = Accounts.checkCode(store, params.get("phone"), params.get("code"), purpose);
        JSONObject reply = new JSONObject().fluentPut("data", valid);
        if (!valid) {
            reply.put("message", "验证码错误");
        }
        return reply;
    }
}
