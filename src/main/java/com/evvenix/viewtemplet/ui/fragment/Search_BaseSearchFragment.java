/*
 * Base for search list fragments on top of AbstractListFragment: the list hooks do nothing, and
 * getList returns getSearchBean. A Callback registered through setListener declares onAttached and
 * onQuery, and each subclass must implement handleResponse.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;

public abstract class Search_BaseSearchFragment extends AbstractListFragment {


    public interface Callback {
        void onAttached(Search_BaseSearchFragment searcher);
        void onQuery(String query);
    }

    protected Callback  listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    protected void buildListAdapter() {

    }

    @Override
    protected void initTitle(View rootView) {

    }

    @Override
    protected void loadOldMsg() {

    }

    @Override
    protected void listViewItemClick(AdapterView adapterView, View view, int i, long l) {

    }

    @Override
    protected void loadNewMsg() {

    }

    @Override
    public ListBean getList() {
        // Returns getSearchBean, which yields null unless a subclass overrides it.
        return getSearchBean();
    }

    public abstract void handleResponse(BaseBean responseBean, boolean append);

    public AListViewThreeBean getSearchBean() {
        return null;
    }

}
