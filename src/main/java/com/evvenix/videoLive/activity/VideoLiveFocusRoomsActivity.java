/*
 * Lists the rooms the current user follows and lets each room's reminder be switched on or off.
 * onCreate asks a shared LiveDao for every followed room in a single page, and the rooms reply
 * replaces the contents of focusRooms, the list the adapter displays. Tapping a row's switch sends
 * the new status to the server and reorders the local list at once, enabled rooms to the top and
 * disabled ones to the bottom, without waiting for the reply. Two request codes route successes
 * through one response listener; errors are ignored.
 */
package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.adapter.VideoLiveFocusRoomsAdapter;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.evvenix.videoLive.bean.FocusRoomsListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoLiveFocusRoomsActivity extends BaseActivity {
    private View.OnClickListener clickListener; // 点击事件
    private LiveDao liveDao;
    private ResponseListener requestListener;

    /**
     * This one instance is passed to the adapter, so replies clear and refill it in place and then
     * notify the adapter instead of assigning a new list.
     */
    private List<FocusRoomsDetailBean> focusRooms;

    private VideoLiveFocusRoomsAdapter adapter;

    private final String TAG = "VideoLiveFocusRoomsActivity";
    private final int ROOMS_REQUEST_CODE = 1001;
    private final int REMIND_REQUEST_CODE = 1002;
    /**
     * Page 1 with a page size of 10000 fetches the whole followed list in one request; no later
     * page is ever requested.
     */
    private final String pageNo = "1";
    private final String pageSize = "10000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_remind);
        initListeners();
        // The list must exist before the request is sent and before the adapter is built around
        // it.
        focusRooms = new ArrayList<>();
        liveDao = new LiveDao();
        liveDao.setListener(requestListener);
        // The request goes out before initViews creates the adapter, which is why the rooms
        // success branch null-checks adapter.
        loadFocusRooms();
        initViews();
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.focus_rooms_listview);
        TextView centerView = (TextView) findViewById(R.id.title_live_video_right);
        ImageView backView = (ImageView) findViewById(R.id.title_live_video_back);

        centerView.setVisibility(View.GONE);

        adapter = new VideoLiveFocusRoomsAdapter(this, focusRooms);
        adapter.setSwitchClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        listView.setAdapter(adapter);
    }


    private void loadFocusRooms() {
        liveDao.getUserFocusRooms(ROOMS_REQUEST_CODE, TAG, pageNo, pageSize, false);
    }

    private void setRoomRemind(String roomId, String status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[user_id]", AppContext.getInstance().getNetManager().getUserId());
        params.put("params[room_id]", roomId);
        // Status is "1" for on and "0" for off, the same values the switch handler compares
        // against is_remind.
        params.put("params[status]", status);
        liveDao.enableRoomRemind(REMIND_REQUEST_CODE, TAG, params, false);

    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.remind_item_switch) {
                    // The switch's tag must hold its row position as an Integer; the unboxing cast
                    // throws if the tag is null or another type.
                    int position = (int) v.getTag();
                    FocusRoomsDetailBean bean = focusRooms.get(position);
                    if (bean != null) {
                        // 关闭提醒的房间移到列表末尾，开启提醒的移到顶部
                        if ("1".equals(bean.getIs_remind())) {
                            setRoomRemind(bean.getRoom_id(), "0");
                            bean.setIs_remind("0");
                            // Appending first keeps position valid for the removal, since the
                            // original entry still sits at its old index. For [A,B,C] with B at 1:
                            // add gives [A,B,C,B], remove(1) gives [A,C,B].
                            focusRooms.add(focusRooms.size(), bean);
                            focusRooms.remove(position);
                        } else {
                            setRoomRemind(bean.getRoom_id(), "1");
                            bean.setIs_remind("1");
                            // Inserting at the head shifts the original entry one place down, so
                            // it is removed at position + 1. For [A,B,C] with C at 2: add gives
                            // [C,A,B,C], remove(3) gives [C,A,B].
                            focusRooms.add(0, bean);
                            focusRooms.remove(position + 1);
                        }
                        // The local list and flag change before the server replies, and nothing
                        // reverts them if the request fails, since onError is empty.
                        adapter.notifyDataSetChanged();
                    }
                } else if(v.getId() == R.id.title_live_video_back) {
                    ActivityNavigator.finishActivity(VideoLiveFocusRoomsActivity.this);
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
                    case ROOMS_REQUEST_CODE:
                        if (baseBean != null) {
                            FocusRoomsListBean bean = (FocusRoomsListBean) baseBean;
                            // A non-null reply with null data still clears the list, so the screen
                            // ends up empty; a null baseBean leaves the old rows in place.
                            focusRooms.clear();
                            if (bean.getData() != null) {
                                focusRooms.addAll(bean.getData());
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        }
                        break;
                    case REMIND_REQUEST_CODE:
                        // A remind reply only raises a toast; the parsed body is not inspected.
                        ToastUtils.show(VideoLiveFocusRoomsActivity.this, "successful");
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
