/*
 * Hosts the five tab screens and the app's startup work: onCreate reports the device, builds the
 * tabs, may start a data update, registers two receivers and hands itself to GameApplication. Tab
 * fragments are created on first selection, added to R.id.realcontent and afterwards only hidden
 * or shown. The message fragment is added at start so pushed messages reach it before its tab
 * opens. Broadcasts with the package-name action, such as GetuiReceiver's, go to that fragment and
 * toggle the message tip view; connectivity changes go to the news and square fragments. Back
 * exits only on a second press within two seconds.
 */
package com.evvenix.corelib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvenix.AnalyticsHelper;
import com.evvenix.AppFlags;
import com.evvenix.app.AppContext;
import com.evvenix.app.GradientTextStyler;
import com.evvenix.component.ActivityHelper;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.R;
import com.evvenix.module.sns.news.NewsManager;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.user.DataUpdateManager;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.report.DeviceReporter;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ui.GameFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class MainActivity extends FragmentActivity {
    /**
     * Each tab fragment stays null until its tab is first selected, except messageFragment. The
     * tab listener and receivers null-check them before use.
     */
    NewsTabFragment newsFragment;
    GameFragment gameFragment;
    SquareFragment squareFragment;
    MessageFragment messageFragment;
    UserFragment userFragment;

    private ImageView msgTipsView;
    private RadioGroup tabGroup;
    /**
     * Time of the previous back press; null before the first one.
     */
    private Date lastBackPressed; // 上次点击返回的日期
    /**
     * Guards the early creation of the message fragment in initTabs.
     */
    private boolean firstTab = true;

    private DeviceReporter reportHelper;
    private MessageTipsReceiver messageReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity extends FragmentActivity, not BaseActivity, so it adds itself to
        // BaseActivity's static activity list here.
        BaseActivity.sAllActivitys.add(this);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main_tabhost);
        reportHelper = new DeviceReporter(this);
        reportHelper.reportDevice();
        // Any Throwable from these steps is swallowed silently, and every step after the failing
        // one is skipped.
        try {
            initTabs();
            if (AppFlags.isReady()) {
                DataUpdateManager.start2(this);
            }
            registerReceivers();
            GameApplication.getInstance().setMainActivity(MainActivity.this);
            // The update check has its own catch, so its failure does not skip the Wi-Fi preload
            // and ActivityHelper.init.
            try {
                AnalyticsHelper.checkUpdateAuto(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (NetworkUtil.isWifi(getApplicationContext())) {
                // onCreate already runs on the UI thread, so runOnUiThread executes the preload
                // immediately rather than posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewsManager.getInstance().preload(getApplicationContext());
                    }
                });
            }
            ActivityHelper.init(this);
        } catch (Throwable t) {
        }
    }

    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.radio_group);
        final String recommendTag = getString(R.string.main_tab_recommend);
        final String messageTag = getString(R.string.main_tab_message);
        final String gameTag = getString(R.string.main_tab_game);
        final String squareTag = getString(R.string.main_tab_square);
        final String personalTag = getString(R.string.main_tab_personal);

        msgTipsView = (ImageView) findViewById(R.id.msg_tips);
        // The message fragment is added before the first tab is checked; the listener's first run
        // then hides it and shows the news tab.
        if (firstTab) {
            final FragmentTransaction fragmentTransaction0 = getSupportFragmentManager().beginTransaction();
            messageFragment = new MessageFragment();
            fragmentTransaction0.add(R.id.realcontent, messageFragment, messageTag);
            fragmentTransaction0.commit();
            firstTab = false;
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Every fragment created so far is hidden; the chosen one is then created on first
                // use, added and shown, all in one transaction.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (newsFragment != null) {
                    fragmentTransaction.hide(newsFragment);
                }
                if (gameFragment != null) {
                    fragmentTransaction.hide(gameFragment);
                }
                if (squareFragment != null) {
                    fragmentTransaction.hide(squareFragment);
                }
                if (messageFragment != null) {
                    fragmentTransaction.hide(messageFragment);
                }
                if (userFragment != null) {
                    fragmentTransaction.hide(userFragment);
                }

                // All five buttons are reset to gradient style 3 before the checked one is set to
                // style 4.
                GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select0), 3);
                GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select1), 3);
                GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select2), 3);
                GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select3), 3);
                GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select4), 3);

                if (checkedId == R.id.select0) {
                    // Each tab selection also logs a MobclickAgent event named for that tab.
                    MobclickAgent.onEvent(MainActivity.this, "recommend");
                    if (newsFragment == null) {
                        newsFragment = new NewsTabFragment();
                        fragmentTransaction.add(R.id.realcontent, newsFragment, recommendTag);
                    }
                    fragmentTransaction.show(newsFragment);
                    GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select0), 4);
                } else if (checkedId == R.id.select1) {
                    MobclickAgent.onEvent(MainActivity.this, "strategy");
                    if (gameFragment == null) {
                        gameFragment = new GameFragment();
                        fragmentTransaction.add(R.id.realcontent, gameFragment, gameTag);
                    }
                    // scrollToTop runs on every selection of this tab, including the first, when
                    // the pending transaction has not yet attached the fragment.
                    gameFragment.scrollToTop();
                    fragmentTransaction.show(gameFragment);
                    GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select1), 4);
                } else if (checkedId == R.id.select2) {
                    MobclickAgent.onEvent(MainActivity.this, "square");
                    if (squareFragment == null) {
                        squareFragment = new SquareFragment();
                        fragmentTransaction.add(R.id.realcontent, squareFragment, squareTag);
                    }
                    fragmentTransaction.show(squareFragment);
                    GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select2), 4);
                } else if (checkedId == R.id.select3) {
                    MobclickAgent.onEvent(MainActivity.this, "message");
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                        fragmentTransaction.add(R.id.realcontent, messageFragment, messageTag);
                    }
                    fragmentTransaction.show(messageFragment);
                    GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select3), 4);
                } else if (checkedId == R.id.select4) {
                    MobclickAgent.onEvent(MainActivity.this, "userCenter");
                    if (userFragment == null) {
                        userFragment = new UserFragment();
                        Bundle bundle = new Bundle();
                        // The user id is fixed into the arguments only when the fragment is first
                        // created.
                        bundle.putString("user_id", AppContext.getInstance().getNetManager().getUserId());
                        bundle.putBoolean("is_personal_center", true);
                        userFragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.realcontent, userFragment, personalTag);
                    }
                    fragmentTransaction.show(userFragment);
                    GradientTextStyler.applyButtonGradient((RadioButton) tabGroup.findViewById(R.id.select4), 4);
                }
                // commitAllowingStateLoss does not throw when called after the state has been
                // saved, but such a change can be lost if the activity is recreated.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        ((RadioButton) tabGroup.findViewById(R.id.select0)).setChecked(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; the result goes to every added fragment, not only the one that made
        // the request. The mask keeps the low 16 bits because the support FragmentActivity packs a
        // fragment index above them, so 0x20007 arrives as 7.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded()){
                    f.onActivityResult(requestCode & 0xffff, resultCode, data);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Date now = new Date();
            // A first press, or one at least 2000 ms after the previous press, only shows the
            // hint. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show the hint twice.
            if (lastBackPressed == null || now.getTime() - lastBackPressed.getTime() >= 2000) {
                ToastUtils.show(getApplicationContext(), "再按一次退出程序");
            } else {
                exitApp();
            }
            // Updated on every back press, so each hint starts a new two-second window.
            lastBackPressed = new Date();
            retVal = true;
        } else {
            retVal = super.onKeyUp(keyCode, event);
        }
        return retVal;
    }

    /**
     * Releases the news manager before finishing this activity and calling BaseActivity.exit();
     * any Throwable is printed, not rethrown.
     */
    private void exitApp() {
        try {
            NewsManager.getInstance().release();
            finish();
            BaseActivity.exit();
        } catch (Throwable t) {
             t.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Both receivers registered in registerReceivers are unregistered here, before
        // super.onDestroy.
        this.unregisterReceiver(networkReceiver);
        if (messageReceiver != null) {
            this.unregisterReceiver(messageReceiver);
        }
        super.onDestroy();
    }

    private void registerReceivers() {
        messageReceiver = new MessageTipsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action is the app's package name, the same action GetuiReceiver uses for its
        // broadcasts.
        intentFilter.addAction(BitmapUtil.getPackageName((Context) this));
        this.registerReceiver(messageReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        // Connectivity changes go to a separate receiver that updates the news and square
        // fragments.
        intentFilter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(networkReceiver, intentFilter2);
    }

    /**
     * Initialized with the instance, so it exists before registerReceivers runs.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // Only fragments that exist and are currently added are notified.
                if (newsFragment != null && newsFragment.isAdded()) {
                    newsFragment.updateNoNetworkView();
                }
                if (squareFragment != null && squareFragment.isAdded()) {
                    squareFragment.onNetworkChanged();
                }
            }
        }
    };

    /**
     * 信息接收的广播 Receiver
     */
    private class MessageTipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every broadcast is passed on; messageFragment is created in initTabs, so it exists
            // once the tabs are built.
            if (messageFragment != null) {
                messageFragment.onMsgReceive(intent);
            }
            // isUpData defaults to false, so only senders that set it to true show the tip.
            // GetuiReceiver's broadcasts set it to false and hide the tip.
            boolean isUpData = intent.getBooleanExtra("isUpData", false);
            if (isUpData && msgTipsView != null) {
                msgTipsView.setVisibility(View.VISIBLE);
            } else {
                msgTipsView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
