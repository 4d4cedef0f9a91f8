/*
 * Builds a quality popup with two rows of three choices: the c_ row picks the quality to play now,
 * and the d_ row marks a default definition. Tapping a d_ option only highlights and records it.
 * Tapping an enabled c_ option highlights it, dismisses the popup, and reports the quality plus
 * the last recorded definition to the change listener, then the quality alone to the quality
 * listener. show reads the current and default quality from the hosting player activity, while
 * showSelected takes both as arguments. Views come from bindViews, so the highlight methods need
 * bindViews to have run first.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.anzoplayer.VideoPlayer;
import com.evvenix.anzoplayer.VideoPlayerLocal;

public class DefinitionController extends BaseController {
    private TextView sdText;
    private TextView hdText;
    private TextView shdText;
    private TextView sdOption;
    private TextView hdOption;
    private TextView shdOption;
    private RelativeLayout submitView;
    private TextView closeCacheView;
    private String selectedQuality;
    private String selectedDefinition;
    private DefinitionChangeListener definitionListener;
    private QualitySelectedListener qualityListener;
    /**
     * Indexes 0, 1 and 2 enable the sd, hd and shd quality choices; bindViews reads all three, so
     * the array needs at least three entries.
     */
    private boolean[] enabledFlags;

    public DefinitionController(Context context, boolean[] enabledFlags) {
        super(context);
        this.enabledFlags = enabledFlags;
    }

    @Override
    public void initLayout() {
        // Names the layout resource that this popup's views come from.
        this.layoutName = "mediacontroller_quality_settinglist";
    }

    @Override
    public void bindViews(View view) {
        //设置清晰度
        sdText = (TextView) view.findViewById(R.id.c_sd);
        setOptionEnabled(sdText, enabledFlags[0]);
        hdText = (TextView) view.findViewById(R.id.c_hd);
        setOptionEnabled(hdText, enabledFlags[1]);
        shdText = (TextView) view.findViewById(R.id.c_shd);
        setOptionEnabled(shdText, enabledFlags[2]);

        // 设置默认清晰度
        sdOption = (TextView) view.findViewById(R.id.d_sd);
        hdOption = (TextView) view.findViewById(R.id.d_hd);
        shdOption = (TextView) view.findViewById(R.id.d_shd);

        SharedPreferences sp = context.getSharedPreferences(AndroidMediaController.PLAY_SETTING_PREFS, Context.MODE_PRIVATE);
        boolean closeCache = sp.getBoolean("DEFAULT_USE_CACHE", false);
        // 关闭缓存播放
        closeCacheView = (TextView) view.findViewById(
                context.getResources().getIdentifier("close_use_cache", "id", context.getPackageName()));

        // The default row is always clickable; only the quality row follows enabledFlags.
        sdOption.setOnClickListener(optionClickListener);
        hdOption.setOnClickListener(optionClickListener);
        shdOption.setOnClickListener(optionClickListener);

        submitView = (RelativeLayout) view.findViewById(R.id.submit);
    }

    /**
     * A disabled choice gets the disabled color and no click listener; an enabled one gets white
     * text and the quality click handler.
     */
    private void setOptionEnabled(TextView tv, boolean enabled) {
        if (!enabled && tv != null) {
            tv.setTextColor(getResources().getColor(R.color.tv_definition_disable));
            tv.setEnabled(false);
        } else {
            tv.setTextColor(Color.WHITE);
            tv.setEnabled(true);
            tv.setOnClickListener(qualityClickListener);
        }
    }

    /**
     * Highlights the given quality and definition, treating anything other than "hd" or "shd" as
     * sd, then shows the popup centred relative to the view.
     */
    public void showSelected(String quality, String definition, View view) {
        if (quality.equals("hd")) {
            highlightHdQuality();
        } else if (quality.equals("shd")) {
            highlightShdQuality();
        } else {
            highlightSdQuality();
        }

        if (definition.equals("hd")) {
            highlightHdOption();
        } else if (definition.equals("shd")) {
            highlightShdOption();
        } else {
            highlightSdOption();
        }

        super.showAt(Gravity.CENTER, 0, 0, view);
    }

    public void show(View view) {
        String currrentQuality = "";
        // The current quality comes from whichever player activity hosts the popup; any other
        // context leaves it empty, which highlights sd.
        if (this.context instanceof VideoPlayer) {
            currrentQuality = ((VideoPlayer) this.context).getCurrentQuality();
        } else if (this.context instanceof VideoPlayerLocal) {
            currrentQuality = ((VideoPlayerLocal) this.context).getCurrentQuality();
        }

        if (currrentQuality.equals("hd")) {
            highlightHdQuality();
        } else if (currrentQuality.equals("shd")) {
            highlightShdQuality();
        } else {
            highlightSdQuality();
        }

        // The default type is read the same way, using the local player for every context that is
        // not a VideoPlayer.
        String defaultType = "";
        if (this.context instanceof VideoPlayer) {
            defaultType = ((VideoPlayer) this.context).getDefaultQuality();
        } else {
            defaultType = ((VideoPlayerLocal) this.context).getDefaultQuality();
        }

        if (defaultType.equals("hd")) {
            highlightHdOption();
        } else if (defaultType.equals("shd")) {
            highlightShdOption();
        } else {
            highlightSdOption();
        }

        super.showAt(Gravity.CENTER, 0, 0, view);
    }

    /**
     * Restores the resting color, keeping a disabled choice in the disabled color.
     */
    private void resetQualityColor(TextView tv) {
        tv.setTextColor(tv.isEnabled() ? Color.WHITE : getResources().getColor(R.color.tv_definition_disable));
    }

    /**
     * A quality highlight changes only text color; the other two choices also get a transparent
     * background.
     */
    private void highlightSdQuality() {
        sdText.setTextColor(getResources().getColor(R.color.tv_definition));
        hdText.setBackgroundColor(getResources().getColor(R.color.transparent));
        shdText.setBackgroundColor(getResources().getColor(R.color.transparent));
        resetQualityColor(hdText);
        resetQualityColor(shdText);
    }

    private void highlightHdQuality() {
        resetQualityColor(sdText);
        resetQualityColor(shdText);
        sdText.setBackgroundColor(getResources().getColor(R.color.transparent));
        hdText.setTextColor(getResources().getColor(R.color.tv_definition));
        shdText.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void highlightShdQuality() {
        resetQualityColor(sdText);
        resetQualityColor(hdText);
        sdText.setBackgroundColor(getResources().getColor(R.color.transparent));
        hdText.setBackgroundColor(getResources().getColor(R.color.transparent));
        shdText.setTextColor(getResources().getColor(R.color.tv_definition));
    }

    /**
     * A default-row highlight uses the pressed background drawable rather than a text color.
     */
    private void highlightSdOption() {
        sdOption.setBackgroundResource(R.drawable.meidacontroller_setting_pressed);
        hdOption.setBackgroundColor(getResources().getColor(R.color.transparent));
        shdOption.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void highlightHdOption() {
        sdOption.setBackgroundColor(getResources().getColor(R.color.transparent));
        hdOption.setBackgroundResource(R.drawable.meidacontroller_setting_pressed);
        shdOption.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void highlightShdOption() {
        sdOption.setBackgroundColor(getResources().getColor(R.color.transparent));
        hdOption.setBackgroundColor(getResources().getColor(R.color.transparent));
        shdOption.setBackgroundResource(R.drawable.meidacontroller_setting_pressed);
    }

    private View.OnClickListener qualityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any id other than c_hd or c_shd counts as sd.
            int id = view.getId();
            String quality = "";
            if (id == R.id.c_hd) {
                quality = "hd";
                highlightHdQuality();
            } else if (id == R.id.c_shd) {
                quality = "shd";
                highlightShdQuality();
            } else {
                quality = "sd";
                highlightSdQuality();
            }

            selectedQuality = quality;
            // The popup is dismissed before the listeners run; selectedDefinition is still null if
            // no default option has been tapped yet.
            dismiss();
            Log.i(LOG_TAG, selectedQuality);
            if (definitionListener != null) {
                definitionListener.onDefinitionChanged(selectedQuality, selectedDefinition);
            }
            if (qualityListener != null) {
                qualityListener.onQualitySelected(selectedQuality);
            }
        }
    };

    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            String type = "";
            if (id == R.id.d_hd) {
                type = "hd";
                highlightHdOption();
            } else if (id == R.id.d_shd) {
                type = "shd";
                highlightShdOption();
            } else {
                type = "sd";
                highlightSdOption();
            }

            // The choice is only recorded here; listeners receive it with the next quality tap.
            selectedDefinition = type;
        }
    };

    public void setDefinitionChangeListener(DefinitionChangeListener listener) {
        this.definitionListener = listener;
    }

    public void setQualitySelectedListener(QualitySelectedListener listener) {
        this.qualityListener = listener;
    }

    public interface DefinitionChangeListener {
        void onDefinitionChanged(String quality, String definition);

    }

    public interface QualitySelectedListener {
        void onQualitySelected(String quality);
    }
}
