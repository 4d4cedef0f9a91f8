/*
 * Handles the third-party account calls: logging in with third-party info, checking whether that
 * info can log in, getting and checking a verify code, checking a nickname, registering, and
 * saving the third-party token. Each method writes its api name into the caller's map and sends it
 * with HttpRequester. login uses the "LoginActivity" tag and the rest share "save_token_tag".
 * Replies are parsed into a bean chosen per method and passed to the inherited listener with the
 * caller's requestCode. Every method except login checks that a listener is set before reporting
 * start or error.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.module.user.bean.ThirdLoginEggBean;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import java.util.Map;

public class ThirdLoginDao extends BaseDao {
    private String tag="ThirdLoginDao";
    private Context mContext;

    public ThirdLoginDao(Context context) {
        this.mContext = context;
    }

    //第三方登录接口

    public void login(final int requestCode, Map<String, String> mapParams) {
        // Replaces any api value already in the caller's map.
        mapParams.put("api", "user.thirdpartylogin");
        HttpRequester.request(mapParams, "LoginActivity", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // the response carries the login token, so only its arrival is logged
                Log.i(tag,"response received");
                if (!TextUtils.isEmpty(response)) {
                    UserBean resultBean = (UserBean) BaseDao.parseJsonObject(response, UserBean.class);
                    // A reply counts as a finished login only when it parses as a UserBean whose
                    // data has both a non-empty user_id and a non-empty token. If any of these is
                    // missing, the reply moves on to the fallback parses.
                    if (resultBean != null && resultBean.getData() != null && !TextUtils.isEmpty(resultBean.getData().getUser_id())
                            && !TextUtils.isEmpty(resultBean.getData().getToken())) {
                        mIRequestStatusListener.onSuccess(requestCode, resultBean);
                    } else {
                        // The fallback order is ThirdLoginBean when that parse gives an object,
                        // otherwise StringBean. The listener can therefore get one of three bean
                        // types, or null for an empty reply, and must check which one it has.
                        ThirdLoginBean resultBean2 = (ThirdLoginBean) BaseDao.parseJsonObject(response, ThirdLoginBean.class);
                        if (resultBean2 != null) {
                            mIRequestStatusListener.onSuccess(requestCode, resultBean2);
                        } else {
                            StringBean resultBean3 = (StringBean) BaseDao.parseJsonObject(response, StringBean.class);
                            mIRequestStatusListener.onSuccess(requestCode, resultBean3);

                        }

                    }
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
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

    /**
     * 保存账号信息
     */
    public void saveBindInfo(final int resuestCode, Map<String, String> mapParams) {
        // Writes user.savethirdpartytoken into the caller's map, replacing any api value.
        mapParams.put("api", "user.savethirdpartytoken");
        // This tag is shared by eight methods here, so their requests all carry the same tag.
        HttpRequester.request(mapParams, "save_token_tag", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {

                }
            }

            @Override
            public void onStart() {
                // The null check lets this method run before a listener is set; in that case start
                // and error are not reported.
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(resuestCode);
                }
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, resuestCode);
                }
            }
        });
    }

    public void isThirdLoginOk(final int requestCode, Map<String, String> mapParams) {
        // Sends user.existthirdpartinfo4login. The answer reaches the listener as a BooleanBean.
        mapParams.put("api", "user.existthirdpartinfo4login");
        HttpRequester.request(mapParams, "save_token_tag", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(tag,"isThirdLoginOk response:"+response);
                BooleanBean resultBean = (BooleanBean) BaseDao.parseJsonObject(response, BooleanBean.class);
                // Only onStart and onError check for a listener, so one must be set by the time
                // the reply arrives.
                mIRequestStatusListener.onSuccess(requestCode, resultBean);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        });
    }

    public void userThirdLogin(final int requestCode, Map<String, String> mapParams) {
        // Sends user.loginwiththirdpartinfo. The reply is read as a UserBean with none of the
        // user_id or token checks that login makes.
        mapParams.put("api", "user.loginwiththirdpartinfo");
        HttpRequester.request(mapParams, "save_token_tag", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // As in login, only the reply's arrival is logged, not its text.
                Log.i(tag,"userThirdLogin response received");
                UserBean resultBean = (UserBean) BaseDao.parseJsonObject(response, UserBean.class);
                mIRequestStatusListener.onSuccess(requestCode, resultBean);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        });
    }

    /**
     * 获得第三方登录验证蛋
     */
    public void getThirdLoginVerifyCode(final int requestCode, Map<String, String> mapParams) {
        // Sends user.applyverifycode4thirdpartinfo. The reply is read as a ThirdLoginEggBean,
        // while verifyThirdLoginCode reads a BooleanBean.
        mapParams.put("api", "user.applyverifycode4thirdpartinfo");
        HttpRequester.request(mapParams, "save_token_tag", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(tag,"getThirdLoginVerifyCode response:"+response);
                ThirdLoginEggBean resultBean = (ThirdLoginEggBean) BaseDao.parseJsonObject(response, ThirdLoginEggBean.class);
                mIRequestStatusListener.onSuccess(requestCode, resultBean);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        });
    }

    public void verifyThirdLoginCode(final int requestCode, Map<String, String> mapParams) {
        // Sends user.verifycode4thirdpartinfo. The outcome reaches the listener as a BooleanBean.
        mapParams.put("api", "user.verifycode4thirdpartinfo");
        HttpRequester.request(mapParams, "save_token_tag", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(tag,"verifyThirdLoginCode response:"+response);
                BooleanBean resultBean = (BooleanBean) BaseDao.parseJsonObject(response, BooleanBean.class);
                mIRequestStatusListener.onSuccess(requestCode, resultBean);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        });
    }

    public void registThirdLoginInfo(final int requestCode, Map<String, String> mapParams) {
        // Sends user.registthirdpartinfo under the shared tag.
        mapParams.put("api", "user.registthirdpartinfo");
        HttpRequester.request(mapParams, "save_token_tag", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(tag,"registThirdLoginInfo response:"+response);
                // The listener receives a BooleanBean, which differs from the UserBean
                // returned by useThirdInfoRegist.
                BooleanBean resultBean = (BooleanBean) BaseDao.parseJsonObject(response, BooleanBean.class);
                mIRequestStatusListener.onSuccess(requestCode, resultBean);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        });
    }

    public void nickNmaeThirdLogin(final int requestCode, Map<String, String> mapParams) {
        // nickNmaeThirdLogin sends user.checknicknameenable and passes the BooleanBean reply to
        // the listener.
        mapParams.put("api", "user.checknicknameenable");
        HttpRequester.request(mapParams, "save_token_tag", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(tag,"nickNmaeThirdLogin response:"+response);
                BooleanBean resultBean = (BooleanBean) BaseDao.parseJsonObject(response, BooleanBean.class);
                mIRequestStatusListener.onSuccess(requestCode, resultBean);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        });
    }

    public void useThirdInfoRegist(final int requestCode, Map<String, String> mapParams) {
        // Sends user.registwiththirdpartinfo. Like userThirdLogin, the reply is read as a
        // UserBean.
        mapParams.put("api", "user.registwiththirdpartinfo");
        HttpRequester.request(mapParams, "save_token_tag", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the reply's arrival is logged, as in login and userThirdLogin.
                Log.i(tag,"useThirdInfoRgist response received");
                UserBean resultBean = (UserBean) BaseDao.parseJsonObject(response, UserBean.class);
                mIRequestStatusListener.onSuccess(requestCode, resultBean);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        });
    }
}
