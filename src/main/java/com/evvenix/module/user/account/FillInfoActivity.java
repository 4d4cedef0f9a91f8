/*
 * Collects a nickname, an optional password, a sex and an optional numeric invite code while
 * signing up, in one of two modes taken from an intent extra. In register mode, validateInput runs
 * and then submitRegister (reply 101); a good reply stores the user and fetches the user's UGC
 * data (102), which is stored before finishWithUser returns the user id and token. In third-party
 * mode, the nickname is checked first (103); if the server accepts it, submitThirdInfoRegister
 * sends the third-party profile (104), the user is stored, UGC is loaded (105), and finishLogin
 * binds a push alias, broadcasts the login and returns. validateInput fills the nickname,
 * password, inviteCode and sex fields that the submit methods read, so it must run before any
 * submission. The back key and home button open an exit dialog, and only its negative button
 * closes the screen.
 */
package com.evvenix.module.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.RegisterDao;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册时填写昵称，密码，性别.
 */
public class FillInfoActivity extends BaseActivity implements View.OnClickListener, ResponseListener,
        DialogButtonListener {
    /**
     * 日志TAG.
     */
    public static final String TAG = "FillInfoActivity";
    /**
     * 启动模式传递的key.
     */
    public static final String MODE_KEY = "mode";
    /**
     * 注册手机的key.
     */
    public static final String PHONE_KEY = "phone";
    /**
     * 验证码的key.
     */
    public static final String CODE_KEY = "code";
    /**
     * 第三方登录信息的key.
     */
    public static final String THIRD_LOGIN_KEY = "thirdlogin";
    /**
     * 注册模式.
     */
    public static final int MODE_REGISTER = 0;
    /**
     * 第三方登录模式.
     */
    public static final int MODE_THIRD_LOGIN = 1;

    /**
     * 输入昵称.
     */
    private EditText nameInput;

    /**
     * 输入邀请码.
     */
    private EditText inviteInput;

    /**
     * 输入密码.
     */
    private EditText passwordInput;

    /**
     * 性别选择.
     */
    public RadioGroup sexGroup;

    /**
     * 注册dao.
     */
    private RegisterDao registerDao;

    /**
     * 获取用户收藏,赞,关注的dao.
     */
    private UgcDao ugcDao;

    /**
     * 第三方登录dao.
     */
    private ThirdLoginDao thirdLoginDao;

    /**
     * 进度条.
     */
    private LoadingDialog progressDialog;

    /**
     * 昵称.
     */
    private String nickname;

    /**
     * 注册的手机.
     */
    private String phone;

    /**
     * 短信验证码.
     */
    private String code;

    /**
     * 输入的密码.
     */
    private String password;

    /**
     * 输入的邀请码.
     */
    private String inviteCode;

    /**
     * 选择的性别.
     */
    private String sex;

    /**
     * Tap target that reveals the password field. In register mode it is hidden at once and the
     * password field is shown; tapping it shows the password field and hides itself.
     */
    private TextView tipsView;

    /**
     * 第三方登录信息.
     */
    private ThirdLoginModel thirdLoginModel;

    /**
     * 启动模式.
     */
    private int mode = MODE_REGISTER;

    /**
     * The DAOs and the reusable progress dialog are set up first. loadIntentExtras must run before
     * initViews, because initViews reads mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.fillinfo));
        setContentView(R.layout.activity_fillinfo);
        setActionBar();
        registerDao = new RegisterDao(this);
        registerDao.setListener(this);

        ugcDao = new UgcDao();
        ugcDao.setListener(this);

        thirdLoginDao = new ThirdLoginDao(this);
        thirdLoginDao.setListener(this);
        progressDialog = new LoadingDialog(this);
        loadIntentExtras();
        initViews();
    }

    /**
     * When an extra is missing, phone and code fall back to "" so the request maps get an empty
     * value instead of null; mode falls back to register mode.
     */
    private void loadIntentExtras() {
        if (getIntent() != null) {
            thirdLoginModel = getIntent().getParcelableExtra(THIRD_LOGIN_KEY);
            mode = getIntent().getIntExtra(MODE_KEY, MODE_REGISTER);
            phone = getIntent().getStringExtra(PHONE_KEY);
            if (phone == null) {
                phone = "";
            }
            code = getIntent().getStringExtra(CODE_KEY);
            if (code == null) {
                code = "";
            }
        }
    }

    private void initViews() {
        tipsView = (TextView) findViewById(R.id.setpwd_tips);
        nameInput = (EditText) findViewById(R.id.usernameInput);
        inviteInput = (EditText) findViewById(R.id.inviteInput);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        sexGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        tipsView.setOnClickListener(this);
        // Password visibility decides whether validateInput checks the password at all.
        if (mode == MODE_REGISTER) {
            passwordInput.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        }
        // sex stays null until a choice is made; female is stored as "2" and male as "1".
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.female_radio) {
                    sex = "2";
                } else if (checkedId == R.id.male_radio) {
                    sex = "1";
                }
            }
        });
        // 侦听用户输入，过滤特殊字符；
        nameInput.addTextChangedListener(new TextWatcher() {

            // Setting the text fires this watcher again. The equals check means setText is called
            // only when filtering actually changed the text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filterStr = nameInput.getText().toString();

                String nickname = StringUtils.filterInput(filterStr);

                if (!nickname.equals(filterStr)) {// 输入了特殊字符
                    nameInput.setText(nickname);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.registerBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.registerBtn) {
            // Third-party mode first checks the nickname on the server. Register mode logs an
            // analytics event on every tap, before validation runs.
            if (mode == MODE_THIRD_LOGIN) {
                if (validateInput()) {
                    submitThirdNickname();
                }
            } else {
                MobclickAgent.onEvent(this, "register_success");
                if (validateInput()) {
                    submitRegister();
                }
            }
        } else if (id == R.id.setpwd_tips) {
            passwordInput.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the nickname captured by validateInput; the 103 reply decides whether the full
     * third-party registration follows.
     */
    private void submitThirdNickname() {
        progressDialog.show("提交中");
        Map<String, String> map = new HashMap<String, String>();
        map.put("params[applyNickname]", nickname);
        thirdLoginDao.nickNmaeThirdLogin(103, map);
    }

    /**
     * Reads all inputs into fields, then checks them in order: the nickname, then that a sex is
     * chosen, then the password but only while its field is visible, then that the invite code is
     * empty or all digits. For example, with a valid nickname, sex "1", a hidden password and
     * invite "12a", the invite check sets an error and the result is false.
     */
    private boolean validateInput() {
        boolean isValid = false;
        password = passwordInput.getText().toString();
        nickname = nameInput.getText().toString();
        inviteCode = inviteInput.getText().toString();
        if (StringUtils.isValidNickname(nameInput)) {
            if (TextUtils.isEmpty(sex)) {
                ToastUtils.show(getApplicationContext(), "性别没选哦");
            } else if (passwordInput.getVisibility() == View.VISIBLE && !isValidPassword(password)) {
                passwordInput.setError("请输入6~20位密码，数字或字母");
            } else if (TextUtils.isEmpty(inviteCode) || isValidInviteCode(inviteCode)) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 密码必须是6~20位字母和数字.
     * 
     * @param password
     *            输入的密码
     * @return 是否符合要求
     */
    private boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // matches() requires the whole string to fit, so "abc12" (5 characters) fails and "abc123"
        // passes; any symbol or space fails.
        Pattern p = Pattern.compile("[a-zA-Z0-9]{6,20}", Pattern.CASE_INSENSITIVE);
        return p.matcher(password).matches();
    }

    /**
     * 邀请ID不能为非数字.
     * 
     * @param inviteCode
     *            邀请码
     * @return 是否符合规格
     */
    private boolean isValidInviteCode(String inviteCode) {
        // Walks from the last character back to the first and stops at the first non-digit,
        // setting an error on the input. An empty string skips the loop and counts as valid.
        boolean isValid = true;
        int len = inviteCode.length();
        while (--len >= 0) {
            if (!Character.isDigit(inviteCode.charAt(len))) {
                inviteInput.setError("邀请ID只能为数字！");
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * Returns the user id and token that case 101 stored in the net manager.
     */
    private void finishWithUser() {
        ToastUtils.show(getApplicationContext(), "注册成功！");
        Intent intent = new Intent();
        intent.putExtra("user_id", AppContext.getInstance().getNetManager().getUserId());
        intent.putExtra("token", AppContext.getInstance().getNetManager().getToken());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Each reply is cast to the bean type its request code expects. Any exception, such as a wrong
     * cast or a null code string, is caught and printed, and the screen stays open. If a check
     * fails, the only effect is the dismissed dialog.
     */
    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        dismissProgress();
        if (result != null) {
            try {
                switch (requestCode) {
                case 101:
                    // On success the user is stored first, so the follow-up UGC request (102,
                    // empty parameters) runs for that user.
                    UserBean userBean = (UserBean) result;
                    if (userBean.getData() != null && userBean.getCode().equals("200")) {
                        AppContext.getInstance().getNetManager().setUserData(userBean.getData());
                        HashMap<String, String> map = new HashMap<String, String>();
                        ugcDao.geMyUgc(map, TAG, 102, false);
                    }
                    break;
                case 102:
                    UserUgcBean userUgcBean = (UserUgcBean) result;
                    if (userUgcBean.getData() != null && userUgcBean.getCode().equals("200")) {
                        AppContext.getInstance().getNetManager().setUserUgc(userUgcBean.getData());
                        finishWithUser();
                    }
                    break;
                case 103:
                    // A true data flag means the nickname is accepted and the third-party
                    // registration is sent; otherwise the server's message is shown.
                    BooleanBean bean = (BooleanBean) result;
                    if (bean != null) {
                        if (bean.isData()) {
                            submitThirdInfoRegister();
                        } else {
                            ToastUtils.show(getApplicationContext(), bean.getMessage());
                        }
                    }
                    break;
                case 104:
                    // The user is stored before loading UGC, so finishLogin can read the user id
                    // and token from the net manager.
                    UserBean userBean2 = (UserBean) result;
                    if (userBean2 != null && userBean2.getData() != null && userBean2.getCode().equals("200")) {
                        AppContext.getInstance().getNetManager().setUserData(userBean2.getData());
                        ToastUtils.show(getApplicationContext(), getResources().getString(R.string.share_login_success));
                        loadUgcAfterThirdLogin();
                    }
                    break;
                case 105:
                    UserUgcBean userUgcBean3 = (UserUgcBean) result;
                    if (userUgcBean3.getData() != null && userUgcBean3.getCode().equals("200")) {
                        AppContext.getInstance().getNetManager().setUserUgc(userUgcBean3.getData());
                        finishLogin();
                    }
                    break;
                default:
                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The progress dialog is shown again here because onSuccess dismissed it before this chain
     * step.
     */
    private void loadUgcAfterThirdLogin() {
        progressDialog.show("加载中");
        HashMap<String, String> map = new HashMap<String, String>();
        ugcDao.geMyUgc(map, TAG, 105, false);
    }

    @Override
    public void onStart(int requestCode) {

    }

    /**
     * The push client is initialized before binding the alias to the user id, and the broadcast
     * goes out before the screen returns RESULT_OK with the user id, token and an empty topic id.
     */
    private void finishLogin() {
        Intent intent = new Intent();
        intent.putExtra("user_id", AppContext.getInstance().getNetManager().getUserId());
        intent.putExtra("token", AppContext.getInstance().getNetManager().getToken());
        intent.putExtra("topicid", "");
        // 绑定别名
        String alias = AppContext.getInstance().getNetManager().getUserId();
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().bindAlias(this, alias);
        broadcastUserUpdate();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 广播登录成功.
     */
    public void broadcastUserUpdate() {
        Intent intent = new Intent();
        intent.setAction(BitmapUtil.getPackageName((Context) this));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        sendBroadcast(intent);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        dismissProgress();
        NetworkUtil.showNetworkTip(this);
    }

    /**
     * 提交用第三方信息注册的请求.
     */
    private void submitThirdInfoRegister() {
        if (thirdLoginModel == null) {
            ToastUtils.show(getApplicationContext(), "第三方信息不存在");
        } else {
            progressDialog.show("提交中");
            Map<String, String> map = new HashMap<String, String>();
            map.put("params[channel]", BitmapUtil.getChannel((Context) this) + BitmapUtil.getVersionName((Context) this));
            map.put("params[code]", code);
            map.put("params[invitationCode]", inviteCode);
            map.put("params[nickname]", nickname);
            map.put("params[password]", StringUtils.encodePassword(password));
            map.put("params[phone]", phone);
            map.put("params[sex]", sex + "");
            map.put("params[avatar]", thirdLoginModel.getAvatar());
            map.put("params[openId]", thirdLoginModel.getOpenId());
            map.put("params[thirdToken]", thirdLoginModel.getThirdToken());
            map.put("params[thirdName]", thirdLoginModel.getThirdName());
            thirdLoginDao.useThirdInfoRegist(104, map);
        }
    }

    /**
     * 提交注册的请求.
     */
    private void submitRegister() {
        // The password field is replaced by its encoded form. validateInput rereads the raw text
        // on each tap, so each submission encodes the password only once.
        password = StringUtils.encodePassword(password);
        Map<String, String> map = new HashMap<String, String>();
        map.put("params[pwd]", password);
        map.put("params[nickname]", nickname);
        map.put("params[sex]", sex);
        map.put("params[invitedId]", inviteCode);
        map.put("params[phone]", phone);
        map.put("params[code]", code);
        map.put("params[channel]", BitmapUtil.getChannel((Context) this) + BitmapUtil.getVersionName((Context) this));
        map.put("params[game]", AppContext.getInstance().getPackageName());
        // The API name travels inside the parameter map, next to the sign-up fields and the app
        // package name.
        map.put("api", "user.register");
        registerDao.register(101, map);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            showExitDialog();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back and home both open the confirmation dialog instead of leaving.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The positive button ("keep filling in") does nothing, so the dialog closes and the form
     * stays. The negative button finishes the activity.
     */
    private void showExitDialog() {
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.create(
                FillInfoActivity.this,
                getSupportFragmentManager());
        builder.setTitle("还没填完 Σ( ° △ °|||)︴").setPositiveButton(
                "继续写完").setNegativeButton("狠心拒绝").setRequestCode(1001).show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
        finish();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }
}
