/*
 * Binds each row of a talent list to a level label and up to five talent images, one of which is
 * shown as the chosen talent. Each element of items is itself a list: the level text first, then
 * HeroTalentLevelBean entries, then the chosen slot number as a string. getView inflates or reuses
 * a row through a view holder and sizes every cell from the screen width via setItemLayout and
 * dpToPx. It then resets all five images, marks the chosen slot, and loads the pictures through
 * the shared ImageLoader, hiding the slots with no talent.
 */
package com.evvenix.hots.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.hots.R;
import com.evvenix.hots.bean.HeroTalentLevelBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TalentDetailAdapter extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to ArrayList, so getItem hands back a whole inner row
     * list rather than a single bean.
     */
    private ArrayList items;
    /**
     * Used to inflate rows, resolve theme attributes, read the window's display metrics and get
     * the screen density.
     */
    private Activity activity;

    public TalentDetailAdapter(ArrayList items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TalentDetailViewHolder holder;
        // A new row is inflated against parent without attaching it, since the list attaches it
        // itself; the holder stored with setTag lets recycled rows skip every findViewById.
        if (null == convertView) {
            holder = new TalentDetailViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.talent_detail_list_item, parent, false);
            holder.levelText = (TextView) convertView.findViewById(R.id.hero_level);
            holder.talentImage1 = (BorderImageView) convertView.findViewById(R.id.talent_image_01);
            holder.talentImage2 = (BorderImageView) convertView.findViewById(R.id.talent_image_02);
            holder.talentImage3 = (BorderImageView) convertView.findViewById(R.id.talent_image_03);
            holder.talentImage4 = (BorderImageView) convertView.findViewById(R.id.talent_image_04);
            holder.talentImage5 = (BorderImageView) convertView.findViewById(R.id.talent_image_05);
            convertView.setTag(holder);
        } else {
            holder = (TalentDetailViewHolder) convertView.getTag();
        }
        // Example: a row of size 5 holds the level at index 0, beans at 1 to 3 for slots 1 to 3,
        // and the chosen number at index 4, so slots 4 and 5 end up GONE.
        ArrayList list = (ArrayList) items.get(position);
        if (list.isEmpty()) {
            return null;
        }
        // Sizes are reapplied on every bind, so each cell follows the current screen width; the
        // label gets 0.9 of the cell width as its height and the images are square.
        setItemLayout(holder.levelText, 0.9);
        setItemLayout(holder.talentImage1, 1.0);
        setItemLayout(holder.talentImage2, 1.0);
        setItemLayout(holder.talentImage3, 1.0);
        setItemLayout(holder.talentImage4, 1.0);
        setItemLayout(holder.talentImage5, 1.0);
        // The first element is cast to CharSequence, so it must be text; the label is that level
        // followed by the 级 suffix.
        holder.levelText.setText((CharSequence) list.get(0) + "级");
        // Resolves the theme's t_5 color once for whichever case below runs; it is recycled right
        // after the switch.
        TypedArray typedArray = activity.obtainStyledAttributes(new int[]{R.attr.t_5});
        // The reset has to come before the switch, because each case only adds a border and dims
        // slots and never clears earlier state.
        resetTalentImage(holder.talentImage1);
        resetTalentImage(holder.talentImage2);
        resetTalentImage(holder.talentImage3);
        resetTalentImage(holder.talentImage4);
        resetTalentImage(holder.talentImage5);
        // 最后一项为选中天赋的序号
        switch (Integer.parseInt((String) list.get(list.size() - 1))) {
            // Chosen numbers 1 to 5 map to slots 1 to 5; any other number matches no case, leaving
            // all five at full opacity with no border, and a non-numeric last element makes
            // parseInt throw NumberFormatException.
            case 1:
                holder.talentImage1.setBorderColor(typedArray.getColor(0, R.color.t_5));
                // The unselected slots are set to alpha 100; every slot is reset above, so a
                // recycled view does not keep the dim and border state of the row it last showed.
                holder.talentImage2.setAlpha(100);
                holder.talentImage3.setAlpha(100);
                holder.talentImage4.setAlpha(100);
                holder.talentImage5.setAlpha(100);
                break;
            case 2:
                holder.talentImage2.setBorderColor(typedArray.getColor(0, R.color.t_5));
                holder.talentImage1.setAlpha(100);
                holder.talentImage3.setAlpha(100);
                holder.talentImage4.setAlpha(100);
                holder.talentImage5.setAlpha(100);
                break;
            case 3:
                holder.talentImage3.setBorderColor(typedArray.getColor(0, R.color.t_5));
                holder.talentImage2.setAlpha(100);
                holder.talentImage1.setAlpha(100);
                holder.talentImage4.setAlpha(100);
                holder.talentImage5.setAlpha(100);
                break;
            case 4:
                holder.talentImage4.setBorderColor(typedArray.getColor(0, R.color.t_5));
                holder.talentImage2.setAlpha(100);
                holder.talentImage3.setAlpha(100);
                holder.talentImage1.setAlpha(100);
                holder.talentImage5.setAlpha(100);
                break;
            case 5:
                holder.talentImage5.setBorderColor(typedArray.getColor(0, R.color.t_5));
                holder.talentImage2.setAlpha(100);
                holder.talentImage3.setAlpha(100);
                holder.talentImage4.setAlpha(100);
                holder.talentImage1.setAlpha(100);
                break;
        }
        typedArray.recycle();
        // Visible slots equal size minus two, the level and the chosen number: size 3 shows one
        // image, size 7 shows five.
        int size = list.size();
        // Each size branch loads beans from index 1 upward into slots in order and sets visibility
        // on all five slots, because a recycled row may still carry the visibility of the row it
        // showed before.
        if (size == 3) {
            HeroTalentLevelBean bean = (HeroTalentLevelBean) list.get(1);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage1, AppConfig.plainOptions);
            holder.talentImage1.setVisibility(View.VISIBLE);
            holder.talentImage2.setVisibility(View.GONE);
            holder.talentImage3.setVisibility(View.GONE);
            holder.talentImage4.setVisibility(View.GONE);
            holder.talentImage5.setVisibility(View.GONE);
        }
        if (size == 4) {
            HeroTalentLevelBean bean = (HeroTalentLevelBean) list.get(1);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage1, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(2);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage2, AppConfig.plainOptions);
            holder.talentImage1.setVisibility(View.VISIBLE);
            holder.talentImage2.setVisibility(View.VISIBLE);
            holder.talentImage3.setVisibility(View.GONE);
            holder.talentImage4.setVisibility(View.GONE);
            holder.talentImage5.setVisibility(View.GONE);
        }
        if (size == 5) {
            HeroTalentLevelBean bean = (HeroTalentLevelBean) list.get(1);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage1, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(2);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage2, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(3);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage3, AppConfig.plainOptions);
            holder.talentImage1.setVisibility(View.VISIBLE);
            holder.talentImage2.setVisibility(View.VISIBLE);
            holder.talentImage3.setVisibility(View.VISIBLE);
            holder.talentImage4.setVisibility(View.GONE);
            holder.talentImage5.setVisibility(View.GONE);
        }
        if (size == 6) {
            HeroTalentLevelBean bean = (HeroTalentLevelBean) list.get(1);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage1, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(2);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage2, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(3);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage3, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(4);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage4, AppConfig.plainOptions);
            holder.talentImage1.setVisibility(View.VISIBLE);
            holder.talentImage2.setVisibility(View.VISIBLE);
            holder.talentImage3.setVisibility(View.VISIBLE);
            holder.talentImage4.setVisibility(View.VISIBLE);
            holder.talentImage5.setVisibility(View.GONE);
        }
        // The full row: beans at indices 1 to 5 fill all five slots and every slot is visible.
        if (size == 7) {
            HeroTalentLevelBean bean = (HeroTalentLevelBean) list.get(1);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage1, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(2);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage2, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(3);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage3, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(4);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage4, AppConfig.plainOptions);
            bean = (HeroTalentLevelBean) list.get(5);
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.talentImage5, AppConfig.plainOptions);
            holder.talentImage1.setVisibility(View.VISIBLE);
            holder.talentImage2.setVisibility(View.VISIBLE);
            holder.talentImage3.setVisibility(View.VISIBLE);
            holder.talentImage4.setVisibility(View.VISIBLE);
            holder.talentImage5.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * way is the height-to-width ratio applied to the computed cell width.
     */
    private void setItemLayout(View view, double way) {
        // 按屏幕宽度自适应
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // The metrics are read fresh from the default display on each call, so a change in screen
        // width shows up on the next bind.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Six equal cells share the width left after a fixed 110dp margin; on a 1080px screen at
        // density 3, (1080 - 330) / 6 = 125px, so the label becomes 125 by 112 (125 * 0.9
        // truncated).
        int width = (metrics.widthPixels - dpToPx(110)) / 6;
        param.height = (int) (width * way);
        param.width = width;

        // The mutated params are set back on the view so that it requests a new layout with the
        // new size.
        view.setLayoutParams(param);
    }

    /**
     * Restores a talent image to full opacity with no visible border before the row is bound.
     */
    private void resetTalentImage(BorderImageView view) {
        // 255 is full opacity, on the same scale as the 100 used to dim the unchosen slots.
        view.setAlpha(255);
        view.setBorderColor(Color.TRANSPARENT);
    }

    /**
     * Caches a row's views once at inflation; the outer class reads and writes these private
     * fields directly because the holder is nested in it.
     */
    static class TalentDetailViewHolder {
        private TextView levelText;
        private BorderImageView talentImage1;
        private BorderImageView talentImage2;
        private BorderImageView talentImage3;
        private BorderImageView talentImage4;
        private BorderImageView talentImage5;
    }

    /**
     * dp convert to px
     */
    public int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 110dp at density 2.625
        // gives 288.75 + 0.5, which becomes 289px.
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
