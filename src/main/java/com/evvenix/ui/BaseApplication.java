/*
 * Makes the running application reachable statically and starts the app-wide context and server
 * setup when the process starts.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evvenix.app.AppContext;
import com.evvenix.app.ServerManager;

/**
 * Application的基类
 */
public class BaseApplication extends Application {

    public static Context appContext;

    /**
     * 切换环境后重启时打开的界面
     */
    public static Class<?> restartActivity;

    private static BaseApplication instance;

    private Activity mainActivity;

    public static BaseApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are set before the two init calls, so code run from those calls
        // can already use them.
        instance = this;
        appContext = getApplicationContext();
        AppContext.getInstance().init(this);
        ServerManager.init(this);
    }

    /**
     * 子类在这里初始化自己的组件
     */
    protected void initComponents() {
    }

    /**
     * 子类在这里启动自己的服务
     */
    protected void initServices() {
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
