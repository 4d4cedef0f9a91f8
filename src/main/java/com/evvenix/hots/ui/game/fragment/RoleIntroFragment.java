/*
 * Builds one hero's detail page from data held in GuideDataCache. onCreate reads the hero id from
 * the fragment arguments and loads the hero, any related heroes, the basic skills, the ultimate
 * skills and the skins; onCreateView then inflates the layout and fills it. A level seek bar
 * drives every attribute value, computed as base plus (level − 1) times the per-level increase.
 * The skill and skin strips are rows of BorderImageView whose view id equals the list index, so
 * each click handler maps a tapped view back to its list entry. Two ShortVideoView previews share
 * lifecycle handling, and starting one stops the other.
 */
package com.evvenix.hots.ui.game.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.AppConfig;
import com.evvenix.corelib.widget.ShortVideoView;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.hots.GuideDataCache;
import com.evvenix.hots.R;
import com.evvenix.hots.bean.HeroDetailBean;
import com.evvenix.hots.bean.HeroSkillBean;
import com.evvenix.hots.bean.HeroSkinBean;
import com.evvenix.hots.ui.view.RoleIntroView;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RoleIntroFragment extends BaseFragment {
    /**
     * Stays null when the argument is missing or not a number; bindHero then leaves the whole
     * layout unbound.
     */
    private HeroDetailBean hero;
	/**
	 * Basic, ultimate and skin lists come from the cache; each strip view's id is its index in the
	 * matching list, and the click handlers rely on that.
	 */
	private ArrayList<HeroSkillBean.HeroSkillDetailBean> basicSkills;
	private ArrayList<HeroSkillBean.HeroSkillDetailBean> ultimateSkills;
	private ArrayList<HeroSkinBean.HeroSkinDetailBean> skins;
    /**
     * Created in createListeners, which must run before bindHero attaches them to the views.
     */
    private SeekBar.OnSeekBarChangeListener levelChangeListener;
    private View.OnClickListener levelClickListener;
    private SeekBar levelSeekBar;
    private TextView levelView;
    /**
     * Index into relativeHeroes of the checked RoleIntroView; its default of 0 matches the first
     * view, which bindRelatives checks when building the row.
     */
    private int selectedRelativeIndex;
    /**
     * Non-null only when the hero has a non-empty relative_role; entries are stored as the cache
     * returns them, so an entry may be null.
     */
    private ArrayList<HeroDetailBean> relativeHeroes ;
    /**
     * Both video views are assigned in bindSkills only when a hero was loaded, so every lifecycle
     * method null-checks them.
     */
    private ShortVideoView basicSkillVideo;
    private ShortVideoView ultimateSkillVideo;
    private ScrollView scrollView;
    private boolean firstStart = true;
    @Override
    public void onStart() {
        super.onStart();
        if (scrollView != null && firstStart) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollView != null && getActivity() != null
                            && !getActivity().isFinishing()) {
                        scrollView.scrollTo(0, 0);
                    }
                }
            }, 100L);
            firstStart = false;
        }
    }
    
	@Override
	public void onResume() {
		super.onResume();
		if (basicSkillVideo != null) {
			basicSkillVideo.resume();
		}
		if (ultimateSkillVideo != null) {
			ultimateSkillVideo.resume();
		}
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basicSkillVideo != null) {
            basicSkillVideo.release();
        }
        if (ultimateSkillVideo != null) {
            ultimateSkillVideo.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (basicSkillVideo != null) {
            basicSkillVideo.pause();
        }
        if (ultimateSkillVideo != null) {
            ultimateSkillVideo.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One-based level; it always equals the seek bar progress plus one, so progress 0 means level
     * 1.
     */
    private int level = 1;

	private TextView bloodView;

	private TextView magicView;

	private TextView attackView;

	private TextView attackSpeedView;

	private TextView rangeView;

	private TextView moveSpeedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadHero();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment machinery adds the returned view
		// to the container itself.
		mView = inflater.inflate(R.layout.fragment_role_intro, container,
				false);
		setupViews();
		return mView;
	}

	private void setupViews() {
		// Order matters: bindHero attaches levelClickListener and levelChangeListener, which would
		// still be null if createListeners ran second.
		createListeners();
		bindHero();
	}

	private void bindHero() {
		if (hero != null) {
			TextView heroName = (TextView) mView.findViewById(R.id.hero_name);
			BorderImageView avater = (BorderImageView) mView.findViewById(R.id.hero_avater);
			// Reads the theme attribute t_7 and uses it as the avatar border color; the skill and
			// skin strips use the same attribute for their selected item.
			TypedArray a = getActivity().obtainStyledAttributes(
					new int[] { R.attr.t_7 });
			avater.setBorderColor(a.getColor(0, R.color.t_7));
			ImageView type2Icon = (ImageView) mView
					.findViewById(R.id.hero_type2_icon);
			TextView NickName = (TextView) mView.findViewById(R.id.hero_nick_name);
			TextView type1 = (TextView) mView.findViewById(R.id.hero_type1);
			TextView type3 = (TextView) mView.findViewById(R.id.hero_type3);
			TextView gold = (TextView) mView.findViewById(R.id.hero_gold);
			TextView money = (TextView) mView.findViewById(R.id.hero_money);
			TextView desc = (TextView) mView.findViewById(R.id.hero_desc);

			heroName.setText(hero.getName());
			NickName.setText(hero.getNickname());
			
			ImageLoader.getInstance().displayImage(hero.getAvatar(),
					avater, AppConfig.plainOptionsD);
			ImageLoader.getInstance().displayImage(hero.getType2_icon(),
					type2Icon, AppConfig.plainOptionsD);

			type1.setText(hero.getType1());
			type3.setText(hero.getType3());
			gold.setText(hero.getGold());
			money.setText(hero.getMoney());
			desc.setText(hero.getDesc());
			ImageView abilityImage = (ImageView) mView
					.findViewById(R.id.role_intro_ablity_iv);
			ImageLoader.getInstance().displayImage(hero.getAbility_pic(),
					abilityImage, AppConfig.plainOptionsD);

			ImageView levelSubView = (ImageView) mView
					.findViewById(R.id.role_atrribute_sub_iv);
			ImageView levelAddView = (ImageView) mView
					.findViewById(R.id.role_atrribute_add_iv);
			levelView = (TextView) mView
					.findViewById(R.id.role_atrribute_level_tv);
			levelSeekBar = (SeekBar) mView.findViewById(R.id.role_attribute_level_sb);

			bloodView = (TextView) mView.findViewById(R.id.role_attribute_blood_tv);
			magicView = (TextView) mView.findViewById(R.id.role_attribute_magic_tv);
			attackView = (TextView) mView.findViewById(R.id.role_attribute_attack_tv);
			attackSpeedView = (TextView) mView.findViewById(R.id.role_attribute_attackspeed_tv);
			rangeView = (TextView) mView.findViewById(R.id.role_attribute_range_tv);
			moveSpeedView = (TextView) mView.findViewById(R.id.role_attribute_movespeed_tv);
			// Both the minus and plus icons share one listener, which tells them apart by view id.
			levelSubView.setOnClickListener(levelClickListener);
			levelAddView.setOnClickListener(levelClickListener);
			levelSeekBar.setOnSeekBarChangeListener(levelChangeListener);
			// Takes the starting level from the seek bar's progress in the layout instead of
			// assuming 1, so the text and the bar agree from the start.
			level = levelSeekBar.getProgress() + 1;
			levelView.setText(level + getString(R.string.role_attribute_level));
			
            // Each branch fills the attribute rows exactly once: directly for a single hero, or
            // through bindRelatives, which ends by calling updateAttributes for the first related
            // hero.
            if (relativeHeroes == null || relativeHeroes.size() == 0) {
                updateAttributes(level);
            } else {
                bindRelatives();
            }

            ImageView specialImage = (ImageView) mView.findViewById(R.id.role_intro_special_iv);
            TextView specialName = (TextView) mView.findViewById(R.id.role_intro_special_name);
            TextView specialCd = (TextView) mView.findViewById(R.id.role_intro_special_cd);
            TextView specialDesc = (TextView) mView.findViewById(R.id.role_intro_special_descript);
            ImageLoader.getInstance().displayImage(hero.getSpecial_icon(), specialImage,
                    AppConfig.plainOptionsD);
            specialName.setText(hero.getSpecial_name());
            // The special ability hides its cooldown line when the value is empty, while the mount
            // cooldown below is always formatted, even from empty text.
            if (TextUtils.isEmpty(hero.getSpecial_cold())) {
                specialCd.setVisibility(View.GONE);
            } else {
                specialCd.setText(String.format(getString(R.string.role_other_cd),
                        hero.getSpecial_cold()));
            }
            specialDesc.setText(hero.getSpecial_desc());

            ImageView rideImage = (ImageView) mView.findViewById(R.id.role_intro_ride_iv);
            TextView rideName = (TextView) mView.findViewById(R.id.role_intro_ride_name);
            TextView rideCd = (TextView) mView.findViewById(R.id.role_intro_ride_cd);
            TextView rideDesc = (TextView) mView.findViewById(R.id.role_intro_ride_descript);
            ImageLoader.getInstance().displayImage(hero.getRide_icon(), rideImage,
                    AppConfig.plainOptionsD);
            rideName.setText(hero.getRide_name());
            rideCd.setText(String.format(getString(R.string.role_other_cd), hero.getRide_cold()));
            rideDesc.setText(hero.getRide_desc());
			// Skills and skins are bound last, after the header, attributes and ability sections
			// are filled.
			bindSkills();
		}
	}

    /**
     * Adds one selectable RoleIntroView per related hero to a row that is hidden until now;
     * tapping one switches the attribute values to that hero at the current level.
     */
    private void bindRelatives() {
        if (relativeHeroes == null || relativeHeroes.size() == 0) {
            return;
        }

        final LinearLayout multiLayout = (LinearLayout) mView.findViewById(R.id.role_intro_multi_ll);
        multiLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.ridedetail_lib_margin);

        View.OnClickListener layoutClickLister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the item that is already selected does nothing.
                if (v.isSelected()) {
                    return;
                }
                if (relativeHeroes == null || relativeHeroes.size() == 0) {
                    return;
                }
                // The view id is the list index set when the row was built, so this looks up the
                // tapped hero directly.
                HeroDetailBean selectedHero = relativeHeroes.get(v.getId());
                if (selectedHero == null) {
                    return;
                }

                selectedRelativeIndex = v.getId();

                // Checks only the tapped view and unchecks every other one, so exactly one related
                // hero appears selected.
                for (int i = 0; i < multiLayout.getChildCount(); i++) {
                    RoleIntroView roleView = (RoleIntroView) multiLayout.getChildAt(i);
                    if (roleView.getId() == v.getId()) {
                        roleView.setChecked(true);
                    } else {
                        roleView.setChecked(false);
                    }
                }
                // Recomputes with the current seek bar level so the newly selected hero is shown
                // at the same level as before.
                updateAttributes(level);
            }
        };
        for (int i = 0; i < relativeHeroes.size(); i++) {
            RoleIntroView view = new RoleIntroView(getActivity());
            // The id doubles as the list index; for example, the third related hero gets id 2, and
            // relativeHeroes.get(2) finds it again on click.
            view.setId(i);
            if (i == 0) {
            	view.setChecked(true);
            } else {
            	view.setChecked(false);
            }
            view.setOnClickListener(layoutClickLister);
            HeroDetailBean detailBean = relativeHeroes.get(i);
            // A null entry still gets a view, but without a name or picture.
            if (detailBean != null) {
            	view.setName(detailBean.getName());
            	view.setPic(detailBean.getPic());
            }
            multiLayout.addView(view, i, params);
        }
        
        // Fills the attribute rows for index 0, the item checked above.
        updateAttributes(level);
    }

    /**
     * Builds the basic skill, ultimate skill and skin strips and wires their click handlers; each
     * strip preselects and displays its first entry.
     */
    private void bindSkills() {
        final HorizontalScrollView basicSkillHs = (HorizontalScrollView) mView
                .findViewById(R.id.role_intro_basicskill_hs);
        final LinearLayout basicSkillLayout = (LinearLayout) mView
                .findViewById(R.id.role_intro_basicskill_ll);
        final LinearLayout ultimateSkillLayout = (LinearLayout) mView
                .findViewById(R.id.role_intro_ultimateskill_ll);
        final LinearLayout skinLayout = (LinearLayout) mView
                .findViewById(R.id.role_intro_skin_ll);
        // Every strip icon is a square of role_skill_img_size with a left margin between icons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
                .getDimensionPixelOffset(R.dimen.role_skill_img_size), getResources()
                .getDimensionPixelOffset(R.dimen.role_skill_img_size));
        final TypedArray a = getActivity().obtainStyledAttributes(
                new int[] { R.attr.t_7 });
        params.gravity = Gravity.CENTER;
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.ridedetail_lib_margin);

        final TextView basicSkillMagic = (TextView) mView.findViewById(R.id.role_intro_basicskill_magic);
        final TextView basicSkillCd = (TextView) mView.findViewById(R.id.role_intro_basicskill_cd);
        final TextView basicSkillDescript = (TextView) mView
                .findViewById(R.id.role_intro_basicskill_descript);
        final TextView basicSkillName = (TextView) mView.findViewById(R.id.role_intro_basicskill_name);
        final TextView basicSkillUseful = (TextView) mView
                .findViewById(R.id.role_intro_basicskill_useful);
        basicSkillVideo = (ShortVideoView) mView
                .findViewById(R.id.role_intro_basicskill_vedio);

        final TextView ultimateSkillMagic = (TextView) mView
                .findViewById(R.id.role_intro_ultimateskill_magic);
        final TextView ultimateSkillCd = (TextView) mView
                .findViewById(R.id.role_intro_ultimateskill_cd);
        final TextView ultimateSkillDescript = (TextView) mView
                .findViewById(R.id.role_intro_ultimateskill_descript);
        final TextView ultimateSkillName = (TextView) mView
                .findViewById(R.id.role_intro_ultimateskill_name);
        final TextView ultimateSkillUseful = (TextView) mView
                .findViewById(R.id.role_intro_ultimateskill_useful);
        ultimateSkillVideo = (ShortVideoView) mView
                .findViewById(R.id.role_intro_ultimateskill_vedio);
        final TextView skinName = (TextView) mView.findViewById(R.id.role_intro_skin_name);
        final ImageView skinImageView = (ImageView) mView.findViewById(R.id.role_intro_skin_iv);
        // Sizes the large skin image from the screen width: for a 1080 px screen, (1080 − 60) /
        // 2.05 is about 497.6, which the cast truncates to 497 px, used as the height.
        int imgWidth = (int)((DisplayUtil.getScreenWidth(getActivity()) - 60) / 2.05);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) skinImageView.getLayoutParams();
        lp.height = imgWidth;
        skinImageView.setLayoutParams(lp);
		// Plays the basic skill video only with a network connection, and only then stops the
		// ultimate video, so at most one preview plays at a time.
		ShortVideoView.OnPlayListener basicSkillVideoListener = new ShortVideoView.OnPlayListener() {

			@Override
			public void onPlay() {
				if (checkNetwork()) {
					if (ultimateSkillVideo != null) {
						ultimateSkillVideo.stop();
					}
					basicSkillVideo.play();
				}
			}
		};

        // Stops the basic video first, even without a network, then plays the ultimate video only
        // if the network check passes.
        ShortVideoView.OnPlayListener ultimateSkillVideoListener = new ShortVideoView.OnPlayListener() {

			@Override
			public void onPlay() {
				if(basicSkillVideo != null){
					basicSkillVideo.stop();
				}
				if (checkNetwork()) {
					ultimateSkillVideo.play();
				}
			}
        };
		basicSkillVideo.setOnPlayListener(basicSkillVideoListener);
		ultimateSkillVideo.setOnPlayListener(ultimateSkillVideoListener);

        // Switches the basic skill detail panel to the tapped icon and moves the themed border
        // onto it.
        View.OnClickListener basicSkillClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    return;
                }
                // Scrolls so the tapped icon sits at the left edge, assuming equal icon widths;
                // for example, icons 120 px wide and id 3 give x = 360.
                int offSet = v.getWidth();
                int x = v.getId() * offSet;
                basicSkillHs.scrollTo(x, 0);

                if (basicSkills != null && basicSkills.size() > 0) {
                    HeroSkillBean.HeroSkillDetailBean detailBean = basicSkills.get(v.getId());
                    if (detailBean != null) {
                        String magicText = "N/A";
                        String magic = detailBean.getMagic();
                        // An empty magic value shows "N/A"; a value starting with "#" is parsed by
                        // resolveMagicText, which also relabels the magic captions.
                        if (TextUtils.isEmpty(magic)) {
                            magic = magicText;
                        } else if (magic.startsWith("#")) {
                            magic = resolveMagicText(magic);
                        }
                        basicSkillMagic.setText(magic);

                        String cd = detailBean.getCold();
                        if (TextUtils.isEmpty(cd)) {
                            cd = magicText;
                        }
                        // The cooldown always gets " S" appended, so an empty cooldown reads "N/A
                        // S".
                        basicSkillCd.setText(cd + " S");

                        basicSkillDescript.setText(detailBean.getDesc());

                        basicSkillName.setText(detailBean.getName() + detailBean.getKey());
                        basicSkillUseful.setText(getString(R.string.role_skill_useful)
                                + detailBean.getTips());

                        // Stops the current video before changing its preview and URL, so the old
                        // clip does not keep playing under the new skill's details.
                        basicSkillVideo.stop();
						basicSkillVideo.setPreviewImage(detailBean.getVideo_pic());
                        basicSkillVideo.setVideoUrl(detailBean.getVideo());
                    } else {
                        basicSkillMagic.setText("");
                        basicSkillCd.setText("");
                        basicSkillDescript.setText("");
                        basicSkillName.setText("");
                        basicSkillUseful.setText("");

                        basicSkillVideo.setVideoUrl("");
                    }
                }

                // Only the tapped icon keeps the themed border and the selected state; the others
                // get border color 0 and are deselected, which the isSelected check at the top
                // relies on.
                for (int i = 0; i < basicSkillLayout.getChildCount(); i++) {
                    BorderImageView child = (BorderImageView) basicSkillLayout.getChildAt(i);
                    if (child.getId() == v.getId()) {
                        child.setBorderColor(a.getColor(0, R.color.t_7));
                        child.setSelected(true);
                    } else {
                        child.setBorderColor(0);
                        child.setSelected(false);
                    }
                }
            }
        };

        // Does the same as the basic skill handler for the ultimate strip, except that it does not
        // scroll its container.
        View.OnClickListener ultimateSkillClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    return;
                }

                if (ultimateSkills != null && ultimateSkills.size() > 0) {
                    HeroSkillBean.HeroSkillDetailBean detailBean = ultimateSkills.get(v.getId());
                    if (detailBean != null) {
                        String magicText = "N/A";
                        String magic = detailBean.getMagic();
                        if (TextUtils.isEmpty(magic)) {
                            magic = magicText;
						} else if (magic.startsWith("#")) {
                            magic = resolveMagicText(magic);
						}
                        ultimateSkillMagic.setText(magic);

                        String cd = detailBean.getCold();
                        if (TextUtils.isEmpty(cd)) {
                        	cd = magicText;
                        }
                        ultimateSkillCd.setText(cd + " S");

                        ultimateSkillDescript.setText(detailBean.getDesc());

                        ultimateSkillName.setText(detailBean.getName() + detailBean.getKey());
                        ultimateSkillUseful.setText(getString(R.string.role_skill_useful)
                                + detailBean.getTips());

                        ultimateSkillVideo.stop();
						ultimateSkillVideo.setPreviewImage(detailBean.getVideo_pic());
                        ultimateSkillVideo.setVideoUrl(detailBean.getVideo());
                    } else {
                        ultimateSkillMagic.setText("");
                        ultimateSkillCd.setText("");
                        ultimateSkillDescript.setText("");
                        ultimateSkillName.setText("");
                        ultimateSkillUseful.setText("");

                        ultimateSkillVideo.setVideoUrl("");
                    }
                }

                for (int i = 0; i < ultimateSkillLayout.getChildCount(); i++) {
                    BorderImageView child = (BorderImageView) ultimateSkillLayout.getChildAt(i);
                    if (child.getId() == v.getId()) {
                        child.setBorderColor(a.getColor(0, R.color.t_7));
                        child.setSelected(true);
                    } else {
                        child.setBorderColor(0);
                        child.setSelected(false);
                    }
                }
            }
        };

        // Shows the tapped skin's name and its large picture in the sized image view; the small
        // picture is used only for the strip icon.
        View.OnClickListener skinListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    return;
                }

                if (skins != null && skins.size() > 0) {
                    HeroSkinBean.HeroSkinDetailBean detailBean = skins.get(v.getId());
                    if (detailBean != null) {
                        skinName.setText(detailBean.getName());
                        ImageLoader.getInstance().displayImage(detailBean.getPic_big(),
                                skinImageView, AppConfig.plainOptionsD);
                    } else {
                        skinName.setText("");
                    }
                }

                for (int i = 0; i < skinLayout.getChildCount(); i++) {
                    BorderImageView child = (BorderImageView) skinLayout.getChildAt(i);
                    if (child.getId() == v.getId()) {
                        child.setBorderColor(a.getColor(0, R.color.t_7));
                        child.setSelected(true);
                    } else {
                        child.setBorderColor(0);
                        child.setSelected(false);
                    }
                }
            }
        };


        // basic skill
        if (basicSkills != null && basicSkills.size() > 0) {
            // Ids run from 0 to size − 1, matching list indices; a failed image load leaves the
            // default background visible.
            for (int i = 0; i < basicSkills.size(); i++) {
                BorderImageView imageView = new BorderImageView(getActivity(), null);
                imageView.setId(i);
                imageView.setBackgroundResource(R.drawable.mid_global_game_default_failed);
                HeroSkillBean.HeroSkillDetailBean detailBean = basicSkills.get(i);
                if (detailBean != null) {
                    ImageLoader.getInstance().displayImage(detailBean.getPic(), imageView,
                            AppConfig.plainOptionsD);
                }
                imageView.setOnClickListener(basicSkillClickListener);
                // The first icon starts selected, so tapping it later does nothing; that is why
                // its details are filled in directly below rather than through the click handler.
                if (i == 0) {
                	imageView.setBorderColor(a.getColor(0, R.color.t_7));
                	imageView.setSelected(true);
                }
                
                basicSkillLayout.addView(imageView, i, params);
            }

            // Repeats the click handler's formatting for entry 0; a change to one must be made in
            // both places, and in the ultimate copy as well.
            HeroSkillBean.HeroSkillDetailBean detailBean = basicSkills.get(0);
            if (detailBean != null) {
            	String magicText = "N/A";
                String magic = detailBean.getMagic();
                if (TextUtils.isEmpty(magic)) {
                    magic = magicText;
				} else if (magic.startsWith("#")) {
                    magic = resolveMagicText(magic);
				}
                basicSkillMagic.setText(magic);

                String cd = detailBean.getCold();
                if (TextUtils.isEmpty(cd)) {
            		cd = magicText;
            	}
                basicSkillCd.setText(cd + " S");

                basicSkillDescript.setText(detailBean.getDesc());

                basicSkillName.setText(detailBean.getName() + detailBean.getKey());
                basicSkillUseful.setText(getString(R.string.role_skill_useful) + detailBean.getTips());

                basicSkillVideo.stop();
				basicSkillVideo.setPreviewImage(detailBean.getVideo_pic());
                basicSkillVideo.setVideoUrl(detailBean.getVideo());
            }
        }

        // ultimate skill
        if (ultimateSkills != null && ultimateSkills.size() > 0) {
            // Builds the ultimate strip the same way as the basic one, with the first icon
            // preselected.
            for (int i = 0; i < ultimateSkills.size(); i++) {
                BorderImageView imageView = new BorderImageView(getActivity(), null);
                imageView.setId(i);
                imageView.setBackgroundResource(R.drawable.mid_global_game_default_failed);
                HeroSkillBean.HeroSkillDetailBean detailBean = ultimateSkills.get(i);
                if (detailBean != null) {
                    ImageLoader.getInstance().displayImage(detailBean.getPic(), imageView,
                            AppConfig.plainOptionsD);
                }
                imageView.setOnClickListener(ultimateSkillClickListener);
                if (i == 0) {
                	imageView.setBorderColor(a.getColor(0, R.color.t_7));
                	imageView.setSelected(true);
                }
                ultimateSkillLayout.addView(imageView, i, params);
            }

            // Shows entry 0 of the ultimate list with the same N/A, "#" and " S" rules as the
            // click handler.
            HeroSkillBean.HeroSkillDetailBean detailBean = ultimateSkills.get(0);
            if (detailBean != null) {
            	String magicText = "N/A";
                String magic = detailBean.getMagic();
                if (TextUtils.isEmpty(magic)) {
                    magic = magicText;
				} else if (magic.startsWith("#")) {
                    magic = resolveMagicText(magic);
				}
                ultimateSkillMagic.setText(magic);

                String cd = detailBean.getCold();
                if (TextUtils.isEmpty(cd)) {
            		cd = magicText;
            	}
                ultimateSkillCd.setText(cd + " S");

                ultimateSkillDescript.setText(detailBean.getDesc());

                ultimateSkillName.setText(detailBean.getName() + detailBean.getKey());
                ultimateSkillUseful.setText(getString(R.string.role_skill_useful) + detailBean.getTips());

                ultimateSkillVideo.stop();
				ultimateSkillVideo.setPreviewImage(detailBean.getVideo_pic());
                ultimateSkillVideo.setVideoUrl(detailBean.getVideo());
            }
        }

        // skin
        if (skins != null && skins.size() > 0) {
            // Skin icons use the small picture; the large one is loaded only into the detail
            // image.
            for (int i = 0; i < skins.size(); i++) {
                BorderImageView imageView = new BorderImageView(getActivity(), null);
                imageView.setId(i);
                imageView.setBackgroundResource(R.drawable.mid_global_game_default_failed);
                HeroSkinBean.HeroSkinDetailBean detailBean = skins.get(i);
                if (detailBean != null) {
                    ImageLoader.getInstance().displayImage(detailBean.getPic_small(), imageView,
                            AppConfig.plainOptionsD);
                }
                imageView.setOnClickListener(skinListener);
                if (i == 0) {
                	imageView.setBorderColor(a.getColor(0, R.color.t_7));
                	imageView.setSelected(true);
                }
                skinLayout.addView(imageView, i, params);
                
            }

            // Preselects the first skin, with the same pattern as the skill strips.
            HeroSkinBean.HeroSkinDetailBean detailBean = skins.get(0);
            if (detailBean != null) {
                skinName.setText(detailBean.getName());
                ImageLoader.getInstance().displayImage(detailBean.getPic_big(), skinImageView,
                        AppConfig.plainOptionsD);
            }
        }
    }

	/**
	 * Loads everything the page shows, keyed by the string argument "VIEWTEMPLET_PARAM_ID".
	 */
	private void loadHero() {
		Bundle args = getArguments();
		String heroId = null;
		if (args != null) {
			heroId = args.getString("VIEWTEMPLET_PARAM_ID");
		}
        try {
            // A missing argument leaves heroId null, and Integer.valueOf then throws
            // NumberFormatException, so both a missing id and a non-numeric id leave hero null.
            hero = GuideDataCache.getHeroDetail(Integer.valueOf(heroId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Related heroes need hero set first, so this call must follow the lookup above; skills
        // and skins are fetched by the raw string id either way.
        loadRelativeHeroes();
		basicSkills = GuideDataCache.getHeroSkills(heroId, 1);
		ultimateSkills = GuideDataCache.getHeroSkills(heroId, 2);
		
		skins = GuideDataCache.getHeroSkins(heroId);
	}

    /**
     * relative_role holds comma-separated hero ids; for example, "12,13" yields the details of
     * heroes 12 and 13 in that order, and index 0 becomes the default selection.
     */
    private void loadRelativeHeroes() {
        if (hero == null) {
            return;
        }

        String relatives = hero.getRelative_role();
        if (TextUtils.isEmpty(relatives)) {
            return;
        }

        relativeHeroes = new ArrayList<HeroDetailBean>();
        String[] relativeIds =  relatives.split(",");
        for (int i = 0; i < relativeIds.length; i++) {
            // Each piece must be a plain integer; split does not trim spaces, and a parse failure
            // here is not caught, so it propagates out of loadHero.
            HeroDetailBean detailBean = GuideDataCache.getHeroDetail(Integer.valueOf(relativeIds[i]));
            relativeHeroes.add(detailBean);
        }
    }

    private void createListeners() {
        // Moves the seek bar by one step; SeekBar clamps the progress to its range, and the change
        // fires Listener, which updates the level and the attributes.
        levelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.role_atrribute_sub_iv:
                    levelSeekBar.setProgress(levelSeekBar.getProgress() - 1);
                    break;
                case R.id.role_atrribute_add_iv:
                    levelSeekBar.setProgress(levelSeekBar.getProgress() + 1);
                    break;
                default:
                    break;
                }
            }
        };

        levelChangeListener = new Listener();
    }

    /**
     * Recomputes all six attribute rows for the given level, using the selected related hero when
     * there are any and the main hero otherwise; the text views must already be found by bindHero.
     */
    private void updateAttributes(int level) {
        HeroDetailBean detailBean = null;
        if (relativeHeroes != null && relativeHeroes.size() > 0) {
            detailBean = relativeHeroes.get(selectedRelativeIndex);
        } else {
            detailBean = hero;
        }
        // A null related-hero entry leaves the previous values on screen.
        if (detailBean == null) {
            return;
        }

        String value = formatHealth(detailBean, level);
        bloodView.setText(value);

        value = formatMagic(detailBean, level);
        magicView.setText(value);

        value = formatAttack(detailBean, level);
        attackView.setText(value);

        value = formatAttackSpeed(detailBean, level);
        attackSpeedView.setText(value);
        
        value = formatAttackRange(detailBean, level);
        rangeView.setText(value);
        
        value = formatMoveSpeed(detailBean, level);
        moveSpeedView.setText(value);
    }

	/**
	 * Health text is the health value plus the regeneration text; if either number fails to parse,
	 * the raw base text is shown with the regeneration text.
	 */
	private String formatHealth(HeroDetailBean detailBean, int level) {
		String value = "";
		String baseBlood = detailBean.getBase_blood();
		String inc = detailBean.getBlood_inc();
		if (!TextUtils.isEmpty(baseBlood) || !TextUtils.isEmpty(inc)) {
			// Regeneration is computed with the original one-based level, before the level is
			// reduced below.
			String bloodRec = formatHealthRecovery(detailBean, level);
			
			// Converts to levels gained: at level 1 this is 0, so the raw base text is kept
			// unformatted.
			level -= 1;
			value = baseBlood + bloodRec; 
			float baseFloat = 0;
			float incFloat = 0;
			try {
				baseFloat = Float.valueOf(baseBlood);
				incFloat = Float.valueOf(inc);
			} catch (NumberFormatException e) {
				return value;
			}
			if (level >= 1) {
				// For example, base "1000", increase "50" and level 5 give 1000 + 4 × 50 = 1200,
				// formatted as "1200".
				float floatValue = baseFloat + level * incFloat;
				value = formatNumber(floatValue, 9);
				value += bloodRec;
			}
		}
		return value;
	}

	/**
	 * Regeneration is computed at every level, including level 1, where the increase term is 0;
	 * the result is shown with one decimal place inside the role_blood_rec pattern.
	 */
	private String formatHealthRecovery(HeroDetailBean detailBean, int level) {
		String value = "";
		String baseBloodRec = detailBean.getBase_blood_rec();
		String bloodRecInc = detailBean.getBlood_rec_inc();
		if (!TextUtils.isEmpty(baseBloodRec) || !TextUtils.isEmpty(baseBloodRec)) {
            level -= 1;
            float baseBloodRecFloat = 0;
            float bloodRecIncFloat = 0;
            try {
                baseBloodRecFloat = Float.valueOf(baseBloodRec);
                bloodRecIncFloat = Float.valueOf(bloodRecInc);
            } catch (NumberFormatException e) {
                value = baseBloodRec + "?";
                return String.format(getString(R.string.role_blood_rec), baseBloodRec);
            }
            // For example, base 2.5, increase 0.1 and level 11 give 2.5 + 10 × 0.1 = 3.5, shown as
            // "3.5".
            float floatValue = baseBloodRecFloat + level * bloodRecIncFloat;
            value = formatNumber(floatValue, 1);
            value = String.format(getString(R.string.role_blood_rec), value);
		}
		return value;
	}

	/**
	 * Resource values that start with "#" are shown as parsed text with no level scaling; any
	 * other value follows the same base, increase and regeneration rules as health.
	 */
	private String formatMagic(HeroDetailBean detailBean, int level) {
		String value = "";
		String baseMagic = detailBean.getBase_magic();
		String inc = detailBean.getMagic_inc();
		if (!TextUtils.isEmpty(baseMagic) || !TextUtils.isEmpty(inc)) {
			// Only baseMagic is checked for "#" here. A missing base is treated as empty text.
			if (baseMagic == null) {
				baseMagic = "";
			}
			if (baseMagic.startsWith("#")) {
				// This path skips regeneration entirely and also relabels the magic captions.
				value = resolveMagicText(baseMagic);
			} else {
				// Mana regeneration reuses the role_blood_rec pattern for its text.
				String magicRec = formatMagicRecovery(detailBean, level);

				level -= 1;
				value = baseMagic + magicRec;
				float baseFloat = 0;
				float incFloat = 0;
				try {
					baseFloat = Float.valueOf(baseMagic);
					incFloat = Float.valueOf(inc);
				} catch (NumberFormatException e) {
					return value;
				}
				if (level >= 1) {
					float floatValue = baseFloat + level * incFloat;
					value = formatNumber(floatValue, 9);
					value += magicRec;
				}
			}
		}
		return value;
	}

	/**
	 * Splits a value of the form "#Label#Value"; the leading "#" yields an empty first part, so
	 * "#Energy#80" gives parts "", "Energy" and "80" and returns "80".
	 */
	private String resolveMagicText(String baseMagic) {
		String value = "";
		String[] magicList = baseMagic.split("#");
		// Fewer than three parts gives "N/A"; because split drops trailing empty strings,
		// "#Label#" also ends up here.
		if (magicList == null || magicList.length < 3) {
			value = "N/A";
			return value;
		}
		TextView special =  (TextView) mView.findViewById(R.id.role_attribute_specialmagic);
		TextView basicMagic = (TextView) mView.findViewById(R.id.role_basicskill_specialmagic);
		TextView ultimateMagic = (TextView) mView.findViewById(R.id.role_ultimateskill_specialmagic);
		// The label replaces the captions of the attribute row and of both skill panels, with a
		// full-width colon added for the skills; an empty label leaves them unchanged.
		if (!TextUtils.isEmpty(magicList[1])) {
			special.setText(magicList[1]);
			basicMagic.setText(magicList[1]+"：");
			ultimateMagic.setText(magicList[1]+"：");
		}
		if (!TextUtils.isEmpty(magicList[2])) {
			value = magicList[2];
		} else {
			value = "N/A";
		}
		return value;
	}

	/**
	 * Same calculation as formatHealthRecovery, applied to the mana regeneration fields, with one
	 * decimal place.
	 */
	private String formatMagicRecovery(HeroDetailBean detailBean, int level) {
		String value = "";
		String baseMagicRec = detailBean.getBase_magic_rec();
		String magicRecInc = detailBean.getMagic_rec_inc();
		if (!TextUtils.isEmpty(baseMagicRec) || !TextUtils.isEmpty(magicRecInc)) {
            level -= 1;
            float baseMagicRecFloat = 0;
            float magicRecIncFloat = 0;
            try {
                baseMagicRecFloat = Float.valueOf(baseMagicRec);
                magicRecIncFloat = Float.valueOf(magicRecInc);
            } catch (NumberFormatException e) {
                value = baseMagicRec + "?";
                return String.format(getString(R.string.role_blood_rec), baseMagicRec);
            }
            float floatValue = baseMagicRecFloat + level * magicRecIncFloat;
            value = formatNumber(floatValue, 1);
            value = String.format(getString(R.string.role_blood_rec), value);
		}
		return value;
	}

	/**
	 * Attack has no level-1 special case: at level 1 the increase term is 0, so the base is still
	 * passed through formatNumber; for example, base 60, increase 3.5 and level 3 give 67, shown
	 * as "67".
	 */
	private String formatAttack(HeroDetailBean detailBean, int level) {
		String value = "";
		String baseAttack = detailBean.getBase_attack();
		String inc = detailBean.getAttack_inc();
		if (!TextUtils.isEmpty(baseAttack) || !TextUtils.isEmpty(inc)) {
            level -= 1;

            value = baseAttack;
            float baseAttackFloat = 0;
            float incFloat = 0;
            try {
                baseAttackFloat = Float.valueOf(baseAttack);
                incFloat = Float.valueOf(inc);
            } catch (NumberFormatException e) {
                // An unparsable base or increase shows the raw base text.
                return baseAttack;
            }
            float floatValue = baseAttackFloat + level * incFloat;
            value = formatNumber(floatValue, 9);
		}
		return value;
	}

	private String formatAttackSpeed(HeroDetailBean detailBean, int level) {
		String value = "";
		String baseSpeed = detailBean.getBase_attack_speed();
		String speedInc = detailBean.getAttack_speed_inc();
		// The suffix is built from the raw increase text and is appended in every case, whether or
		// not the numbers parse.
		if (!TextUtils.isEmpty(baseSpeed) || !TextUtils.isEmpty(speedInc)) {
			String suffix = String.format(getString(R.string.role_attack_speed),
					speedInc);
			value = baseSpeed + suffix;
			level -= 1;
			float baseFloat = 0;
			float incFloat = 0;
			try {
				baseFloat = Float.valueOf(baseSpeed);
				incFloat = Float.valueOf(speedInc);
			} catch (NumberFormatException e) {
				return value;
			}
			if (level >= 1) {
				// For example, base "1.0", increase "0.5" and level 3 give 1.0 + 2 × 0.5 = 2.0,
				// shown as "2" plus the suffix.
				float floatValue = baseFloat + level * incFloat;
				value = formatNumber(floatValue, 9) + suffix;
			}
		}
		return value;
	}

	/**
	 * Range is wrapped in the role_attack_range pattern on every path; level 1 and parse failures
	 * show the raw base text inside it.
	 */
	private String formatAttackRange(HeroDetailBean detailBean, int level) {
		String value = "";
		String base = detailBean.getBase_attack_range();
		String inc = detailBean.getAttack_range_inc();
		if (!TextUtils.isEmpty(base) || !TextUtils.isEmpty(inc)) {
            level -= 1;

            value = base;
            float baseFloat = 0;
            float incFloat = 0;
            try {
                baseFloat = Float.valueOf(base);
                incFloat = Float.valueOf(inc);
            } catch (NumberFormatException e) {
                value = String.format(getString(R.string.role_attack_range), value);
                return value;
            }
            if (level >= 1) {
                float floatValue = baseFloat + level * incFloat;
                value = formatNumber(floatValue, 9);
            }
            value = String.format(getString(R.string.role_attack_range), value);
		}
		return value;
	}

	/**
	 * The value starts as the raw base, so when both fields are empty the unwrapped base text is
	 * returned as is.
	 */
	private String formatMoveSpeed(HeroDetailBean detailBean, int level) {
		String baseSpeed = detailBean.getBase_move_speed();
		String value = baseSpeed;
		String speedInc = detailBean.getMove_speed_inc();
		if (!TextUtils.isEmpty(baseSpeed) || !TextUtils.isEmpty(speedInc)) {
            level -= 1;
            float baseFloat = 0;
            float incFloat = 0;
            try {
                baseFloat = Float.valueOf(baseSpeed);
                incFloat = Float.valueOf(speedInc);
            } catch (NumberFormatException e) {
                value = String.format(getString(R.string.role_move_speed), value);
                return value;
            }
            // Above level 1 the result is scaled and formatted; at level 1 the raw base text is
            // wrapped in the role_move_speed pattern.
            if (level >= 1) {
                float floatValue = baseFloat + level * incFloat;
                value = formatNumber(floatValue, 9);
            }
            value = String.format(getString(R.string.role_move_speed), value);
		}
		return value;
	}
	
	/**
	 * Scale 1 forces one decimal place, and any other scale except 2 uses "0.#", which drops a
	 * zero fraction: 1200.0 becomes "1200" and 1.46 becomes "1.5". DecimalFormat uses the default
	 * locale's symbols; if formatting throws, the plain String.valueOf text is returned.
	 */
	private String formatNumber(float value, int scale) {
		String numberString = String.valueOf(value);
		try {
			DecimalFormat decimalFormat = null;
			switch(scale) {
			case 1:
				decimalFormat=new DecimalFormat("0.0");
				break;
			case 2:
				decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
				break;
			default:
				decimalFormat=new DecimalFormat("0.#");
				break;
			}
			numberString = decimalFormat.format(value);//format 返回的是字符串
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return numberString;
	}

    /**
     * Fires for both user drags and programmatic setProgress calls, so the plus and minus icons
     * update the page through it as well.
     */
    class Listener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keeps the level field one-based; for example, progress 9 means level 10.
            level = progress + 1;
            levelView.setText(level + getString(R.string.role_attribute_level));
            updateAttributes(level);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        
    }
    
    /**
     * Returns false and shows a long toast when NetworkUtil reports no connection; the video play
     * listeners use it to skip playback.
     */
    private boolean checkNetwork() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络连接异常，请检查您的网络连接", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}
    
    /**
     * Calls stop on both previews, unlike onPause, which calls pause.
     */
    public void pauseVideos() {
		if (basicSkillVideo != null) {
			basicSkillVideo.stop();
		}
		if (ultimateSkillVideo != null) {
			ultimateSkillVideo.stop();
		}
	}

}
