/*
 * Binds entries with a title, an author, a publish time, up and comment counts and a media-type
 * icon to rows. It builds on AbstractAppListAdapter, which supplies the item list through
 * getList() and the inflater through mInflater. A tap anywhere on a row's root view reports that
 * row's position to the ItemActionListener passed in at construction.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.viewtemplet.listener.ItemActionListener;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;

import java.util.List;

public class AListViewThreeAdapter extends AbstractAppListAdapter<AListViewThreeBean.AListViewThreeItemBean> {

    /**
     * Receives the row position whenever a row's root view is tapped.
     */
    private ItemActionListener listener;

    public AListViewThreeAdapter(Context context, List<AListViewThreeBean.AListViewThreeItemBean> items, ItemActionListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The count is taken from the superclass's list, so it follows whatever list getList()
        // returns.
        return getList().size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in a ViewHolder stored as the
        // tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.hero_album_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.albumType = (ImageView) view.findViewById(R.id.album_type);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.userName = (TextView) view.findViewById(R.id.user_name);
            viewHolder.createTime = (TextView) view.findViewById(R.id.create_time);
            viewHolder.upCount = (TextView) view.findViewById(R.id.topic_up_count);
            viewHolder.commentCount = (TextView) view.findViewById(R.id.topic_comment_count);
            viewHolder.rootView = view.findViewById(R.id.root_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final AListViewThreeBean.AListViewThreeItemBean bean = getList().get(position);

        if (bean.getTitle() != null) {
            viewHolder.title.setText(bean.getTitle());
        }

        // The icon is made visible again first, because a recycled row may have been hidden by the
        // last branch.
        viewHolder.albumType.setVisibility(View.VISIBLE);
        // A video takes priority over images. For example, has_video "1" with image_count "3"
        // shows the video icon, while "0" and "0" hides the icon.
        if (!bean.getHas_video().equals("0")) {
            viewHolder.albumType.setImageResource(R.drawable.game_album_video_icon);
        } else if (!bean.getImage_count().equals("0")) {
            viewHolder.albumType.setImageResource(R.drawable.game_album_image_icon);
        } else {
            viewHolder.albumType.setVisibility(View.GONE);
        }

        viewHolder.userName.setText(bean.getUser_name());
        // The raw publish time goes through TimeUtils.formatTime before display.
        viewHolder.createTime.setText(TimeUtils.formatTime(bean.getPublish_time()));
        viewHolder.upCount.setText(bean.getGood_count());
        viewHolder.commentCount.setText(bean.getComment_count());

        // A new click listener is set on every bind, so it always carries this row's current
        // position.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(position);
            }
        });

        return view;
    }

    static class ViewHolder {
        ImageView albumType;
        TextView title;
        TextView userName;
        TextView createTime;
        TextView upCount;
        TextView commentCount;
        View rootView;
    }
}
