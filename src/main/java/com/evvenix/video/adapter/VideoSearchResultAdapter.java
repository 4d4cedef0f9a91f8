/*
 * Colours the first occurrence of the search key in each title; with no key or no match the title
 * is plain text. The key is read at bind time, so after setSearchKey the rows change only as they
 * are bound again.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;

import java.util.List;

/**
 * Rows of a video search: as a video list, with the search key marked in each title.
 */
public class VideoSearchResultAdapter extends VideoListFragmentAdapter {

    private String searchKey;

    public VideoSearchResultAdapter(Context context, List<VideoListBean> videos) {
        super(context, videos);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    protected void bindTitle(TextView title, VideoListBean video) {
        // A null title becomes empty, so indexOf always has a string to search.
        String text = video.getTitle() == null ? "" : video.getTitle();
        // Case-sensitive, first match only. Example: key "ab" in "xAbab" is found at 3 and
        // coloured from 3 to 5.
        int start = TextUtils.isEmpty(searchKey) ? -1 : text.indexOf(searchKey);
        if (start < 0) {
            title.setText(text);
            return;
        }
        SpannableString marked = new SpannableString(text);
        marked.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.video_search_key)), start,
                start + searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(marked);
    }
}
