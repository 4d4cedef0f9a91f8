/*
 * Lists the talents a hero can pick at one level. loadLevelDetail reads role_id, level, hero_name
 * and select_postion from the extras sent by TalentDetailActivity. It then filters the hero's
 * cached level data down to entries whose level equals the requested one. The matches are shown
 * through TalentLevelDetailAdapter under a header with the level and hero name, and select_postion
 * is passed to the adapter unchanged.
 */
package com.evvenix.hots.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.hots.R;
import com.evvenix.hots.GuideDataCache;
import com.evvenix.hots.adapter.TalentLevelDetailAdapter;
import com.evvenix.hots.bean.HeroTalentLevelBean;
import com.evvenix.hots.bean.HeroTalentLevelDetailArrayBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

public class TalentLevelDetailActivity extends BaseActivity {

	Intent intent;
	private ListView listView;
	private TalentLevelDetailAdapter adapter;
	private Bundle extras;
	private String roleId;
	private String level;
	private HeroTalentLevelDetailArrayBean heroTalents;
	private ArrayList<HeroTalentLevelBean> data;
	private String heroName;
	private String selectPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_talent_level_detail);
		setActionBar();
		this.setTitle("查看天赋");
		loadLevelDetail();
	}

	private void loadLevelDetail() {
		extras = getIntent().getExtras();
		if (null != extras) {

			roleId = extras.getString("role_id");
			level = extras.getString("level");
			heroName = extras.getString("hero_name");
			selectPosition = extras.getString("select_postion");
		}
		data = new ArrayList<HeroTalentLevelBean>();
		// The filter below keeps nothing when level is empty or null, leaving data empty.
		heroTalents = GuideDataCache.getHeroTalentLevelDetail(Integer.parseInt(roleId));
		if (null != heroTalents && null != heroTalents.getData()) {
			for (HeroTalentLevelBean heroTalent : heroTalents.getData()) {
				// Levels compare as strings, so "4" must equal getLevel() exactly.
				if (!TextUtils.isEmpty(level) && level.equals(heroTalent.getLevel())) {
					data.add(heroTalent);
				}
			}
		}

		listView = (ListView) findViewById(R.id.talent_level_listview);
		LinearLayout headerLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.talent_level_detail_header, listView, false);
		// The header is attached before any adapter, so it shows even when no talent matches.
		listView.addHeaderView(headerLayout, null, false);
		TextView levelView = (TextView) headerLayout.findViewById(R.id.talent_level);
		TextView nameView = (TextView) headerLayout.findViewById(R.id.hero_name);
		levelView.setText(level + "级天赋");
		nameView.setText(heroName);
		// With no matching talents no adapter is set and the list shows only the header.
		if (!data.isEmpty()) {
			adapter = new TalentLevelDetailAdapter(this, data,selectPosition);
			listView.setAdapter(adapter);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				ActivityNavigator.finishActivity(this);
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
