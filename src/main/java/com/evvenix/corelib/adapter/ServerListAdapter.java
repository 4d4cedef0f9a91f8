package com.evvenix.corelib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;

/**
 * The regions of one channel, one name a row. It shows the caller's list, which the caller may
 * refill in place.
 */
public class ServerListAdapter extends AbstractAppListAdapter<ServerBean.ServerListBean.ServerMasterBean> {

    public ServerListAdapter(Context context, ArrayList<ServerBean.ServerListBean.ServerMasterBean> servers) {
        super(context, servers);
    }

    /**
     * Rows are reused through convertView. The root of server_list_item must be a TextView,
     * because it is cast to one here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.server_list_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
