/*
 * Verifies a phone number with an SMS code, either to reset a password or, when the "from" extra
 * is "bind", to bind the phone to the current user. The send button requests a code (request 100)
 * and starts a 60-second countdown that disables the button, and a failed reply cancels the
 * countdown and restores the button. The next button submits the phone and code (request 101). In
 * bind mode, success writes the phone to the stored user and finishes; otherwise it opens
 * ResetPwdActivity for a result, and an OK result from it is passed back before finishing. An SMS
 * content observer is registered in onCreate and unregistered in onDestroy.
 */
package com.evvenix.module.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.SmsContentObserver;
import com.evvenix.module.user.account.widget.VerifyCountDownTimer;
import com.evvenix.module.user.dao.FindPwdDao;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过手机找回密码.
 */
public class GetVertifyCodeActivity extends BaseActivity implements ResponseListener {

    public static final int REQUEST_SEND_CODE = 1001;
    /**
     * Request code for ResetPwdActivity; onActivityResult acts only on this code.
     */
    public static final int REQUEST_RESET_PWD = 1002;

    public static String TAG = "GetVertifyCodeActivity";
    private SmsContentObserver smsObserver;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView nextButton;
    private TextView sendCodeButton;
    private String phone;
    private String inputCode;

    private VerifyCountDownTimer countDownTimer;
    private FindPwdDao findPwdDao;
    /**
     * Only the exact value "bind" selects the binding APIs and the bind-success path, while any
     * non-empty value switches the button and title texts to binding.
     */
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.forget_pwd));
        setContentView(R.layout.activity_findpwd);
        setActionBar();
        // The observer is tied to smsHandler and registered on the SMS URI with descendants
        // included; onDestroy must unregister it.
        smsObserver = new SmsContentObserver(this, smsHandler);
        findPwdDao = new FindPwdDao(this);
        findPwdDao.setListener(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromSource = getIntent().getExtras().getString("from");
        }
        getContentResolver().registerContentObserver(SmsContentObserver.CONTENT_URI, true, smsObserver);
        initViews();
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.phone_num);
        // The saved phone only pre-fills the input; each button tap rereads phone from the input.
        if (!TextUtils.isEmpty(StringUtils.getSavedPhone(this))) {
            phoneInput.setText(StringUtils.getSavedPhone(this));
            phone = StringUtils.getSavedPhone(this);
        }
        codeInput = (EditText) findViewById(R.id.vertifi_code);
        nextButton = (TextView) findViewById(R.id.next);
        if (!TextUtils.isEmpty(fromSource)) {
            nextButton.setText(getString(R.string.bind));
            setTitle(getString(R.string.bind_phone));
        }
        sendCodeButton = (TextView) findViewById(R.id.send_msg);
        // 60 000 ms total with 1 000 ms ticks, so the button counts down from about 59 s and is
        // re-enabled in onFinish.
        countDownTimer = VerifyCountDownTimer.newInstance(60 * 1000, 1000);
        countDownTimer.setCountDownListener(new VerifyCountDownTimer.CountDownListener() {
            @Override
            public void onFinish() {
                sendCodeButton.setText(getString(R.string.get_vertify_code));
                sendCodeButton.setClickable(true);
                sendCodeButton.setBackgroundResource(R.drawable.btn_common_selector);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setClickable(false);
                // Integer division drops the remainder, so 59 400 ms shows as 59s.
                sendCodeButton.setText("(" + getString(R.string.resend_code) + millisUntilFinished / 1000 + "s)");
                sendCodeButton.setBackgroundResource(R.drawable.btn_gray_d);
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phone = phoneInput.getText().toString();
                if (StringUtils.isValidPhone(phone)) {
                    requestVerifyCode(phone);
                    // The countdown starts as soon as the request is sent, before any reply; case
                    // 100 in onSuccess cancels it if the send fails.
                    countDownTimer.start();
                } else {
                    ToastUtils.show(getApplicationContext(), getString(R.string.phone_error));
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneInput.getText().toString();
                // The phone is validated here, and verifyCode then refuses an empty code before
                // sending anything.
                if (StringUtils.isValidPhone(phone)) {
                    verifyCode();
                } else {
                    ToastUtils.show(getApplicationContext(), getString(R.string.phone_error));
                }
            }
        });
    }

    /**
     * Receives messages from the SMS observer and only writes a line to standard output.
     */
    public Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            System.out.println("smsHandler 执行了.....");
        }

    };

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate.
        hideSoftInput();
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    private void requestVerifyCode(String phone) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("params[phone]", phone);
        // Bind mode asks for a binding code; every other source uses the password-recovery code
        // API.
        if (fromSource != null && fromSource.equals("bind")) {
            map.put("api", "user.getbindphonecode");
        } else {
            map.put("api", "user.findmypsw");
        }
        findPwdDao.getVertifyCode(100, map, TAG);
    }

    private void verifyCode() {
        inputCode = codeInput.getText().toString();
        if (TextUtils.isEmpty(inputCode)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.code_empty));
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("params[phone]", phone);
            map.put("params[code]", inputCode);
            // The API choice matches requestVerifyCode, so a code is verified by the same flow
            // that sent it.
            if (fromSource != null && fromSource.equals("bind")) {
                map.put("api", "user.bindphone");
            } else {
                map.put("api", "user.verifyfindpwdcode");
            }
            findPwdDao.vertifyFindPwdCode(101, map);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (result != null) {
            try {
                switch (requestCode) {
                // A "200" reply with a message only shows a success toast. Any other code silently
                // resets the send button. A missing message resets it and shows a failure toast.
                case 100:
                    if (result != null && result.getMessage() != null) {
                        if (result.getCode().equals("200")) {
                            ToastUtils.show(getApplicationContext(), getString(R.string.get_code_success));
                        } else {
                            countDownTimer.cancel();
                            sendCodeButton.setText(getString(R.string.get_vertify_code));
                            sendCodeButton.setClickable(true);
                            sendCodeButton.setBackgroundResource(R.drawable.btn_common_selector);
                        }
                    } else {
                        countDownTimer.cancel();
                        sendCodeButton.setText(getString(R.string.get_vertify_code));
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setBackgroundResource(R.drawable.btn_common_selector);
                        ToastUtils.show(getApplicationContext(), getString(R.string.get_code_failed));

                    }
                    break;
                case 101:
                    BooleanBean bean = (BooleanBean) result;
                    // The code is reread from the input and passed as "phone" and "code" extras to
                    // the reset screen, so it can finish the recovery. In bind mode the stored
                    // user's phone is updated locally once the server confirms.
                    if (bean.isData()) {
                        inputCode = codeInput.getText().toString();
                        if (fromSource != null && fromSource.equals("bind")) {
                            AppContext.getInstance().getNetManager().getUser().setPhone(phone);
                            ToastUtils.show(getApplicationContext(), getString(R.string.bind_success));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phone);
                            bundle.putString("code", inputCode);
                            ActivityNavigator.startActivityForResult(this, ResetPwdActivity.class, bundle,
                                    REQUEST_RESET_PWD);
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), getString(R.string.code_error));
                    }
                    break;

                default:
                    break;
                }
            } catch (Exception e) {
                // a malformed response is ignored
            }
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_RESET_PWD) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The cancel is logged to analytics before the activity is closed.
            MobclickAgent.onEvent(this, "register_codeVerifyCancel");
            ActivityNavigator.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
