/*
 * Signs a user in through an external account, first trying automatically with the name, open id
 * and token from the intent and showing the username form only if that attempt does not succeed.
 * Each LoginTask run shows a loading dialog and calls ApiClient.thirdPartyLogin in doInBackground.
 * Its onPostExecute either stores the returned user id, nickname, token and source through
 * AppDatabase and closes the screen, or reports the failure and reveals the form. The stage sent
 * is 1 on the first call and 2 on every later one. A retry from the register button sends the
 * typed name once it passes the local checks.
 */
package com.evvenix.hots.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdLoginActivity extends BaseActivity {
    EditText usernameEdit;
    /**
     * Holds the intent's name until the user submits, then the text typed in usernameEdit;
     * LoginTask sends this field, not the field's live text.
     */
    private String presetName;
    private String fromSource;
    private String openId;
    private String thirdToken;
    /**
     * Starts at 1 and is switched to 2 by the first background call, so every later LoginTask in
     * this activity sends stage 2.
     */
    private int loginStage = 1;

    private LoadingDialog loadingDialog;
    /**
     * Kept hidden while the automatic attempt runs and shown only when a login does not succeed;
     * tapping it hides the keyboard.
     */
    private LinearLayout parentLayout;

    private AppDatabase dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_login);

        this.presetName = this.getIntent().getStringExtra("name");
        this.fromSource = this.getIntent().getStringExtra("from");
        this.openId = this.getIntent().getStringExtra("openid");
        this.thirdToken = this.getIntent().getStringExtra("third_token");
        this.usernameEdit = (EditText) this.findViewById(R.id.usernameInput);
        this.usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Replacing the text re-enters this callback once, and the second pass finds the
                // filtered text unchanged, so it stops there; the cursor is then put back at the
                // end of the text.
                String str = ThirdLoginActivity.this.usernameEdit.getText().toString();
                String newStr = StringUtils.filterInput(str);
                if (!newStr.equals(str)) {
                    ThirdLoginActivity.this.usernameEdit.setText(newStr);
                }
                ThirdLoginActivity.this.usernameEdit.setSelection(ThirdLoginActivity.this.usernameEdit.length());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        if (this.presetName != null) {
            this.usernameEdit.setText(StringUtils.filterInput(this.presetName));
        }

        dbHelper = new AppDatabase(this);
        // Starts the automatic attempt with the intent's values before the user can type anything.
        new LoginTask().start();
        ((TextView) this.findViewById(R.id.cattype)).setText("第三方登录");
        parentLayout = (LinearLayout) this.findViewById(R.id.parent);
        parentLayout.setVisibility(View.INVISIBLE);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        ((Button) this.findViewById(R.id.banner_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThirdLoginActivity.this.finish();
            }
        });
        ((Button) this.findViewById(R.id.registerBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a name that passes the local checks triggers another attempt;
                // validateUsername also copies the typed text into presetName, which the task
                // reads.
                if (ThirdLoginActivity.this.validateUsername()) {
                    new LoginTask().start();
                }
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View focused = this.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so it returns
        // early.
        if (focused == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private boolean validateUsername() {
        boolean flag;

        // Must run before the task starts, because LoginTask reads presetName rather than the
        // field.
        this.presetName = this.usernameEdit.getText().toString();
        flag = this.isValidUsername(this.usernameEdit);
        return flag;
    }

    private boolean isValidUsername(EditText usernameEdit) {
        boolean flag = false;
        // A character class of ASCII and full-width punctuation; one match anywhere in the text
        // rejects the name before the length is checked.
        String str = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(usernameEdit.getText().toString());
        boolean bool = matcher.find();
        if (bool) {
            usernameEdit.setError("用户名不允许输入特殊符号！");
        } else if (usernameEdit.getText().toString().trim().length() < 4) {
            usernameEdit.setError("用户名必须大于4个字！");
        } else {
            flag = true;
        }
        return flag;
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

    private class LoginTask extends BaseAsyncTask<Void, Void, Void> {
        private LoginModel loginResult;
        /**
         * Read at the end of onPostExecute to choose between closing the screen and revealing the
         * form.
         */
        private boolean loginSucceeded = false;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(ThirdLoginActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The stage advances after the call whatever its result, so even a failed first
            // attempt makes the next one send stage 2.
            loginResult = ApiClient.thirdPartyLogin(loginStage, openId, thirdToken, presetName, ThirdLoginActivity.this.fromSource);
            if (loginStage == 1) {
                loginStage = 2;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A null result, null data or null code all take the generic failure toast, even if
            // the server sent a message.
            if (loginResult != null && loginResult.getData() != null && loginResult.getCode() != null) {
                if (loginResult.getCode().equals("200")) {
                    LoginModel.LoginMasterModel loginMasterModel = loginResult.getData();
                    // A 200 reply with a null or empty user id is not a login; the name error
                    // appears only when the id is null and getNickEnable is false, otherwise
                    // nothing is reported and the form is shown.
                    if (loginMasterModel.getUserid() != null && !loginMasterModel.getUserid().equals("")) {
                        AppDatabase.putValue("userid", loginMasterModel.getUserid());
                        AppDatabase.putValue("nickname", loginMasterModel.getNickname());
                        AppDatabase.putValue("token", loginMasterModel.getToken());
                        AppDatabase.putValue("third_login", ThirdLoginActivity.this.fromSource);
                        // The values are written through static putValue calls before this helper
                        // is closed.
                        ThirdLoginActivity.this.dbHelper.close();
                        ToastUtils.show(ThirdLoginActivity.this, "登录成功");
                        loginSucceeded = true;
                    } else {
                        if (loginMasterModel.getUserid() == null && !loginMasterModel.getNickEnable()) {
                            ThirdLoginActivity.this.usernameEdit.setError("此用户名不可用");
                        }
                    }
                } else {
                    ToastUtils.show(ThirdLoginActivity.this, "登录失败!" + loginResult.getMessage());
                }
            } else {
                ToastUtils.show(ThirdLoginActivity.this, "登录失败，请稍后重试");
            }
            // The dialog is dismissed in every outcome, then success closes the screen and
            // anything else reveals the form for a retry.
            ThirdLoginActivity.this.loadingDialog.dismiss();
            if (loginSucceeded) {
                ThirdLoginActivity.this.finish();
            } else {
                ThirdLoginActivity.this.parentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
