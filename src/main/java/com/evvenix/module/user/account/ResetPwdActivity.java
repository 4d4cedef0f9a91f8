/*
 * Resets a password with a phone number and SMS code received as intent extras, after checking the
 * two new-password fields locally. Submit runs validateInputs and then resetPassword, which sends
 * the encoded password through FindPwdDao under request code 100. A true reply closes the screen
 * with RESULT_OK. The eye icon and its row toggle plain-text display of both password fields
 * together.
 */
package com.evvenix.module.user.account;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.FindPwdDao;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPwdActivity extends BaseActivity implements ResponseListener {

	public static String TAG = "ResetPwdActivity";
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private FindPwdDao findPwdDao;
	private ImageView showPwdIcon;
	
	/**
	 * Written by validateInputs and read by resetPassword, so the password sent is the one
	 * captured at the last validation.
	 */
	private String newPassword = "";
	private String phone;
	private String code;
	private LoadingDialog loadingDialog;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.reset_pwd));
		setContentView(R.layout.activity_reset_password);
		setActionBar();
		findPwdDao = new FindPwdDao(this);
		findPwdDao.setListener(this);

		// Without extras, phone and code stay null and the phone label keeps its layout text.
		if (getIntent() != null && getIntent().getExtras() != null) {
			phone = getIntent().getExtras().getString("phone");
			code = getIntent().getExtras().getString("code");
			TextView phoneText = (TextView) findViewById(R.id.phone_num);
			phoneText.setText("当前手机号码：" + phone);
		}

		((LinearLayout) findViewById(R.id.parent)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard();
			}
		});

		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (validateInputs()) {
					resetPassword();
				}
			}
		});

		newPwdEdit = ((EditText) findViewById(R.id.password_new));
		confirmPwdEdit = ((EditText) findViewById(R.id.password_new_again));
		showPwdIcon = ((ImageView) findViewById(R.id.show_password_check));
		showPwdIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				togglePasswordVisibility();
			}
		});
		findViewById(R.id.show_password_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				togglePasswordVisibility();
			}
		});
	}

	// 隐藏键盘
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() returns null when no view has focus, in which case nothing is hidden.
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 切换是否显示密码
	private void togglePasswordVisibility() {
		// Both fields follow the state of the first field. Shown uses the bare visible-password
		// variation; hidden uses password variation plus text class. Each setInputType is followed
		// by moving the cursor to the end of the text.
		if (newPwdEdit.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
			newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			newPwdEdit.setSelection(newPwdEdit.getText().length());
			confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
			showPwdIcon.setImageResource(R.drawable.icon_check);
		} else {
			newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
			newPwdEdit.setSelection(newPwdEdit.getText().length());
			confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
			confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
			showPwdIcon.setImageResource(R.drawable.icon_uncheck);
		}
	}

	// 验证密码是否符合规则
	private boolean isPasswordValid(String password) {
		if (TextUtils.isEmpty(password)) {
			return false;
		}

		// matches() needs the whole string to be 6 to 20 ASCII letters or digits: "abc12" (5
		// chars) fails, "abc123" passes, and "abc_123" fails on the underscore.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,20}", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}

	// 通过手机短信验证重置密码
	public void resetPassword() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("params[phone]", phone);
		params.put("params[code]", code);
		// Only the encoded form of the password is sent; the "api" entry picks the reset-by-code
		// operation.
		params.put("params[newPsw]", StringUtils.encodePassword(newPassword));
		params.put("api", "user.resetpswbycode");// 标识是通过手机验证码进行密码的重置
		findPwdDao.resetPwdByPhone(100, params);
	}

	// 验证新密码
	private boolean validateInputs() {
		// The rule check records failure without returning, so a bad password and a mismatch can
		// both show errors in one pass.
		boolean flag = true;
		newPassword = newPwdEdit.getText().toString();
		String confirmPwd = confirmPwdEdit.getText().toString();
		if (isPasswordValid(newPassword) == false) {
			newPwdEdit.setError("请输入6~20位密码，数字或字母");
			flag = false;
		}
		if (!newPassword.equals(confirmPwd)) {
			confirmPwdEdit.setError("两次输入的密码不同");
			return false;
		}
		return flag;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityNavigator.finishActivity(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onSuccess(int requestCode, BaseBean result) {
		if (result == null)
			return;
		switch (requestCode) {
		case 100:
			BooleanBean booleanBean = (BooleanBean) result;
			// A false reply leaves the screen open with no message; only a true reply shows
			// success and returns RESULT_OK.
			if (booleanBean != null && booleanBean.isData()) {
				ToastUtils.show(getApplicationContext(), getString(R.string.reset_pwd_success));
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {

	}
}
