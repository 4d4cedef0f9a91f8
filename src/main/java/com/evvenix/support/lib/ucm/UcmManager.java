/*
 * Answers feature-switch lookups from stored preferences first and from an in-memory default map
 * second. init opens the preferences and loads the bundled asset into the defaults, so before init
 * only the defaults added in code answer.
 */
package com.evvenix.support.lib.ucm;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 功能开关的配置：值保存在SharedPreferences "ucm_config"里，没有设置的键回答默认值：
 * 随应用发布的asset "config/ucm_config.json"，以及代码里加的默认值（后加的为准）
 */
public class UcmManager {

    private static final String CONFIG_ASSET = "config/ucm_config.json";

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
        // A missing or unparseable asset is swallowed, which leaves the preferences opened and the
        // defaults unchanged.
        try {
            InputStream in = context.getAssets().open(CONFIG_ASSET);
            try {
                JSONObject config = JSON.parseObject(in, JSONObject.class);
                for (String key : config.keySet()) {
                    defaultMap.put(key, config.getString(key));
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // 没有发布的开关时只有代码里的默认值
        }
    }

    /**
     * This overwrites an asset value with the same key: adding ("a","0") after an init that loaded
     * ("a","1") makes "0" the default, and the reverse order keeps "1".
     */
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
        // Null, and any other text such as "yes" or "0", counts as off; "TRUE" counts as on.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
