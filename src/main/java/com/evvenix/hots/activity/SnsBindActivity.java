/*
 * Shows whether three sharing platforms (QQ Zone, Sina Weibo and Tencent Weibo) are bound, and
 * lets the user bind or unbind each one with a switch. onCreate turns on the switch of each
 * platform whose ShareSDK session is valid, and asks for the nickname when none is stored. A tap
 * maps the switch's view id to a platform. A bound platform is removed after a confirmation
 * dialog; an unbound one starts showUser with this activity as listener. The three listener
 * callbacks turn each result into a Message with arg1 set to 1, 2 or 3. messageHandler then
 * updates the views and, on success, reports the binding to the server on a TaskExecutor worker.
 */
package com.evvenix.hots.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.evvenix.task.TaskExecutor;
import com.evvenix.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.ToastUtils;

import java.util.HashMap;

/**
 * Serves as the click listener for all three switches and as the ShareSDK listener for every
 * showUser call it starts, so a single set of callbacks handles every platform and the Platform
 * argument tells them apart.
 */
public class SnsBindActivity extends BaseActivity implements
        View.OnClickListener, PlatformActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sns_bind);

        ((TextView) findViewById(R.id.cattype)).setText("分享绑定");

        Button back = (Button) findViewById(R.id.banner_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置点击监听
        View bindQzoneSwitch = findViewById(R.id.bind_qzone_switch);
        bindQzoneSwitch.setOnClickListener(this);
        View bindSinaSwitch = findViewById(R.id.bind_sina_switch);
        bindSinaSwitch.setOnClickListener(this);
        View bindTencentweibo = findViewById(R.id.bind_tencentweibo_switch);
        bindTencentweibo.setOnClickListener(this);

        // ShareSDK is initialised before the first getPlatform call; onClick and the handler later
        // call getPlatform again on the same initialised SDK.
        ShareSDK.initSDK(this);

        // 初始化平台列表
        Platform[] plats = new Platform[] {
                ShareSDK.getPlatform(this, QZone.NAME),
                ShareSDK.getPlatform(this, SinaWeibo.NAME),
                ShareSDK.getPlatform(this, TencentWeibo.NAME)};

        for (Platform plat : plats) {
            // An invalid platform's views are not touched here, so they keep whatever state the
            // layout gives them.
            if (plat.isValid()) {
                // 绑定已经成功的视图
                View[] views = findPlatformViews(plat);
                if (views != null && views.length == 2) {
                    TextView nameText = (TextView) views[0];
                    ImageView switchBtn = (ImageView) views[1];
                    switchBtn.setImageResource(R.drawable.switch_on);
                    // A nickname that is missing, empty or the literal text "null" counts as
                    // absent.
                    String name = plat.getDb().get("nickname");
                    if (name == null || name.length() <= 0
                            || "null".equals(name)) {
                        // 已经绑定，但是没有取昵称，就去取昵称
                        name = getPlatformName(plat);

                        // The platform's display name is shown in the meantime. When showUser
                        // succeeds, handler case 1 replaces that name with the nickname, and it
                        // also shows the success toast and sends the bind request to the server
                        // again.
                        plat.setPlatformActionListener(this);
                        plat.showUser(null);

                    }
                    nameText.setTextColor(Color.parseColor("#333333"));
                    nameText.setText(name);
                }
            }
        }
    }

    /** 通过平台获取对应的视图，它是长度为2的视图数组，内容分别为昵称文本和切换按钮 */
    private View[] findPlatformViews(Platform plat) {
        if (plat == null) {
            return null;
        }
        String platName = plat.getName();
        if (platName == null) {
            return null;
        }

        View[] views = null;
        View view = null;
        View switchBtn = null;
        if (QZone.NAME.equals(platName)) {
            view = findViewById(R.id.bind_qzone_tv);
            switchBtn = findViewById(R.id.bind_qzone_switch);
        } else if (SinaWeibo.NAME.equals(platName)) {
            view = findViewById(R.id.bind_sina_tv);
            switchBtn = findViewById(R.id.bind_sina_switch);
        } else if (TencentWeibo.NAME.equals(platName)) {
            view = findViewById(R.id.bind_tencentweibo_tv);
            switchBtn = findViewById(R.id.bind_tencentweibo_switch);
        }
        if (switchBtn != null && view != null) {
            if (switchBtn instanceof ImageView && view instanceof TextView) {
                views = new View[2];
                views[0] = view;
                views[1] = switchBtn;
            }
        }
        return views;
    }

    /**
     * Any view id other than the three switches leaves name null, so the method returns null and
     * onClick does nothing.
     */
    private Platform getPlatformById(int viewId) {
        String name = null;
        switch (viewId) {
            case R.id.bind_qzone_switch:
                name = QZone.NAME;
                break;
            case R.id.bind_sina_switch:
                name = SinaWeibo.NAME;
                break;
            case R.id.bind_tencentweibo_switch:
                name = TencentWeibo.NAME;
                break;
        }

        Platform plat = null;
        if (name != null) {
            plat = ShareSDK.getPlatform(this, name);
        }
        return plat;
    }

    /** 获取分享平台的名称，如QQ空间等 */
    private String getPlatformName(Platform plat) {
        if (plat == null) {
            return null;
        }
        String platName = plat.getName();
        if (platName == null) {
            return null;
        }

        int resId = 0;
        if (QZone.NAME.equals(platName)) {
            resId = R.string.qzone;
        } else if (SinaWeibo.NAME.equals(platName)) {
            resId = R.string.sinaweibo;
        } else if (TencentWeibo.NAME.equals(platName)) {
            resId = R.string.tencentweibo;
        }

        String name = null;
        if (resId == 0) {
            name = platName;
        } else {
            name = getResources().getString(resId);
        }
        return name;
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed on
     * the main thread, so every message runs on the UI thread no matter which thread the SDK
     * callback used. arg1 selects the outcome (1 success, 2 error, 3 cancel), and obj carries the
     * Platform.
     */
    protected Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            final Platform plat = (Platform) msg.obj;
            String name = getPlatformName(plat);
            switch (msg.arg1) {
                case 1: {
                    // 绑定成功
                    ToastUtils.show(SnsBindActivity.this, name + "绑定成功");

                    // 绑定已经成功的视图
                    View[] views = findPlatformViews(plat);
                    if (views != null && views.length == 2) {
                        TextView nameText = (TextView) views[0];
                        ImageView switchBtn = (ImageView) views[1];
                        switchBtn.setImageResource(R.drawable.switch_on);
                        // Uses the same rule for an absent nickname as onCreate, but here it only
                        // falls back to the platform name and does not request the profile again.
                        String name1 = plat.getDb().get("nickname");
                        if (name1 == null || name1.length() <= 0
                                || "null".equals(name1)) {
                            // 没有昵称时显示平台名称
                            name1 = getPlatformName(plat);
                        }
                        nameText.setTextColor(Color.parseColor("#333333"));
                        nameText.setText(name1);
                    }

                    // The server call runs on a TaskExecutor worker, not the UI thread. It passes
                    // the platform's user id, the app's own user id from AppDatabase, the access
                    // token and the platform name, in that order.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String userId = AppDatabase.getValue("userid");
                            ApiClient.bindPlatformAccount(plat.getDb()
                                    .getUserId(), userId, plat.getDb().getToken(), plat.getName());
                        }
                    });
                }
                    break;
                case 2: {
                    // 绑定失败
                    ToastUtils.show(SnsBindActivity.this, name + "绑定失败");
                }
                    break;
                case 3: {
                    // 绑定取消
                    ToastUtils.show(SnsBindActivity.this, name + "绑定取消");
                }
                    break;
            }
        }
    };

    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onActivityResume(this);
    }

    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(this);
    }

    /**
     * Only packs the result into a message with code 1 and the action, so that all view work
     * happens on the handler's thread.
     */
    public void onComplete(Platform plat, int action,
            HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The stack trace is printed before code 2 is posted, so the cause is logged even though
        // the toast only says that binding failed.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = platform;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = arg1;
        msg.obj = arg0;
        messageHandler.sendMessage(msg);
    }

    // 点击切换按钮
    @Override
    public void onClick(View v) {
        final Platform plat = getPlatformById(v.getId());
        if (plat != null) {
            View[] views = findPlatformViews(plat);
            if (views != null && views.length == 2) {
                final TextView nameText = (TextView) views[0];
                final ImageView switchBtn = (ImageView) views[1];
                boolean bind = false;
                if (plat.isValid()) {
                    // 数据合法，已经绑定
                    bind = true;
                }

                if (bind) {
                    // 解除绑定，需要做一个询问
                    final String name = getPlatformName(plat);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("是否取消" + name + "绑定？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // The views are reset right here to "未授权" and the off image,
                                    // so after unbinding the switch shows the unbound state
                                    // without waiting for any listener callback.
                                    plat.removeAccount();
                                    nameText.setTextColor(getResources().getColor(R.color.publish_tv_color));
                                    nameText.setText("未授权");
                                    switchBtn.setImageResource(R.drawable.switch_off);

                                    ToastUtils.show(SnsBindActivity.this, "已取消" + name + "绑定");
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                } else {
                    // 添加绑定
                    plat.setPlatformActionListener(this);
                    // The outcome comes back through this activity's onComplete, onError or
                    // onCancel, and the handler then updates the same views.
                    plat.showUser(null);
                }
            }
        }
    }
}
