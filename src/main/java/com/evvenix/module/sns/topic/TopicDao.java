/*
 * Wraps the server API calls behind the community topic, feed, news and comment screens. Each
 * request method writes its endpoint name into the caller's parameter map under the "api" key,
 * then hands the map to HttpRequester together with a tag string and a pair of callbacks. Response
 * strings are parsed into a bean class with the inherited parseJsonObject and reported to the
 * inherited mIRequestStatusListener as onStart, onSuccess or onError, each keyed by the caller's
 * requestCode so that one listener can tell several requests apart. Delete, like and favourite
 * methods attach the caller's id, flag or list position to the result bean with setParams, so the
 * listener can apply the change without keeping its own record of what was sent. getCommentList
 * alone can report to a RequestCallback instead of the shared listener.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BaseObjectBean;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.bean.CommentDetailDataBean;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.SubjectFullBean;
import com.evvenix.module.sns.topic.bean.SubjectListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks.ErrorListener;
import com.evvenix.support.component.volley.ResponseCallbacks.SuccessListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 话题接口相关dao
 *
 * @Package com.evvenix.module.sns.topic
 */
public class TopicDao extends BaseDao {
    public static final String ATTACHMENT_TYPE_DYNAMIC_SINGLE_IMAGE = "8";
    public static final String ATTACHMENT_TYPE_DYNAMIC_MULTI_IMAGE = "9";
    public static final String ATTACHMENT_TYPE_DYNAMIC_COMMENT_IMAGE = "10";

    /**
     * ACTION_UP is 0 and ACTION_DOWN is 1; the three-argument upTopic also treats -1 and -2 as
     * special actions, which lie outside these two constants.
     */
    public static final int ACTION_UP = 0;
    public static final int ACTION_DOWN = 1;

    /**
     * Log tag for the response dumps below; sendTopicComment declares a parameter with the same
     * name, so inside that method tag means the request tag passed in, not this field.
     */
    private String tag = "TopicDao";

    /**
     * The context argument is not stored; the listener and the JSON parser used by every method
     * are inherited rather than built here.
     */
    public TopicDao(Context context) {
    }

