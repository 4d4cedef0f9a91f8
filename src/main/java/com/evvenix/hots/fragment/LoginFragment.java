/*
 * Shows the account login screen inside a sliding-menu activity and signs the user in either with
 * an account and password or through a third-party platform. On the password path, validateInput
 * copies the fields into account and password and starts LoginTask. LoginTask's background step
 * replaces password with its MD5 hex digest from hashPassword and calls ApiClient.login; on code
 * 200 it stores userid, nickname, token and avatar in AppDatabase and calls the activity's
 * onLoginSuccess. On the third-party path, a ShareSDK Platform is asked for the user profile, and
 * platformListener packs the platform name, open id, token and a display name into a Bundle for
 * ThirdLoginActivity. Several handlers first close an open sliding menu and act only when it was
 * already closed.
 */
package com.evvenix.hots.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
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

import com.evvenix.base.ActivityNavigator;
import com.evvenix.hots.R;
import com.evvenix.hots.activity.FindPasswordActivity;
import com.evvenix.hots.activity.ThirdLoginActivity;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.module.user.account.RegisterActivity;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginFragment extends BaseFragment {
	
	private String account;
	/**
	 * Holds the raw password typed by the user until LoginTask's background step overwrites it
	 * with the MD5 hex digest that is sent to the server.
	 */
	private String password;
	private LinearLayout infoList;
	/**
	 * Opened in onActivityCreated and closed in onStop; the reads and writes in this class go
	 * through AppDatabase's static methods, not through this instance.
	 */
	private AppDatabase userPrefs;
	private EditText accountInput;
	private EditText passwordInput;
	private TextView showPasswordText;
	private ImageView showPasswordCheck;
	private TextView findPasswordText;
	
	/**
	 * Each LoginTask creates a new dialog here; the third-party success callback reuses it or
	 * creates one; onStop dismisses it if present.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.personal_login, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs first because the listeners it attaches need rootView, which onCreateView has
		// already set.
		initViews();
		userPrefs = new AppDatabase(activity);
		// 修改标题
		TextView cattype = (TextView) rootView.findViewById(R.id.cattype);
		cattype.setText("登录");
		infoList = (LinearLayout) rootView.findViewById(R.id.infolist);
		Button regBtn = (Button) rootView.findViewById(R.id.regBtn);
		regBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while the sliding menu is open only closes the menu; registration starts
				// only on a tap made with the menu closed.
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {
					Intent regIntent = new Intent(activity, RegisterActivity.class);
					startActivityForResult(regIntent, 0);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		Button loginBtn = (Button) rootView.findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {
					validateInput();
				}
			}
		});

		ShareSDK.initSDK(activity); // 初始化SDK
		// Removes the authorization of every ShareSDK platform that still holds a valid one, so
		// the next third-party login asks for authorization again instead of reusing an earlier
		// account.
		for (Platform tmpPlatform : ShareSDK.getPlatformList(activity)) {
			if (tmpPlatform.isValid()) {
				tmpPlatform.removeAccount();
			}
		}
	}

	private void initViews() {
		accountInput = (EditText) rootView.findViewById(R.id.accountInput);
		accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				}
			}
		});

		passwordInput = (EditText) rootView.findViewById(R.id.passwordInput);
		passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				}
			}
		});

		// Looked up through the activity rather than rootView, so this finds the first infolist
		// view anywhere in the activity's hierarchy.
		View view = activity.findViewById(R.id.infolist);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				}
			}
		});

		showPasswordCheck = (ImageView) rootView.findViewById(R.id.login_show_password_check);
		showPasswordCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				togglePasswordVisibility();
			}
		});
		showPasswordText = (TextView) rootView.findViewById(R.id.login_show_password);
		showPasswordText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				togglePasswordVisibility();
			}
		});
		findPasswordText = (TextView) rootView.findViewById(R.id.login_find_password);
		findPasswordText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(activity, FindPasswordActivity.class);
			}
		});

		// Each third-party button re-initializes ShareSDK, attaches the shared platformListener
		// and requests the user profile; ShareSDK answers through onComplete, onError or onCancel.
		rootView.findViewById(R.id.login_qq).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(activity);
				Platform platform = ShareSDK.getPlatform(activity, QZone.NAME);
				// 设置回调监听
				platform.setPlatformActionListener(platformListener);
				// 获取用户资料
				platform.showUser(null);
			}
		});
		rootView.findViewById(R.id.login_sina).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(activity);
				Platform platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
				platform.setPlatformActionListener(platformListener);
				platform.showUser(null);
			}
		});
		rootView.findViewById(R.id.login_tencent_weibo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(activity);
				Platform platform = ShareSDK.getPlatform(activity, TencentWeibo.NAME);
				platform.setPlatformActionListener(platformListener);
				platform.showUser(null);
			}
		});
	}

	// 0x90为明文显示密码，0x81为隐藏密码
	private void togglePasswordVisibility() {
		// Any input type other than the visible one, including whatever the layout set, switches
		// to visible, so the first tap shows the password.
		if (passwordInput.getInputType() != 0x90) {
			passwordInput.setInputType(0x90);
			// Moves the caret to the end of the text after the type change, so typing continues
			// after the existing characters.
			passwordInput.setSelection(passwordInput.getText().length());
			showPasswordCheck.setImageResource(R.drawable.icon_check);
		} else {
			passwordInput.setInputType(0x81);
			passwordInput.setSelection(passwordInput.getText().length());
			showPasswordCheck.setImageResource(R.drawable.icon_uncheck);
		}
	}
	
	/**
	 * Checks both fields before using either result, so each empty field gets its own error
	 * marker; with both empty, two errors are set and false is returned without starting
	 * LoginTask. The fields are copied even when validation fails, but only a true result starts
	 * the task.
	 */
	protected boolean validateInput() {
		boolean checkFlag = true;
		if (accountInput.getText().toString().length() == 0) {
			accountInput.setError("请输入帐号");
			checkFlag = false;
		}
		if (passwordInput.getText().toString().length() == 0) {
			passwordInput.setError("请输入密码");
			checkFlag = false;
		}
		account = accountInput.getText().toString();
		password = passwordInput.getText().toString();
		if (checkFlag) {
			new LoginTask().execute();
		}
		return checkFlag;
	}

	/**
	 * Runs one login request: onPreExecute shows a new loading dialog, doInBackground hashes and
	 * sends the credentials, and onPostExecute turns the response into a toast and dismisses the
	 * dialog.
	 */
	private class LoginTask extends BaseAsyncTask<Void, Void, Void> {
		private LoginModel loginResult;

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Replaces the shared password field with its digest. validateInput reloads the raw
			// text before each new task, so a retry is not hashed twice.
			password = hashPassword(password);
			loginResult = ApiClient.login(account, password);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null result is reported as a network problem. Otherwise the code string picks the
			// branch: "200" stores the session, "702" means a wrong account or password, and
			// anything else is an unknown failure.
			if (loginResult != null) {
				Log.i("now", "RequestLogin.doInBackground().result!=null");
				String responseCode = loginResult.getCode();
				if (responseCode.compareTo("200") == 0) {
					LoginModel.LoginMasterModel loginResultFirstLine = loginResult.getData();
					Log.i("loginResultFirstLine.getLoginStat()", loginResultFirstLine.getNickname());
					ToastUtils.show(activity, "登陆成功");
					// These four keys are read back by onResume here and by PersonalFragment; a
					// non-null userid is treated as a logged-in session.
					AppDatabase.putValue("userid", loginResultFirstLine.getUserid());
					AppDatabase.putValue("nickname", loginResultFirstLine.getNickname());
					AppDatabase.putValue("token", loginResultFirstLine.getToken());
					AppDatabase.putValue("avatar", loginResultFirstLine.getAvatar());
					activity.onLoginSuccess();
				} else if (responseCode.compareTo("702") == 0) {
					ToastUtils.show(activity, "用户名或密码错误");
				} else {
					ToastUtils.show(activity, "登录失败，未知错误");
				}
			} else {
				ToastUtils.show(activity, "登录失败，您的网络有问题");
			}
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, two for each of
	 * the 16 digest bytes.
	 */
	private String hashPassword(String passwordStr) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(passwordStr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] bytes = md.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// toHexString drops leading zeros, so a byte 0x0A gives "a" and gets a "0" prefix to
			// become "0a". The 0xFF mask turns a negative byte such as -1 into 255 ("ff") instead
			// of a sign-extended int.
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
			} else {
				sb.append(Integer.toHexString(0xFF & bytes[i]));
			}
		}
		return sb.toString().toLowerCase();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The null check covers a stop before onActivityCreated created the helper.
		if (userPrefs != null) {
            userPrefs.close();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		// A stored userid means a session already exists, so the activity is asked to show the
		// personal screen instead of this form. The check runs on every resume, including a return
		// from ThirdLoginActivity.
		if (AppDatabase.getValue("userid") != null) {
			activity.showPersonalFragment();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Shared by all three third-party buttons. UI work is posted with runOnUiThread, so it runs on
	 * the main thread whichever thread ShareSDK calls back on.
	 */
	private PlatformActionListener platformListener = new PlatformActionListener() {
		@Override
		public void onError(final Platform platform, int action, Throwable throwable) {
			// 操作失败的处理代码
			platform.removeAccount(); // 删除账户授权
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(activity, "登录失败");
				}
			});
			if (null != throwable) {
				throwable.printStackTrace();
			}
		}

		@Override
		public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
			// 操作成功的处理代码
			// 获取用户资料返回res：HashMap<String,Object>
			PlatformDb platDB = platform.getDb(); // 获取平台数据DB

			// 通过DB获取各种数据
			String openId = platDB.getUserId(); // 获取用户账户
			// The platform's access token, passed to ThirdLoginActivity as third_token.
			String registerId = platDB.getToken();
			Log.d("LoginFragment", "uid=" + openId);
			final Bundle tempBundle = new Bundle();
			tempBundle.putString("from", platform.getName());
			tempBundle.putString("openid", openId);
			tempBundle.putString("third_token", registerId);

			// Platforms name the display-name field differently. The first non-null of nickname,
			// screen_name and nick, checked in that order, is used, and name is left out if none
			// is present. A result holding only screen_name puts that value under name.
			if (res != null) {
				if (res.get("nickname") != null) {
					tempBundle.putString("name", (String) res.get("nickname"));
				} else if (res.get("screen_name") != null) {
					tempBundle.putString("name", (String) res.get("screen_name"));
				} else if (res.get("nick") != null) {
					tempBundle.putString("name", (String) res.get("nick"));
				}
				Log.d("LoginFragment", res.keySet().toString());
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reuses the dialog from an earlier LoginTask when there is one. It stays
					// shown while ThirdLoginActivity opens, and onStop dismisses it once this
					// screen is covered.
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(activity);
					}
					loadingDialog.show();
					ActivityNavigator.startActivity(activity, ThirdLoginActivity.class, tempBundle);
				}
			});
		}

		// Cancellation only logs; it shows no toast and does not remove the authorization.
		@Override
		public void onCancel(Platform platform, int action) {
			// 操作取消的处理代码
			Log.d("LoginFragment", "onCancel");
		}
	};
}
