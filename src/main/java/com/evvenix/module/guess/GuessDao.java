package com.evvenix.module.guess;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.bean.BetInfoResponse;
import com.evvenix.module.guess.bean.MyBetInfo;
import com.evvenix.module.guess.bean.MyBetRecordList;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * Requests of the guessing screens, made as the logged-in user. Each reports to the
 * listener under the caller's request code.
 */
public class GuessDao extends BaseDao {

    /**
     * The context is not kept; every request goes through HttpRequester.
     */
    public GuessDao(Context context) {
    }

    /** The quiz on params[relatedType] / params[relatedId] (a match is type "0"). */
    public void requestBetInfo(HashMap<String, String> params, int requestCode) {
        send("guess.betinfo", params, requestCode, BetInfoResponse.class);
    }

    /** Bets params[betScore] beans on params[betOptionId] of quiz params[betInfoId]. */
    public void requestSubmitBet(HashMap<String, String> params, int requestCode) {
        send("guess.bet", params, requestCode, BetInfoResponse.class);
    }

    /** Counts a share of quiz params[quizid]. */
    public void requestShareReport(HashMap<String, String> params, int requestCode) {
        send("guess.share", params, requestCode, BaseBean.class);
    }

    /**
     * The caller's rank, bet count, wins and bean balance.
     */
    public void requestMyBetInfo(HashMap<String, String> params, int requestCode) {
        send("guess.mybetinfo", params, requestCode, MyBetInfo.class);
    }

    /** A page of the caller's bets older than params[sort] (a bet id; "0" for the newest). */
    public void requestMyBetRecords(HashMap<String, String> params, int requestCode) {
        send("guess.myrecords", params, requestCode, MyBetRecordList.class);
    }

    /** Bet params[betRecordId] with its quiz. */
    public void requestBetRecordDetail(HashMap<String, String> params, int requestCode) {
        send("guess.recorddetail", params, requestCode, BetInfoResponse.class);
    }

    private void send(String api, HashMap<String, String> params, final int requestCode, final Class<? extends BaseBean> reply) {
        // Writes into the caller's map, so a map reused across calls carries the latest api; each
        // call overwrites it.
        params.put("api", api);
        HttpRequester.request(params, "GuessDao", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onStart() {
                // mIRequestStatusListener must be set before any request is made. Every callback
                // passes along the caller's requestCode unchanged.
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                // Parsed into the class the caller passed in, e.g. MyBetInfo for guess.mybetinfo.
                mIRequestStatusListener.onSuccess(requestCode, parseJsonObject(response, reply));
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }
}
