package com.evvenix.hots;

import android.content.Context;
import android.util.SparseArray;

import com.evvenix.CacheBase;
import com.evvenix.ui.BaseApplication;
import com.evvenix.hots.bean.BattleBean;
import com.evvenix.hots.bean.HeroBean;
import com.evvenix.hots.bean.HeroDetailBean;
import com.evvenix.hots.bean.HeroSkillBean;
import com.evvenix.hots.bean.HeroSkillBean.HeroSkillDetailBean;
import com.evvenix.hots.bean.HeroSkinBean;
import com.evvenix.hots.bean.HeroSkinBean.HeroSkinDetailBean;
import com.evvenix.hots.bean.HeroTalentBean;
import com.evvenix.hots.bean.HeroTalentLevelDetailArrayBean;
import com.evvenix.hots.bean.MonsterListBean;
import com.evvenix.hots.bean.MonsterListBean.MonsterBean;
import com.evvenix.hots.bean.RideBean;
import com.evvenix.hots.bean.RideBean.RideDetailBean;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Read-only game guide data parsed from bundled JSON assets and held in static maps keyed by id.
 * The public getters are static synchronized, so loading and caching are serialized on the class
 * lock.
 */
public class GuideDataCache extends CacheBase {

	private static volatile GuideDataCache mInstance;
	protected static Context appContext = BaseApplication.appContext;

	private static SparseArray<BattleBean> battleCache = null;
	private static SparseArray<HeroBean> heroCache = null;
	private static SparseArray<MonsterBean> monsterCache = null;
	private static SparseArray<HeroTalentLevelDetailArrayBean> heroTalentLevelCache = null;
	private static SparseArray<HeroTalentBean> heroTalentCache = null;
	private static HashMap<String, RideDetailBean> rideDetailCache = null;

