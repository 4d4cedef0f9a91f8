/*
 * Shows the about screen. For a logged-in user it fills in the nickname and a usage-days sentence
 * whose day count has its own color; otherwise both views are hidden. Clicks open web pages in
 * WebViewActivity or, when the network is available, the ShareManager dialog. The activity is also
 * the ShareManager's content source and action listener: getShareContent builds the shared texts
 * and image from resources, and onPlatformAction turns each reported action into a toast.
 */
package com.evvenix.corelib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.corelib.R;
import com.evvenix.model.ShareContent;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.WebViewActivity;

/**
 * 关于我们 <br>
 */
public class AboutUsActivity extends BaseActivity implements android.view.View.OnClickListener, ShareActionListener, ShareCallback {

    private TextView useTimeView;
    private ImageView iconView;
    private TextView nicknameView;
    private ShareManager shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with this activity, which implements both share interfaces, before any click can
        // reach shareManager.showDialog.
        shareManager = new ShareManager(this);
        setTitle(getString(R.string.about));
        setContentView(R.layout.activity_about_us);

        setActionBar();

        initViews();
    }

    private void initViews() {
        nicknameView = (TextView) findViewById(R.id.nickname);
        useTimeView = (TextView) findViewById(R.id.use_time);
        iconView = (ImageView) findViewById(R.id.icon);
        iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String appInfo = BitmapUtil.getAppInfo((Context) getCurrentActivity());
                ToastUtils.showLong(getCurrentActivity(), appInfo);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Login state is checked once, from onCreate, so these texts are not refreshed if the
        // login changes while this screen stays open.
        if (AppContext.getInstance().getNetManager().isLogin()) {
            String describe = "掌游宝已经陪伴您%s天了";
            // One is added to the stored use days, so a stored value of 4 displays 5.
            Long days = AppContext.getInstance().getNetManager().getUseDays() + 1L;
            String format = String.format(describe, days);
            TypedArray a = obtainStyledAttributes(null, R.styleable.EvvenixTheme);
            // Both colors come from the EvvenixTheme attributes; the second argument is used only
            // when the attribute is not set.
            int textColor1 = (int) a.getColor(R.styleable.EvvenixTheme_t_1, R.color.t_1);
            int textColor7 = (int) a.getColor(R.styleable.EvvenixTheme_t_7, R.color.t_7);

            SpannableString useTimeString = new SpannableString(format);
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(textColor1);
            // Three spans split the text: the 8-character prefix in t_1, the day number in t_7,
            // and the rest in t_1. With days = 5 the ranges are [0,8), [8,9) and [9,11). With days
            // = 12 the number spans [8,10), because the bounds come from the prefix length plus
            // the number's digits.
            useTimeString.setSpan(textColorSpan, 0, "掌游宝已经陪伴您".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textColorSpan = new ForegroundColorSpan(textColor7);
            useTimeString.setSpan(textColorSpan, "掌游宝已经陪伴您".length(), ("掌游宝已经陪伴您" + days).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textColorSpan = new ForegroundColorSpan(textColor1);
            useTimeString.setSpan(textColorSpan, ("掌游宝已经陪伴您" + days).length(), format.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            useTimeView.setText(useTimeString);
            nicknameView.setText(AppContext.getInstance().getNetManager().getUser().getNickname());
        } else {
            // Logged-out users see neither the nickname nor the usage text.
            nicknameView.setVisibility(View.GONE);
            useTimeView.setVisibility(View.GONE);
        }
        findViewById(R.id.duty).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.official_website).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes through ActivityNavigator and consumes the event; other items fall back to
        // the superclass.
        boolean retValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityNavigator.finishActivity(this);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any soft keyboard still open when this screen resumes, but only if a view has
        // focus and that view has a window token.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, before the branch. The share button also requires
        // isNetworkAvailable; without it the click does nothing more.
        NetworkUtil.checkNetwork(this);
        if (v.getId() == R.id.duty) {
            Bundle bundle = new Bundle();
            // WebViewActivity receives the page URL and title through these two bundle keys.
            bundle.putString("VIEWTEMPLET_PARAM_WEBURL", getString(R.string.duty_url));
            bundle.putString("VIEWTEMPLET_PARAM_TITLE", getString(R.string.duty));
            ActivityNavigator.startActivity(this, WebViewActivity.class, bundle);
        } else if (v.getId() == R.id.share) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                shareManager.showDialog();
            }
        } else if (v.getId() == R.id.lol_info) {
            // Opens a market search for this app's own package name.
            Uri marketUri = Uri.parse("market://search?q=pname:" + BitmapUtil.getPackageName((Context) this));
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            ActivityNavigator.startActivity(getCurrentActivity(), marketIntent);
        } else if (v.getId() == R.id.official_website) {
            Bundle bundle = new Bundle();
            bundle.putString("VIEWTEMPLET_PARAM_WEBURL", getString(R.string.official_website));
            bundle.putString("VIEWTEMPLET_PARAM_TITLE", getString(R.string.official_website_title));
            ActivityNavigator.startActivity(this, WebViewActivity.class, bundle);
        }
    }

    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        // The platform type is not consulted, so every platform gets the same content. The
        // launcher icon is decoded anew on each call.
        ShareContent result = new ShareContent();
        result.setTitle(getResources().getString(R.string.about_share_title));
        result.setText(getResources().getString(R.string.about_share_content));
        result.setTitleUrl(getResources().getString(R.string.about_share_titleurl));
        result.setUrl(getResources().getString(R.string.about_share_url));
        result.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        result.setSite(getResources().getString(R.string.about_share_site));
        result.setSiteUrl(getResources().getString(R.string.about_share_siteurl));
        return result;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // Action types not listed here produce no toast.
        switch (actionType) {
            case START:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_start));
                break;
            case COMPLETE:
                showShareResult(platformType);
                break;
            case ERROR:
                ToastUtils.showLong(getApplicationContext(), getString(R.string.share_error));
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtils.showLong(getApplicationContext(), getString(R.string.share_empty_data));
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtils.showLong(getApplicationContext(), getString(R.string.share_empty_platform));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_error_no_wx_client));
                break;
        }
    }

    private void showShareResult(ShareEnum.PlatformType platform) {
        // A MORE completion shows nothing, COPY_LINK confirms the copy, and every other platform
        // shows the generic success message.
        switch (platform) {
            case MORE:
                break;
            case COPY_LINK:
                ToastUtils.show(getApplicationContext(), getString(R.string.copy_success));
                break;
            default:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_success));
        }
    }

}
