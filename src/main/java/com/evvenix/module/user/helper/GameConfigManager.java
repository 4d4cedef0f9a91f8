/*
 * Loads game binding, role-model and faction settings from JSON files bundled as assets and parses
 * them into beans. Each loader returns null unless parsing succeeds and the data list is
 * non-empty. Instances come from a lazily created singleton.
 */
package com.evvenix.module.user.helper;

import android.content.Context;

import com.evvenix.CacheBase;
import com.evvenix.bean.GameBindBean;
import com.evvenix.module.user.bean.GameFactionBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.ui.BaseApplication;

public class GameConfigManager extends CacheBase {
    private static volatile GameConfigManager instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static GameConfigManager getInstance() {
        if (instance == null) {
            synchronized (GameConfigManager.class) {
                if (instance == null) {
                    instance = new GameConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Read once when the class loads, so BaseApplication.appContext must already be set by then.
     */
    private static Context appContext = BaseApplication.appContext;

    public static GameBindBean loadBindConfig() {
        try {
            String content = FileSizeUtils.readAsset(appContext, "config/gameUserInfoBindConfig.json");
            GameBindBean bean = (GameBindBean) BaseDao.parseJsonObject(content, GameBindBean.class);
            // Any exception while reading or parsing, including getData returning null, ends in
            // the catch and returns null, the same result as an empty list.
            if (bean != null && bean.getData().size() > 0) {
                return bean;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static GameMouldBean loadMouldConfig() {
        try {
            String content = FileSizeUtils.readAsset(appContext, "guide/game_userinfo_bind_rolemodel/total/total.json");
            GameMouldBean bean = (GameMouldBean) BaseDao.parseJsonObject(content, GameMouldBean.class);
            if (bean != null && bean.getData().size() > 0) {
                return bean;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static GameFactionBean loadFactionConfig() {
        try {
            String content = FileSizeUtils.readAsset(appContext, "guide/game_userinfo_bind_tong/total/total.json");
            GameFactionBean bean = (GameFactionBean) BaseDao.parseJsonObject(content, GameFactionBean.class);
            if (bean != null && bean.getData().size() > 0) {
                return bean;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

	@Override
	public void onRefresh() {
		
	}
}
