/*
 * Binds article or video maps to rows inflated from fav_list_item. It fills the title, description
 * and time, hides the new marker for read items and loads the picture through the given
 * ImageLoader. The read set is kept by reference, so ids added to it later, for example by
 * InfoDbHelper.loadReadIds, take effect on the next bind.
 */
package com.evvenix.hots.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.ImageLoader;
import com.evvenix.hots.R;
import com.evvenix.widget.XListView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 文章或视频列表的行：图片、标题、简介和发布时间；未读的行显示"新"标记。
 * 行的键为ID、TITLE、DESC、PUBLISHED、PICURL、VIDEOURL，ISREAD为"1"或id在readIds里即为已读。
 */
public class FavAdapter extends BaseAdapter {

	private final Context context;
	private final XListView listView;
	private final List<Map<String, Object>> items;
	private final ImageLoader imageLoader;
	private final Set<String> readIds;
	private final ImageLoader.ImageLoadCallback imageCallback = new DefaultImageCallback();

	public FavAdapter(Context context, XListView listView, List<Map<String, Object>> items, ImageLoader imageLoader) {
		// Starts with an empty read set, so only ISREAD can mark a row as read.
		this(context, listView, items, imageLoader, new HashSet<String>());
	}

	public FavAdapter(Context context, XListView listView, List<Map<String, Object>> items, ImageLoader imageLoader,
			Set<String> readIds) {
		this.context = context;
		this.listView = listView;
		this.items = items;
		this.imageLoader = imageLoader;
		this.readIds = readIds;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.fav_list_item, parent, false);
		}
		Map<String, Object> item = items.get(position);
		((TextView) view.findViewById(R.id.item_title)).setText(text(item.get("TITLE")));
		((TextView) view.findViewById(R.id.item_desc)).setText(text(item.get("DESC")));
		((TextView) view.findViewById(R.id.item_time)).setText(text(item.get("PUBLISHED")));
		// ISREAD must equal the string "1"; a number 1 does not match. The id is compared as text,
		// so a missing ID becomes "" and matches only an empty id in the set.
		boolean read = "1".equals(item.get("ISREAD")) || readIds.contains(text(item.get("ID")));
		// INVISIBLE keeps the marker's space, so read and unread rows stay aligned.
		view.findViewById(R.id.item_new).setVisibility(read ? View.INVISIBLE : View.VISIBLE);
		ImageView pic = (ImageView) view.findViewById(R.id.item_pic);
		// Cleared first so a recycled row doesn't show the previous item's picture. An empty
		// PICURL leaves it blank.
		pic.setImageDrawable(null);
		String picUrl = text(item.get("PICURL"));
		if (!picUrl.equals("")) {
			imageLoader.display(pic, picUrl, imageCallback);
		}
		return view;
	}

	/**
	 * Maps null to "" so no text view shows "null" and the picture check needs no null test.
	 */
	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
