/*
 * Posts video reports and measures a stream's total length in milliseconds. sendVideoReport sends
 * the body with api "video.report" and, only when needResult is set, passes the parsed
 * VideoParseBean or the error to BaseDao's listener. fetchDuration reads a playlist in one of two
 * ways: for type 1 it downloads the text and parses it as a media playlist, and for type 2 it
 * reads a master playlist through PlaylistReader. For both types, parse and network failures also
 * end in onSuccess, with the shared IntegerBean left unset. The total and the bean are instance
 * fields, so overlapping fetchDuration calls on one instance share and reset them.
 */
package com.evvenix.report.request;

import android.text.TextUtils;

import com.evvenix.app.ApiConfig;
import com.evvenix.bean.IntegerBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.support.component.m3u8.parse.ParseException;
import com.evvenix.support.component.m3u8.parse.MasterPlaylist;
import com.evvenix.support.component.m3u8.parse.MediaPlaylist;
import com.evvenix.support.component.m3u8.parse.PlaylistParser;
import com.evvenix.support.component.m3u8.parse.PlaylistReader;
import com.evvenix.support.component.m3u8.parse.Segment;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends video reports and works out playlist durations.
 */
public class VideoReportDao extends BaseDao {

    /**
     * Running sum in seconds, reset by each fetchDuration call and added to by whichever branch
     * runs.
     */
    private double totalDuration = 0;
    private IntegerBean durationBean;

    /**
     * The caller's body is changed in place. With needResult false, the request is sent and no
     * listener method is ever called.
     */
    public void sendVideoReport(Map<String, String> body, final int requestCode, String url, final boolean needResult) {
        body.put("api", "video.report");
        HttpRequester.request(body, url, new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String result) {
                // Without needResult the response is dropped, and the error branch below is muted
                // the same way.
                if (needResult) {
                    VideoParseBean resultData = (VideoParseBean) parseJsonObject(result, VideoParseBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, resultData);
                }
            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (needResult) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        }, false, ApiConfig.videoReportUrl);
    }

    // Sums the playlist durations (in seconds) and reports them in milliseconds
    public void fetchDuration(final int requestCode, String url, int type) {
        // A fresh bean and total for each call; the bean's data stays unset if no duration could
        // be parsed.
        durationBean = new IntegerBean();
        totalDuration = 0;
        try {
            if (type == 1) {
                final String m3u8Url = url;
                HashMap<String, String> header = new HashMap<String, String>();
                // Type 1 downloads the playlist text with an empty header map and hands it to the
                // parser together with the playlist URL.
                HttpRequester.request(new ResponseCallbacks.SuccessListener<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                MediaPlaylist list = PlaylistParser.parse(result, m3u8Url);
                                if (list != null) {
                                    ArrayList<Segment> subList = list.segments;
                                    if (subList != null && subList.size() > 0) {
                                        for (Segment segment : subList) {
                                            // Segments without a URI add no time.
                                            if (segment.uri != null) {
                                                totalDuration = totalDuration + segment.duration;
                                            }
                                        }
                                    }
                                }
                            }
                            // The cast applies before the multiplication, so whole seconds are
                            // kept first. Segments of 4.5 and 5.8 seconds sum to 10.3, which
                            // becomes 10 and then 10000. An empty response also reaches this line
                            // and reports 0.
                            durationBean.setData((int) totalDuration * 1000);
                            mIRequestStatusListener.onSuccess(requestCode, durationBean);
                        } catch (ParseException e) {
                            // A parse failure reports the bean with its data unset, unlike an
                            // empty response, which reports 0.
                            mIRequestStatusListener.onSuccess(requestCode, durationBean);
                        }
                    }
                }, new ResponseCallbacks.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is also reported through onSuccess, so listeners must
                        // check the bean's data instead of waiting for onError.
                        mIRequestStatusListener.onSuccess(requestCode, durationBean);
                    }
                }, header, url);
            } else if (type == 2) {
                final String m3u8Url2 = url;
                // Unlike type 1, the playlist is read by a direct call that returns the list, so
                // this branch finishes before fetchDuration returns.
                MasterPlaylist list = PlaylistReader.read(m3u8Url2);
                if (list != null) {
                    if (list.variants.size() > 0) {
                        int size = list.variants.size();
                        int index = 0;
                        // Stops at the first variant without a URI. A variant whose duration
                        // can't be read adds nothing.
                        while (index < size) {
                            if (!TextUtils.isEmpty(list.variants.get(index).uri)) {
                                try {
                                    // Variant durations are strings parsed and summed. For
                                    // example, "30.5" then "20.9" stores 30000 and then, with a
                                    // total of 51.4, 51000.
                                    totalDuration = totalDuration + Double.parseDouble(list.variants.get(index).duration);
                                    durationBean.setData((int) totalDuration * 1000);
                                } catch (Exception e) {
                                }
                                index++;
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Also reached when the list is null or has no variants, leaving the data unset.
                mIRequestStatusListener.onSuccess(requestCode, durationBean);
            }
        } catch (Exception e) {
            // As with type 1, a playlist that can't be read is reported with the bean unset.
            mIRequestStatusListener.onSuccess(requestCode, durationBean);
        }

    }
}
