/*
 * Drives the account screens against the test server. One test changes user 7's password on the
 * change screen and proves the new password logs in through LoginDao. It then asks twice for a
 * reset mail and expects the second request to be refused. The other test binds a QZone account to
 * user 7 and unbinds it through the confirm dialog. It then logs out and logs back in on the
 * third-party login screen with a new token. tearDown stops the server, clears ShareSDK and logs
 * out, so no login state carries into the next test.
 */
package com.evvenix.hots.activity;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.hots.OlderScreens;
import com.evvenix.hots.R;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.volley.ResponseListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        ShareSDK.clear();
        AppContext.getInstance().getNetManager().logout();
    }

    @Test
    public void changedPasswordLogsInAndTheResetMailGoesOnce() throws Exception {
        // Inserts an email field before phone in the seeded user, so the reset-mail request below
        // has an address to match.
        server = OlderScreens.start(OlderScreens.SEED.replace("\"phone\"", "\"email\": \"lin@example.org\", \"phone\""));
        TestServer.loginAs(server, "7");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.password_old)).setText("secret");
        ((EditText) change.findViewById(R.id.password_new)).setText("newpass1");
        ((EditText) change.findViewById(R.id.password_new_again)).setText("newpass1");
        change.findViewById(R.id.submitBtn).performClick();
        // The screen finishes itself once the change is accepted; waitFor polls for up to 5000 ms.
        assertTrue(waitFor(change::isFinishing, 5000));

        // A one-element array lets the anonymous listener store the bean that the test thread then
        // polls for.
        final BaseBean[] answer = new BaseBean[1];
        LoginDao login = new LoginDao(RuntimeEnvironment.getApplication());
        login.setListener(new ResponseListener() {
            public void onStart(int requestCode) {
            }

            public void onSuccess(int requestCode, BaseBean bean) {
                answer[0] = bean;
            }

            public void onError(VolleyError error, int requestCode) {
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        // Logs in with the phone number and the new password, encoded with
        // StringUtils.encodePassword before sending.
        params.put("params[name]", "13800000007");
        params.put("params[pwd]", StringUtils.encodePassword("newpass1"));
        login.login(1, params);
        assertTrue(waitFor(() -> answer[0] != null, 5000));
        // The test expects code "200" for the login with the new password; a login with the old
        // password is not tried.
        assertEquals("200", answer[0].getCode());

        // The same request is sent twice. The first toast reports the mail as sent, and the second
        // reports it was already sent, so a repeat request for one address is refused.
        for (String expected : new String[] {"重置密码邮件发送成功，请登录邮箱查看!", "重置密码邮件已发送，请不要重复请求!"}) {
            FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
            ((EditText) find.findViewById(R.id.emailInput)).setText("lin@example.org");
            find.findViewById(R.id.registerBtn).performClick();
            assertTrue(waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000));
        }
    }

    @Test
    public void platformBindsUnbindsAndThirdPartyLoginCompletes() throws Exception {
        server = OlderScreens.start(OlderScreens.SEED);
        TestServer.loginAs(server, "7");
        // Gives ShareSDK a QZone account (open id qq-42, a token and the display name) for the
        // bind switch to pick up.
        ShareSDK.putAccount(QZone.NAME, "qq-42", "qq-token", "QQ Lin");
        SnsBindActivity bind = Robolectric.buildActivity(SnsBindActivity.class).setup().get();
        bind.findViewById(R.id.bind_qzone_switch).performClick();
        // Binding is complete once the server's thirdparty table holds a row for open id qq-42,
        // and that row must belong to user 7.
        assertTrue(waitFor(() -> server.store.find("thirdparty", "openId", "qq-42") != null, 5000));
        assertEquals("7", server.store.find("thirdparty", "openId", "qq-42").getString("user_id"));
        assertEquals("QQ Lin", ((TextView) bind.findViewById(R.id.bind_qzone_tv)).getText().toString());
        bind.findViewById(R.id.bind_qzone_switch).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After unbinding, the label reads 未授权 instead of the account's name.
        assertTrue(waitFor(() -> "未授权".equals(((TextView) bind.findViewById(R.id.bind_qzone_tv)).getText().toString()), 1000));

        // Logs out first so that the third-party login has to create the session itself.
        AppContext.getInstance().getNetManager().logout();
        Intent third = new Intent().putExtra("openid", "qq-42").putExtra("third_token", "qq-token2")
                .putExtra("name", "QQ Lin").putExtra("from", QZone.NAME);
        ThirdLoginActivity login = Robolectric.buildActivity(ThirdLoginActivity.class, third).setup().get();
        assertTrue(waitFor(login::isFinishing, 5000));
        assertEquals("7", AppContext.getInstance().getNetManager().getUserId());
        // The third-party login replaced the stored token of the existing binding with the one
        // passed in the intent.
        assertEquals("qq-token2", server.store.find("thirdparty", "openId", "qq-42").getString("thirdToken"));
    }
}
