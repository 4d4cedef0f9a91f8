/*
 * Binds each comment map to a row inflated from my_comment_item and fills three text views. The
 * list is kept by reference, so changes to it show after notifyDataSetChanged.
 */
package com.evvenix.hots.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.hots.R;

import java.util.List;
import java.util.Map;

/**
 * 我的评论：文章标题、评论内容和时间，行的键为ID、TITLE、CONTENT、CREATE
 */
public class CommentListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Map<String, Object>> comments;

	public CommentListAdapter(Context context, List<Map<String, Object>> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// attachToRoot is false because the list attaches the row itself.
			view = LayoutInflater.from(context).inflate(R.layout.my_comment_item, parent, false);
		}
		// String.valueOf turns a missing key into the text "null", not an empty string.
		Map<String, Object> comment = comments.get(position);
		((TextView) view.findViewById(R.id.comment_title)).setText(String.valueOf(comment.get("TITLE")));
		((TextView) view.findViewById(R.id.comment_content)).setText(String.valueOf(comment.get("CONTENT")));
		((TextView) view.findViewById(R.id.comment_time)).setText(String.valueOf(comment.get("CREATE")));
		return view;
	}
}
