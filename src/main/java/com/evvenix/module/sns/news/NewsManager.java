/*
 * Holds one process-wide preloader. preload asks for the content labels (request 100), and
 * onSuccess asks TopicDao to refresh the cached first page of each label's list. release cancels
 * the requests tagged with the two news fragments' tags and drops the DAO, after which late label
 * answers are ignored.
 */
package com.evvenix.module.sns.news;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.bean.TopicLabelBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseListener;

import java.util.HashMap;

/**
 * Warms the news tab while the app starts: reads the content labels and asks for the first page
 * of each label's list, so the tab's lists find their answers kept. release stops what is still
 * on its way.
 */
public class NewsManager implements ResponseListener {
    private static NewsManager instance;
    private TopicDao mTopicDao;

    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    public void preload(Context context) {
        // A new DAO is made for each preload with the given context, and it reports back to this
        // instance.
        mTopicDao = new TopicDao(context);
        mTopicDao.setListener(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[alias]", "topic_category");
        mTopicDao.getTopicLabelsList(params, 100, true);
    }

    public void release() {
        HttpRequester.cancelRequests(NewsTabFragment.TAG);
        HttpRequester.cancelRequests(NewsListFragment.TAG);
        mTopicDao = null;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // A null DAO means release has run, so a label answer that arrives late starts nothing.
        if (mTopicDao != null && bean instanceof TopicLabelListBean && ((TopicLabelListBean) bean).getData() != null) {
            for (TopicLabelBean label : ((TopicLabelListBean) bean).getData()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[tagId]", label.getId());
                // lastId "0" asks for the first page of the label's list.
                params.put("params[lastId]", "0");
                mTopicDao.updateRecommendCache(params);
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    /**
     * Errors are ignored, since preloading only warms the cache.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
