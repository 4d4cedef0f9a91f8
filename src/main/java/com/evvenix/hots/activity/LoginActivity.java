/*
 * Signs a user in either with an account and password or through a ShareSDK third-party platform.
 * The login button runs validateInput, which copies both fields into accountName and password and
 * starts LoginTask only when neither is empty. That task hashes the password with md5 in the
 * background, calls ApiClient.login and, on code "200", stores userid, nickname, token and avatar
 * through AppDatabase before closing the screen. The QQ zone, Sina Weibo and Tencent Weibo buttons
 * share platformListener, which passes the platform's id, token and display name to
 * ThirdLoginActivity.
 */
package com.evvenix.hots.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    /**
     * Opened in onCreate and closed in the overridden finish. The stored values themselves are
     * read and written through AppDatabase's static methods.
     */
    private AppDatabase dbHelper;
    private EditText passwordInput;
    private EditText accountInput;
    private TextView showPasswordText;
    private TextView findPasswordText;
    private ImageView showPasswordCheck;

    private LinearLayout infoList;
    /**
     * Set by validateInput from the input fields just before each LoginTask starts. The task then
     * replaces password with its MD5 hex digest.
     */
    private String accountName;
    private String password;
    /**
     * Created anew by each LoginTask in onPreExecute and hidden in onPostExecute.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);
        // initViews must run after setContentView, because it looks up views of the login_page
        // layout.
        initViews();
        dbHelper = new AppDatabase(this);

        TextView tv = (TextView) findViewById(R.id.cattype);
        tv.setText("登录");

        infoList = (LinearLayout) findViewById(R.id.infolist);
        infoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the form's background dismisses the soft keyboard.
                hideKeyboard();
            }
        });

        Button btnReg = (Button) findViewById(R.id.regBtn);
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // The login screen closes right after launching registration, so Back from
                // RegisterActivity does not return here.
                finish();
            }
        });

        Button btnLogin = (Button) findViewById(R.id.loginBtn);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });

        // Drop any third-party accounts still authorized from an earlier session
        ShareSDK.initSDK(LoginActivity.this);
        // Only accounts that report isValid are removed, so a later tap on a platform button does
        // not reuse an authorization from an earlier session.
        for (Platform plat : ShareSDK.getPlatformList(this)) {
            if (plat.isValid()) {
                plat.removeAccount();
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // The focused view's window token tells the manager which window's keyboard to hide.
        // HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 提交前检查输入内容
    protected boolean validateInput() {
        // Both fields are checked before returning, so each empty one gets its own error marker.
        // For example, with both empty, both setError calls run and the method returns false
        // without starting a task.
        boolean isInputLegal = true;
        if (accountInput.getText().toString().length() == 0) {
            accountInput.setError("请输帐号");
            isInputLegal = false;
        }
        if (passwordInput.getText().toString().length() == 0) {
            passwordInput.setError("请输入密码");
            isInputLegal = false;
        }
        // The fields are copied even when validation fails, but only the task started below uses
        // them.
        accountName = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        if (isInputLegal) {
            LoginTask loginTask = new LoginTask();
            loginTask.start();
        }
        return isInputLegal;
    }

    private class LoginTask extends BaseAsyncTask<Void, Void, Void> {

        /**
         * Written on the background thread in doInBackground and read on the main thread in
         * onPostExecute. It stays null when ApiClient.login returns null, which is reported as a
         * network problem.
         */
        private LoginModel loginModel;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(LoginActivity.this);
            loadingDialog.showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Hashing happens here, off the main thread, and overwrites the plain password field.
            // validateInput re-reads the input before every task, so a retry hashes the typed text
            // rather than an earlier hash.
            password = md5(password);
            loginModel = ApiClient.login(accountName, password);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loginModel != null) {
                Log.i("now", "RequestLogin.doInBackground().result!=null");
                String code = loginModel.getCode();
                // compareTo returning 0 means the strings are equal. "200" takes the success path,
                // "702" shows the wrong-account-or-password message, and any other code shows a
                // generic failure.
                if (code.compareTo("200") == 0) {
                    LoginModel.LoginMasterModel loginResultFirstLine = loginModel
                            .getData();
                    Log.i("loginResultFirstLine.getLoginStat()",
                            loginResultFirstLine.getNickname());
                    ToastUtil.show("登陆成功");
                    // These keys are what screens read to tell whether a user is signed in. For
                    // example, onResume here closes the screen once "userid" is present, and
                    // MyCommentActivity reads "userid" and "token".
                    AppDatabase
                            .putValue("userid",
                                    loginResultFirstLine
                                            .getUserid());
                    AppDatabase
                            .putValue("nickname",
                                    loginResultFirstLine
                                            .getNickname());
                    AppDatabase.putValue("token",
                            loginResultFirstLine
                                    .getToken());
                    AppDatabase.putValue("avatar",
                            loginResultFirstLine.getAvatar());
                    loadingDialog.hideLoading();
                    // finish runs the override below, which also closes dbHelper.
                    finish();
                } else if (code.compareTo("702") == 0) {
                    ToastUtil.show("用户名或密码错误");
                } else {
                    ToastUtil.show("登录失败，未知错误");
                }

            } else {
                ToastUtil.show("登录失败，您的网络有问题");
            }
            // Runs on every branch, so the dialog is hidden after failures as well as after
            // success.
            loadingDialog.hideLoading();
        }
    }

    /**
     * 对输入密码进行MD5加密
     */
    private String md5(String s) {
        // Returns the MD5 digest of the UTF-8 bytes of s as 32 lowercase hex characters, two for
        // each of the 16 digest bytes.
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] pwd1 = digest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < pwd1.length; i++) {
            // 0xFF & widens the signed byte to 0–255 so negative bytes do not print as ffffffxx,
            // and single-digit values get a leading zero. For example, byte 0x0A gives "a", padded
            // to "0a", while byte -1 becomes 255 and gives "ff".
            if (Integer.toHexString(0xFF & pwd1[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & pwd1[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & pwd1[i]));
            }
        }
        // toHexString already yields lowercase digits, so toLowerCase leaves the text as built.
        return md5StrBuff.toString().toLowerCase();
    }

    /**
     * Looks up the form views and wires the click handlers. The check image and its label both
     * call togglePasswordVisibility, so either one switches the field.
     */
    public void initViews() {
        View v = findViewById(R.id.banner_back);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountInput = (EditText) findViewById(R.id.accountInput);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        showPasswordCheck = (ImageView) findViewById(R.id.login_show_password_check);
        showPasswordCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        showPasswordText = (TextView) findViewById(R.id.login_show_password);
        showPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        findPasswordText = (TextView) findViewById(R.id.login_find_password);
        findPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.open(LoginActivity.this, FindPasswordActivity.class);
            }
        });

        findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initSDK is repeated before each platform lookup. showUser(null) asks for the
                // authorized account's own profile, and the outcome arrives through
                // platformListener.
                ShareSDK.initSDK(LoginActivity.this);
                Platform plat = ShareSDK.getPlatform(LoginActivity.this,
                        QZone.NAME);
                plat.setPlatformActionListener(platformListener);
                plat.showUser(null);
            }
        });
        findViewById(R.id.login_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSDK.initSDK(LoginActivity.this);
                // Same flow as the QQ zone button, for Sina Weibo.
                Platform plat = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
                plat.setPlatformActionListener(platformListener);
                plat.showUser(null);
            }
        });
        findViewById(R.id.login_tencent_weibo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareSDK.initSDK(LoginActivity.this);
                        // Same flow again, for Tencent Weibo.
                        Platform plat = ShareSDK.getPlatform(LoginActivity.this,
                                TencentWeibo.NAME);
                        plat.setPlatformActionListener(platformListener);
                        plat.showUser(null);
                    }
                });


    }

    // 144 = visible password text, 129 = hidden password text
    private void togglePasswordVisibility() {
        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), and 144 is
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90). Any type other than 144, including the
        // field's initial one, switches the field to visible.
        if (passwordInput.getInputType() == 144) {
            passwordInput.setInputType(129);
            // Places the cursor after the last character, so typing continues at the end after the
            // switch.
            passwordInput.setSelection(passwordInput.getText().length());
            showPasswordCheck.setImageResource(R.drawable.icon_uncheck);
        } else {
            passwordInput.setInputType(144);
            passwordInput.setSelection(passwordInput.getText().length());
            showPasswordCheck.setImageResource(R.drawable.icon_check);
        }
    }

    /**
     * Shared by the three platform buttons. Its UI work is posted through runOnUiThread so it runs
     * on the main thread, whichever thread delivers the callback.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable arg2) {
            // The failed platform's stored authorization is dropped, so the next attempt starts
            // over.
            platform.removeAccount();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.show("登录失败");
                }
            });
            if (arg2 != null) {
                arg2.printStackTrace();
            }
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> map) {
            // PlatformDb holds the authorized account's user id and access token, which become
            // openid and third_token for ThirdLoginActivity.
            PlatformDb db = platform.getDb();
            String userId = db.getUserId();
            String token = db.getToken();

            Log.d("LoginActivity", "uid=" + userId);

            final Bundle bundle = new Bundle();
            bundle.putString("from", platform.getName());
            bundle.putString("openid", userId);
            bundle.putString("third_token", token);
            // The display name comes from the first non-null of "nickname", "screen_name" and
            // "nick". When none is present, or the map is null, the bundle has no "name" entry.
            if (map != null) {
                if (map.get("nickname") != null) {
                    bundle.putString("name", (String) map.get("nickname"));
                } else if (map.get("screen_name") != null) {
                    bundle.putString("name", (String) map.get("screen_name"));
                } else if (map.get("nick") != null) {
                    bundle.putString("name", (String) map.get("nick"));
                }
                Log.d("LoginActivity", map.keySet().toString());
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ActivityNavigator.openWithBundle(LoginActivity.this, ThirdLoginActivity.class,
                            bundle);
                }
            });
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            // Cancelling only logs; the login screen stays open with no message.
            Log.d("LoginActivity", "onCancel");
        }
    };

    @Override
    public void finish() {
        // Each finish call in this class passes through here, so dbHelper is closed on success, on
        // the back button and on the registration path alike.
        dbHelper.close();
        super.finish();
    }

    @Override
    protected void onResume() {
        // Already logged in: nothing to do here
        if (AppDatabase.getValue("userid") != null) {
            // This also closes the screen when the user comes back to it after a userid has been
            // stored elsewhere.
            finish();
        }
        super.onResume();
        AnalyticsHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AnalyticsHelper.onResume and onPause are called in pairs around each period the screen
        // is visible.
        AnalyticsHelper.onPause(this);
    }
}
