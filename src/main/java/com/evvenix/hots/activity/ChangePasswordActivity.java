/*
 * Lets the logged-in user change the password. onCreate reads userid and token from AppDatabase
 * and wires the back, submit and show-password controls; a tap on the background layout hides the
 * keyboard. On submit, validateInput copies the three fields into the text fields the background
 * task reads. ChangePasswordTask then sends MD5 hashes of the old and new passwords to ApiClient
 * and reports the result by response code. The store opened here is closed in onDestroy.
 */
package com.evvenix.hots.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.model.DataModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity {
	private LoadingDialog loadingDialog;
	private LinearLayout parentLayout;
	private String userId;
	private String token;
	private AppDatabase store;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private ImageView showPasswordCheck;
	private String oldPasswordText = "";
	private String newPasswordText = "";
	private String confirmPasswordText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_password);

		store = new AppDatabase(this);
		// Both values are read only when a user id is stored; otherwise userId and token stay null
		// and are sent as null.
		if (AppDatabase.getValue("userid") != null) {
			userId = AppDatabase.getValue("userid");
			token = AppDatabase.getValue("token");
		}

		((TextView) findViewById(R.id.cattype)).setText("修改密码");

		parentLayout = (LinearLayout) findViewById(R.id.parent);
		parentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});

		((Button) findViewById(R.id.banner_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((Button) findViewById(R.id.submitBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateInput()) {
					new ChangePasswordTask().execute();
				}
			}
		});

		oldPassword = (EditText) findViewById(R.id.password_old);
		newPassword = (EditText) findViewById(R.id.password_new);
		confirmPassword = (EditText) findViewById(R.id.password_new_again);

		showPasswordCheck = (ImageView) findViewById(R.id.show_password_check);
		showPasswordCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePasswordVisibility();
			}
		});

		findViewById(R.id.show_password_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePasswordVisibility();
			}
		});
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void togglePasswordVisibility() {
		// The old password field's input type alone decides the current state, and all three
		// fields are switched together to match it.
		if (oldPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
			// 显示密码

			oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// Puts the cursor back at the end of the text after the input type changes.
			oldPassword.setSelection(oldPassword.getText().length());

			newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			newPassword.setSelection(newPassword.getText().length());

			confirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			confirmPassword.setSelection(confirmPassword.getText().length());

			showPasswordCheck.setImageResource(R.drawable.icon_check);
		} else {
			// 隐藏密码

			oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			oldPassword.setSelection(oldPassword.getText().length());

			newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			newPassword.setSelection(newPassword.getText().length());

			confirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			confirmPassword.setSelection(confirmPassword.getText().length());

			showPasswordCheck.setImageResource(R.drawable.icon_uncheck);
		}

	}

	/**
	 * Checks only the new password. It must be at least 6 characters and equal to the
	 * confirmation, so "abc12" fails on length. Both errors can show at once because no check
	 * returns early. The old password is not checked and may be empty.
	 */
	private boolean validateInput() {
		boolean result = true;
		oldPasswordText = oldPassword.getText().toString();
		newPasswordText = newPassword.getText().toString();
		confirmPasswordText = confirmPassword.getText().toString();
		if (newPasswordText.length() < 6) {
			result = false;
			newPassword.setError("密码长度小于6");
		}
		if (!newPasswordText.equals(confirmPasswordText)) {
			result = false;
			confirmPassword.setError("两次输入的密码不同");
		}

		return result;
	}

	public boolean isEmailValid(String email) {
		Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Hashes the UTF-8 bytes of the text and writes each of the 16 digest bytes as two lowercase
	 * hex digits.
	 */
	private String md5(String text) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] resultByteArray = messageDigest.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < resultByteArray.length; i++) {
			// Integer.toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to
			// "0a", which keeps the result at 32 characters.
			if (Integer.toHexString(0xFF & resultByteArray[i]).length() == 1) {
				sb.append("0").append(Integer.toHexString(0xFF & resultByteArray[i]));
			} else {
				sb.append(Integer.toHexString(0xFF & resultByteArray[i]));
			}
		}
		return sb.toString().toLowerCase();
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

	@Override
	public void onDestroy() {
		// Closes the database helper opened in onCreate before the base class removes this
		// activity from the stack.
		if (store != null) {
			store.close();
		}
		super.onDestroy();
	}

	private class ChangePasswordTask extends BaseAsyncTask<Void, Void, Void> {
		/**
		 * Filled on the background thread and read in onPostExecute; it stays null if
		 * changePassword returns null.
		 */
		private DataModel response;

		@Override
		protected void onPreExecute() {
			// Created on the UI thread before the request and dismissed in onPostExecute.
			loadingDialog = new LoadingDialog(ChangePasswordActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the texts captured by validateInput, so validateInput must run before execute.
			response = ApiClient.changePassword(userId, token, md5(oldPasswordText), md5(newPasswordText));

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadingDialog.dismiss();

			if (response != null) {
				// Codes are compared as strings. "200" succeeds and closes the screen, and "702"
				// means the old password was wrong. Anything else, including a null code or a null
				// response, shows the general failure toast.
				if (response.getCode() != null && response.getCode().equals("200")) {
					ToastUtils.show(ChangePasswordActivity.this, "修改密码成功!");
					ChangePasswordActivity.this.finish();
				} else if (response.getCode() != null && response.getCode().equals("702")) {
					ToastUtils.show(ChangePasswordActivity.this, "修改密码失败，原密码错误!");
				} else {
					ToastUtils.show(ChangePasswordActivity.this, "修改密码失败!");
				}
			} else {
				ToastUtils.show(ChangePasswordActivity.this, "修改密码失败!");
			}
		}
	}
}
