package com.evvenix.video.adapter;

import android.content.Context;

import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;

import java.util.ArrayList;

/**
 * Cells of a video grid: cover and title. The list is set with setDataList.
 */
public class SingleVideoAdapter extends VideoListFragmentAdapter {

    public SingleVideoAdapter(Context context) {
        // Starts with an empty list until setDataList supplies one, and uses the grid cell layout
        // in place of the list row.
        super(context, new ArrayList<VideoListBean>(), R.layout.video_grid_item);
    }
}
