package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.List;

/**
 * The grid of subjects in the square's header, each shown as #title#; an entry with no id (the
 * "more" entry) shows its title alone.
 */
public class TopicAdapter extends AbstractAppListAdapter<SubjectBean> {

    public TopicAdapter(Context context, List<SubjectBean> subjects) {
        super(context, subjects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.square_topic_grid_item, parent, false);
        }
        SubjectBean subject = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(subject.getId() == null ? subject.getTitle() : "#" + subject.getTitle() + "#");
        return convertView;
    }
}
