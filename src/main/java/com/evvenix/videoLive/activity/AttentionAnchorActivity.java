/*
 * Hosts the followed-anchors screen. A tab group swaps in a new AttentionAnchorFragment whose
 * "state" argument is "playing" or "waitting", and the title's right text opens
 * VideoLiveFocusRoomsActivity, the reminder list. initViews shows the "playing" list first, which
 * is also the default the change listener falls back to. Listeners are built in initListeners
 * before initViews so they are non-null when attached.
 */
package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.fragment.AttentionAnchorFragment;

/**
 * 关注界面
 */
public class AttentionAnchorActivity extends BaseActivity {
    private View.OnClickListener clickListener; // 点击事件
    private RadioGroup.OnCheckedChangeListener checkedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_attention_anchor);
        initListeners();
        initViews();
    }

    private void initViews() {
        TextView centerView = (TextView) findViewById(R.id.title_live_video_right);
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.video_tab_group);
        TextView rightView = (TextView) findViewById(R.id.title_live_video_right);
        ImageView backView = (ImageView) findViewById(R.id.title_live_video_back);

        rightView.setText(getResources().getString(R.string.video_play_remind));

        tabGroup.setOnCheckedChangeListener(checkedListener);
        centerView.setOnClickListener(clickListener);
        rightView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);

        // The initial list is placed before any tab change, so the container is never empty at
        // startup.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("state", "playing");
        AttentionAnchorFragment fragment = new AttentionAnchorFragment();
        fragment.setArguments(bundle);

        // replace drops whatever fragment is in the container; nothing is added to the back stack,
        // so back leaves the activity instead of returning to an earlier tab.
        fm.replace(R.id.attention_anchor_container, fragment);
        fm.commit();
    }


    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.title_live_video_right) {
                    ActivityNavigator.startActivity(AttentionAnchorActivity.this,VideoLiveFocusRoomsActivity.class);
                } else if (v.getId() == R.id.title_live_video_right) {
                    ActivityNavigator.startActivity(AttentionAnchorActivity.this,VideoLiveFocusRoomsActivity.class);
                } else if(v.getId() == R.id.title_live_video_back) {
                    ActivityNavigator.finishActivity(AttentionAnchorActivity.this);
                }
            }
        };

        checkedListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every checked id other than the waiting button, including the playing button,
                // maps to "playing".
                String state = "playing";

                if (checkedId == R.id.video_waitting_rb) {
                    state = "waitting";
                }

                // A new fragment instance is built on every change rather than reusing one, so the
                // only state it receives is the state argument.
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("state", state);
                AttentionAnchorFragment fragment = new AttentionAnchorFragment();
                fragment.setArguments(bundle);

                fm.replace(R.id.attention_anchor_container, fragment);
                fm.commit();

            }
        };
    }
}
