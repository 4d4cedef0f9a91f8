/*
 * Sends the account login call and hands the reply to the inherited listener, choosing the bean
 * type by trying two parses in order.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.StringBean;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import java.util.Map;

public class LoginDao extends BaseDao {
    private String TAG="LoginDao";
    private Context mContext;

    public LoginDao(Context context){
        this.mContext=context;
    }

    public void login(final int requestCode,Map<String,String> mapParams){
        // The api entry is written into the caller's map, replacing any value already there.
        mapParams.put("api", "user.login");
        // Uses the fixed tag "LoginActivity", the same string that ThirdLoginDao.login uses.
        HttpRequester.request(mapParams, "LoginActivity", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    UserBean resultBean = (UserBean) BaseDao.parseJsonObject(response, UserBean.class);
                    // If the UserBean parse gives null, the reply is parsed again as a StringBean.
                    // The listener then gets a UserBean when the first parse returns an object,
                    // whatever the StringBean parse returns otherwise, and null for an empty
                    // reply, so it must check the type.
                    if (resultBean == null) {
                        StringBean resultBean2 = (StringBean) BaseDao.parseJsonObject(response, StringBean.class);
                        mIRequestStatusListener.onSuccess(requestCode,resultBean2);
                    }else {
                        mIRequestStatusListener.onSuccess(requestCode,resultBean);
                    }
                }else {
                    mIRequestStatusListener.onSuccess(requestCode,null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);

            }
        });
    }
}
