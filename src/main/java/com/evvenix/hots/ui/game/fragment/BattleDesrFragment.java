/*
 * Builds a scrollable description of one battlefield: its rules, its ways to play and the heroes
 * listed for it, each added as an inflated row under its own container. onCreateView inflates the
 * scroll view and keeps the inflater; onActivityCreated then calls loadBattle, which looks up the
 * battle by the battle_id argument in GuideDataCache and appends one row per rule, play and hero.
 * Hero rows reuse the rule row layout, show the hero's cached avatar and name, and open
 * RoleTabHostActivity when tapped. An optional drag listener given to the constructor is updated
 * on each touch of the scroll view.
 */
package com.evvenix.hots.ui.game.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.hots.R;
import com.evvenix.hots.GuideDataCache;
import com.evvenix.hots.bean.BattleBean;
import com.evvenix.hots.bean.HeroBean;
import com.evvenix.hots.ui.game.RoleTabHostActivity;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BattleDesrFragment extends BaseFragment {
	private ScrollView scrollView;

	private BattleBean battle;
	private LinearLayout rulesLayout;
	private LinearLayout playsLayout;
	private LinearLayout heroesLayout;
	private LayoutInflater inflater;
	/**
	 * Stays null when the no-argument constructor is used, and the touch handler then does
	 * nothing.
	 */
	private github.chenupt.dragtoplayout.a.a_2 dragListener = null;

	public BattleDesrFragment(github.chenupt.dragtoplayout.a.a_2 listener) {
		super();
		dragListener = listener;
	}

	/**
	 * Used when the fragment is created without a listener, for example when the framework
	 * recreates it.
	 */
	public BattleDesrFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		scrollView = (ScrollView) inflater
				.inflate(R.layout.fragment_battle_desr, container, false);
		// On each touch the boolean returned by a for the scroll view is forwarded to the
		// listener's b; returning false lets the scroll view still handle the touch itself.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != dragListener) {
					if (!github.chenupt.dragtoplayout.a.a(scrollView)) {
						dragListener.b(false);
					} else {
						dragListener.b(true);
					}
				}
				return false;
			}
		});
		return scrollView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here because loadBattle needs scrollView and inflater, which onCreateView has
		// already set.
		loadBattle();
	}

	private void loadBattle() {
		Bundle args = getArguments();
		// Missing arguments or an unknown battle id leave all three sections empty.
		if (null != args) {
			battle = GuideDataCache.getBattle(args.getInt("battle_id"));
			if (null != battle) {

				rulesLayout = (LinearLayout) scrollView.findViewById(R.id.rules);
				if (null != battle.getRule()) {
					for (BattleBean.BattleRuleBean rule : battle.getRule()) {
						addRuleView(rule);
					}
				}

				playsLayout = (LinearLayout) scrollView.findViewById(R.id.plaies);
				if (null != battle.getPlay()) {
					for (BattleBean.BattlePlayBean play : battle.getPlay()) {
						addPlayView(play);
					}
				}

				heroesLayout = (LinearLayout) scrollView.findViewById(R.id.heroes);
				if (null != battle.getHero()) {
					for (BattleBean.BattleHeroBean hero : battle.getHero()) {
						addHeroView(hero);
					}
				}
			}
		}
	}

	private void addRuleView(BattleBean.BattleRuleBean rule) {
		// Inflated against its container for layout params, but attached only by addView at the
		// end.
		View v = inflater.inflate(R.layout.item_battle_rule, rulesLayout, false);

		ImageView iconView = (ImageView) v.findViewById(R.id.rule_icon);
		ImageLoader.getInstance().displayImage(rule.getPic(), iconView,
				AppConfig.plainOptions);

		TextView titleView = (TextView) v.findViewById(R.id.rule_title);
		titleView.setText(rule.getName());

		TextView desrView = (TextView) v.findViewById(R.id.rule_desr);
		desrView.setText(rule.getDesc());

		rulesLayout.addView(v);
	}

	private void addPlayView(BattleBean.BattlePlayBean play) {
		View v = inflater.inflate(R.layout.item_battle_play, playsLayout, false);

		TextView titleView = (TextView) v.findViewById(R.id.play_title);
		titleView.setText(play.getName());

		TextView desrView = (TextView) v.findViewById(R.id.play_desr);
		desrView.setText(play.getDesc());

		playsLayout.addView(v);
	}

	private void addHeroView(final BattleBean.BattleHeroBean hero) {
		View v = inflater.inflate(R.layout.item_battle_rule, heroesLayout, false);

		BorderImageView iconView = (BorderImageView) v.findViewById(R.id.rule_icon);
		// A 1 dp border, converted to pixels for the screen density.
		iconView.setBorderWidth(DisplayUtil.dip2px(getActivity(), 1.0F));
		TypedArray imagearray = getActivity().obtainStyledAttributes(new int[] { R.attr.t_3,
		});
		iconView.setBorderColor((imagearray.getColor(0, R.color.t_3)));
		// Recycled right after reading the one colour it holds.
		imagearray.recycle();

		TextView titleView = (TextView) v.findViewById(R.id.rule_title);

		TextView desrView = (TextView) v.findViewById(R.id.rule_desr);

		desrView.setText(hero.getDesc());

		// A role id that does not parse leaves this null: the row is still added with its
		// description, but without avatar, name or click action.
		HeroBean heroBean = null;
		try {
			heroBean = GuideDataCache.getHero(Integer.parseInt(hero.getRole_id()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (null != heroBean) {
			ImageLoader.getInstance().displayImage(heroBean.getAvatar(), iconView,
					AppConfig.plainOptionsB);
			titleView.setText(heroBean.getName());
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					// The role id is passed on as a string under the key RoleTabHostActivity
					// reads.
					args.putString("VIEWTEMPLET_PARAM_ID", hero.getRole_id());
					ActivityNavigator.startActivity(getActivity(), RoleTabHostActivity.class, args);
				}
			});
		}
		heroesLayout.addView(v);
	}
}
