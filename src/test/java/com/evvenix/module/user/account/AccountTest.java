/*
 * Drives the account screens end to end under Robolectric, against a StubServer seeded with two
 * users: user 7 has a phone and a password, and user 8 has neither. Each test types into fields
 * and clicks views. It then polls with waitFor until a server row, a toast or a finishing screen
 * appears, and checks both the server's store and the NetManager login state. Chains of screens
 * are followed with next, which opens the target with the intent the previous screen started.
 * returnTo hands a finished screen's result back to its caller. setUp and tearDown both log out,
 * so no login carries over between tests.
 */
package com.evvenix.module.user.account;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.app.NetManager;
import com.evvenix.module.user.R;
import com.evvenix.module.user.account.widget.LoginConfirmDialog;
import com.evvenix.support.component.util.StringUtils;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * User 7's password is stored through StringUtils.encodePassword, so a login with the plain
     * "abc123" matches it. User 8 has no phone, and bindPhoneGivesTheUserThePhone relies on that.
     */
    private static final String SEED = "{\"users\": [{\"user_id\": \"7\", \"token\": \"t7\", \"nickname\": \"Taken\","
            + " \"phone\": \"13800000001\", \"sex\": 1, \"password\": \"" + StringUtils.encodePassword("abc123") + "\"},"
            + " {\"user_id\": \"8\", \"token\": \"t8\", \"nickname\": \"NoPhone\", \"sex\": 2}]}";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
        // The NetManager comes from the AppContext singleton, so a login from an earlier test
        // would otherwise still be active.
        net().logout();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears accounts placed with ShareSDK.putAccount, so a QQ sign-in set up by one test
        // cannot succeed in the next.
        ShareSDK.clear();
        net().logout();
    }

    private static NetManager net() {
        return AppContext.getInstance().getNetManager();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // Resetting before each click makes toast() report only what this click produced. Without
        // it, waitFor(() -> toast() != null) would pass at once on a toast left from an earlier
        // step.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the test touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that this one starts next, opened with the intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so the poll can repeat without
        // consuming it; getNextStartedActivity then removes it. The assertion fails if nothing is
        // started within 5000 ms.
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The code that the stand-in sent to the phone. */
    private String code(String phone) throws InterruptedException {
        // The code row is written by an asynchronous request, so reading it straight after the
        // click could return null.
        assertTrue(waitFor(() -> server.store.find("codes", "phone", phone) != null, 5000));
        return server.store.find("codes", "phone", phone).getString("code");
    }

    /** Types the phone, asks for a code, types the one that the stand-in sent and goes on. */
    private void verifyPhone(Activity screen, String phone, int nextButton) throws InterruptedException {
        type(screen, R.id.phone_num, phone);
        click(screen, R.id.send_msg);
        String code = code(phone);
        // Waits until the screen shows a toast after the send request before typing the code and
        // pressing the next button.
        assertTrue(waitFor(() -> toast() != null, 5000));
        type(screen, R.id.vertifi_code, code);
        click(screen, nextButton);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static LoginActivity login(String name, String password) throws InterruptedException {
        // The "topicid" extra of "5" is expected back in the result intent, which passwordLogin
        // checks.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("topicid", "5"));
        type(login, R.id.accountInput, name);
        type(login, R.id.passwordInput, password);
        click(login, R.id.loginBtn);
        // Done when the screen finishes, or when it shows a toast other than the success text. For
        // example, a wrong password gives the error toast while the screen stays open. The success
        // text is excluded so that a success toast shown before finishing does not end the wait
        // early.
        assertTrue(waitFor(() -> login.isFinishing() || toast() != null && !"登录成功".equals(toast()), 5000));
        return login;
    }

    /** Gives the caller the result that the screen finished with. */
    private static void returnTo(Activity caller, Activity screen) {
        // Delivers the finished screen's result code and intent to the caller's onActivityResult,
        // keyed by the intent the screen was opened with.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity empty = open(LoginActivity.class, new Intent());
        type(empty, R.id.accountInput, "13800000001");
        type(empty, R.id.passwordInput, "a");
        // Typing a character and then clearing it leaves the field empty after an edit, and the
        // login click must then set the empty-password error on the field.
        type(empty, R.id.passwordInput, "");
        click(empty, R.id.loginBtn);
        assertEquals("请输入密码", ((EditText) empty.findViewById(R.id.passwordInput)).getError().toString());

        LoginActivity wrong = login("13800000001", "wrong1");
        assertEquals("帐号或密码错误", toast());
        assertFalse(wrong.isFinishing());
        assertFalse(net().isLogin());
        // A failed login must leave user 7's stored token at its seeded value.
        assertEquals("t7", server.store.find("users", "user_id", "7").getString("token"));

        LoginActivity right = login("13800000001", "abc123");
        assertTrue(right.isFinishing());
        // The token is read back from the store rather than assumed to be "t7", and both the
        // NetManager and the result intent must carry that same value.
        String token = server.store.find("users", "user_id", "7").getString("token");
        assertEquals("7", net().getUserId());
        assertEquals(token, net().getToken());
        Intent result = shadowOf(right).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
        assertEquals("7", result.getStringExtra("user_id"));
        assertEquals(token, result.getStringExtra("token"));
        assertEquals("5", result.getStringExtra("topicid"));
        // A successful login also sets the push alias to the user id and sends a broadcast whose
        // action is the package name, with "getui" set to true. get(0) expects it to be the first
        // broadcast of the test.
        assertEquals("7", PushManager.getInstance().getAlias());
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra("getui", false));
    }

    @Test
    public void serverDownOnLoginShowsTheNetworkTip() throws Exception {
        // With the server stopped the request fails, so the screen must show the network text,
        // stay open and leave the user logged out.
        server.stop();
        LoginActivity login = login("13800000001", "abc123");
        assertEquals(login.getString(R.string.NETWORK_NOT_CONNECTED), toast());
        assertFalse(login.isFinishing());
        assertFalse(net().isLogin());
    }

    @Test
    public void registerThenFillInfo() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        verifyPhone(register, "13900000002", R.id.nextStep);
        FillInfoActivity fill = next(register, FillInfoActivity.class);
        // Plain registration passes mode 0; the QQ path in
        // thirdPartySignInRegistersThenLogsStraightIn passes 1.
        assertEquals(0, fill.getIntent().getIntExtra("mode", -1));

        type(fill, R.id.usernameInput, "Taken");
        fill.findViewById(R.id.male_radio).performClick();
        type(fill, R.id.passwordInput, "pass123");
        click(fill, R.id.registerBtn);
        // A rejected nickname gives nothing to wait for, so this simply sleeps a second. The
        // checks that follow prove that no user was created for the phone, because "Taken" is
        // already user 7's nickname.
        waitFor(() -> false, 1000);
        assertNull(server.store.find("users", "phone", "13900000002"));
        assertFalse(fill.isFinishing());

        type(fill, R.id.usernameInput, "Newcomer");
        click(fill, R.id.registerBtn);
        assertTrue(waitFor(fill::isFinishing, 5000));
        JSONObject user = server.store.find("users", "phone", "13900000002");
        assertEquals("Newcomer", user.getString("nickname"));
        assertEquals(1, user.getIntValue("sex"));
        assertEquals(user.getString("user_id"), net().getUserId());
        returnTo(register, fill);
        // Receiving FillInfoActivity's result is what makes the registration screen finish.
        assertTrue(register.isFinishing());

        net().logout();
        // Logging in with the new phone and password proves the account was stored with that
        // password.
        assertTrue(login("13900000002", "pass123").isFinishing());
        assertEquals(user.getString("user_id"), net().getUserId());
    }

    @Test
    public void codeLoginConfirmsTheExistingAccount() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Registration is reached here through the login screen's menu item, so the result chain
        // runs register to login.
        shadowOf(login).clickMenuItem(R.id.menu_regist);
        RegisterActivity register = next(login, RegisterActivity.class);
        verifyPhone(register, "13800000001", R.id.nextStep);
        // The phone already belongs to user 7, so verifying it shows a LoginConfirmDialog naming
        // that account instead of opening FillInfoActivity.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.confirm_account)).getText().toString().contains("Taken"));
        // Confirming logs in as user 7 and finishes the registration screen at once.
        dialog.findViewById(R.id.confirm_ok).performClick();

        assertTrue(register.isFinishing());
        assertEquals("7", net().getUserId());
        returnTo(login, register);
        assertTrue(login.isFinishing());
        assertEquals("7", shadowOf(login).getResultIntent().getStringExtra("user_id"));
        assertEquals(server.store.find("users", "user_id", "7").getString("token"), net().getToken());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.login_find_password);
        GetVertifyCodeActivity find = next(login, GetVertifyCodeActivity.class);
        verifyPhone(find, "13800000001", R.id.next);
        ResetPwdActivity reset = next(find, ResetPwdActivity.class);
        type(reset, R.id.password_new, "newpass1");
        type(reset, R.id.password_new_again, "newpass1");
        click(reset, R.id.submitBtn);
        assertTrue(waitFor(reset::isFinishing, 5000));
        returnTo(find, reset);
        assertTrue(find.isFinishing());

        // login returns the screen either way: not finishing means the old password is now
        // rejected.
        assertFalse(login("13800000001", "abc123").isFinishing());
        assertTrue(login("13800000001", "newpass1").isFinishing());
    }

    @Test
    public void thirdPartySignInRegistersThenLogsStraightIn() throws Exception {
        // Lets the QQ authorization succeed with this open id, token and nickname without any
        // network.
        ShareSDK.putAccount(QQ.NAME, "qq-open-1", "qq-token", "QQNick");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.login_qq);
        RegisterActivity register = next(login, RegisterActivity.class);
        verifyPhone(register, "13900000003", R.id.nextStep);
        FillInfoActivity fill = next(register, FillInfoActivity.class);
        // Mode 1 marks a registration that came from a third-party sign-in.
        assertEquals(1, fill.getIntent().getIntExtra("mode", -1));

        type(fill, R.id.usernameInput, "Taken");
        fill.findViewById(R.id.female_radio).performClick();
        click(fill, R.id.registerBtn);
        // This time the duplicate nickname is reported with a toast, which the test waits for.
        assertTrue(waitFor(() -> "昵称已被使用".equals(toast()), 5000));
        type(fill, R.id.usernameInput, "QQNick");
        click(fill, R.id.registerBtn);
        assertTrue(waitFor(fill::isFinishing, 5000));
        String userId = server.store.find("users", "phone", "13900000003").getString("user_id");
        // The "thirdparty" row must link the QQ open id to the newly created user.
        assertEquals(userId, server.store.find("thirdparty", "openId", "qq-open-1").getString("user_id"));
        returnTo(register, fill);
        returnTo(login, register);
        assertEquals(userId, shadowOf(login).getResultIntent().getStringExtra("user_id"));

        net().logout();
        LoginActivity again = open(LoginActivity.class, new Intent());
        click(again, R.id.login_qq);
        assertTrue(waitFor(again::isFinishing, 5000));
        assertEquals(userId, net().getUserId());
        // A second QQ sign-in with the linked account logs in directly and starts no registration
        // screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void bindPhoneGivesTheUserThePhone() throws Exception {
        // User 8 is seeded without a phone, so the bound number can only come from this flow.
        TestServer.loginAs(server, "8");
        // The "from" extra set to "bind" makes the verification screen bind the phone to the
        // logged-in user.
        GetVertifyCodeActivity bind = open(GetVertifyCodeActivity.class, new Intent().putExtra("from", "bind"));
        verifyPhone(bind, "13900000004", R.id.next);
        assertTrue(waitFor(bind::isFinishing, 5000));
        assertEquals("13900000004", server.store.find("users", "user_id", "8").getString("phone"));
        // The locally held user must be updated along with the server row.
        assertEquals("13900000004", net().getUser().getPhone());
    }
}
