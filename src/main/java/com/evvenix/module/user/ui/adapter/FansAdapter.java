/*
 * Binds a list of fan user entries to user_fan_item rows, showing nickname, signature, avatar, a
 * sex and age badge and an optional follow button. getView reuses rows through FanViewHolder,
 * reads each entry with getBean, and sends follow-button taps to the FanActionListener given to
 * setListener. onItemClick must be registered on the list view separately; it opens a page for the
 * tapped user through the data manager, using positions one above the bean indexes. The follow
 * button appears only when the constructor flag is on, the entry has a state, and the entry is not
 * the logged-in user's own.
 */
package com.evvenix.module.user.ui.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.UserFanListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Activity activity;

    /**
     * Kept by reference exactly as passed to the constructor, so getCount and getBean read the
     * caller's list directly and it must not be null.
     */
    private ArrayList<UserFanListBean.UserItemBean> beans;

    /**
     * May stay null, in which case the follow click handler in getView does nothing.
     */
    private FanActionListener listener;

    /**
     * Fixed at construction; when false, the operate view is hidden on every row.
     */
    private boolean showFollowButton;

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public void setListener(FanActionListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化数据
     */
    public FansAdapter(Activity activity, ArrayList<UserFanListBean.UserItemBean> beans, boolean showFollowButton) {
        this.beans = beans;
        this.activity = activity;
        this.showFollowButton = showFollowButton;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    public UserFanListBean.UserItemBean getBean(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and onItemClick ignores the id it is given.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FanViewHolder commentViewHolder = null;
        // A new row looks up its views once and stores them as the tag, while a recycled row gets
        // them back from the tag, so each view below must be set again on every bind.
        if (convertView == null) {
            commentViewHolder = new FanViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_fan_item,
                    parent, false);
            commentViewHolder.nicknameText = (TextView) convertView.findViewById(R.id.user_nickname);
            commentViewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.user_head);
            commentViewHolder.sexAgeLayout = (LinearLayout) convertView.findViewById(R.id.user_sex_age_layout);
            commentViewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.user_sex);
            commentViewHolder.ageText = (TextView) convertView.findViewById(R.id.user_age);
            commentViewHolder.operateText = (TextView) convertView.findViewById(R.id.operate);
            commentViewHolder.signatureText = (TextView) convertView.findViewById(R.id.signature);
            convertView.setTag(commentViewHolder);
        } else {
            commentViewHolder = (FanViewHolder) convertView.getTag();
        }

        UserFanListBean.UserItemBean bean = getBean(position);
        commentViewHolder.nicknameText.setText(bean.getNickname());

        commentViewHolder.signatureText.setText(bean.getSignature());
        ImageLoader.getInstance().displayImage(bean.getAvatar_small(), commentViewHolder.avatarImage, AppConfig.avatarOptionsWithError);
        // Sex 1 uses the male_white icon with fan_sex_bg_m and sex 2 uses female_white with
        // fan_sex_bg_w, both showing the age; any other value hides the whole badge.
        if (bean.getSex() == 1) {
            commentViewHolder.sexAgeLayout.setVisibility(View.VISIBLE);
            commentViewHolder.sexIcon.setImageResource(R.drawable.male_white);
            commentViewHolder.sexAgeLayout.setBackgroundResource(R.drawable.fan_sex_bg_m);
            commentViewHolder.ageText.setText(bean.getAge());
        } else if (bean.getSex() == 2) {
            commentViewHolder.sexAgeLayout.setVisibility(View.VISIBLE);
            commentViewHolder.sexIcon.setImageResource(R.drawable.female_white);
            commentViewHolder.sexAgeLayout.setBackgroundResource(R.drawable.fan_sex_bg_w);
            commentViewHolder.ageText.setText(bean.getAge());
        } else {
            commentViewHolder.sexAgeLayout.setVisibility(View.GONE);
        }

        if (showFollowButton && !TextUtils.isEmpty(bean.getState())) {
            // Theme colours are read on each bind, and the array is recycled at the end of this
            // branch; if the theme lacks t_1 or t_4, the matching R.color value is used.
            TypedArray typedArray = activity.obtainStyledAttributes(null, R.styleable.EvvenixTheme);

            commentViewHolder.operateText.setVisibility(View.VISIBLE);
            if (bean.getState().equals("1")) {
                commentViewHolder.operateText.setBackgroundResource(R.drawable.btn_white_selector);
                commentViewHolder.operateText.setText(activity.getString(R.string.attentioned));
                // Clearing the handler matters because a recycled row may still hold the follow
                // handler that was bound for another position.
                commentViewHolder.operateText.setOnClickListener(null);
                int color1 = typedArray.getColor(R.styleable.EvvenixTheme_t_1, activity.getResources().getColor(R.color.t_1));
                commentViewHolder.operateText.setTextColor(color1);
            } else {
                commentViewHolder.operateText.setBackgroundResource(R.drawable.btn_common_selector);
                commentViewHolder.operateText.setText(activity.getString(R.string.attention));
                int color1 = typedArray.getColor(R.styleable.EvvenixTheme_t_4, activity.getResources().getColor(R.color.t_4));
                commentViewHolder.operateText.setTextColor(color1);
                // The handler captures this row's adapter position, so the third entry reports 2
                // to onFollowClick, unlike the shifted positions onItemClick receives.
                commentViewHolder.operateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFollowClick(position);
                        }
                    }
                });
            }
            typedArray.recycle();
        } else {
            commentViewHolder.operateText.setVisibility(View.GONE);
        }

        // no follow button on the current user's own entry
        if (AppContext.getInstance().getNetManager().isLogin() && AppContext.getInstance().getNetManager().getUserId()
                .equals(bean.getUser_id())) {
            // Runs after the follow-button block so it overrides any VISIBLE set there.
            commentViewHolder.operateText.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions here sit one above bean indexes: position 0 is ignored and position p opens
        // bean p-1. With 3 beans, positions 1 to 3 map to indexes 0 to 2, and any other position
        // does nothing.
        if (position > 0 && position <= beans.size()) {
            Bundle params = new Bundle();
            params.putString("user_id", getBean(position - 1).getUser_id());
            // Only the user_id is passed in the bundle. The page is chosen by the constant 1 given
            // to openAlt.
            AppContext.getInstance().getDataManager().openAlt(activity, 1,
                    params);
        }
    }

    public interface FanActionListener {
        void onFollowClick(int position);

        void onProfileClick(int position);
    }

    /**
     * Caches the row views so findViewById runs only when a row is first inflated.
     */
    static class FanViewHolder {
        public TextView nicknameText;
        public ImageView avatarImage;
        public LinearLayout sexAgeLayout;
        public ImageView sexIcon;

        public TextView ageText;
        public TextView operateText;
        public TextView signatureText;
    }

}
