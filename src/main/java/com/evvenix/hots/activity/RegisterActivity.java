/*
 * Collects an email, username and password for a new account, checks them locally, and submits
 * them in a background RegisterTask. onCreate wires the views: the username is filtered on each
 * change, the password visibility toggles, agreementChecked tracks the agreement checkbox, and the
 * agreement popup is built once and shown on demand. On submit, validateInput copies the field
 * text into the email, password and username fields, and RegisterTask reads them there. The
 * password is replaced by its MD5 hex digest before sending. A "200" reply stores the returned
 * user id, nickname and token and closes the screen. Other codes put the server message on the
 * email or username field, or in a toast.
 */
package com.evvenix.hots.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.hots.prefs.AppDatabase;
import com.evvenix.model.RegisterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    private ImageView showPasswordCheck;

    private ImageView agreementCheck;

    /**
     * Starts true, so a user who never taps the checkbox passes the agreement check in
     * validateInput.
     */
    private boolean agreementChecked = true;

    EditText usernameInput;

    EditText passwordInput;

    EditText emailInput;

    /**
     * email, password and username are filled by validateInput just before RegisterTask runs.
     * password is later overwritten with its digest.
     */
    private String email;

    private String password;

    private String username;

    private PopupWindow agreementPopup;

    private LinearLayout parentLayout;

    private LoadingDialog loadingDialog;

    /**
     * 用户数据库
     */
    private AppDatabase userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        // Opened here and closed in onPostExecute after a successful registration.
        userPrefs = new AppDatabase(this);
        // 标题
        ((TextView) findViewById(R.id.cattype)).setText("注册");

        parentLayout = ((LinearLayout) findViewById(R.id.parent));
        // Tapping empty space in the root layout hides the soft keyboard.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        // 点击后退
        ((Button) findViewById(R.id.banner_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 点击提交注册
        ((Button) findViewById(R.id.registerBtn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    new RegisterTask().execute();
                }
            }
        });

        // 邮箱
        emailInput = (EditText) findViewById(R.id.emailInput);
        // 用户名
        usernameInput = (EditText) findViewById(R.id.usernameInput);
        usernameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // Each change passes the text through filterInput. When the result differs,
                // setText replaces the text, which runs this watcher again; the loop ends once the
                // filter returns the text unchanged.
                String text = usernameInput.getText().toString();
                String filtered = ActivityNavigator.filterInput(text);
                if (!filtered.equals(text)) {
                    usernameInput.setText(filtered);
                }
                // Keeps the cursor at the end, since setText moves it.
                usernameInput.setSelection(usernameInput.length());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 密码
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        // 明文密文切换
        showPasswordCheck = (ImageView) findViewById(R.id.show_password_check);
        showPasswordCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });
        // 显示隐藏密码
        findViewById(R.id.show_password_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });
        // 显示用户协议
        TextView showAgreement = (TextView) findViewById(R.id.show_agreement);
        // 内容以HTML格式显示
        showAgreement.setText(Html.fromHtml("<u>已经阅读并接受<font color='blue'>《掌游宝用户协议》</font></u>"));
        showAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgreement();
            }
        });

        // 是否接受协议
        agreementCheck = (ImageView) findViewById(R.id.show_agreement_check);
        agreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementChecked) {
                    agreementChecked = false;
                    agreementCheck.setImageResource(R.drawable.icon_uncheck);
                } else {
                    agreementChecked = true;
                    agreementCheck.setImageResource(R.drawable.icon_check);
                }
            }
        });

        // 初始化协议弹出框
        showAgreementPopup();
    }

    /** 切换显示密码输入框 */
    private void togglePasswordVisibility() {
        // Only the exact visible-password type counts as shown. Any other type is treated as
        // hidden, so the first tap reveals the password. Changing the input type can move the
        // cursor, so both branches move it back to the end.
        if (passwordInput.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            // 如果当前是隐藏密码则显示密码
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // 切换后将EditText光标置于末尾
            CharSequence charSequence = passwordInput.getText();
            passwordInput.setSelection(charSequence.length());
            showPasswordCheck.setImageResource(R.drawable.icon_check);
        } else {
            // 如果当前是显示密码则隐藏密码
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // 切换后将EditText光标置于末尾
            CharSequence charSequence = passwordInput.getText();
            passwordInput.setSelection(charSequence.length());
            showPasswordCheck.setImageResource(R.drawable.icon_uncheck);
        }
    }

    /** 收起键盘 */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With nothing focused there is no window token to use, so nothing happens.
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** 验证输入信息是否符合要求 */
    private boolean validateInput() {
        boolean isCorrect = true;
        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();
        username = usernameInput.getText().toString();
        if (!isValidEmail(email) || email.length() > 100) {
            // 验证邮箱是否合法
            emailInput.setError("邮箱地址不合法");
            isCorrect = false;
        }
        if (!isValidUsername(usernameInput)) {
            isCorrect = false;
        }
        if (password.length() < 6) {
            passwordInput.setError("密码长度小于6");
            isCorrect = false;
        }
        if (!agreementChecked) {
            ToastUtil.show("请阅读并勾选《掌游宝用户协议》");
            isCorrect = false;
        }
        return isCorrect;
    }

    /** 验证E-mail是否合法 */
    public boolean isValidEmail(String email) {
        String emailPattern = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    private boolean isValidUsername(EditText editText) {
        boolean isCorrect = true;
        // 正则表达式,匹配特殊符号
        String sepcialChar = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(sepcialChar);
        Matcher m = p.matcher(editText.getText().toString());
        if (m.find()) {
            editText.setError("用户名不允许输入特殊符号！");
            isCorrect = false;
        } else if (editText.getText().toString().trim().length() < 4) {
            editText.setError("用户名必须大于4个字！");
            isCorrect = false;
        }
        return isCorrect;
    }

    /**
     * Hashes the UTF-8 bytes and writes each digest byte as two hex digits, padding single digits
     * with "0" (0x0A gives "0a"), for 32 characters in total. If MD5 is unavailable the process
     * exits.
     */
    private String md5(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] digest = md.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                hexString.append("0").append(Integer.toHexString(0xFF & digest[i]));
            } else {
                hexString.append(Integer.toHexString(0xFF & digest[i]));
            }
        }
        String hexStr = hexString.toString().toLowerCase();
        return hexStr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onResume(RegisterActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onPause(RegisterActivity.this);
    }

    private void showAgreementPopup() {

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();
        View masterPopupView = mLayoutInflater.inflate(R.layout.popup_notice, null);
        // Full-screen popup built once with a focusable window. Its OK button only dismisses it,
        // and it is shown later by showAgreement.
        agreementPopup = new PopupWindow(masterPopupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        agreementPopup.setBackgroundDrawable(new BitmapDrawable());
        Button sh = (Button) masterPopupView.findViewById(R.id.popup_commit);

        sh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (agreementPopup != null && agreementPopup.isShowing()) {
                    agreementPopup.dismiss();
                }
            }
        });

        // 标题
        TextView popupTitle = (TextView) masterPopupView.findViewById(R.id.popup_title);
        popupTitle.setText("用户协议");
        // 内容
        TextView popupContent = (TextView) masterPopupView.findViewById(R.id.popup_content);
        // Loads the agreement text from the asset agreement.txt once, when the popup is built.
        popupContent.setText(ActivityNavigator.readAssetText(RegisterActivity.this, "agreement.txt"));
    }

    private void showAgreement() {
        if (agreementPopup != null) {
            // Shows the prebuilt popup centred over the root layout. The null check covers a popup
            // that was never built.
            agreementPopup.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        }
    }

    private class RegisterTask extends BaseAsyncTask<Void, Void, Void> {

        private RegisterModel registerResult;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(RegisterActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and replaces the password field with its digest. The password
            // is not hashed twice on resubmission, because validateInput re-reads it from the
            // EditText each time.
            password = md5(password);
            registerResult = ApiClient.register(email, password, username);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (registerResult != null) {
                String code = registerResult.getCode();
                String message = registerResult.getMessage();
                // The reply code is compared as a string, and "200" is success. "700"/"701" put
                // the message on the email field, "601"/"702"/"703" put it on the username field,
                // and any other code shows the message in a toast.
                if (code.compareTo("200") == 0) {
                    RegisterModel.RegisterMasterModel reModel = registerResult.getData();
                    ToastUtil.show("注册成功");
                    // 保存注册信息
                    AppDatabase.putString("userid", reModel.getUserid());
                    AppDatabase.putString("nickname", reModel.getNickname());
                    AppDatabase.putString("token", reModel.getToken());
                    userPrefs.close();
                    finish();
                } else if (code.compareTo("701") == 0 || code.compareTo("700") == 0) {
                    emailInput.setError(message);
                    ToastUtil.show("注册失败！");
                } else if (code.compareTo("702") == 0 || code.compareTo("601") == 0 || code.compareTo("703") == 0) {
                    usernameInput.setError(message);
                    ToastUtil.show("注册失败！");
                } else {
                    ToastUtil.show("注册失败！" + message);
                }
            } else {
                // A null result shows a retry-later toast. In every branch the loading dialog is
                // dismissed next.
                ToastUtil.show("注册失败，请稍后重试");
            }
            loadingDialog.dismiss();
        }
    }

}
