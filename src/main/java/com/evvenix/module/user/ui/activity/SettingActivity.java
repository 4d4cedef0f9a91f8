/*
 * Settings screen whose rows are shown or hidden by login state, a remote config value, the user's
 * privilege and AppFlags, with every row's click handled in one onClick. Logout and cache clearing
 * each ask for confirmation through SimpleDialogFragment with request codes 48 and 42, and
 * onPositiveButtonClicked acts on whichever code comes back. Cache clearing runs on a worker
 * thread that sends the handler message 1 to close the progress dialog. Leaving by the home arrow
 * or the back key reports RESULT_OK to the caller only while the user is logged in.
 */
package com.evvenix.module.user.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AnalyticsHelper;
import com.evvenix.AppConfig;
import com.evvenix.AppFlags;
import com.evvenix.app.AppContext;
import com.evvenix.bean.Params;
import com.evvenix.cache.CacheCleaner;
import com.evvenix.module.user.DataUpdateManager;
import com.evvenix.module.user.R;
import com.evvenix.module.user.helper.MechatHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, DialogButtonListener {
    private TextView versionText;
    private TextView dataVersionText;
    private TextView clearCacheText;
    private ProgressDialog clearProgressDialog;
    /**
     * The no-argument Handler binds to the thread building the activity, so handleMessage runs on
     * the UI thread; the cleaning thread sends message 1 to get the toast and dismissal there, and
     * the null check covers a dialog already released in onDestroy.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                ToastUtils.show(getApplicationContext(), "清理成功");
                if (clearProgressDialog != null) {
                    clearProgressDialog.dismiss();
                }
                break;
            default:
                break;
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_setting));
        setContentView(R.layout.activity_setting);
        setActionBar();
        setupViews();
    }

    private void setupViews() {
        // When logged out, the personal section and logout row are hidden; their listeners are
        // still attached below, and the logout click checks login again anyway.
        if (!AppContext.getInstance().getNetManager().isLogin()) {
            findViewById(R.id.personal_setting).setVisibility(View.GONE);
            findViewById(R.id.logout).setVisibility(View.GONE);

        }

        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.personal_info_setting).setOnClickListener(this);
        findViewById(R.id.account_setting).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);
        View invite_layout = findViewById(R.id.invite_layout);
        invite_layout.setOnClickListener(this);
        // The invite row is hidden only when the remote value is exactly "0"; a missing or any
        // other value leaves it visible.
        invite_layout.setVisibility("0".equals(UcmManager.getInstance().getConfig("f_config_user_invite")) ? View.GONE : View.VISIBLE);

        RelativeLayout change_envir = (RelativeLayout) findViewById(R.id.changeEnvir);
        change_envir.setOnClickListener(this);
        // The environment switch is shown only for a logged-in user whose privilege is "1".
        if (AppContext.getInstance().getNetManager().getUser() != null && "1".equals(AppContext.getInstance().getNetManager().getUser().getPrivilege())) {
            change_envir.setVisibility(View.VISIBLE);
        } else {
            if (change_envir.getVisibility() == View.VISIBLE) {
                change_envir.setVisibility(View.GONE);
            }
        }
        // When AppFlags is not ready the data update row is hidden and dataVersionText stays null,
        // which the update callback checks before writing to it.
        if (AppFlags.isReady()) {
            dataVersionText = (TextView) this.findViewById(R.id.data_version);
            dataVersionText.setText("当前版本" + BitmapUtil.getDataVersion(this));
            findViewById(R.id.data_update).setOnClickListener(this);
        } else {
            findViewById(R.id.data_update).setVisibility(View.GONE);
        }
        versionText = (TextView) this.findViewById(R.id.version);
        versionText.setText("v" + BitmapUtil.getVersionName(this));
        clearCacheText = (TextView) this.findViewById(R.id.clear_cache_tv);
        // A zero total leaves the cache label with its layout text.
        if (getCacheSize() != 0) {
            clearCacheText.setText(FileSizeUtils.formatSize(getCacheSize()));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.logout) {
            // Request code 48 ties this dialog's confirm button to the logout branch of
            // onPositiveButtonClicked.
            if (AppContext.getInstance().getNetManager().isLogin()) {
                SimpleDialogFragment.Builder builder =
                        SimpleDialogFragment.create(this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title)
                                .setMessage((CharSequence) "确定要退出登录吗？").setPositiveButton("确定").setNegativeButton("取消").setRequestCode(48);
                builder.show();
            }
        } else if (id == R.id.personal_info_setting) {
            MobclickAgent.onEvent(this, "setting_userIofo");
            ActivityNavigator.startActivity(this, UserInfoActivity.class);
        } else if (id == R.id.account_setting) {
            MobclickAgent.onEvent(this, "setting_bind");
            ActivityNavigator.startActivity(this, UserAccountActivity.class);
        } else if (id == R.id.feedback) {
            MobclickAgent.onEvent(this, "setting_feedback");
            MechatHelper.applyOnlineConfig();
        } else if (id == R.id.about) {
            MobclickAgent.onEvent(this, "setting_about");
            AppContext.getInstance().getNetManager().jumpToPage(this, 0, null);
        } else if (id == R.id.clear_cache) {
            MobclickAgent.onEvent(this, "setting_clean");
            confirmClearCache();
        } else if (id == R.id.update) {
            AnalyticsHelper.checkUpdateManual(this);
        } else if (id == R.id.changeEnvir) {
            AppContext.getInstance().getNetManager().jumpToPage(this, 2, null);
        } else if (id == R.id.invite_layout) {
            // Logged-out users are sent through openAltForResult with request code 101 instead of
            // the invite page.
            if (AppContext.getInstance().getNetManager().isLogin()) {
                AppContext.getInstance().getNetManager().jumpToPage(this, 3, null);
            } else {
                AppContext.getInstance().getDataManager().openAltForResult(this, 0, null, 101);
            }

        } else if (id == R.id.data_update) {
            // Each callback reports its outcome with a toast; a finished update also refreshes the
            // version label, in a bracketed form different from the one setupViews writes.
            DataUpdateManager.init(this, new DataUpdateManager.UpdateCallback() {
                @Override
                public boolean onUpdateAvailable() {
                    return false;
                }

                @Override
                public boolean onAppUpdateRequired() {
                    ToastUtils.show(SettingActivity.this, "软件版本过低，请升级软件");
                    return true;
                }

                @Override
                public boolean onUpdateFinished() {
                    if (dataVersionText != null) {
                        dataVersionText.setText("(当前版本" + BitmapUtil.getDataVersion(SettingActivity.this) + ")");
                    }
                    ToastUtils.show(SettingActivity.this, "数据更新成功");
                    return true;
                }

                @Override
                public boolean onUpdateFailed() {
                    ToastUtils.show(SettingActivity.this, "数据更新失败");
                    return true;
                }

                @Override
                public boolean onNoUpdate() {
                    ToastUtils.show(SettingActivity.this, "已经是最新数据版本");
                    return true;
                }
            });
        }
    }

    /**
     * The dialog is skipped with a no-cache toast when formatSize renders the total as the string
     * "0"; otherwise the formatted size goes into the question, and request code 42 routes
     * confirmation to the clearing branch.
     */
    public void confirmClearCache() {
        if (!FileSizeUtils.formatSize(getCacheSize()).equals("0")) {
            SimpleDialogFragment.Builder builder =
                    SimpleDialogFragment.create(this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title)
                            .setMessage((CharSequence) ("确定要清理缓存(" + FileSizeUtils.formatSize(getCacheSize()) + ")吗?")).setPositiveButton("确定").setNegativeButton("取消")
                            .setRequestCode(42);
            builder.show();
        } else {
            ToastUtils.show(this, getResources().getString(R.string.no_cache));
        }

    }

    /**
     * @return total size of the cache folders and the network cache database
     */
    private long getCacheSize() {
        // Adds the three AppConfig directories and the netcache.db database file; this total feeds
        // both the label and the confirmation dialog.
        long cacheSize = 0;
        cacheSize += FileSizeUtils.getFolderSize(AppConfig.cacheDir);
        cacheSize += FileSizeUtils.getFolderSize(AppConfig.imageDir);
        cacheSize += FileSizeUtils.getFolderSize(AppConfig.jsonDir);
        cacheSize += FileSizeUtils.getFileSize(getDatabasePath("netcache.db").getPath());
        return cacheSize;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        // Logout clears the session, the share authorization and the app cache on the UI thread,
        // then returns RESULT_OK before finishing.
        if (requestCode == 48) {
            AppContext.getInstance().getNetManager().logout();
            new ShareManager(SettingActivity.this).clearAuthorization();
            FileSizeUtils.clearAppCache(this);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 42) {
            // The spinner is shown before the worker starts and cannot be cancelled, so the screen
            // waits until the handler gets message 1 and dismisses it.
            clearCacheText.setText("");
            clearProgressDialog = new ProgressDialog(this, R.style.clear_progress_dialog);
            clearProgressDialog.setMessage("清理中...");
            clearProgressDialog.setCancelable(false);
            clearProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            clearProgressDialog.setIndeterminate(true);
            clearProgressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileSizeUtils.clearAppCache(SettingActivity.this);
                    CacheCleaner.clean(SettingActivity.this);
                    handler.sendEmptyMessage(1);
                }
            }).start();

        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow sets RESULT_OK only while logged in and otherwise leaves the default
        // result, then consumes the event.
        switch (item.getItemId()) {
        case android.R.id.home:
            if (AppContext.getInstance().getNetManager().isLogin()) {
                setResult(Activity.RESULT_OK);
            }
            ActivityNavigator.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window, and clearing the field makes
        // a late message 1 from the cleaning thread skip the dismiss.
        if (clearProgressDialog != null) {
            clearProgressDialog.dismiss();
            clearProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the home arrow: RESULT_OK only while logged in,
        // and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppContext.getInstance().getNetManager().isLogin()) {
                setResult(Activity.RESULT_OK);
            }
            ActivityNavigator.finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
