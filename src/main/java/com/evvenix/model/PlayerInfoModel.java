/*
 * Holds one player's data as a tree of plain holders: seven nested section objects plus two
 * String-to-String maps. Every value is a String or a map of Strings, so any number, flag or time
 * must be parsed by the caller. Fields start as null, and no setter checks or copies its argument,
 * so a section missing from the source stays null and callers must null-check each getter before
 * reading inside it. Accessor names mirror the field names exactly, including underscores and
 * case.
 */
package com.evvenix.model;

import java.util.Map;

public class PlayerInfoModel {

	/**
	 * GlobalModel holds ten String fields with no defaults. sn, pn and cache also appear in
	 * Ranked, Normal, Aram and BotModel, and each of those sections carries its own copy rather
	 * than sharing this one.
	 */
	public static class GlobalModel {
		/**
		 * hidden_block and blocked are two independent Strings; setting one leaves the other as it
		 * was.
		 */
		private String hidden_block;
		private String blocked;
		private String good;
		private String icon;
		private String level;
		private String lat;
		private String pn;
		private String sn;
		private String cache;
		/**
		 * save_hero_100 keeps its underscores and digits in both the field and its accessors,
		 * getSave_hero_100 and setSave_hero_100.
		 */
		private String save_hero_100;
		
		public String getSn() {
			return sn;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
		public String getPn() {
			return pn;
		}
		public void setPn(String pn) {
			this.pn = pn;
		}
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public String getGood() {
			return good;
		}
		public void setGood(String good) {
			this.good = good;
		}
		public String getBlocked() {
			return blocked;
		}
		public void setBlocked(String blocked) {
			this.blocked = blocked;
		}
		public String getHidden_block() {
			return hidden_block;
		}
		public void setHidden_block(String hidden_block) {
			this.hidden_block = hidden_block;
		}
		public String getSave_hero_100() {
			return save_hero_100;
		}
		public void setSave_hero_100(String save_hero_100) {
			this.save_hero_100 = save_hero_100;
		}
		public String getCache() {
			return cache;
		}
		public void setCache(String cache) {
			this.cache = cache;
		}
	}
	
	/**
	 * Zdl holds thirteen independent String fields, and nothing here derives one from another. For
	 * example, totalScore is stored as given and is not computed from eloScore, winRatioScore and
	 * winBattleScore.
	 */
	public static class Zdl {
		private String eloScore;
		private String winRatioScore;
		private String winBattleScore;
		private String totalScore;
		private String originalWinRatio;
		/**
		 * winRatio and originalWinRatio are separate fields; the setter for one never touches the
		 * other.
		 */
		private String winRatio;
		private String elo;
		private String wins;
		private String totalBattles;
		private String historyRank;
		private String tier;
		private String rank;
		/**
		 * updatedTime is a String like every other field here, so comparing two values compares
		 * text, not time.
		 */
		private String updatedTime;
		
		public String getEloScore() {
			return eloScore;
		}
		public void setEloScore(String eloScore) {
			this.eloScore = eloScore;
		}
		public String getWinRatioScore() {
			return winRatioScore;
		}
		public void setWinRatioScore(String winRatioScore) {
			this.winRatioScore = winRatioScore;
		}
		public String getWinBattleScore() {
			return winBattleScore;
		}
		public void setWinBattleScore(String winBattleScore) {
			this.winBattleScore = winBattleScore;
		}
		public String getTotalScore() {
			return totalScore;
		}
		public void setTotalScore(String totalScore) {
			this.totalScore = totalScore;
		}
		public String getOriginalWinRatio() {
			return originalWinRatio;
		}
		public void setOriginalWinRatio(String originalWinRatio) {
			this.originalWinRatio = originalWinRatio;
		}
		public String getWinRatio() {
			return winRatio;
		}
		public void setWinRatio(String winRatio) {
			this.winRatio = winRatio;
		}
		public String getElo() {
			return elo;
		}
		public void setElo(String elo) {
			this.elo = elo;
		}
		public String getWins() {
			return wins;
		}
		public void setWins(String wins) {
			this.wins = wins;
		}
		public String getTotalBattles() {
			return totalBattles;
		}
		public void setTotalBattles(String totalBattles) {
			this.totalBattles = totalBattles;
		}
		public String getHistoryRank() {
			return historyRank;
		}
		public void setHistoryRank(String historyRank) {
			this.historyRank = historyRank;
		}
		public String getTier() {
			return tier;
		}
		public void setTier(String tier) {
			this.tier = tier;
		}
		public String getRank() {
			return rank;
		}
		public void setRank(String rank) {
			this.rank = rank;
		}
		public String getUpdatedTime() {
			return updatedTime;
		}
		public void setUpdatedTime(String updatedTime) {
			this.updatedTime = updatedTime;
		}
	}
	
	/**
	 * RS5 holds only updatedToDB, and it exists so that WarZone can nest it as an object.
	 */
	public static class RS5 {
		private String updatedToDB;

		public String getUpdatedToDB() {
			return updatedToDB;
		}

		public void setUpdatedToDB(String updatedToDB) {
			this.updatedToDB = updatedToDB;
		}
	}
	
