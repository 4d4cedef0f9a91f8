/*
 * Lists the talents of one tier in rows showing an icon, name, positive label, optional affected
 * skill, optional cooldown and description. getView reuses rows through a view holder that also
 * keeps each row's original background and positive text colors, so rebinds can restore them. The
 * row whose 1-based level equals currentLevel gets the theme's b_6 background, and the positive
 * label turns t_5 when its text equals the is_postive string resource.
 */
package com.evvenix.hots.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.hots.R;
import com.evvenix.hots.bean.HeroTalentLevelBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TalentLevelDetailAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HeroTalentLevelBean> talents;
    /**
     * Must hold a decimal integer, since every getView call parses it and a non-numeric value
     * throws NumberFormatException.
     */
    private String currentLevel;

    public TalentLevelDetailAdapter(Activity activity,
                                    ArrayList<HeroTalentLevelBean> talents, String currentLevel) {
        this.activity = activity;
        this.talents = talents;
        this.currentLevel = currentLevel;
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
        TalentLevelViewHolder holder;
        if (null == convertView) {
            holder = new TalentLevelViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.talent_level_detail_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.talent_icon);
            holder.name = (TextView) convertView.findViewById(R.id.talent_name);
            holder.positive = (TextView) convertView.findViewById(R.id.talent_positive);
            holder.coldTime = (TextView) convertView.findViewById(R.id.talent_coldtime);
            holder.desc = (TextView) convertView.findViewById(R.id.talent_desc);
            holder.cold = (TextView) convertView.findViewById(R.id.talent_cold);
            holder.effectSkill = (TextView) convertView.findViewById(R.id.effect_skill);
            holder.talentEffectSkill = (TextView) convertView.findViewById(R.id.talent_effect_skill);
            // Captured at inflation, before any bind changes them, so these copies stay the
            // layout's own defaults for every later rebind of this row.
            holder.background = convertView.getBackground();
            holder.positiveColors = holder.positive.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (TalentLevelViewHolder) convertView.getTag();
        }
        // Positions are 0-based and levels 1-based, so level 1 matches position 0. Only the match
        // sets a background; other rows get the layout's original background back.
        if (position + 1 == Integer.parseInt(currentLevel)) {


            TypedArray typedArray = activity.obtainStyledAttributes(new
                    int[]{R.attr.b_6});
            // The highlight color comes from the theme's b_6 attribute and is wrapped in a new
            // ColorDrawable on each bind of the matching row.
            convertView.setBackgroundDrawable(new ColorDrawable(typedArray.getColor(0, R.color.b_6)));
            typedArray.recycle();
        } else {
            convertView.setBackgroundDrawable(holder.background);
        }

        // The bean is fetched by position, so talents has to line up with the level rows.
        HeroTalentLevelBean bean = talents.get(position);
        ImageLoader.getInstance().displayImage(bean.getPic(), holder.icon, AppConfig.plainOptions);
        holder.name.setText(bean.getName());
        holder.positive.setText(bean.getPositive());
        // The resource string is the receiver of equals, so a null positive value simply fails the
        // check.
        if (activity.getResources().getString(R.string.is_postive).equals(bean.getPositive())) {
            TypedArray typedArray = activity.obtainStyledAttributes(new int[]{R.attr.t_5});
            // Like the background, rows that fail the check get the layout's original colors back.
            holder.positive.setTextColor(typedArray.getColor(0, R.color.t_5));
            typedArray.recycle();
        } else {
            holder.positive.setTextColor(holder.positiveColors);
        }
        //如果影响的技能存在则展示出来
        if (!TextUtils.isEmpty(bean.getEffect_skill())) {
            // TextUtils.isEmpty counts both null and "" as empty, so either value hides the
            // affected-skill text and its label together.
            holder.effectSkill.setText(bean.getEffect_skill());
            holder.talentEffectSkill.setVisibility(View.VISIBLE); // 影响技能字样
            holder.effectSkill.setVisibility(View.VISIBLE);
        } else {
            holder.talentEffectSkill.setVisibility(View.GONE);
            holder.effectSkill.setVisibility(View.GONE);
        }
        //如果冷却时间存在则展示出来
        if (!TextUtils.isEmpty(bean.getCold())) {
            // Example: a cold value of "8" shows as "8秒"; the cold label and value are shown or
            // hidden as a pair.
            holder.coldTime.setText(bean.getCold() + "秒");
            holder.coldTime.setVisibility(View.VISIBLE);
            holder.cold.setVisibility(View.VISIBLE);
        } else {
            holder.coldTime.setVisibility(View.GONE);
            holder.cold.setVisibility(View.GONE);
        }

        // The description is always set, so a recycled row never keeps the previous talent's text.
        holder.desc.setText(bean.getDesc());
        return convertView;
    }

    /**
     * Holds the views and the saved original styling for one row; the saved values let a recycled
     * row drop the highlight left by a previous bind.
     */
    static class TalentLevelViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView positive;
        private TextView coldTime;
        private TextView desc;
        private TextView cold;
        private TextView effectSkill;
        private TextView talentEffectSkill;
        private Drawable background;
        private ColorStateList positiveColors;
    }
}
