/*
 * Keeps a list of CommentBean rows and, whenever that list would be empty, adds a placeholder bean
 * flagged as an empty view so the list still has a row. setDataList replaces the rows, and
 * addDataList appends beans whose id is not yet present and drops the placeholder. removeItem
 * restores the placeholder once the count reaches zero.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;

import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbstractCommentsAdapter extends AbstractAppListAdapter<CommentBean> {

    /**
     * The most recently added placeholder, kept so addDataList can remove it.
     */
    protected CommentBean fadeItem;

    public AbstractCommentsAdapter(Context context) {
        super(context, new ArrayList<CommentBean>());
    }

    public void setDataList(List<CommentBean> list) {
        if (list != null) {
            // The caller's list is used directly, so the placeholder is added into that same list.
            bean = list;
            if (bean.isEmpty()) {
                addFadeItem();
            }
        } else {
            bean = new ArrayList<CommentBean>();
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<CommentBean> list) {
        if (list != null) {
            for (CommentBean i : list) {
                boolean existed = false;
                for (CommentBean c : bean) {
                    // Duplicates are matched by id, so appending ids [2,3] to [1,2] gives [1,2,3].
                    if(i.getId().equals(c.getId())) {
                        existed = true;
                        break;
                    }
                }
                if(existed) {
                    i = null;
                }

                if(i!=null) {
                    // The placeholder is dropped only when a new bean is actually added.
                    bean.remove(fadeItem);
                    bean.add(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        bean.remove(position);
        if (getCount() == 0) {
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    protected void addFadeItem() {
        final CommentBean dsr = new CommentBean();
        dsr.setEmptyView(true);
        fadeItem = dsr;
        bean.add(dsr);
    }

    @Override
    public int getCount() {
        return getList().size();
    }
}
