/*
 * Lets a user either register with a phone number or bind a phone to a third-party login, chosen
 * once from the launching intent. Each button click sends a numbered request through one of three
 * DAOs, and every reply comes back to onSuccess, which uses the request code to pick the next
 * step. That step is another request, a confirmation dialog, or FillInfoActivity. Shared fields
 * hold state between the steps: canLogin and userInfo from the code replies, plus the 60-second
 * resend timer. Login finishes either directly (existing account, third-party chain 107→108→109)
 * or when FillInfoActivity returns RESULT_OK.
 */
package com.evvenix.module.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.account.widget.LoginConfirmDialog;
import com.evvenix.module.user.account.widget.VerifyCountDownTimer;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.ThirdLoginEggBean;
import com.evvenix.module.user.bean.VerCodeBean;
import com.evvenix.module.user.dao.RegisterDao;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.WebViewActivity;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	public static String TAG = "RegisterActivity";
	private EditText phoneNum;
	private EditText verifyCode;
	private TextView sendMsgView;
	private TextView nextStepView;
	private RegisterDao registerDao;
	private ThirdLoginModel thirdLoginModel;
	private ThirdLoginDao thirdLoginDao;
	/**
	 * Read once from the "isThirdLogin" extra in onCreate. It decides, for both buttons, whether
	 * clicks follow the third-party binding path or the plain registration path.
	 */
	private boolean thirdLogin;
	private UgcDao ugcDao;
	/**
	 * Account summary from the third-party code reply (105). When it is non-null after a verified
	 * code (106), a confirmation dialog is shown instead of opening FillInfoActivity.
	 */
	private UserBean.UserMasterBean userInfo;
	private VerifyCountDownTimer countDownTimer;
	/**
	 * Stays false until a 200 reply to the registration code request (100) sets it from
	 * canlogin(). When true, next step logs in by phone (101) instead of verifying a
	 * new-registration code (102).
	 */
	private boolean canLogin = false;
	private LoadingDialog loadingDialog;
	String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "register");

		thirdLogin = getIntent().getBooleanExtra("isThirdLogin", false);
		if (thirdLogin) {
			thirdLoginModel = getIntent().getParcelableExtra("thirdLoginModel");
			this.setTitle(getString(R.string.phone_verify));
		} else {
			this.setTitle(getString(R.string.register));
		}
		setContentView(R.layout.activity_register);

		setActionBar();

		registerDao = new RegisterDao(this);
		registerDao.setListener(this);

		ugcDao = new UgcDao();
		ugcDao.setListener(this);

		thirdLoginDao = new ThirdLoginDao(this);
		thirdLoginDao.setListener(this);

		loadingDialog = new LoadingDialog(this);

		initViews();
	}

	private void initViews() {
		phoneNum = (EditText) this.findViewById(R.id.phone_num);
		verifyCode = (EditText) this.findViewById(R.id.vertifi_code);
		sendMsgView = (TextView) this.findViewById(R.id.send_msg);

		// Prefills the number saved by StringUtils, so a returning user only needs to request a
		// code.
		if (!TextUtils.isEmpty(StringUtils.getSavedPhone(this))) {
			phoneNum.setText(StringUtils.getSavedPhone(this));
		}

		sendMsgView.setOnClickListener(this);

		nextStepView = (TextView) this.findViewById(R.id.nextStep);
		nextStepView.setOnClickListener(this);

		// Runs for 60 000 ms and ticks every 1 000 ms. The listener keeps the send button disabled
		// and grey until onFinish restores its label, clickability and background.
		countDownTimer = VerifyCountDownTimer.newInstance(60 * 1000, 1000);
		countDownTimer.setCountDownListener(new VerifyCountDownTimer.CountDownListener() {

			@Override
			public void onFinish() {
				sendMsgView.setText(getString(R.string.get_vertify_code));
				sendMsgView.setClickable(true);
				sendMsgView.setBackgroundResource(R.drawable.btn_common_selector);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				sendMsgView.setClickable(false);
				// The seconds come from integer division, e.g. 59 999 ms / 1000 = 59, so the label
				// shows "…59s".
				sendMsgView.setText("(" + getString(R.string.resend_code) + millisUntilFinished / 1000 + "s" + ")");
				sendMsgView.setBackgroundResource(R.drawable.btn_gray_d);
			}

		});
		findViewById(R.id.show_agreement).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.send_msg) {
			if (thirdLogin) {
				requestThirdLoginCode();
			} else {
				MobclickAgent.onEvent(this, "register_getVerify");
				requestRegisterCode();

			}
		} else if (id == R.id.nextStep) {
			if (thirdLogin) {
				verifyThirdLoginCode();
			} else {
				MobclickAgent.onEvent(this, "register_register");
				// canLogin reflects only the most recent registration code reply; before any code
				// has been requested it is false and the 102 path is taken.
				if (canLogin) {
					loginWithPhone();
				} else {
					verifyRegisterCode();
				}
			}
		} else if (id == R.id.show_agreement) {
			Bundle bundle = new Bundle();
			bundle.putString("VIEWTEMPLET_PARAM_WEBURL", getString(R.string.agreement_url));
			bundle.putString("VIEWTEMPLET_PARAM_TITLE", getString(R.string.agreement));
			ActivityNavigator.startActivity(this, WebViewActivity.class, bundle);
		}
	}

	private void requestThirdLoginCode() {
		if (isPhoneValid()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("params[phone]", phoneNum.getText().toString());
			// The countdown starts as soon as the request is queued, not on success, so a failed
			// send still locks the button for the full minute.
			thirdLoginDao.getThirdLoginVerifyCode(105, params);
			countDownTimer.start();
		} else {
			ToastUtils.show(getApplicationContext(), getString(R.string.phone_error));
		}
	}

	private void verifyRegisterCode() {
		if (isPhoneValid() && isCodeValid()) {
			// The dialog is closed by dismissLoading at the top of onSuccess or onError, whichever
			// answers request 102.
			loadingDialog.show("加载中");
			Map<String, String> params = new HashMap<String, String>();
			params.put("api", "user.verifycode4regist");
			params.put("params[phone]", phoneNum.getText().toString());
			params.put("params[code]", verifyCode.getText().toString());
			registerDao.verifyRegistCode(102, params);
		}
	}

	private void verifyThirdLoginCode() {
		if (isPhoneValid() && isCodeValid()) {
			loadingDialog.show("加载中");
			Map<String, String> params = new HashMap<String, String>();
			params.put("params[phone]", phoneNum.getText().toString());
			params.put("params[code]", verifyCode.getText().toString());
			thirdLoginDao.verifyThirdLoginCode(106, params);
		}
	}

	private void registerThirdLoginInfo() {
		loadingDialog.show("加载中");
		// The third-party model comes from the intent extra; when it is absent, no request is sent
		// and only a toast is shown.
		if (thirdLoginModel == null) {
			ToastUtils.show(getApplicationContext(), "第三方信息不存在");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("params[phone]", phoneNum.getText().toString());
			params.put("params[code]", verifyCode.getText().toString());
			params.put("params[openId]", thirdLoginModel.getOpenId());
			params.put("params[thirdToken]", thirdLoginModel.getThirdToken());
			params.put("params[thirdName]", thirdLoginModel.getThirdName());
			thirdLoginDao.registThirdLoginInfo(107, params);
		}
	}

	private void requestRegisterCode() {
		if (isPhoneValid()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("params[phone]", phoneNum.getText().toString());
			params.put("api", "user.getregistcode");
			registerDao.getRegisterCode(100, params);
			countDownTimer.start();
		} else {
			ToastUtils.show(getApplicationContext(), getString(R.string.phone_error));
		}
	}

	private void loginWithPhone() {
		if (isPhoneValid() && isCodeValid()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("params[phone]", phoneNum.getText().toString());
			params.put("params[code]", verifyCode.getText().toString());
			// Unlike the verify requests, this one shows no loading dialog; the 101 reply either
			// opens the existing-account dialog or falls back to goFillInfo.
			registerDao.loginWithPhone(101, params);
		}

	}

	private void goFillInfo() {
		// The fields are validated again because the user may have edited them after the server
		// accepted the code; on failure no screen is opened. Mode 0 with phone and code goes to
		// FillInfoActivity, and its result arrives in onActivityResult under request code 101.
		if (isPhoneValid() && isCodeValid()) {
			Intent intent = new Intent();
			intent.setClass(this, FillInfoActivity.class);
			intent.putExtra("mode", 0);
			intent.putExtra("phone", phoneNum.getText().toString());
			intent.putExtra("code", verifyCode.getText().toString());
			ActivityNavigator.startActivityForResult(this, intent, 101);
		}
	}

	private boolean isPhoneValid() {
		// Sets an inline error on the phone field as well as returning false, so callers only add
		// a toast where they want one.
		if (!StringUtils.isValidPhone(phoneNum.getText().toString())) {
			phoneNum.setError(getString(R.string.phone_error));
			return false;
		}
		return true;
	}

	private boolean isCodeValid() {
		if (StringUtils.isEmpty(verifyCode.getText().toString())) {
			ToastUtils.show(getApplicationContext(), getString(R.string.code_empty));
			return false;
		}
		return true;
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onSuccess(int requestCode, BaseBean result) {
		// Runs for every reply, including 100 and 101, which never showed the dialog;
		// dismissLoading tolerates that. A null result ends here with no message.
		dismissLoading();
		if (result == null)
			return;
		switch (requestCode) {
		case 100: {
			// Each case casts result to the bean type it expects; a mismatched type throws
			// ClassCastException, which is caught and printed, leaving the screen unchanged.
			try {
				VerCodeBean vercode = (VerCodeBean) result;
				if (vercode.getMessage() != null) {
					// Only a non-null message with code "200" updates canLogin; a non-200 reply
					// that carries a message changes nothing and shows nothing.
					if (vercode.getCode().equals("200")) {
						canLogin = vercode.canlogin();
						message = vercode.getMessage();
						ToastUtils.show(getApplicationContext(), getString(R.string.get_code_success));
					}
				} else {
					ToastUtils.show(getApplicationContext(), getString(R.string.get_code_failed));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 102: {
			try {
				
				BooleanBean boolBean = (BooleanBean) result;
				if (boolBean != null) {
					if (boolBean.isData()) {
						goFillInfo();
					} else {
						ToastUtils.show(getApplicationContext(), boolBean.getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 101: {
			try {
				UserBean bean = (UserBean) result;
				// Any reply without data or with a non-200 code is treated as "no existing
				// account", so the user continues to FillInfoActivity.
				if (bean != null && bean.getData() != null && bean.getCode().equals("200")) {
					showExistingAccountDialog(bean);
				} else {
					goFillInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 105: {
			try {
				
				ThirdLoginEggBean eggBean = (ThirdLoginEggBean) result;
				if (eggBean != null) {
					// Assigned before the code check, so a failed reply also replaces any earlier
					// value, possibly with null.
					userInfo = eggBean.getUser_simply_info_of_phone();
					if ("200".equalsIgnoreCase(eggBean.getCode())) {
						ToastUtils.show(getApplicationContext(), getString(R.string.get_code_success));
					} else {
						ToastUtils.show(getApplicationContext(), eggBean.getMessage());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 106: {
			try {
				
				if (result != null) {
					BooleanBean boolBean = (BooleanBean) result;
					if (boolBean.isData()) {
						// userInfo comes from the latest 105 reply, so the code must have been
						// requested in this activity for the confirmation dialog to appear.
						if (userInfo != null) {
							UserBean bean= new UserBean();
							bean.setData(userInfo);
							showLoginConfirmDialog(bean);
						} else {
							Intent intent = new Intent();
							intent.setClass(this, FillInfoActivity.class);
							// Mode 1 also passes the third-party model, so FillInfoActivity can
							// complete the binding itself; its RESULT_OK is handled like mode 0's.
							intent.putExtra("mode", 1);
							intent.putExtra("phone", phoneNum.getText().toString());
							intent.putExtra("thirdlogin", thirdLoginModel);
							intent.putExtra("code", verifyCode.getText().toString());
							ActivityNavigator.startActivityForResult(this, intent, 101);
						}
					} else {
						ToastUtils.show(getApplicationContext(), boolBean.getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
			break;
		case 107: {
			try {
				BooleanBean bean = (BooleanBean) result;
				// Starts the chain 107 → 108 (third-party login) → 109 (UGC fetch) → finishLogin;
				// a false or failed step stops the chain silently.
				if (bean != null && bean.isData()) {
					userThirdLogin();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
			break;
		case 108: {
			try {
				UserBean bean = (UserBean) result;
				if (bean != null && bean.getData() != null && bean.getCode().equals("200")) {
					UserBean.UserMasterBean userInfo = bean.getData();
					// Stores the logged-in user before fetchUgc, which reads it as the current
					// user.
					AppContext.getInstance().getNetManager().setUserData(userInfo);
					ToastUtils.show(getApplicationContext(), getResources().getString(R.string.share_login_success));
					fetchUgc();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 109: {
			try {
				UserUgcBean bean = (UserUgcBean) result;
				if (bean.getData() != null && bean.getCode().equals("200")) {
					AppContext.getInstance().getNetManager().setUserUgc(bean.getData());
					// Login completes only after the UGC data is stored; a non-200 UGC reply
					// leaves the activity open.
					finishLogin();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

		default:
			break;
		}
	}

	private void finishLogin() {
		// Returns user_id and token from the net manager, plus an empty topicid, to the caller.
		Intent intent = new Intent();
		intent.putExtra("user_id", AppContext.getInstance().getNetManager().getUserId());
		intent.putExtra("token", AppContext.getInstance().getNetManager().getToken());
		intent.putExtra("topicid", "");

		String userId = AppContext.getInstance().getNetManager().getUserId();
		// The push SDK is initialized before the alias is bound, so the user id is attached to
		// this device's push registration.
		PushManager.getInstance().initialize(this);
		PushManager.getInstance().bindAlias(this, userId);

		sendLoginBroadcast();
		setResult(RESULT_OK, intent);
		finish();
	}

	public void sendLoginBroadcast() {
		Intent intent = new Intent();
		// The broadcast action is the string BitmapUtil.getPackageName returns, so receivers must
		// register for that same action.
		intent.setAction(BitmapUtil.getPackageName((Context) this));
		intent.putExtra("isUpData", false);
		intent.putExtra("getui", true);
		sendBroadcast(intent);
	}

	private void fetchUgc() {
		loadingDialog.show("加载中");
		HashMap<String, String> params = new HashMap<String, String>();
		// Shows the loading dialog because no other dialog is open at this point; TAG and request
		// code 109 route the reply back here.
		ugcDao.geMyUgc(params, TAG, 109, false);
	}

	private void userThirdLogin() {
		loadingDialog.show("加载中");
		Map<String, String> params = new HashMap<String, String>();
		params.put("params[openId]", thirdLoginModel.getOpenId());
		params.put("params[thirdToken]", thirdLoginModel.getThirdToken());
		params.put("params[thirdName]", thirdLoginModel.getThirdName());
		thirdLoginDao.userThirdLogin(108, params);
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// Any failed request hides the dialog and shows a generic network tip. The resend
		// countdown keeps running, and chained steps are not retried.
		dismissLoading();
		NetworkUtil.showNetworkTip(this);
	}

	private void showLoginConfirmDialog(UserBean userBaseBean) {
		// Confirm sends the binding request (107) with the entered phone and code; cancel clears
		// both fields so the user must start again.
		final LoginConfirmDialog dialog = new LoginConfirmDialog(this);
		dialog.showDialog(userBaseBean, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerThirdLoginInfo();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNum.setText("");
				verifyCode.setText("");
				dialog.dismiss();
			}
		});
	}

	private void showExistingAccountDialog(final UserBean userBean){
		final LoginConfirmDialog dialog = new LoginConfirmDialog(this);
		
		dialog.showDialog(userBean, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RegisterActivity.this, "register_myAccount_login");

				// Stores the user from the 101 login reply and returns RESULT_OK with no data
				// intent, unlike finishLogin.
				AppContext.getInstance().getNetManager().setUserData(userBean.getData());
				dialog.dismiss();
				setResult(RESULT_OK);
				finish();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNum.setText("");
				verifyCode.setText("");
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 101 covers both FillInfoActivity launches (modes 0 and 1), and the
			// returned data is passed on unchanged to this activity's caller.
			if (requestCode == 101) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen when it comes back into view with a user already logged in, e.g. after
		// FillInfoActivity logged the user in.
		if (AppContext.getInstance().getNetManager().isLogin()) {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			MobclickAgent.onEvent(this, "register_codeVerifyCancel");
			ActivityNavigator.finishActivity(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
