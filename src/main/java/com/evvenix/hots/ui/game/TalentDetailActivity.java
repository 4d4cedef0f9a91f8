/*
 * Shows one hero talent build: a header with the hero's avatar, name and types plus the build's
 * name, battlefield and texts, above a list with one row per talent level. initList reads role_id
 * and position from the intent extras, pulls the build, the hero and the per-level talent data
 * from GuideDataCache, and groups them into rows that TalentDetailAdapter renders. bindHeroHeader
 * fills the hero part of the header and relies on dhData being loaded first. Tapping a row opens
 * TalentLevelDetailActivity for that level, reading the same levels and levelDatas lists, so both
 * must stay index-aligned with the list rows.
 */
package com.evvenix.hots.ui.game;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.hots.R;
import com.evvenix.hots.GuideDataCache;
import com.evvenix.hots.adapter.TalentDetailAdapter;
import com.evvenix.hots.bean.HeroDetailBean;
import com.evvenix.hots.bean.HeroTalentDetailBean;
import com.evvenix.hots.bean.HeroTalentLevelBean;
import com.evvenix.hots.bean.HeroTalentLevelDetailArrayBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TalentDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	LinearLayout headerLayout;
	private ListView listView;
	private TalentDetailAdapter adapter;
	private Bundle extras;
	private String roleId;
	private HeroDetailBean dhData;
	private HeroTalentDetailBean heroTalentDetail;
	private HeroTalentLevelDetailArrayBean heroTalentLevelDetail;
	/**
	 * Tier levels kept as strings: they are compared with HeroTalentLevelBean.getLevel() and
	 * passed on as the "level" extra, and index i matches row i of levelDatas.
	 */
	private ArrayList<String> levels;
	/**
	 * One untyped list per row, holding the level string first, then every HeroTalentLevelBean at
	 * that level, and the build's text part for that level last; onItemClick relies on that last
	 * element.
	 */
	private ArrayList levelDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(getString(R.string.talent_detail));
		this.setContentView(R.layout.activity_talent_level_detail);
		setActionBar();
		initList();
	}

	private void initList() {
		extras = getIntent().getExtras();
		if (null != extras) {
			roleId = extras.getString("role_id");
			// Indexes the hero's talent build list in the cache, so it must match the index used
			// by the screen that sent it.
			int position = extras.getInt("position");
			heroTalentDetail = (HeroTalentDetailBean) GuideDataCache.getHeroTalent(Integer
					.parseInt(roleId)).getData().get(position);
			dhData = GuideDataCache.getHeroDetail(Integer.parseInt(roleId));
			heroTalentLevelDetail = GuideDataCache.getHeroTalentLevelDetail(Integer
					.parseInt(roleId));

		}
		levels = new ArrayList<String>();
		levels.add("1");
		levels.add("4");
		levels.add("7");
		levels.add("10");
		levels.add("13");
		levels.add("16");
		levels.add("20");

		// Splits the build text on dashes, and part i goes with levels[i], so "a-b" gives part "a"
		// for level "1" and part "b" for level "4".
		String[] talentDescs = heroTalentDetail.getTalent_desc().split("-");
		levelDatas = new ArrayList();

		// Without level data no rows are built and the list shows only the header.
		if (null != heroTalentLevelDetail && null != heroTalentLevelDetail.getData()) {

			for (int i = 0; i < talentDescs.length; i++) {
				ArrayList list = new ArrayList();
				list.add(levels.get(i));
				for (HeroTalentLevelBean levelBean : heroTalentLevelDetail.getData()) {
					if (levels.get(i).equals(levelBean.getLevel())) {
						list.add(levelBean);
					}
				}
				list.add(talentDescs[i]);
				levelDatas.add(list);
			}
		}

		adapter = new TalentDetailAdapter(levelDatas, this);

		listView = (ListView) findViewById(R.id.talent_level_listview);

		// Inflated with the ListView as parent so it gets list layout params, but not attached; it
		// is added below as a header.
		RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.activity_talent_detail, listView, false);

		bindHeroHeader(view);
		TextView talentDetailName = (TextView) view.findViewById(R.id.talent_detail_name);
		TextView talentBattle = (TextView) view.findViewById(R.id.talent_battle);
		TextView talentBattleDesr = (TextView) view.findViewById(R.id.talent_battle_desc);
		TextView talentSpeedRem = (TextView) view.findViewById(R.id.talent_speed_rem);

		talentDetailName.setText(heroTalentDetail.getName());
		// An empty battlefield name falls back to the public_battle string.
		if (TextUtils.isEmpty(heroTalentDetail.getBattlefield_name())) {
			talentBattle.setText(getResources().getString(R.string.public_battle));
		} else {
			talentBattle.setText(heroTalentDetail.getBattlefield_name());
		}
		talentBattleDesr.setText(heroTalentDetail.getDesc());
		talentSpeedRem.setText(heroTalentDetail.getTalent_desc());
		// Added before setAdapter, as older ListView versions require; the header is not
		// selectable and takes position 0.
		listView.addHeaderView(view, null, false);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	private void bindHeroHeader(View view) {
		TextView heroName = (TextView) view.findViewById(R.id.hero_name);
		BorderImageView heroAvater = (BorderImageView) view.findViewById(R.id.hero_avater);
		// Reads the theme's t_7 attribute so the avatar border colour follows the current theme.
		TypedArray imagearray = obtainStyledAttributes(new int[] { R.attr.t_7,
		});
		heroAvater.setBorderColor((imagearray.getColor(0, R.color.t_7)));
		ImageView type2Icon = (ImageView) view.findViewById(R.id.hero_type2_icon);
		TextView type1 = (TextView) view.findViewById(R.id.hero_type1);
		TextView type3 = (TextView) view.findViewById(R.id.hero_type3);

		// With no hero details the header's hero views keep their layout defaults.
		if (null != dhData) {
			ImageLoader.getInstance().displayImage(dhData.getAvatar(),
					heroAvater, AppConfig.plainOptions);

			ImageLoader.getInstance().displayImage(dhData.getType2_icon(),
					type2Icon, AppConfig.plainOptions);

			heroName.setText(dhData.getName());
			type1.setText(dhData.getType1());
			type3.setText(dhData.getType3());

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's home button closes the screen through ActivityNavigator instead of
			// the default handling.
			case android.R.id.home:
				ActivityNavigator.finishActivity(this);
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Position 0 is the header, so row n is levelDatas entry n-1; tapping position 2 picks
		// level "4" and the second text part.
		if (position >= 1) {
			Bundle args = new Bundle();
			args.putString("level", levels.get(position - 1));
			args.putString("role_id", roleId);
			args.putString("hero_name", dhData.getName());
			ArrayList list = (ArrayList) levelDatas.get(position - 1);
			if (!list.isEmpty()) {
				// The last element is the build's text part for this level, handed over under the
				// "select_postion" key that the receiver reads.
				String selectTalentPostion = (String) list.get(list.size() - 1);
				args.putString("select_postion", selectTalentPostion);
				ActivityNavigator.startActivity(getCurrentActivity(),
						TalentLevelDetailActivity.class, args);
			}
		}
	}
}
