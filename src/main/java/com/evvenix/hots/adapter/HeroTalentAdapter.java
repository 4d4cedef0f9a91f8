/*
 * Lists a hero's recommended talent builds. Each row shows the build's name, battlefield,
 * description and raw talent string, plus up to seven talent icons. getTalentPics produces the
 * icons by splitting the talent string on "-". Each part is a 1-based choice among the hero's
 * talents at the matching level, taken from GuideDataCache's per-hero talent level data.
 */
package com.evvenix.hots.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.hots.GuideDataCache;
import com.evvenix.hots.R;
import com.evvenix.hots.bean.HeroTalentDetailBean;
import com.evvenix.hots.bean.HeroTalentLevelBean;
import com.evvenix.hots.bean.HeroTalentLevelDetailArrayBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HeroTalentAdapter extends BaseAdapter {
	/**
	 * Rebuilt on every getTalentPics call. It holds the seven talent levels in order, matched by
	 * position to the parts of the talent string.
	 */
	private ArrayList<String> levelKeys;
	private ArrayList<HeroTalentDetailBean> talents;
	private Activity activity;

	public HeroTalentAdapter(ArrayList<HeroTalentDetailBean> talents, Activity activity) {
		this.talents = talents;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return talents.size();
	}

	@Override
	public Object getItem(int position) {
		return talents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeroTalentViewHolder holder = null;
		// Rows are recycled through the view tag; a new holder is built only when no view is
		// offered for reuse.
		if (convertView == null) {
			holder = new HeroTalentViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.fragment_talent_list_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.frag_talent_name);
			holder.battleView = (TextView) convertView.findViewById(R.id.frag_talent_battle);
			holder.descView = (TextView) convertView.findViewById(R.id.frag_talent_desc);
			holder.speedView = (TextView) convertView.findViewById(R.id.frag_speed_rem);
			holder.picView1 = (ImageView) convertView.findViewById(R.id.pic_1);
			holder.picView2 = (ImageView) convertView.findViewById(R.id.pic_2);
			holder.picView3 = (ImageView) convertView.findViewById(R.id.pic_3);
			holder.picView4 = (ImageView) convertView.findViewById(R.id.pic_4);
			holder.picView5 = (ImageView) convertView.findViewById(R.id.pic_5);
			holder.picView6 = (ImageView) convertView.findViewById(R.id.pic_6);
			holder.picView7 = (ImageView) convertView.findViewById(R.id.pic_7);
			convertView.setTag(holder);
		} else {
			holder = (HeroTalentViewHolder) convertView.getTag();
		}

		if (talents == null) {
			return null;
		}
		HeroTalentDetailBean bean = talents.get(position);
		ArrayList<String> list = getTalentPics(bean.getTalent_desc().split("-"), bean.getRole_id());
		// This expects seven entries whenever the list is not empty; shorter lists are padded
		// with blank entries.
		if (!list.isEmpty()) {
			while (list.size() < 7) {
				list.add(" ");
			}
			ImageLoader.getInstance().displayImage(list.get(0), holder.picView1, AppConfig.plainOptions);
			ImageLoader.getInstance().displayImage(list.get(1), holder.picView2, AppConfig.plainOptions);
			ImageLoader.getInstance().displayImage(list.get(2), holder.picView3, AppConfig.plainOptions);
			ImageLoader.getInstance().displayImage(list.get(3), holder.picView4, AppConfig.plainOptions);
			ImageLoader.getInstance().displayImage(list.get(4), holder.picView5, AppConfig.plainOptions);
			ImageLoader.getInstance().displayImage(list.get(5), holder.picView6, AppConfig.plainOptions);
			ImageLoader.getInstance().displayImage(list.get(6), holder.picView7, AppConfig.plainOptions);
		}
		holder.nameView.setText(bean.getName());
		// An empty or null battlefield name shows the shared public battlefield string instead.
		if (TextUtils.isEmpty(bean.getBattlefield_name())) {
			holder.battleView.setText(activity.getResources().getString(R.string.public_battle));
		} else {
			holder.battleView.setText(bean.getBattlefield_name());
		}
		holder.descView.setText(bean.getDesc());
		holder.speedView.setText(bean.getTalent_desc());
		return convertView;
	}

	static class HeroTalentViewHolder {
		private TextView nameView;
		private TextView battleView;
		private TextView speedView;
		private TextView descView;
		private ImageView picView1;
		private ImageView picView2;
		private ImageView picView3;
		private ImageView picView4;
		private ImageView picView5;
		private ImageView picView6;
		private ImageView picView7;
	}

	/**
	 * Worked example: descs "2-1-3" gives the pic of the second talent listed at level 1, the
	 * first at level 4 and the third at level 7. A part below 1, or larger than the number of
	 * talents at its level, adds a blank entry. The result is empty when the hero has no talent
	 * level data.
	 */
	private ArrayList<String> getTalentPics(String[] descs, String id) {
		levelKeys = new ArrayList<String>();
		levelKeys.add("1");
		levelKeys.add("4");
		levelKeys.add("7");
		levelKeys.add("10");
		levelKeys.add("13");
		levelKeys.add("16");
		levelKeys.add("20");

		ArrayList<String> pics = new ArrayList<String>();
		// The role id must parse as an int. GuideDataCache keeps the level data per hero, so rows
		// for the same hero do not reread the asset.
		HeroTalentLevelDetailArrayBean talentLevel = GuideDataCache.getHeroTalentLevelDetail(Integer.parseInt(id));
		if (talentLevel == null || talentLevel.getData() == null) {
			return pics;
		}
		for (int i = 0; i < descs.length; i++) {
			ArrayList<HeroTalentLevelBean> list = new ArrayList<HeroTalentLevelBean>();
			// Talents are kept in the order they appear in the data, and that order decides what
			// choice 1, 2 and so on mean.
			for (HeroTalentLevelBean bean : talentLevel.getData()) {
				if (levelKeys.get(i).equals(bean.getLevel())) {
					list.add(bean);
				}
			}
			if (!list.isEmpty()) {
				if (list.size() >= Integer.parseInt(descs[i]) && Integer.parseInt(descs[i]) >= 1) {
					pics.add(list.get(Integer.parseInt(descs[i]) - 1).getPic());
				} else {
					pics.add(" ");
				}
			}
		}
		return pics;
	}

}
