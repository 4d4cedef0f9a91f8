/*
 * Loads the hero list from a bundled JSON asset on first use and keeps it in a static field;
 * findHero then scans that list linearly by id.
 */
package com.evvenix.base;

import com.evvenix.model.HeroModel;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.ui.BaseApplication;

import java.util.ArrayList;

/**
 * 旧版英雄资料，来自asset hero/heroes.json（HeroModel），第一次用到时读入
 */
public class HeroDataHelper {

	public static final String HEROES_ASSET = "hero/heroes.json";

	private static ArrayList<HeroModel.HeroMasterModel> heroes;

	public static synchronized ArrayList<HeroModel.HeroMasterModel> getHeroes() {
		// Synchronized so that concurrent first calls parse the asset only once; an empty asset,
		// or one that parses to no data, caches an empty list that is never reloaded.
		if (heroes == null) {
			String json = FileSizeUtils.readAsset(BaseApplication.appContext, HEROES_ASSET);
			HeroModel model = StringUtils.isEmpty(json) ? null : BaseDao.parseJsonObject(json, HeroModel.class);
			heroes = model == null || model.getData() == null ? new ArrayList<HeroModel.HeroMasterModel>() : model.getData();
		}
		return heroes;
	}

	/**
	 * 按id找英雄，没有时返回null
	 */
	public static HeroModel.HeroMasterModel findHero(String heroId) {
		for (HeroModel.HeroMasterModel hero : getHeroes()) {
			// heroId must not be null, since equals is called on it.
			if (heroId.equals(hero.getId())) {
				return hero;
			}
		}
		return null;
	}
}
