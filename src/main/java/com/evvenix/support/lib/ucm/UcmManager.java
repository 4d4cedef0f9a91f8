package com.evvenix.support.lib.ucm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 功能开关的配置：值保存在SharedPreferences "ucm_config"里，没有设置的键回答代码里加的默认值
 */
public class UcmManager {

    private static UcmManager instance;

    private final HashMap<String, String> defaultMap = new HashMap<String, String>();

    private SharedPreferences preferences;

    public static synchronized UcmManager getInstance() {
        if (instance == null) {
            instance = new UcmManager();
        }
        return instance;
    }

    private UcmManager() {
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("ucm_config", Context.MODE_PRIVATE);
    }

    public void addDefaultMap(String key, String value) {
        defaultMap.put(key, value);
    }

    /**
     * @return 设置的值，没有设置时为默认值，都没有时为null
     */
    public String getConfig(String key) {
        if (preferences != null && preferences.contains(key)) {
            return preferences.getString(key, null);
        }
        return defaultMap.get(key);
    }

    /**
     * "1"或"true"为开
     */
    public boolean getBoolConfig(String key) {
        String value = getConfig(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