	public static GuideDataCache getInstance() {
		if (mInstance == null) {
			synchronized (GuideDataCache.class) {
				if (mInstance == null) {
					mInstance = new GuideDataCache();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Full-width to half-width conversion. The ideographic space 12288 maps to 32, and
	 * 65281..65374 maps to 33..126 by subtracting 65248; for example 65313 becomes 65 ('A'). Any
	 * other character is left as it is. Throws on a null argument.
	 */
	public static String toHalfWidth(String ch) { // 全角转换为半角函数
		char[] c = ch.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) { // 全角空格为12288，半角空格为32
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) { // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static synchronized MonsterBean getMonster(int id) {
		// The whole monster list loads once. If the parse fails, the map stays empty rather than
		// null, so it is not retried until clear().
		if (monsterCache == null) {
			loadMonsters();
		}
		return monsterCache.get(id);
	}

	public static synchronized BattleBean getBattle(int id) {
		if (battleCache == null) {
			battleCache = new SparseArray<BattleBean>();
		}
		// An id whose asset is missing or fails to parse is never stored, so each call for it
		// reads and parses the file again and returns null.
		if (battleCache.get(id) == null) {
			loadBattle(id);
		}
		return battleCache.get(id);
	}

	public static synchronized HeroTalentBean getHeroTalent(int id) {
		if (heroTalentCache == null) {
			heroTalentCache = new SparseArray<HeroTalentBean>();
		}
		if (heroTalentCache.get(id) == null) {
			loadHeroTalent(id);
		}
		return heroTalentCache.get(id);
	}

	public static synchronized HeroBean getHero(int id) {
		if (heroCache == null) {
			heroCache = new SparseArray<HeroBean>();
		}
		if (heroCache.get(id) == null) {
			loadHero(id);
		}
		return heroCache.get(id);
	}

	public static synchronized HeroTalentLevelDetailArrayBean getHeroTalentLevelDetail(int id) {
		if (heroTalentLevelCache == null) {
			heroTalentLevelCache = new SparseArray<HeroTalentLevelDetailArrayBean>();
		}
		if (heroTalentLevelCache.get(id) == null) {
			loadHeroTalentLevel(id);
		}
		return heroTalentLevelCache.get(id);
	}

	/**
	 * Not cached; the role detail file is read and parsed again on every call.
	 */
	public static synchronized HeroDetailBean getHeroDetail(int id) {
			return readHeroDetail(id);

	}

	private static void loadMonsters() {
		monsterCache = new SparseArray<MonsterBean>();
		try {
			String json = FileSizeUtils.readAsset(appContext, "guide/monsterListData.json");
			MonsterListBean ret = BaseDao.parseJsonObject(json, MonsterListBean.class);
			for (MonsterBean monster : ret.getData()) {
				monsterCache.put(monster.getId(), monster);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void loadBattle(int id) {
		try {
			String json = FileSizeUtils.readAsset(appContext, "guide/battlefield/" + id + ".json");
			BattleBean ret = BaseDao.parseJsonObject(json, BattleBean.class);
			if (ret != null) {
				battleCache.put(id, ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void loadHero(int id) {
		try {
			String json = FileSizeUtils.readAsset(appContext, "guide/role/roleDetail/" + id + ".json");
			HeroBean ret = BaseDao.parseJsonObject(json, HeroBean.class);
			if (ret != null) {
				heroCache.put(id, ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void loadHeroTalent(int id) {
		try {
			String json = FileSizeUtils.readAsset(appContext, "guide/role/roleRecTalents/" + id + ".json");
			HeroTalentBean ret = BaseDao.parseJsonObject(json, HeroTalentBean.class);
			if (ret != null) {
				heroTalentCache.put(id, ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void loadHeroTalentLevel(int id) {
		try {
			String json = FileSizeUtils.readAsset(appContext, "guide/role/roleTalent/" + id + ".json");
			HeroTalentLevelDetailArrayBean ret = BaseDao.parseJsonObject(json, HeroTalentLevelDetailArrayBean.class);
			if (ret != null) {
				heroTalentLevelCache.put(id, ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static HeroDetailBean readHeroDetail(int id) {

		HeroDetailBean heroDetailBean = null;
		try {
			String roleJson = FileSizeUtils.readAsset(appContext, "guide/role/roleDetail/" + id + ".json");
			heroDetailBean = BaseDao.parseJsonObject(roleJson, HeroDetailBean.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return heroDetailBean;
	}

	/**
	 * Type 1 returns the basic skills and type 2 the advanced ones. Any other type, a missing file
	 * or a parse failure gives an empty list. A null from the bean getters is passed through as it
	 * is.
	 */
	public static synchronized ArrayList<HeroSkillDetailBean> getHeroSkills(String name, int type) {
		ArrayList<HeroSkillDetailBean> beans = new ArrayList<HeroSkillDetailBean>();
		try {
			String skillJson = FileSizeUtils.readAsset(appContext, "guide/role/roleSkill/" + name + ".json");
			HeroSkillBean skillBean = BaseDao.parseJsonObject(skillJson, HeroSkillBean.class);
			if (skillBean != null) {
				if (type == 1) {
					beans = skillBean.getBasic();
				} else if (type == 2) {
					beans = skillBean.getAdvanced();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}

	public static synchronized ArrayList<HeroSkinDetailBean> getHeroSkins(String name) {
		ArrayList<HeroSkinDetailBean> beans = new ArrayList<HeroSkinDetailBean>();
		try {
			String skinJson = FileSizeUtils.readAsset(appContext, "guide/role/roleSkin/" + name + ".json");
			HeroSkinBean bean = BaseDao.parseJsonObject(skinJson, HeroSkinBean.class);
			if (bean != null) {
				beans = bean.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}

	/**
	 * Not synchronized, unlike the other getters. The map is rebuilt whenever it is null or empty,
	 * and it stays null if the asset has no entries, so callers must handle null. Duplicate ids
	 * keep the last entry.
	 */
	public static HashMap<String, RideDetailBean> getRideDetails() {

		if (rideDetailCache == null || rideDetailCache.isEmpty()) {
			try {
				String riderJson = FileSizeUtils.readAsset(appContext, "guide/rideListData.json");
				RideBean rider = BaseDao.parseJsonObject(riderJson, RideBean.class);
				if (rider != null && rider.getData().size() > 0) {
					ArrayList<RideDetailBean> beans = rider.getData();
					rideDetailCache = new HashMap<String, RideBean.RideDetailBean>();
					for (RideDetailBean bean : beans) {
						rideDetailCache.put(bean.getId(), bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rideDetailCache;
	}

	/**
	 * Drops every cache, so the next access reloads it from the assets.
	 */
	@Override
	public void clear() {
		battleCache = null;
		heroCache = null;
		monsterCache = null;
		heroTalentLevelCache = null;
		heroTalentCache = null;
		rideDetailCache = null;
	}
}
