/*
 * Lets the user request a password-reset email. The submit button validates the typed address; if
 * it passes, ResetPasswordTask sends the address to the server and turns the reply code into a
 * message. Tapping the background hides the keyboard, and the back button closes the screen.
 */
package com.evvenix.hots.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.model.DataModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPasswordActivity extends BaseActivity {
	EditText emailInput;

	private String email;
	private LinearLayout parentLayout;
	
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		((TextView) findViewById(R.id.cattype)).setText("重置密码");
		parentLayout = (LinearLayout) findViewById(R.id.parent);
		parentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard();
			}

		});
		((Button) findViewById(R.id.banner_back)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FindPasswordActivity.this.finish();
					}
				});
		
		((Button) findViewById(R.id.registerBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(validateEmail()){
					new ResetPasswordTask().execute();
				}
			}
		});

	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) FindPasswordActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() can be null when no view has focus, and then nothing is hidden.
		View focus = FindPasswordActivity.this.getCurrentFocus();
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/***
	 * 验证邮箱
	 */
	private boolean validateEmail() {
		// Reads the field on every validation and stores it in email, which ResetPasswordTask then
		// sends.
		emailInput = (EditText) findViewById(R.id.emailInput);
		email = emailInput.getText().toString();			 
		boolean result = true;
		// Rejects addresses that fail the pattern or are longer than 100 characters, and marks the
		// field with an error.
		if(!isValidEmail(email)|| email.length() > 100){
			result = false;		
			emailInput.setError("邮箱地址不合法");
		} 	
		return result;
	}
	
	/***
	 * 验证email格式是否正确
	 */
	public boolean isValidEmail(String str) {

		// The local part allows letters, digits, underscore, dot and hyphen, followed by one or
		// more dot-terminated labels. Because the final group ([a-zA-Z0-9]{2,4})+ repeats, a last
		// label of any length of 2 or more matches: "museum" matches as 2+4 characters. "a@b"
		// fails because it has no dot.
		String check = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";

		Pattern regex = Pattern.compile(check);

		Matcher matcher = regex.matcher(str);

		return matcher.matches();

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
	
	private class ResetPasswordTask extends BaseAsyncTask<Void, Void, Void> {
		
		private  DataModel result;

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(FindPasswordActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			result = ApiClient.requestResetPassword(email);
			return null;
		}

		@Override
		protected void onPostExecute(Void _void) {
			// Dismissed first, so the dialog closes on every outcome.
			loadingDialog.dismiss();
			if(result !=null){
				// "200" means sent and closes the screen, "704" means already sent, and "703"
				// means the address is unknown. Any other code, or a null result, shows the
				// generic failure message.
				if(result.getCode() != null && result.getCode().equals("200")){
					ToastUtils.showLong(FindPasswordActivity.this, "重置密码邮件发送成功，请登录邮箱查看!");
					FindPasswordActivity.this.finish();
				}else if(result.getCode() != null && result.getCode().equals("704")){
					ToastUtils.show(FindPasswordActivity.this, "重置密码邮件已发送，请不要重复请求!");
				}else if(result.getCode() != null && result.getCode().equals("703")){
					ToastUtils.show(FindPasswordActivity.this, "邮箱不存在，请检查后重试!");
				}else{
					ToastUtils.show(FindPasswordActivity.this, "重置密码邮件发送失败，请稍后重试!");		
				}
			}else{
				ToastUtils.show(FindPasswordActivity.this, "重置密码邮件发送失败，请稍后重试!");		
			}
		}
	}
}
