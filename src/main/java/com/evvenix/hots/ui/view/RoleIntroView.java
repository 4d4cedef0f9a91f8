/*
 * Inflates role_intro_view into itself. It offers setters for the name text, the picture, which
 * loads through the universal image loader, and the checked state. The checked state sets the
 * view's selected flag and the picture's border colour.
 */
package com.evvenix.hots.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.hots.R;
import com.evvenix.support.component.util.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A chip of a related hero on the hero screen: its picture and name. The checked chip is the
 * selected one, with the theme's t_7 border.
 */
public class RoleIntroView extends LinearLayout {

    private BorderImageView picView;
    private TextView nameView;

    public RoleIntroView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.role_intro_view, this, true);
        picView = (BorderImageView) findViewById(R.id.role_intro_view_pic);
        nameView = (TextView) findViewById(R.id.role_intro_view_name);
        // The 2 dp border width is set once. setChecked changes only the colour, and colour 0 is
        // transparent, so an unchecked chip shows no border.
        picView.setBorderWidth(DisplayUtil.dip2px(context, 2));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setPic(String url) {
        ImageLoader.getInstance().displayImage(url, picView, AppConfig.plainOptionsD);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        // t_7 is resolved from the current theme on each call. If the theme lacks it, the fallback
        // 0 leaves the border transparent. recycle releases the TypedArray.
        TypedArray a = getContext().obtainStyledAttributes(new int[] { R.attr.t_7 });
        picView.setBorderColor(checked ? a.getColor(0, 0) : 0);
        a.recycle();
    }
}
