/*
 * Lets a user sign in with an account and password or through QQ, Sina Weibo or WeChat, then hands
 * the user id and token back to the calling screen. Each server request made here goes through one
 * of three DAO objects that all report to this activity's onSuccess and onError, and a numeric
 * request id tells the steps apart. A password login runs request 100 then 102. A third-party
 * login starts in onThirdLoginResult and checks binding with 103. It then either logs in with 104
 * and 102 or hands off to registration, whose result returns through onActivityResult. The steps
 * share the stored third-party model, the last user bean and the topic id passed in by the caller.
 */
package com.evvenix.module.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AnalyticsHelper;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareLoginListener;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseActivity;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ShareLoginListener, ResponseListener {

    private EditText accountInput;

    private EditText passwordInput;// 密码

    /**
     * Tick icon beside the password field; togglePasswordVisibility swaps its image between
     * checked and unchecked to match whether the password is shown.
     */
    private ImageView showPasswordCheck;

    private TextView loginButton;// 登陆按钮

    /**
     * Runs the third-party platform login; this activity implements ShareLoginListener, and
     * platform results are handled in onThirdLoginResult. It is also used to log out of the
     * platform when registration is cancelled.
     */
    private ShareManager shareHelper;

    /**
     * Sends the password login as request 100; this activity becomes its listener in onCreate.
     */
    private LoginDao loginDao;

    /**
     * Last user response, overwritten by requests 100, 101 and 104 whenever they return a
     * UserBean.
     */
    private UserBean userBean = null;

    /**
     * Topic id handed in by the caller under "topicid" and returned unchanged in finishLogin's
     * result intent.
     */
    private String topicId = "";

    /**
     * Sends the binding check (103) and the bound third-party login (104).
     */
    private ThirdLoginDao thirdLoginDao;

    /**
     * Platform identity from the last completed third-party login; checkThirdLogin and
     * userThirdLogin both read its open id, token and platform name, so it must be set before
     * either runs.
     */
    private ThirdLoginModel thirdLoginModel;

    /**
     * Shown while the third-party check and login run; closed by dismissLoading on every server
     * response and on every failed platform result.
     */
    private LoadingDialog loadingDialog;

    /**
     * Fetches the user's UGC data as request 102, the last server step before finishLogin.
     */
    private UgcDao ugcDao;

    public static final String TAG = "LoginActivity";

    /**
     * Each DAO gets this activity as its listener before any request can be sent, so all responses
     * land in onSuccess or onError. The loading dialog is created last, which is why
     * dismissLoading checks it for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "login");
        setTitle(getString(R.string.login));
        setContentView(R.layout.activity_login);
        setActionBar();
        shareHelper = new ShareManager(this);
        loginDao = new LoginDao(this);
        loginDao.setListener(this);
        thirdLoginDao = new ThirdLoginDao(this);
        thirdLoginDao.setListener(this);
        ugcDao = new UgcDao();
        ugcDao.setListener(this);
        initViews();

        // getStringExtra returns null when the extra is missing, so topicId can end up null rather
        // than the empty default.
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra("topicid");
        }
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * The login button gets no click listener here; the text watcher attaches one once both fields
     * hold text. Both fields share one watcher, so editing either re-checks the pair.
     */
    private void initViews() {
        accountInput = (EditText) findViewById(R.id.accountInput);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        loginButton = (TextView) findViewById(R.id.loginBtn);
        accountInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        findViewById(R.id.see_wrap).setOnClickListener(this);
        showPasswordCheck = (ImageView) findViewById(R.id.show_password_check);
        findViewById(R.id.login_find_password).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
    }

    /**
     * The test is an exact match on the visible-password type, so any other type, including the
     * masked class-plus-variation value, counts as hidden and the first tap reveals the text.
     */
    private void togglePasswordVisibility() {
        if (passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPasswordCheck.setImageResource(R.drawable.icon_check);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPasswordCheck.setImageResource(R.drawable.icon_uncheck);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passwordInput.setSelection(passwordInput.getText().length());
    }


    /**
     * 通用的登录
     */
    private void login() {
        String accountString = accountInput.getText().toString();
        String passString = passwordInput.getText().toString();
        // The account is checked first, so with both fields empty only the account field shows an
        // error; no request is sent until both are filled.
        if (TextUtils.isEmpty(accountString)) {
            accountInput.setError("请输入帐号");
        } else if (TextUtils.isEmpty(passString)) {
            passwordInput.setError("请输入密码");
        } else {
            // The password goes into the map only in the form returned by encodePassword, never as
            // typed.
            passString = StringUtils.encodePassword(passString);
            Map<String, String> map = new HashMap<String, String>();
            map.put("params[name]", accountString);
            map.put("params[pwd]", passString);
            // Request id 100 routes the reply to the password branch of onSuccess.
            loginDao.login(100, map);
        }
    }

    /**
     * Final step of every path that reaches a successful request 102. It reads the id and token
     * from the app's network manager, which received the user data before request 102 was sent. It
     * then binds the push alias to that user id and broadcasts the change.
     */
    private void finishLogin() {
        ToastUtils.show(getApplicationContext(), getString(R.string.login_success));
        Intent intent = new Intent();
        intent.putExtra("user_id", AppContext.getInstance().getNetManager().getUserId());
        intent.putExtra("token", AppContext.getInstance().getNetManager().getToken());
        intent.putExtra("topicid", topicId);
        String userId = AppContext.getInstance().getNetManager().getUserId();
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().bindAlias(this, userId);
        sendPushBroadcast();
        // setResult must come before finish for the caller to receive this intent.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Broadcasts an intent whose action is the package name obtained through BitmapUtil, carrying
     * isUpData false and getui true; only receivers registered for that action see it.
     */
    public void sendPushBroadcast() {
        Intent intent = new Intent();
        intent.setAction(BitmapUtil.getPackageName((Context) this));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(this);
    }

    /**
     * One handler serves every clickable view, branching on view id. Each branch that contacts a
     * server first checks the network and only shows a toast when it is down.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginBtn) {
            /*touch the button loginButton*/
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
            } else {
                /*input method on off*/
                View view = getWindow().peekDecorView();
                // peekDecorView returns null if the decor view is not created yet, so the keyboard
                // is hidden only when a window token is available.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                login();
            }
        } else if (id == R.id.see_wrap) {
            togglePasswordVisibility();
        } else if (id == R.id.login_find_password) {
            // The verify-code screen is started without a request code, so its outcome does not
            // come back to onActivityResult.
            ActivityNavigator.startActivity(this, GetVertifyCodeActivity.class);
            MobclickAgent.onEvent(this, "login_forgetPassword");
        } else if (id == R.id.login_qq) {
            MobclickAgent.onEvent(this, "thirdLogin_qq");
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
            } else {
                // The platform login runs asynchronously; its outcome arrives in
                // onThirdLoginResult.
                shareHelper.thirdLogin(ShareEnum.PlatformType.QQ);
            }
        } else if (id == R.id.login_sina) {
            MobclickAgent.onEvent(this, "thirdLogin_weibo");
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
            } else {
                shareHelper.thirdLogin(ShareEnum.PlatformType.SINA_WEIBO);
            }
        } else if (id == R.id.login_tencent_weibo) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
            }
        } else if (id == R.id.login_wechat) {
            MobclickAgent.onEvent(this, "thirdLogin_weChat");
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
            } else {
                shareHelper.thirdLogin(ShareEnum.PlatformType.WX_FRIEND);
            }
        }
    }

    /**
     * Enables the login button only while both fields are non-empty. Setting the click listener
     * also makes the view clickable, and the else branch turns clickable off again, so taps do
     * nothing once either field is cleared.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!TextUtils.isEmpty(accountInput.getText())
                    && !TextUtils.isEmpty(passwordInput.getText())) {
                loginButton.setClickable(true);
                loginButton.setOnClickListener(LoginActivity.this);
                // The colour resource bt_1 is loaded as a drawable for the active background; the
                // inactive state uses a selector instead, and both states keep white text.
                loginButton.setBackgroundDrawable(getResources().getDrawable(
                        R.color.bt_1));
                loginButton
                        .setTextColor(getResources().getColor(R.color.tv_white_ffffff));
            } else {
                loginButton.setClickable(false);
                loginButton.setBackgroundResource(R.drawable.btn_white_selector);
                loginButton
                        .setTextColor(getResources().getColor(R.color.tv_white_ffffff));
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The dialog is closed first for every response, and a null bean is ignored. Each case casts
     * the bean to its expected type inside try, so a wrong type or a missing field is printed and
     * the screen is left as it was.
     */
    @Override
    public void onSuccess(int requestId, BaseBean method) {
        dismissLoading();
        if (method != null) {
            // Request ids tie each response to its step: 100 is password login, 101 is third-party
            // login step 1, 102 is the UGC fetch, 103 is the bound-account check and 104 is the
            // bound third-party login. A refused password login shows the server's message; the
            // user stays on this screen.
            switch (requestId) {
                case 100:
                    try {
                        userBean = (UserBean) method;
                        // Only code "200" with non-null data counts as success; the user data is
                        // stored first, then request 102 continues the chain.
                        if (userBean.getData() != null
                                && userBean.getCode().equals("200")) {
                            AppContext.getInstance().getNetManager().setUserData(userBean.getData());
                            loadMyUgc();
                        } else {
                            ToastUtils.show(getApplicationContext(), userBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 101:
                    try {
                        // One request id can yield two response types. ThirdLoginBean sends the
                        // user to FillInfoActivity (mode 1) to finish setup, carrying the nickEnable
                        // flag. UserBean means the account already exists and login goes on as
                        // with a password.
                        if (method instanceof ThirdLoginBean) {
                            ThirdLoginBean thirdLoginBean = ((ThirdLoginBean) method);

                            Bundle bundle = new Bundle();
                            bundle.putInt("nickEnable", thirdLoginBean.getData().getNickEnable());
                            bundle.putParcelable("thirdlogin", thirdLoginModel);
                            bundle.putInt("mode", FillInfoActivity.MODE_THIRD_LOGIN);
                            // FillInfoActivity reports back to onActivityResult under request code
                            // 101.
                            ActivityNavigator.startActivityForResult(this, FillInfoActivity.class, bundle, 101);
                        } else if (method instanceof UserBean) {
                            userBean = (UserBean) method;
                            if (userBean.getData() != null
                                    && userBean.getCode().equals("200")) {
                                AppContext.getInstance().getNetManager().setUserData(userBean.getData());
                                loadMyUgc();
                            }
                        } else {
                            // Any other bean type for this request counts as a server error.
                            ToastUtils.show(getApplicationContext(), getString(R.string.SERVER_ERROR));
                        }
                        dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 102:
                    try {
                        UserUgcBean bean = (UserUgcBean) method;
                        // Only a UGC reply with code "200" and data calls finishLogin; any other
                        // reply leaves the user on this screen.
                        if (bean.getData() != null && bean.getCode().equals("200")) {
                            AppContext.getInstance().getNetManager().setUserUgc(bean.getData());
                            finishLogin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 103:
                    try {
                        BooleanBean bean = (BooleanBean) method;
                        if (bean != null) {
                            // A true flag means the platform account is already bound, so the
                            // bound login (104) runs. False opens RegisterActivity with the
                            // platform model so an account can be created.
                            if (bean.isData()) {
                                userThirdLogin();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("isThirdLogin", true);
                                intent.putExtra("thirdLoginModel", thirdLoginModel);
                                intent.setClass(this, RegisterActivity.class);
                                ActivityNavigator.startActivityForResult(getCurrentActivity(), intent, 101);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 104:

                    try {
                        userBean = (UserBean) method;
                        // Same success test as case 100 plus a null check; on success the chain
                        // goes on with the UGC fetch.
                        if (userBean != null
                                && userBean.getData() != null
                                && userBean.getCode().equals("200")) {
                            AppContext.getInstance().getNetManager().setUserData(userBean.getData());
                            loadMyUgc();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Nothing happens when a request starts; the loading dialog is shown by checkThirdLogin and
     * userThirdLogin themselves.
     */
    @Override
    public void onStart(int requestId) {

    }

    @Override
    public void onError(VolleyError method, int requestId) {
        // Errors close the dialog and show the network tip; the form stays as it was for a retry.
        dismissLoading();
        NetworkUtil.showNetworkTip(this);
    }

    /**
     * Requests the current user's UGC with an empty parameter map and the string "LoginActivity",
     * under id 102.
     */
    private void loadMyUgc() {
        HashMap<String, String> params = new HashMap<String, String>();
        ugcDao.geMyUgc(params, "LoginActivity", 102, false);
    }

    /**
     * Adds the register item from the login menu; returning true lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu_login, menu);
        return true;
    }

    /**
     * Home hides the keyboard and closes the screen without setting a result. The register item
     * opens RegisterActivity under request code 101. Other items go to the base class, and its
     * answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem itemMenu) {
        boolean b = true;
        int itemId = itemMenu.getItemId();
        if (itemId == android.R.id.home) {
            hideSoftInput();
            ActivityNavigator.finishActivity(this);
        } else if (itemId == R.id.menu_regist) {
            MobclickAgent.onEvent(this, "login_register");
            Intent intent = new Intent();
            intent.setClass(this, RegisterActivity.class);
            ActivityNavigator.startActivityForResult(getCurrentActivity(), intent, 101);
        } else {
            b = super.onOptionsItemSelected(itemMenu);
        }

        return b;
    }

    /**
     * Any other request code, or a result code other than 0 and -1, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is shared by RegisterActivity (from the menu and from the 103 branch)
        // and FillInfoActivity (mode 1). The value 0 is RESULT_CANCELED, which logs out of the
        // third-party platform so a later attempt starts fresh. The value -1 is RESULT_OK, which
        // passes the id and token back to the caller. Unlike finishLogin, this path does not
        // forward "topicid" and does not bind push.
        if (requestCode == 101) {
            if (resultCode == 0) {
                shareHelper.logout();
            } else if (resultCode == -1) {
                Intent intent = new Intent();
                intent.putExtra("user_id", AppContext.getInstance().getNetManager().getUserId());
                intent.putExtra("token", AppContext.getInstance().getNetManager().getToken());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }
    }

    /**
     * Handles the outcome of shareHelper.thirdLogin. Only COMPLETE with a model moves on: the
     * model is stored for the check, the bound login and registration, then request 103 is sent.
     * Each failure kind shows its own toast and closes the loading dialog; other action types are
     * ignored.
     */
    @Override
    public void onThirdLoginResult(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType, ThirdLoginModel thirdLoginModel) {
        switch (actionType) {
            case COMPLETE:
                Log.i(TAG, "OK");
                // A completed login without a model cannot be checked, so it only shows a message.
                if (thirdLoginModel == null) {
                    ToastUtils.show(getApplicationContext(), getString(R.string.third_login_empty));
                } else {
                    this.thirdLoginModel = thirdLoginModel;
                    checkThirdLogin();
                }
                break;
            case CANCEL:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_login_cancel));
                dismissLoading();
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_empty_platform));
                dismissLoading();
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_error_no_wx_client));
                dismissLoading();
                break;
            case ERROR:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_error_login));
                dismissLoading();
                break;
            default:
                break;
        }
    }

    /**
     * 第三方登录步骤1
     */
    private void thirdPartyLogin(ThirdLoginModel thirdLoginModel) {
        ToastUtils.show(getApplicationContext(), getString(R.string.share_loging));
        Map<String, String> map = new HashMap<String, String>();
        map.put("params[step]", "1");
        map.put("params[openid]", thirdLoginModel.getOpenId());
        map.put("params[thirdToken]", thirdLoginModel.getThirdToken());
        map.put("params[nickname]", thirdLoginModel.getNickname());
        map.put("params[thirdName]", thirdLoginModel.getThirdName());
        map.put("params[game]", AppContext.getInstance().getPackageName());

        thirdLoginDao.login(101, map);
    }

    /**
     * @Description: 第三方登陆
     */
    private void userThirdLogin() {
        loadingDialog.show("登陆中");
        Map<String, String> map = new HashMap<String, String>();
        map.put("params[openId]", thirdLoginModel.getOpenId());
        map.put("params[thirdToken]", thirdLoginModel.getThirdToken());
        map.put("params[thirdName]", thirdLoginModel.getThirdName());
        thirdLoginDao.userThirdLogin(104, map);
    }

    /**
     * Asks the server whether the stored platform identity is bound to an account, and the
     * BooleanBean reply arrives as request 103. It is called only from onThirdLoginResult right
     * after the model is stored.
     */
    private void checkThirdLogin() {
        loadingDialog.show("加载中");
        Map<String, String> map = new HashMap<String, String>();
        map.put("params[openId]", thirdLoginModel.getOpenId());
        map.put("params[thirdToken]", thirdLoginModel.getThirdToken());
        map.put("params[thirdName]", thirdLoginModel.getThirdName());
        thirdLoginDao.isThirdLoginOk(103, map);
    }

    private void dismissLoading() {
        // The null check lets this run safely even if the dialog has not been created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
