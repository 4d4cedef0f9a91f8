/*
 * Finds the monster in GuideDataCache by an integer extra and fills the icon, name and drop views,
 * also using the name as the screen title.
 */
package com.evvenix.hots.ui.game;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.hots.GuideDataCache;
import com.evvenix.hots.R;
import com.evvenix.hots.bean.MonsterListBean;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A monster of a battlefield, the extra monster_id: its icon, name and what defeating it gives.
 */
public class MonsterDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monster_detail);
		setActionBar();
		// A missing extra reads as 0. If the cache returns null, the layout keeps its defaults and
		// the title is left unchanged.
		MonsterListBean.MonsterBean monster = GuideDataCache.getMonster(getIntent().getIntExtra("monster_id", 0));
		if (monster != null) {
			setTitle(monster.getName());
			ImageLoader.getInstance().displayImage(monster.getIcon(),
					(ImageView) findViewById(R.id.monster_detail_icon), AppConfig.plainOptionsB);
			((TextView) findViewById(R.id.monster_detail_name)).setText(monster.getName());
			((TextView) findViewById(R.id.monster_detail_drop)).setText(monster.getDrop());
		}
	}
}
