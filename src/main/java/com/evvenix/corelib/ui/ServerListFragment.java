/*
 * Shows one tab's server list, taken from the fragment arguments that ServerChooseActivity
 * supplies. Tapping a row sends the server, plat and channel back to the host activity with result
 * code 100 and closes it. updateServers refills the same list in place, so the adapter built in
 * setupListView shows the new rows.
 */
package com.evvenix.corelib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.R;
import com.evvenix.corelib.adapter.ServerListAdapter;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 
 * @file com.evvenix.corelib.ui.ServerListFragment.java
 * @brief 区服列表
 */
public final class ServerListFragment extends BaseFragment {
    private ServerListAdapter adapter;
    private ArrayList<ServerBean.ServerListBean.ServerMasterBean> servers;
    private ListView listView;
    private String plat;
    private String channel;

    /**
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = this.getArguments();
        // If the fragment has no arguments, servers, plat and channel stay null.
        if (arg != null) {
            this.servers = arg.getParcelableArrayList("server_list");
            this.plat = arg.getString("plat");
            this.channel = arg.getString("channel");
        }
    }

    /**
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     *      android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_server_list, container, false);
        this.listView = (ListView) mView.findViewById(R.id.listview);
        return this.mView;
    }

    /**
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is wired here because listView is only found in onCreateView, which runs
        // earlier.
        this.setupListView();
    }

    private void setupListView() {
        // The adapter wraps the same servers list object that updateServers clears and refills.
        // This is why notifyDataSetChanged alone refreshes the rows.
        this.adapter = new ServerListAdapter(this.getActivity(), this.servers);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
             *      int, long)
             */
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent returnIntent = new Intent();
                // arg2 is the tapped row's position in servers.
                returnIntent.putExtra("server", (Parcelable) servers.get(arg2));
                returnIntent.putExtra("plat", plat);
                returnIntent.putExtra("channel", channel);
                // The caller reads the chosen server, plat and channel from this intent under
                // result code 100.
                getActivity().setResult(100, returnIntent);
                getActivity().finish();
            }
        });
    }

    /**
     * This replaces plat but keeps channel, since a tab's channel never changes. onCreate and
     * onActivityCreated must have run first, so that servers and adapter are set.
     */
    public void updateServers(ArrayList<ServerBean.ServerListBean.ServerMasterBean> servers, String plat) {
        this.plat = plat;
        this.servers.clear();
        this.servers.addAll(servers);
        this.adapter.notifyDataSetChanged();
    }

}