    /**
     * 获取社区的话题列表
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     */
    public void fetchHomeTopics(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh) {
        // put replaces any "api" value already in the map, and the caller's own map is changed, so
        // a map reused for a second call keeps only the latest endpoint name.
        hashMap.put("api", "dynamic.getfrontdynamictopic");
        // The string after the map is the request tag, the same kind of value cancelRequest
        // forwards to HttpRequester.cancelRequests; the final argument is !forceRefresh, so
        // forceRefresh true sends false and forceRefresh false sends true.
        HttpRequester.request(hashMap, "SquareFragment", new SuccessListener<String>() {
            @Override
            public void onStart() {
                // onStart carries the same requestCode that later reaches onSuccess or onError,
                // which is how a listener that issued several requests matches the callbacks to
                // them.
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                // The raw JSON is logged before parsing, so the payload is in the log even when it
                // does not map onto SubjectListBean.
                Log.i(tag, "fetchHomeTopics:" + content);
                // The parsed bean is passed on without a null check, whereas the delete and action
                // methods below check it before calling setParams; the listener gets the same
                // unchecked value in both cases.
                SubjectListBean bean = (SubjectListBean) parseJsonObject(content, SubjectListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are forwarded with the requestCode last, the reverse of the onSuccess
                // argument order.
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取热门话题列表
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     */
    public void fetchHotTopics(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh) {
        // Same flow as fetchHomeTopics with another endpoint and tag; the response is parsed into
        // the same SubjectListBean but is not logged.
        hashMap.put("api", "dynamic.gethotdynamictopic");
        HttpRequester.request(hashMap, "HotTopicsActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                SubjectListBean bean = (SubjectListBean) parseJsonObject(content, SubjectListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取话题详情
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     */
    public void fetchTopicDetail(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh) {
        // Parses into SubjectFullBean rather than a list bean, and uses the "TopicFilterActivity"
        // tag string that getHotFeedsList also uses.
        hashMap.put("api", "dynamic.getdynamictopicbyid");
        HttpRequester.request(hashMap, "TopicFilterActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                SubjectFullBean bean = (SubjectFullBean) parseJsonObject(content, SubjectFullBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取话题标签列表
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     */
    public void getTopicLabelsList(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh) {
        // The request tag comes from NewsTabFragment.TAG, and updateLabelsList sends the same
        // endpoint under the same tag.
        hashMap.put("api", "tag.list");
        HttpRequester.request(hashMap, NewsTabFragment.TAG, new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                TopicLabelListBean bean = (TopicLabelListBean) parseJsonObject(content, TopicLabelListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 请求话题标签列表，不回调结果
     *
     * @param hashMap 公共参数
     */
    public void updateLabelsList(HashMap<String, String> hashMap) {
        // Same endpoint and tag as getTopicLabelsList, but every callback is empty: the listener
        // sees no onStart, no result and no error, and the response string is dropped here.
        hashMap.put("api", "tag.list");
        // The final true is what getTopicLabelsList sends when forceRefresh is false; this method
        // has no way to send false.
        HttpRequester.request(hashMap, NewsTabFragment.TAG, new SuccessListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String content) {
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, true);
    }

    /**
     * 游戏同款列表接口
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     */
    public void getGameTopicList(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh) {
        // Parses into TopicListBean, the same bean used by getRecommendList, fetchNewsRecommends
        // and searchTopics, so one list adapter type can consume all four results.
        hashMap.put("api", "topic.playlistwithimage");
        HttpRequester.request(hashMap, "GameTopic", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                TopicListBean bean = (TopicListBean) parseJsonObject(content, TopicListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取微头条相关推荐接口
     *
     * @param hashMap      接口公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     */
    public void getRecommendList(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh) {
        // updateRecommendCache sends this same endpoint and tag with empty callbacks.
        hashMap.put("api", "recommend.list");
        HttpRequester.request(hashMap, "NewsListFragment", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                TopicListBean bean = (TopicListBean) parseJsonObject(content, TopicListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取feeds列表
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     */
    public void getFeedsList(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh) {
        // Shares endpoint and tag with updateFeedsCache; only this method parses the reply and
        // reports it.
        hashMap.put("api", "dynamic.getlist");
        HttpRequester.request(hashMap, "SquareFragment", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                // The full feed response is logged at info level on every call, which includes the
                // complete page body.
                Log.i(tag, "getFeedsList:" + content);
                FeedsListBean bean = (FeedsListBean) parseJsonObject(content, FeedsListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取话题feeds
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     */
    public void getHotFeedsList(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh) {
        // Same FeedsListBean result as getFeedsList but a different endpoint, and the
        // "TopicFilterActivity" tag string shared with fetchTopicDetail.
        hashMap.put("api", "dynamic.getHotList");
        HttpRequester.request(hashMap, "TopicFilterActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                FeedsListBean bean = (FeedsListBean) parseJsonObject(content, FeedsListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 请求feeds列表，不回调结果
     *
     * @param hashMap      公共参数
     */
    public void updateFeedsCache(HashMap<String, String> hashMap) {
        // Counterpart of getFeedsList that always sends true as the last argument and ignores
        // every callback, so nothing reaches the listener.
        hashMap.put("api", "dynamic.getlist");
        HttpRequester.request(hashMap, "SquareFragment", new SuccessListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String content) {
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, true);
    }

    /**
     * 请求微头条相关推荐，不回调结果
     *
     * @param hashMap 接口公共参数
     */
    public void updateRecommendCache(HashMap<String, String> hashMap) {
        // Counterpart of getRecommendList that always sends true as the last argument; onStart,
        // the response and any error are all ignored.
        hashMap.put("api", "recommend.list");
        HttpRequester.request(hashMap, "NewsListFragment", new SuccessListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String content) {
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, true);
    }

    /**
     * 删除feeds
     *
     * @param hashMap     公共参数
     * @param requestCode 必选项，请求码
     */
    public void delFeeds(HashMap<String, String> hashMap, final int requestCode, final int feedId) {
        // Takes no forceRefresh and calls the request overload without the trailing boolean, like
        // every other delete and action method here.
        hashMap.put("api", "dynamic.delete");
        HttpRequester.request(hashMap, "SquareFragment", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                // The parsed reply does not say which feed was deleted, so the feedId captured
                // from the call is attached; if parsing yields null the id is lost but onSuccess
                // still fires with null.
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                if (bean != null) {
                    bean.setParams(feedId);
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * 点赞
     *
     * @param hashMap     公共参数
     * @param requestCode 必选项，请求码
     * @param pos         点击项在列表中的位置
     * @param action      点赞还是踩
     */
    public void upTopic(HashMap<String, String> hashMap, final int requestCode, final int pos, final int action) {
        // The four-argument form is for list rows: both the action and the row position are packed
        // into an ActionParam so the listener can update the right row.
        hashMap.put("api", "useraction.add");
        HttpRequester.request(hashMap, "SquareFragment", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                if (bean != null) {
                    // Example: action 1 on the row at position 3 attaches an ActionParam with
                    // action 1 and pos 3, which the listener reads back from the bean's params.
                    ActionParam param = new ActionParam();
                    param.action = action;
                    param.pos = pos;
                    bean.setParams(param);
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * 点赞
     *
     * @param hashMap     公共参数
     * @param requestCode 必选项，请求码
     * @param action      点赞还是踩
     */
    public void upTopic(HashMap<String, String> hashMap, final int requestCode, final int action) {
        // The three-argument form attaches different things depending on action, and the listener
        // must check the type of the params it gets back.
        hashMap.put("api", "useraction.add");
        HttpRequester.request(hashMap, "TopicDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                if (bean != null) {
                    // Example: action -2 attaches the String "-2", action -1 attaches nothing, and
                    // action 0 or 1 attaches the int itself, so -2 and a plain action arrive as
                    // different types.
                    if (action == -2) {
                        bean.setParams(String.valueOf(action));
                    } else if (action != -1) {
                        bean.setParams(action);
                    }
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * 获取帖子详情
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     * @param isSerial     是否回调请求结果
     */
    public void fetchTopicContent(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh, final boolean isSerial) {
        // When isSerial is false the response is logged and then discarded: onStart and onError
        // still reach the listener, but onSuccess never does, so a listener may see onStart with
        // no matching success.
        hashMap.put("api", "dynamic.getbyid");
        HttpRequester.request(hashMap, "TopicDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                Log.i(tag, "fetchTopicContent:" + content);
                // isSerial decides only whether the body is parsed and reported; the request
                // itself is sent either way.
                if (isSerial) {
                    TopicContentBean bean = (TopicContentBean) parseJsonObject(content, TopicContentBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取资讯详情
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     * @param isSerial     是否回调请求结果
     */
    public void fetchNewsContent(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh, final boolean isSerial) {
        // News details are parsed into TopicContentBean, the same bean as fetchTopicContent, so
        // one detail view can show either kind.
        hashMap.put("api", "news.getbyid");
        HttpRequester.request(hashMap, "NewsDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                Log.i(tag, "fetchNewsContent:" + content);
                if (isSerial) {
                    // As in fetchTopicContent, a false isSerial skips parsing and onSuccess
                    // entirely.
                    TopicContentBean bean = (TopicContentBean) parseJsonObject(content, TopicContentBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取资讯相关推荐
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     * @param isSerial     是否回调请求结果
     */
    public void fetchNewsRecommends(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh, final boolean isSerial) {
        // Related news comes back as a TopicListBean; with isSerial false the reply is neither
        // logged nor reported.
        hashMap.put("api", "news.getabout");
        HttpRequester.request(hashMap, "NewsDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                if (isSerial) {
                    TopicListBean bean = (TopicListBean) parseJsonObject(content, TopicListBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取资讯热门评论
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     * @param isSerial     是否回调请求结果
     */
    public void fetchNewsHotComments(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh, final boolean isSerial) {
        // Hot comments use TopicCommentsBean, the same bean as fetchNewsComments and
        // fetchTopicComments.
        hashMap.put("api", "news.gethotcomment");
        HttpRequester.request(hashMap, "NewsDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                Log.i(tag, "fetchNewsHotComments:" + content);
                if (isSerial) {
                    TopicCommentsBean bean = (TopicCommentsBean) parseJsonObject(content, TopicCommentsBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取评论列表
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 强制刷新
     * @param isSerial     是否回调请求结果
     */
    public void fetchNewsComments(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh, final boolean isSerial) {
        // Uses its own "NewsCommentsActivity" tag; the other news requests use
        // "NewsDetailActivity".
        hashMap.put("api", "news.getposts");
        HttpRequester.request(hashMap, "NewsCommentsActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                if (isSerial) {
                    TopicCommentsBean bean = (TopicCommentsBean) parseJsonObject(content, TopicCommentsBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取即时评论列表
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     * @param isSerial     是否回调请求结果
     */
    public void fetchTopicComments(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh, final boolean isSerial) {
        // Post comments share the "TopicDetailActivity" tag with most of the post detail requests,
        // including the deletes and likes.
        hashMap.put("api", "dynamic.getcommentslist");
        HttpRequester.request(hashMap, "TopicDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                // Logged under the generic label "response:" rather than the method name used by
                // the other log lines.
                Log.i(tag, "response:" + content);
                if (isSerial) {
                    TopicCommentsBean bean = (TopicCommentsBean) parseJsonObject(content, TopicCommentsBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取点赞、踩人员列表接口
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     * @param isSerial     是否回调请求结果
     */
    public void fetchTopicActions(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh, final boolean isSerial) {
        // Despite the Topic name, this calls "topic.getdynamic"; fetchNewsActions is the news
        // counterpart and parses into the same TopicActionBean.
        hashMap.put("api", "topic.getdynamic");
        HttpRequester.request(hashMap, "TopicDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                Log.i(tag, "fetchTopicActions:" + content);
                if (isSerial) {
                    TopicActionBean bean = (TopicActionBean) parseJsonObject(content, TopicActionBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 获取点赞、踩人员列表接口
     *
     * @param hashMap      公共参数
     * @param requestCode  必选项，请求码
     * @param forceRefresh 是否强制刷新
     * @param isSerial     是否回调请求结果
     */
    public void fetchNewsActions(HashMap<String, String> hashMap, final int requestCode, boolean forceRefresh, final boolean isSerial) {
        // Mirrors fetchTopicActions with the "news.getdynamic" endpoint and the news detail tag.
        hashMap.put("api", "news.getdynamic");
        HttpRequester.request(hashMap, "NewsDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                Log.i(tag, "fetchNewsActions:" + content);
                if (isSerial) {
                    TopicActionBean bean = (TopicActionBean) parseJsonObject(content, TopicActionBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, !forceRefresh);
    }

    /**
     * 删除评论
     *
     * @param hashMap     :公共参数
     * @param requestCode ：请求码
     * @param postId      :帖子id
     */
    public void delNewsComment(HashMap<String, String> hashMap, final int requestCode, final int postId) {
        // Deletes with "post.delete" and attaches postId to the result, the same pattern delFeeds
        // uses with feedId.
        hashMap.put("api", "post.delete");
        HttpRequester.request(hashMap, "TopicDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                if (bean != null) {
                    bean.setParams(postId);
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * 删除评论
     *
     * @param hashMap   公共参数
     * @param requestCode 必选项，请求码
     * @param commentId   评论id
     */
    public void delCommentItem(HashMap<String, String> hashMap, final int requestCode, final int commentId) {
        // Attaches the int commentId so the listener knows which comment row the reply is for.
        hashMap.put("api", "dynamic.deletecomment");
        HttpRequester.request(hashMap, "TopicDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                if (bean != null) {
                    bean.setParams(commentId);
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * Sends the same endpoint under the same tag as delCommentItem; it differs only in attaching
     * the caller's Params object instead of an int, so the listener receives whatever the caller
     * put in it.
     */
    public void delSecondCommentItem(HashMap<String, String> hashMap, final int requestCode, final Params params) {
        hashMap.put("api", "dynamic.deletecomment");
        HttpRequester.request(hashMap, "TopicDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                if (bean != null) {
                    bean.setParams(params);
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * 添加收藏接口
     *
     * @param hashMap     公共参数
     * @param requestCode 必选项，请求码
     * @param favFlag     收藏还是取消收藏
     */
    public void favTopic(HashMap<String, String> hashMap, final int requestCode, final String favFlag) {
        // TODO: 这里应该使用对应的常量区分
        if ("1".equals(favFlag)) {
            // Only the exact string "1" selects "userfav.add"; "0", any other value and null
            // (since "1".equals(null) is false) all select "userfav.delete".
            hashMap.put("api", "userfav.add");
        } else {
            hashMap.put("api", "userfav.delete");
        }
        HttpRequester.request(hashMap, "TopicDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                if (bean != null) {
                    // favFlag is attached as the String it was given, so the listener sees "1"
                    // after an add and the original flag after a delete.
                    bean.setParams(favFlag);
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * 评论点赞
     *
     * @param hashMap     公共参数
     * @param requestCode 必选项，请求码
     * @param action      点赞还是取消点赞
     * @param commentId   评论id
     */
    public void upComment(HashMap<String, String> hashMap, final int requestCode, final int action, final String commentId) {
        // Uses the same "useraction.add" endpoint as upTopic; what comes back attached depends on
        // action.
        hashMap.put("api", "useraction.add");
        HttpRequester.request(hashMap, "TopicDetailActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                if (bean != null) {
                    // Example: action -1 attaches the commentId String, while action 0 or 1
                    // attaches that int, so the listener tells the two cases apart by the params'
                    // type.
                    if (action == -1) {
                        bean.setParams(commentId);
                    } else {
                        bean.setParams(action);
                    }
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * The only method whose requestCode is a long; it is narrowed to int for the shared listener,
     * so a value such as 4294967297L reaches that listener as 1, while a RequestCallback gets the
     * full long.
     */
    public void getCommentList(HashMap<String, String> hashMap, final long requestCode, boolean forceRefresh, final RequestCallback callback) {
        hashMap.put("api", "dynamic.getchildrencommentslist");
        HttpRequester.request(hashMap, "SecondCommentListActivity", new SuccessListener<String>() {
            @Override
            public void onStart() {
                // onStart goes only to the shared listener and only when callback is null; a
                // RequestCallback has no onStart, so it never hears that the request began.
                if (callback == null) {
                    mIRequestStatusListener.onStart((int) requestCode);
                }
            }

            @Override
            public void onResponse(String content) {
                CommentDetailDataBean bean = (CommentDetailDataBean) parseJsonObject(content, CommentDetailDataBean.class);
                // A non-null callback takes the result in place of the shared listener; the two
                // never both receive it.
                if (callback != null) {
                    callback.onSuccess(requestCode, bean);
                } else {
                    mIRequestStatusListener.onSuccess((int) requestCode, bean);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors follow the same choice as results, so a caller that passes a callback
                // must handle errors in it.
                if (callback != null) {
                    callback.onError(error, requestCode);
                } else {
                    mIRequestStatusListener.onError(error, (int) requestCode);
                }
            }
        }, !forceRefresh);
    }

    /**
     * Takes any Map rather than a HashMap, but put is called on it, so an unmodifiable map throws
     * UnsupportedOperationException before any request is sent.
     */
    public void sendTopic(Map<String, String> params, final int requestCode) {
        params.put("api", "dynamic.add");
        // sendTopic, searchTopics and sendReport all use TopicSendActivity.TAG, so they share one
        // tag string.
        HttpRequester.request(params, TopicSendActivity.TAG, new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * Forwards the tag unchanged; the tags that can be given here are the strings passed as the
     * second argument of the request calls above.
     */
    public void cancelRequest(String requestTag) {
        HttpRequester.cancelRequests(requestTag);
    }

    /**
     * Upload goes through HttpRequester.uploadFile, which takes the callbacks first and then the
     * file, the parameter map with "api" added, and permissionDir.
     */
    public void upLoadImage(final int requestCode, File file, Map<String, String> otherParams, String permissionDir) {
        otherParams.put("api", "attachment.add");
        HttpRequester.uploadFile(new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                // An empty or null body (TextUtils.isEmpty covers both) is reported as onSuccess
                // with a null bean, not as an error, so the listener must null-check upload
                // results.
                if (!TextUtils.isEmpty(content)) {
                    // The upload reply is parsed into the generic BaseObjectBean instead of a
                    // topic-specific bean.
                    BaseObjectBean bean = (BaseObjectBean) parseJsonObject(content, BaseObjectBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, file, otherParams, permissionDir);
    }

    /**
     * The request tag comes from the caller here, and this parameter hides the tag field within
     * the method.
     */
    public void sendTopicComment(Map<String, String> params, final int requestCode, String tag) {
        params.put("api", "dynamic.commentadd");
        HttpRequester.request(params, tag, new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * permissionTag is used only as the request tag; the reply is parsed like the other send
     * methods into CommentResultBean.
     */
    public void sendNewsComment(Map<String, String> params, final int requestCode, String permissionTag) {
        params.put("api", "news.dopost");
        HttpRequester.request(params, permissionTag, new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * Fire-and-forget report: every callback is empty, so success and failure are both invisible
     * to the caller, and permissionDir serves only as the request tag.
     */
    public void sendVideoError(Map<String, String> params, String permissionDir) {
        params.put("api", "video.report");
        HttpRequester.request(params, permissionDir, new SuccessListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String content) {
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Search results are a TopicListBean, so the same list handling as getGameTopicList applies to
     * them.
     */
    public void searchTopics(Map<String, String> params, final int requestCode) {
        params.put("api", "topic.search");
        HttpRequester.request(params, TopicSendActivity.TAG, new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                TopicListBean bean = (TopicListBean) parseJsonObject(content, TopicListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * Uses the same tag and result bean as sendTopic; only the endpoint differs.
     */
    public void sendReport(Map<String, String> params, final int requestCode) {
        params.put("api", "report.add");
        HttpRequester.request(params, TopicSendActivity.TAG, new SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = (CommentResultBean) parseJsonObject(content, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * Alternative receiver for getCommentList that keeps the requestCode as a long; it has no
     * onStart method.
     */
    public interface RequestCallback {
        void onSuccess(long requestCode, BaseBean bean);

        void onError(VolleyError error, long requestCode);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing TopicDao; upTopic builds one per
     * reply to carry the action and the row position back to the listener.
     */
    public class ActionParam {
        public int action;
        public int pos;
    }
}
