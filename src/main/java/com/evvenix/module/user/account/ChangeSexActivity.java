/*
 * Lets the signed-in user choose a sex and send it to the server. The current user is cloned from
 * the shared net manager and its sex is reset to unset, so the done button refuses to submit until
 * a radio button is picked. submit() sends only the sex through UserInfoDao with request code 100.
 * The DAO listener callbacks then drive the rest: onStart shows a loading dialog, and onSuccess or
 * onError dismisses it and finishes with result 401 on success or -1 on failure.
 */
package com.evvenix.module.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.dao.UserInfoDao;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ChangeSexActivity extends BaseActivity implements ResponseListener {

    public static final String TAG = "ChangeSexActivity";

    /**
     * Sentinel kept in the user's sex until a radio button is chosen; the done handler accepts
     * only 1 or 2, so this value blocks submission.
     */
    public static final int SEX_UNSET = -1;

    /**
     * 传递的key.
     */
    public static final String SEX_KEY = "sex";

    /**
     * 性别选择.
     */
    private RadioGroup sexRadioGroup;

    /**
     * 进度条.
     */
    private LoadingDialog progressDialog;

    /**
     * 用户对象.
     */
    private UserBean.UserMasterBean user;

    /**
     * 提交修改.
     */
    private UserInfoDao modifyDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_modi_activity);
        setActionBar();
        setTitle("完善资料");
        // Edits go to the object returned by clone(), which is stored back through setUserData
        // only after a "200" reply.
        user = (UserBean.UserMasterBean) AppContext.getInstance().getNetManager().getUser().clone();
        // Overrides whatever sex the stored user had, so the user must pick one explicitly on this
        // screen.
        user.setSex(SEX_UNSET);
        modifyDao = new UserInfoDao();
        modifyDao.setListener(this);
        sexRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Female is sent as 2 and male as 1; any other checked id leaves the current value
                // unchanged.
                if (checkedId == R.id.female_radio) {
                    user.setSex(2);
                } else if (checkedId == R.id.male_radio) {
                    user.setSex(1);
                }
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, if no button was tapped, sex is still -1, so the toast is shown and
                // no request is made.
                if (1 != user.getSex() && 2 != user.getSex()) {
                    ToastUtils.show(getApplicationContext(), "请选择性别");
                } else {
                    if (!NetworkUtil.isNetworkAvailable(ChangeSexActivity.this)) {
                        ToastUtils.show(getApplicationContext(), "没有网络连接~");
                    } else {
                        submit();
                    }
                }
            }
        });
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

    /**
     * The request code 100 is the value onSuccess switches on, and TAG is passed along with the
     * request.
     */
    private void submit() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("params[sex]", "" + user.getSex());
        modifyDao.setUserInfo(100, map, TAG);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result != null) {
            switch (requestCode) {
            case 100:
                // A "200" code marks the user version as "100", saves the edited clone as the
                // current user and returns 401. Otherwise the server message is shown if there is
                // one, or a generic failure text, and the screen returns -1. Replies with other
                // request codes are ignored.
                if (result != null && result.getCode() != null && result.getCode().equals("200")) {
                    user.setUser_ver("100");
                    AppContext.getInstance().getNetManager().setUserData(user);
                    ToastUtils.show(getApplicationContext(), "修改性别成功");
                    ActivityNavigator.finishWithResult(this, 401, null);
                } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    ToastUtils.show(getApplicationContext(), result.getMessage());
                    ActivityNavigator.finishWithResult(this, -1, null);
                } else {
                    ToastUtils.show(getApplicationContext(), "修改失败");
                    ActivityNavigator.finishWithResult(this, -1, null);
                }
                break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.show(getApplicationContext(), "连接服务器失败");
        ActivityNavigator.finishWithResult(this, -1, null);
    }

    @Override
    public void onStart(int requestCode) {
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

}
