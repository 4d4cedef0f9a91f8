/*
 * Shows the logged-in user's phone number and lets the user bind one. Tapping the phone row opens
 * GetVertifyCodeActivity with from set to bind, under request code BIND_PHONE. When that screen
 * returns RESULT_OK, the number is read again from the net manager's user and drawn.
 */
package com.evvenix.module.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.ui.BaseActivity;

/**
 * 帐号与绑定：the phone number of the logged-in user; its row binds a phone in
 * GetVertifyCodeActivity (from "bind").
 */
public class UserAccountActivity extends BaseActivity {
    /**
     * Request code that ties GetVertifyCodeActivity's result back to onActivityResult.
     */
    private static final int BIND_PHONE = 1;

    private TextView phoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account);
        setContentView(R.layout.activity_user_account);
        setActionBar();
        phoneView = (TextView) findViewById(R.id.phone);
        findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "bind");
                ActivityNavigator.startActivityForResult(UserAccountActivity.this, GetVertifyCodeActivity.class, bundle, BIND_PHONE);
            }
        });
        showPhone();
    }

    private void showPhone() {
        UserBean.UserMasterBean user = AppContext.getInstance().getNetManager().getUser();
        // A null user, a null phone and an empty phone all end in the phone_unbound text. Any
        // other value is shown as it is.
        String phone = user == null ? null : user.getPhone();
        phoneView.setText(TextUtils.isEmpty(phone) ? getString(R.string.phone_unbound) : phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave the shown number as it was.
        if (requestCode == BIND_PHONE && resultCode == Activity.RESULT_OK) {
            showPhone();
        }
    }
}
