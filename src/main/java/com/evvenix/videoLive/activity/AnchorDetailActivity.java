/*
 * Shows an anchor's detail screen: it reads a room id from the launching intent, asks LiveDao for
 * that room's detail with request code 3, and fills the name, avatar, description and honor views
 * from the reply. initListeners runs before initViews and before the load because initViews
 * attaches clickListener and loadRoomInfo hands requestListener to the DAO; in the other order
 * both would receive null. The start and error callbacks are empty, so when a request fails the
 * views keep whatever the layout gives them.
 */
package com.evvenix.videoLive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.evvenix.videoLive.bean.RoomInfoListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主播详情界面
 */
public class AnchorDetailActivity extends BaseActivity {

    private TextView descriptionView; // 主播个人描述
    private TextView honorView; // 主播荣誉信息
    private TextView nameView; // 主播昵称

    private ImageView headerView;

    private View.OnClickListener clickListener;
    private ResponseListener requestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_anchor_detail);
        initListeners();
        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives null, which loadRoomInfo treats like an empty id, so no
            // request is sent and the screen stays unfilled.
            String roomId = intent.getStringExtra("room_id");
            loadRoomInfo(roomId);
        }
    }

    private void initViews() {
        descriptionView = (TextView) findViewById(R.id.anchor_profile);
        honorView = (TextView) findViewById(R.id.anchor_honor);
        nameView = (TextView) findViewById(R.id.anchor_detail_name);

        headerView = (ImageView) findViewById(R.id.anchor_detail_header);

        TextView centerView = (TextView) findViewById(R.id.title_live_video_center);
        TextView rightView = (TextView) findViewById(R.id.title_live_video_right);
        ImageView backView = (ImageView) findViewById(R.id.title_live_video_back);

        centerView.setText(getResources().getString(R.string.anchor_info));
        rightView.setVisibility(View.GONE);

        backView.setOnClickListener(clickListener);

    }

    private void loadRoomInfo(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            LiveDao dao = new LiveDao();
            dao.setListener(requestListener);
            // Request code 3 must match the case in onSuccess, or the reply is dropped by the
            // default branch; "Anchor" is the request tag and false is passed through as the cache
            // flag.
            dao.getRoomDetail(3, "Anchor", roomId, false);
        }
    }

    private void showRoomInfo(RoomsListDetailBean bean) {
        if (bean != null) {
            nameView.setText(bean.getAnchor());

            // The avatar is loaded asynchronously into headerView with the shared avatar display
            // options from AppConfig, so it can appear after the text fields.
            ImageLoader.getInstance().displayImage(bean.getSource_anchor_head_cover(), headerView, AppConfig.avatarOptionsWithError);

            descriptionView.setText(bean.getAnchor_description());
            honorView.setText(bean.getHonor_history());

        }
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.title_live_video_back) {
                    ActivityNavigator.finishActivity(AnchorDetailActivity.this);
                }
            }
        };

        requestListener = new ResponseListener() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                switch (requestCode) {
                    case 3:
                        if (baseBean != null) {
                            // The cast holds because getRoomDetail parses its reply as
                            // RoomInfoListBean; baseBean is null only when the response body was
                            // empty, which the check above skips.
                            RoomInfoListBean bean = (RoomInfoListBean) baseBean;
                            RoomsListDetailBean info = bean.getData();
                            if (info != null) {
                                showRoomInfo(info);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError e, int requestCode) {

            }
        };
    }
}
