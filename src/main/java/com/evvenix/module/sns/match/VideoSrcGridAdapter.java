/*
 * Lists a match's video sources as name cells and marks the selected one; setData and
 * setSelectedItem each redraw the grid.
 */
package com.evvenix.module.sns.match;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.MatchDetailBean.MatchDetailDataBean.VideoUrlBean;

import java.util.ArrayList;

/**
 * The video sources of a match, by name; the one playing is shown selected.
 */
public class VideoSrcGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * setData stores the caller's list itself, so later changes to that list show here after the
     * next redraw.
     */
    private ArrayList<VideoUrlBean> sources = new ArrayList<VideoUrlBean>();
    /**
     * getView compares by identity (==), so the selection must be one of the very objects in
     * sources to show as selected.
     */
    private VideoUrlBean selected;

    public VideoSrcGridAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<VideoUrlBean> sources) {
        this.sources = sources;
        notifyDataSetChanged();
    }

    public VideoUrlBean getVideoItem(int position) {
        // An index out of range gives null instead of an exception; getItem relies on this.
        return position >= 0 && position < sources.size() ? sources.get(position) : null;
    }

    public VideoUrlBean getSelectedItem() {
        return selected;
    }

    public void setSelectedItem(VideoUrlBean selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sources.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideoItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.match_video_src_item, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.video_src_name);
        name.setText(sources.get(position).getName());
        // Identity, not equals: an equal but separate VideoUrlBean is not marked.
        name.setSelected(sources.get(position) == selected);
        return view;
    }
}
