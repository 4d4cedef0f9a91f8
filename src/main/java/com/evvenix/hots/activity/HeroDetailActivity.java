/*
 * Shows one hero's details. loadIntentData sets the title and looks the hero up in HeroDataHelper
 * by the "heroid" extra. bindViews then fills the name, English name, attribute, skill, gift and
 * intro texts and starts loading the picture. When there are no extras, no id or no matching hero,
 * the views stay as laid out and only the back button acts.
 */
package com.evvenix.hots.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AnalyticsHelper;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.HeroDataHelper;
import com.evvenix.base.ImageLoader;
import com.evvenix.hots.R;
import com.evvenix.model.HeroModel;

public class HeroDetailActivity extends BaseActivity {

	private HeroModel.HeroMasterModel hero;
	/**
	 * Static, so one loader is shared by all instances of this screen.
	 */
	public static ImageLoader imageLoader = new ImageLoader();
	private static String picDir = "hero/pic/heros/";
	private ImageLoader.ImageLoadCallback displayOptions = new DefaultImageCallback();
	private String heroId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hero_detail);
		// Must follow setContentView, because it looks up the title view from the layout.
		loadIntentData();
		if (hero != null) {
			bindViews();
		}
		findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	private void bindViews() {
		if (this.hero != null) {
			TextView heroName = (TextView) this.findViewById(R.id.hero_name);
			TextView enName = (TextView) this.findViewById(R.id.hero_enname);
			TextView atr = (TextView) this.findViewById(R.id.hero_attr);
			TextView skill = (TextView) this.findViewById(R.id.hero_skill);
			TextView gift = (TextView) this.findViewById(R.id.hero_gift);
			TextView intro = (TextView) this.findViewById(R.id.hero_intro);
			final ImageView heroImg = (ImageView) this
					.findViewById(R.id.hero_img);
			heroImg.setBackgroundResource(R.drawable.albums_default);
			// Any exception from reading the link or starting the load is logged and skipped, so
			// the text fields below are still filled.
			try {
				String picLink = hero.getPic();
				imageLoader.display(heroImg, picLink, displayOptions);
			} catch (Exception e) {
				Log.d("下载图片出错", "空地址");
			}
			heroName.setText(hero.getName());
			enName.setText(hero.getEnname());
			atr.setText(hero.getAttr());
			skill.setText(hero.getSkill());
			gift.setText(hero.getGift());
			intro.setText(hero.getIntro());
		}
	}

	private void loadIntentData() {
		TextView title = (TextView) findViewById(R.id.cattype);
		title.setText("英雄详情");
		if (getIntent() != null && getIntent().getExtras() != null) {
			heroId = getIntent().getExtras().getString("heroid");
			// Without an id no lookup is made, hero stays null and onCreate skips bindViews.
			if (heroId != null) {
				hero = HeroDataHelper.findHero(heroId);
			}
		}
	    
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onActivityPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	      AnalyticsHelper.onActivityResume(this);
	}
}