	/**
	 * WarZone's R_S_5 is an RS5 object, while Ranked's field of the same name is a String. The two
	 * are not linked, and code must not read one shape expecting the other.
	 */
	public static class WarZone {
		/**
		 * Starts as null, so getR_S_5().getUpdatedToDB() throws unless setR_S_5 has been called
		 * with an object.
		 */
		private RS5 R_S_5;

		public RS5 getR_S_5() {
			return R_S_5;
		}

		public void setR_S_5(RS5 r_S_5) {
			// The parameter is spelled r_S_5 with a lower-case r, so the plain assignment reaches
			// the field without this.
			R_S_5 = r_S_5;
		}
	}
	
	/**
	 * Ranked groups three prefixes, R_S_5, R_P_3 and R_P_5, each with a bare field and _w, _lo and
	 * _le variants, twelve fields in all. It also holds history_rank, cache, pn, rlat and sn.
	 */
	public static class Ranked {
		private String R_S_5;
		private String R_P_3;
		private String R_P_5;
		/**
		 * The suffixed fields are stored independently of their bare prefix; for example, setting
		 * R_S_5_w leaves R_S_5, R_S_5_lo and R_S_5_le unchanged.
		 */
		private String R_S_5_w;
		private String R_S_5_lo;
		private String R_S_5_le;
		private String R_P_3_w;
		private String R_P_3_lo;
		private String R_P_3_le;
		private String R_P_5_w;
		private String R_P_5_lo;
		private String R_P_5_le;
		/**
		 * history_rank here and historyRank in Zdl are separate fields with no link between them.
		 */
		private String history_rank;
		private String cache;
		private String pn;
		private String rlat;
		private String sn;
		
		public String getSn() {
			return sn;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
		public String getPn() {
			return pn;
		}
		public void setPn(String pn) {
			this.pn = pn;
		}
		public String getRlat() {
			return rlat;
		}
		public void setRlat(String rlat) {
			this.rlat = rlat;
		}
		public String getR_S_5() {
			return R_S_5;
		}
		public void setR_S_5(String r_S_5) {
			R_S_5 = r_S_5;
		}
		public String getR_P_3() {
			return R_P_3;
		}
		public void setR_P_3(String r_P_3) {
			R_P_3 = r_P_3;
		}
		public String getR_P_5() {
			return R_P_5;
		}
		public void setR_P_5(String r_P_5) {
			R_P_5 = r_P_5;
		}
		public String getR_S_5_w() {
			return R_S_5_w;
		}
		public void setR_S_5_w(String r_S_5_w) {
			R_S_5_w = r_S_5_w;
		}
		public String getR_S_5_lo() {
			return R_S_5_lo;
		}
		public void setR_S_5_lo(String r_S_5_lo) {
			R_S_5_lo = r_S_5_lo;
		}
		public String getR_S_5_le() {
			return R_S_5_le;
		}
		public void setR_S_5_le(String r_S_5_le) {
			R_S_5_le = r_S_5_le;
		}
		public String getR_P_3_w() {
			return R_P_3_w;
		}
		public void setR_P_3_w(String r_P_3_w) {
			R_P_3_w = r_P_3_w;
		}
		public String getR_P_3_lo() {
			return R_P_3_lo;
		}
		public void setR_P_3_lo(String r_P_3_lo) {
			R_P_3_lo = r_P_3_lo;
		}
		public String getR_P_3_le() {
			return R_P_3_le;
		}
		public void setR_P_3_le(String r_P_3_le) {
			R_P_3_le = r_P_3_le;
		}
		public String getR_P_5_w() {
			return R_P_5_w;
		}
		public void setR_P_5_w(String r_P_5_w) {
			R_P_5_w = r_P_5_w;
		}
		public String getR_P_5_lo() {
			return R_P_5_lo;
		}
		public void setR_P_5_lo(String r_P_5_lo) {
			R_P_5_lo = r_P_5_lo;
		}
		public String getR_P_5_le() {
			return R_P_5_le;
		}
		public void setR_P_5_le(String r_P_5_le) {
			R_P_5_le = r_P_5_le;
		}
		public String getHistory_rank() {
			return history_rank;
		}
		public void setHistory_rank(String history_rank) {
			this.history_rank = history_rank;
		}
		public String getCache() {
			return cache;
		}
		public void setCache(String cache) {
			this.cache = cache;
		}
	}
	
	/**
	 * Normal holds w, lo and le, an o_-prefixed copy of each, and clat and olat, alongside its own
	 * sn, pn and cache.
	 */
	public static class Normal {
		private String w;
		private String lo;
		private String le;
		/**
		 * The o_ fields are separate values: setW never changes o_w, and setO_w never changes w.
		 */
		private String o_w;
		private String o_lo;
		private String o_le;
		private String sn;
		private String pn;
		/**
		 * clat and olat are stored separately; neither is derived from the other or from any other
		 * field.
		 */
		private String clat;
		private String olat;
		private String cache;
		
