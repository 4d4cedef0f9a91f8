/*
 * Shows and edits the logged-in user's avatar, nickname and sex. It draws the cached user from the
 * net manager first, then asks user.getuserinfo; on a good answer it stores the fresh data back in
 * the net manager and redraws. The avatar row starts a picker whose returned file is uploaded. The
 * nickname row first checks the count of rename items and then asks for a name in a dialog. The
 * sex row opens ChangeSexActivity. All network replies reach onSuccess or onError through the one
 * UserInfoDao listener and are told apart by request code.
 */
package com.evvenix.module.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.account.ChangeSexActivity;
import com.evvenix.module.user.bean.UserPropBean;
import com.evvenix.module.user.dao.UserInfoDao;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

/**
 * 个人资料：the logged-in user's avatar, nickname and sex, as user.getuserinfo gives them. The
 * avatar is taken or picked and cropped in SelectPicPopupWindow, then uploaded (user.uploadavatar);
 * a new nickname uses up a rename card (useritem.useritemcheck, useritem.changenickname); the sex
 * is changed in ChangeSexActivity.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * UserInfoDao request codes. REQUEST_UPLOAD and REQUEST_NICKNAME share the final success and
     * failure branches of onSuccess.
     */
    private static final int REQUEST_INFO = 100;
    private static final int REQUEST_UPLOAD = 101;
    private static final int REQUEST_CHECK = 102;
    private static final int REQUEST_NICKNAME = 103;
    /**
     * Codes for the activities this screen starts and reads back in onActivityResult.
     */
    private static final int PICK_AVATAR = 1;
    private static final int CHANGE_SEX = 2;
    /** The item that a nickname change uses. */
    private static final String RENAME_CARD = "rename";

    private UserInfoDao userInfoDao;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView sexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.personal_info);
        setContentView(R.layout.activity_user_info);
        setActionBar();
        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        sexView = (TextView) findViewById(R.id.sex);
        findViewById(R.id.avatar_layout).setOnClickListener(this);
        findViewById(R.id.nickname_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        userInfoDao = new UserInfoDao();
        userInfoDao.setListener(this);
        // Drawing the cached user first fills the screen before user.getuserinfo answers. A null
        // user leaves the views as laid out until then.
        showUser(AppContext.getInstance().getNetManager().getUser());
        loadUserInfo();
    }

    private void loadUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "user.getuserinfo");
        userInfoDao.getUserInfo(REQUEST_INFO, params);
    }

    private void showUser(UserBean.UserMasterBean user) {
        if (user == null) {
            return;
        }
        nicknameView.setText(user.getNickname());
        // Sex 1 maps to the male text and 2 to the female text. Any other value shows an empty
        // string.
        sexView.setText(user.getSex() == 1 ? getString(R.string.sex_male) : user.getSex() == 2 ? getString(R.string.sex_female) : "");
        ImageLoader.getInstance().displayImage(user.getAvatar_small(), avatarView, AppConfig.avatarOptionsWithError);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar_layout) {
            Bundle bundle = new Bundle();
            bundle.putInt("cropType", 0);
            ActivityNavigator.startActivityForResult(this, SelectPicPopupWindow.class, bundle, PICK_AVATAR);
        } else if (id == R.id.nickname_layout) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[type]", RENAME_CARD);
            // This only asks how many rename cards are left. The dialog itself is opened from
            // onSuccess under REQUEST_CHECK.
            userInfoDao.checkUserItem(params, REQUEST_CHECK, false);
        } else if (id == R.id.sex_layout) {
            ActivityNavigator.startActivityForResult(this, ChangeSexActivity.class, CHANGE_SEX);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's success is result code 1, not RESULT_OK. The upload file is the returned
        // Uri's path. A missing intent or Uri uploads nothing.
        if (requestCode == PICK_AVATAR && resultCode == 1 && data != null && data.getData() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("api", "user.uploadavatar");
            userInfoDao.uploadUserFile(REQUEST_UPLOAD, new File(data.getData().getPath()), params);
        } else if (requestCode == CHANGE_SEX && resultCode == 401) {
            showUser(AppContext.getInstance().getNetManager().getUser());
        }
    }

    /** Asks for the new nickname; the change uses one of the num rename cards left. */
    private void askNickname(int num) {
        final EditText input = new EditText(this);
        // The field starts with the shown nickname, so the user edits it rather than retyping it.
        input.setText(nicknameView.getText());
        new AlertDialog.Builder(this).setTitle(R.string.new_nickname)
                .setMessage(getString(R.string.rename_cards, num))
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String nickname = input.getText().toString().trim();
                        // Because the entry is trimmed first, a blank or spaces-only entry sends
                        // no request.
                        if (!TextUtils.isEmpty(nickname)) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("params[nickname]", nickname);
                            userInfoDao.changeNickname(params, REQUEST_NICKNAME);
                        }
                    }
                }).show();
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // ok needs a non-null bean whose code is "200".
        boolean ok = bean != null && "200".equals(bean.getCode());
        if (requestCode == REQUEST_INFO) {
            // A failed or empty info answer is dropped without a toast, and the cached user stays
            // on screen.
            if (ok && ((UserBean) bean).getData() != null) {
                AppContext.getInstance().getNetManager().setUserData(((UserBean) bean).getData());
                showUser(((UserBean) bean).getData());
            }
        } else if (requestCode == REQUEST_CHECK) {
            UserPropBean.PropData prop = ok ? ((UserPropBean) bean).getData() : null;
            // A failed check, missing data and a count of 0 all end in the no_rename_card toast.
            if (prop != null && prop.getNum() > 0) {
                askNickname(prop.getNum());
            } else {
                ToastUtils.show(this, getString(R.string.no_rename_card));
            }
        } else if (ok) {
            ToastUtils.show(this, getString(R.string.saved));
            loadUserInfo();
        } else {
            // The server's message is preferred. A null bean or a blank message falls back to the
            // failed text.
            ToastUtils.show(this, bean != null && !TextUtils.isEmpty(bean.getMessage()) ? bean.getMessage() : getString(R.string.failed));
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Every request code, the background info load included, ends in this same toast.
        ToastUtils.show(this, getString(R.string.network_error));
    }
}
