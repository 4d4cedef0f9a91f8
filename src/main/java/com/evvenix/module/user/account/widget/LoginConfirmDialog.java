package com.evvenix.module.user.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;

/**
 * Asks whether to go on with the account that a phone already has: shows its nickname and phone,
 * with a button to use it and one to enter another phone.
 */
public class LoginConfirmDialog extends Dialog {

    public LoginConfirmDialog(Context context) {
        super(context);
        // The title must be dropped before the content is set, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_confirm);
    }

    public void showDialog(UserBean userBean, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // The nickname is shown as it comes; a null phone becomes an empty string.
        UserBean.UserMasterBean user = userBean.getData();
        ((TextView) findViewById(R.id.confirm_account)).setText(getContext().getString(R.string.login_confirm_account,
                user.getNickname(), user.getPhone() == null ? "" : user.getPhone()));
        // Each call replaces the listeners. The dialog does not close itself, so they must dismiss
        // it.
        findViewById(R.id.confirm_ok).setOnClickListener(okListener);
        findViewById(R.id.confirm_cancel).setOnClickListener(cancelListener);
        show();
    }
}