		public String getSn() {
			return sn;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
		public String getPn() {
			return pn;
		}
		public void setPn(String pn) {
			this.pn = pn;
		}
		public String getClat() {
			return clat;
		}
		public void setClat(String clat) {
			this.clat = clat;
		}
		public String getOlat() {
			return olat;
		}
		public void setOlat(String olat) {
			this.olat = olat;
		}
		public String getW() {
			return w;
		}
		public void setW(String w) {
			this.w = w;
		}
		public String getLo() {
			return lo;
		}
		public void setLo(String lo) {
			this.lo = lo;
		}
		public String getLe() {
			return le;
		}
		public void setLe(String le) {
			this.le = le;
		}
		public String getO_w() {
			return o_w;
		}
		public void setO_w(String o_w) {
			this.o_w = o_w;
		}
		public String getO_le() {
			return o_le;
		}
		public void setO_le(String o_le) {
			this.o_le = o_le;
		}
		public String getO_lo() {
			return o_lo;
		}
		public void setO_lo(String o_lo) {
			this.o_lo = o_lo;
		}
		public String getCache() {
			return cache;
		}
		public void setCache(String cache) {
			this.cache = cache;
		}
	}
	
	/**
	 * Aram has the same layout as BotModel but uses an a_ prefix and alat, with its own sn, pn and
	 * cache. The two classes share no base type, so a change made to one is not applied to the
	 * other.
	 */
	public static class Aram {
		private String sn;
		private String pn;
		private String alat;
		private String a_w;
		private String a_lo;
		private String a_le;
		private String cache;
		
		public String getSn() {
			return sn;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
		public String getPn() {
			return pn;
		}
		public void setPn(String pn) {
			this.pn = pn;
		}
		public String getAlat() {
			return alat;
		}
		public void setAlat(String alat) {
			this.alat = alat;
		}
		public String getA_w() {
			return a_w;
		}
		public void setA_w(String a_w) {
			this.a_w = a_w;
		}
		public String getA_lo() {
			return a_lo;
		}
		public void setA_lo(String a_lo) {
			this.a_lo = a_lo;
		}
		public String getA_le() {
			return a_le;
		}
		public void setA_le(String a_le) {
			this.a_le = a_le;
		}
		public String getCache() {
			return cache;
		}
		public void setCache(String cache) {
			this.cache = cache;
		}
	}
	
	/**
	 * BotModel mirrors Aram field for field, using b_ instead of a_ and blat instead of alat.
	 */
	public static class BotModel {
		private String sn;
		private String pn;
		private String blat;
		private String b_w;
		private String b_lo;
		private String b_le;
		private String cache;
		
		public String getSn() {
			return sn;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
		public String getPn() {
			return pn;
		}
		public void setPn(String pn) {
			this.pn = pn;
		}
		public String getBlat() {
			return blat;
		}
		public void setBlat(String blat) {
			this.blat = blat;
		}
		public String getB_w() {
			return b_w;
		}
		public void setB_w(String b_w) {
			this.b_w = b_w;
		}
		public String getB_lo() {
			return b_lo;
		}
		public void setB_lo(String b_lo) {
			this.b_lo = b_lo;
		}
		public String getB_le() {
			return b_le;
		}
		public void setB_le(String b_le) {
			this.b_le = b_le;
		}
		public String getCache() {
			return cache;
		}
		public void setCache(String cache) {
			this.cache = cache;
		}
	}
	
	/**
	 * Each section field is null until its setter runs; no getter creates a default instance.
	 */
	private GlobalModel global;
	private Zdl zdl;
	private WarZone warzone;
	private Ranked ranked;
	private Normal normal;
	private Aram aram;
	private BotModel bot;
	/**
	 * mostUsedHeros and heros are both String-to-String maps stored by reference, so changes made
	 * through a returned map are seen by this model.
	 */
	private Map<String, String> mostUsedHeros;
	private Map<String, String> heros;
	
	public GlobalModel getGlobal() {
		return global;
	}
	public void setGlobal(GlobalModel global) {
		this.global = global;
	}
	public Zdl getZdl() {
		return zdl;
	}
	public void setZdl(Zdl zdl) {
		this.zdl = zdl;
	}
	public WarZone getWarzone() {
		return warzone;
	}
	public void setWarzone(WarZone warzone) {
		this.warzone = warzone;
	}
	public Ranked getRanked() {
		return ranked;
	}
	public void setRanked(Ranked ranked) {
		this.ranked = ranked;
	}
	public Normal getNormal() {
		return normal;
	}
	public void setNormal(Normal normal) {
		this.normal = normal;
	}
	public Aram getAram() {
		return aram;
	}
	public void setAram(Aram aram) {
		this.aram = aram;
	}
	public BotModel getBot() {
		return bot;
	}
	public void setBot(BotModel bot) {
		this.bot = bot;
	}
	public Map<String, String> getMostUsedHeros() {
		return mostUsedHeros;
	}
	public void setMostUsedHeros(Map<String, String> mostUsedHeros) {
		this.mostUsedHeros = mostUsedHeros;
	}
	public Map<String, String> getHeros() {
		return heros;
	}
	/**
	 * Passing null clears the map, and getHeros then returns null rather than an empty map.
	 */
	public void setHeros(Map<String, String> heros) {
		this.heros = heros;
	}
}
