/*
 * Invites friends by sharing a message that carries the user's id as an invite code. Tapping the
 * invite text opens ShareManager's dialog, but only when the network is available; otherwise a
 * toast is shown. ShareManager then calls back into this activity: getShareContent builds the
 * payload for the chosen platform, and onPlatformAction reports progress, which is shown as
 * toasts. The home button closes the screen.
 */
package com.evvenix.corelib.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.app.AppContext;
import com.evvenix.corelib.R;
import com.evvenix.model.ShareContent;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

/**
 * 
 * @file com.evvenix.corelib.ui.UserInviteActivity.java
 * @brief 邀请好友
 */
public class UserInviteActivity extends BaseActivity implements ShareActionListener, ShareCallback {

    private ShareManager shareHelper;

    /**
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActionBar();
        this.setContentView(R.layout.activity_user_invite);
        this.getSupportActionBar().setTitle("邀请好友");
        this.findViewById(R.id.invite_tv).setOnClickListener(new View.OnClickListener() {

            /**
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(UserInviteActivity.this)) {
                    // shareHelper is assigned later in onCreate, but a click can only arrive after
                    // onCreate returns, so it is set by then.
                    shareHelper.showDialog();
                } else {
                    ToastUtils.show(UserInviteActivity.this, "当前网络不可用，请检查网络设置");
                }
            }
        });
        this.shareHelper = new ShareManager(this);
    }

    /**
     * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ActivityNavigator.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType platformType) {
        ShareContent shareContent = new ShareContent();
        // The user id from the net manager is used as the invite code and formatted into the
        // about_share_invite text.
        String invite_code = AppContext.getInstance().getNetManager().getUserId();
        String content = String.format(getResources().getString(R.string.about_share_invite), invite_code);
        // WeChat Moments uses the invite text as the title. Every other platform gets the fixed
        // share title. All platforms receive the invite text as the body.
        if (platformType == ShareEnum.PlatformType.WX_MOMENTS) {
            shareContent.setTitle(content);
        } else {
            shareContent.setTitle(getResources().getString(R.string.about_share_title));
        }
        shareContent.setTitleUrl(getResources().getString(R.string.about_share_titleurl));
        shareContent.setText(content);
        shareContent.setUrl(getResources().getString(R.string.about_share_url));
        shareContent.setSite(getResources().getString(R.string.about_share_site));
        shareContent.setSiteUrl(getResources().getString(R.string.about_share_siteurl));
        // If decoding the launcher icon throws, the exception is swallowed and the content is
        // shared without image data.
        try {
            shareContent.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        } catch (Exception e) {
            // do nothing.
        }
        return shareContent;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // Each action type maps to one toast. Types not listed fall to default and show nothing.
        switch (actionType) {
            case START:
                ToastUtils.show(this, getString(R.string.share_start));
                /** 分享开始 **/
                break;
            case COMPLETE:
                // Completion is handled separately so that the MORE platform can be excluded from
                // the success toast.
                onShareComplete(platformType);
                /** 分享完成 **/
                break;
            case ERROR:
                /** 分享出错 **/
                ToastUtils.show(this, getString(R.string.share_error));
                break;
            case ERROR_EMPTY_SHARE_DATA:
                /** 分享内容为空 **/
                ToastUtils.show(this, getString(R.string.share_empty_data));
                break;
            case ERROR_EMPYT_PLATFORM:
                /** 分享平台列表为空 **/
                ToastUtils.show(this, getString(R.string.share_empty_platform));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtils.show(this, getString(R.string.share_error_no_wx_client));
                break;
            default:
                break;
        }
    }

    /**
     * 
     * 处理分享完成的结果回调
     * 
     */
    private void onShareComplete(ShareEnum.PlatformType platformType) {
        // For MORE, no success toast is shown; every other platform gets share_success.
        if (platformType == ShareEnum.PlatformType.MORE) {
            return;
        }
        ToastUtils.show(this, getString(R.string.share_success));
    }

}
