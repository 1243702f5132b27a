/*
 * Sends the app's account, sign-in, comment, cooperation and version-check requests to one server
 * endpoint and reports what happened over EventBus. Each public method puts an action name under
 * query and a JSON string of arguments under data, passes the params through
 * CLLApp.encryptionRequestparam, and sends a GET to CLConstants.HOST. On success the handler may
 * bind beans into a Bundle or update stored login state. It then hands the raw body to parseData,
 * which sets the success flag and posts an EventMessage keyed by the caller's requestCode; network
 * failures post directly. checkAppVersion instead drives dialogs on the single shared instance
 * returned by getInstance.
 */
package com.beldetix.app.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.newbee.activity.base.BaseActivity;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.Banner2;
import com.beldetix.app.bean.LiveBean;
import com.beldetix.app.bean.MobileContactBean;
import com.beldetix.app.bean.PartenerBean;
import com.beldetix.app.bean.SignBean;
import com.beldetix.app.bean.TrainSign;
import com.beldetix.app.bean.UserBean;
import com.beldetix.app.bean.VideoBean;
import com.beldetix.app.bean.train.Comments;
import com.beldetix.app.service.UpdateService;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.net.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.net.AsyncHttpResponseHandler;
import com.net.RequestParams;
import com.util.AppUtils;
import com.util.Coder;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.PreferencesUtils;
import com.util.PromptManager;
import com.util.SingletonUtils;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Request state is local to each call: every method builds its own params and Bundle, so only the
 * two dialog fields carry anything from one call to the next.
 */
public class OtherEngine {
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static OtherEngine instance;
    /**
     * Holds the last dialog built by checkAppVersion, either the update offer or the up-to-date
     * notice. Its click listeners read this field to dismiss whichever dialog is current, so each
     * call replaces the reference left by the previous one.
     */
    private AlertDialog alertDialog;
    /**
     * Loading dialog, set only when checkAppVersion runs with prompt true. Both of its callbacks
     * dismiss it under the same prompt test, so it is never touched when prompt is false.
     */
    private Dialog checkAppVersion_dialog;
    /**
     * Sender tag placed in every EventMessage this class posts, next to the caller's requestCode.
     */
    public static String TAG = "OtherEngine";


    /**
     * Uses double-checked creation. The first null test skips locking once the instance exists,
     * and the second test inside the block stops two threads that both saw null from each creating
     * one. The lock is taken on SingletonUtils.class rather than on this class.
     */
    public static OtherEngine getInstance(){
        if(instance==null){
            synchronized (SingletonUtils.class) {//线程安全
                if (instance == null) {
                    instance = new OtherEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the HAUser/get_msg action using the m and a parameters instead of the query and data
     * pair the public methods use. The result arrives as an EventMessage whose Bundle holds only
     * what parseData adds.
     */
    private void getDataFromServerByGet(final Context mContext, final int requestCode) {

        // Every request gets its client from AsyncHttpClientHelper with the caller's context. The
        // same context is passed on to parseData, which uses it for toasts.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("m", "HAUser");
        params.put("a", "get_msg");
        LogUtil.info("getServiceData_DealMessageBean"+params.toString());
        // The callbacks run later, so this method returns before any result is known; callers
        // learn the outcome only from the posted EventMessage.
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    parseData(mContext,content, requestCode, new Bundle());
                } catch (Exception e) {
                    LogUtil.info(e.getMessage());
                }
            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A transport failure posts an empty Bundle, so subscribers see no success flag at
                // all in this case rather than a false one.
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }
    /**
     * Submits a training sign for uid. When result equals REQUEST_OK, the data object is
     * re-serialized and bound to TrainSign, giving subscribers a typed bean under trainSign
     * alongside the flag and raw body that parseData adds.
     */
    public void trainSign(final Activity mContext, final int requestCode,String uid) {

        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "trainSign");
        // The arguments travel as one JSON string under data, with the action name under query;
        // every public method here uses this two-field layout.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        params.put("data", jsonObject.toJSONString());
        LogUtil.info("trainSign-->"+params.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                //封装返回信息
                Bundle bundle=new Bundle();
                try {
                    // Parse failures here are only printed. The same body still goes to parseData,
                    // which reports failure itself if the body is not valid JSON, so the caller
                    // hears one result either way.
                    JSONObject jo = JSON.parseObject(content);
                    int code = jo.getIntValue("result");
                    if (code == CLConstants.REQUEST_OK){
                        bundle.putSerializable("trainSign",
                                JSON.parseObject(jo.getJSONObject("data").toJSONString(), TrainSign.class));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                parseData(mContext,content, requestCode, bundle);
            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * Reads the training-sign state for uid. The handling matches trainSign, including the
     * trainSign bundle key, so the two replies are told apart only by requestCode.
     */
    public void getTrainSign(final Activity mContext, final int requestCode,String uid) {

        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "getTrainSign");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        params.put("data", jsonObject.toJSONString());
        LogUtil.info("getTrainSign-->"+params.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                //封装返回信息
                Bundle bundle=new Bundle();
                try {
                    JSONObject jo = JSON.parseObject(content);
                    int code = jo.getIntValue("result");
                    if (code == CLConstants.REQUEST_OK){
                        bundle.putSerializable("trainSign",
                                JSON.parseObject(jo.getJSONObject("data").toJSONString(), TrainSign.class));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                parseData(mContext,content, requestCode, bundle);
            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }


    /**
     * 获取验证码
     * */
    public void getVcode(final Activity mContext, final int requestCode, String PhoneNumber) {
        // Requests a verification code for PhoneNumber, sent as the mobile field. No bean is
        // parsed: subscribers get only the flag and raw content from parseData, and on a non-OK
        // reply parseData toasts data.des.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "getCode");
        JSONObject jsonObject = new JSONObject();
        // The number is sent exactly as given; no format check is made before sending.
        jsonObject.put("mobile",PhoneNumber);
        params.put("data", jsonObject.toJSONString());
        LogUtil.info("getCode-->"+params.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                parseData(mContext,content, requestCode, new Bundle());
            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * 查看手机号是否已使用
     */
    public void checkMobileUsed(final Activity mContext, final int requestCode, String mobile) {
        // Asks the server about mobile. The answer stays inside the raw content string that
        // parseData stores; nothing in this method interprets it.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "checkMobileUsed");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile",mobile);
        params.put("data", jsonObject.toJSONString());
        LogUtil.info(" checkMobileUsed-->"+params.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();

                parseData(mContext,content, requestCode,new Bundle());
            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }



    /*
    用户登陆
     */
    public void login(final Activity mContext, final int requestCode, String mobile, String password, String android_tokey, String ios_tokey) {
        // Logs in with mobile and password as given; no hashing is applied in this method.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "login");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("mobile",mobile);
        jsonobject.put("password", password);
        // The push registration ID is read from JPushInterface at request time and sent under
        // android_tokey.
        jsonobject.put("android_tokey", JPushInterface.getRegistrationID(mContext));
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("login-->");
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params),
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // On REQUEST_OK the data object becomes the app's current UserBean before
                    // parseData posts, so the user is already set in CLLApp when the success event
                    // goes out. Any parse error is printed, and the event is still posted through
                    // parseData.
                    JSONObject jo = JSONObject.parseObject(content);
                    if (jo.getIntValue("result") == CLConstants.REQUEST_OK) {
                        UserBean haUser = JSON.parseObject(jo.getJSONObject("data").toJSONString(), UserBean.class);
                        CLLApp.getInstance().setCurrentUser(haUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                parseData(mContext, content, requestCode, new Bundle());
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /*
       重置密码
    */
    public void resetPWD(final Activity mContext, final int requestCode,final String mobile,final String oldPWD,final String newPWD, String code,final String type) {
        // Changes or resets the password for mobile; code and type are passed through unchanged.
        // After a successful reply, type also decides whether login state is written locally.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "resetPWD");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("mobile",mobile);
        jsonobject.put("oldPWD",oldPWD);
        jsonobject.put("newPWD", newPWD);
        jsonobject.put("code", code);
        jsonobject.put("type", type);
        try {
            // Replaces the two password entries with MD5 digests of their bytes. If either hash
            // throws, the exception is printed and the entries put above stay in the payload.
            jsonobject.put("oldPWD",Coder.encryptMD5(oldPWD.getBytes()));
            jsonobject.put("newPWD", Coder.encryptMD5(newPWD.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("data", jsonobject.toJSONString());
        LogUtil.info("resetPWD-->");
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // Only type "1" with a REQUEST_OK result marks the user as logged in and
                        // stores the phone and the MD5 of newPWD, the same digest that was sent.
                        // Any other type leaves preferences untouched.
                        if (type.equals("1") && JSON.parseObject(content).getIntValue("result") == CLConstants.REQUEST_OK) {
                            PreferencesUtils.putBoolean(mContext,CLConstants.ALREADY_LOGIN,true);
                            PreferencesUtils.putString(mContext, "phone", mobile);
                            try {
                                PreferencesUtils.putString(mContext, "password", Coder.encryptMD5(newPWD.getBytes()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        parseData(mContext,content, requestCode, new Bundle());
                  }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                  }
              });
    }

    /*
    注册账号
     */
    public void reister(final Activity mContext, final int requestCode, String mobile, String password, String emailcode, String recommendmobile,String nickname) {
        // Registers an account, sending emailcode as code and recommendmobile as recommend. A
        // successful reply also records a login locally.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);

        RequestParams params = new RequestParams();
        params.put("query", "register");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("mobile",mobile);
        jsonobject.put("password", password);
        jsonobject.put("code", emailcode);
        jsonobject.put("recommend", recommendmobile);
        jsonobject.put("nickname", nickname);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("register-->");
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                //封装返回信息
                Bundle bundle=new Bundle();
                //解析数据
                JSONObject jo = JSONObject.parseObject(content);
                try {
                    int code = jo.getIntValue("result");
                    // On success the user is set in CLLApp first. Then come the login flag, the
                    // phone, the password as typed and the uid from the returned bean, with
                    // updataDbUtil called last after all the stored values are in place.
                    if (code == CLConstants.REQUEST_OK) {
                        UserBean haUser = JSON.parseObject(jo.getJSONObject("data").toJSONString(), UserBean.class);
                        CLLApp.getInstance().setCurrentUser(haUser);
                        PreferencesUtils.putBoolean(mContext,CLConstants.ALREADY_LOGIN,true);
                        PreferencesUtils.putString(mContext, "phone", mobile);
                        PreferencesUtils.putString(mContext, "password", password);
                        PreferencesUtils.putString(mContext, "LOGIN_UID", haUser.getUid());
                        CLLApp.getInstance().updataDbUtil();
                      }
                } catch (Exception e) {
                    // If a reply claims success but its data cannot be bound, this posts success
                    // false and returns, so parseData does not also report it as a success.
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                    return;
                }
                parseData(mContext,content, requestCode, new Bundle());


            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /*
    退出登录
     */
    public void logout(final Activity mContext, final int requestCode, String uid) {
        // Tells the server that uid is logging out. No preferences or current user are cleared in
        // this method; the outcome is only the flag and raw content.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "logout");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid", uid);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("logout-->"+params.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                parseData(mContext,content, requestCode, new Bundle());
            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /*
    获取banner
     */
    public void getbanner(final Activity mContext, final int requestCode) {
        // Fetches home-screen content from the data object of one response: a banner list plus
        // optional live and video entries.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "cll_home");
        JSONObject jsonobject = new JSONObject();
        // An empty JSON object is still sent as data, so the request keeps the query/data shape
        // even with no arguments.
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("cll_home-->"+params.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                //封装返回信息
                Bundle bundle=new Bundle();
                //解析数据
                try {
                    // The banner list is required. If data is missing, the getJSONObject result is
                    // null and the chained call throws; if banner is missing, addAll receives
                    // null. Either way the outer catch posts success false without calling
                    // parseData.
                    JSONObject jo = JSONObject.parseObject(content);
                    List<Banner2> list = JSON.parseArray(jo.getJSONObject("data").getString("banner"), Banner2.class);
                    // Copied into an ArrayList so the value given to putSerializable has a
                    // Serializable declared type.
                    ArrayList<Banner2> blist = new ArrayList<>();
                    blist.addAll(list);

                    LiveBean liveBean=null;
                    // Live and video each have their own try. A missing or malformed entry leaves
                    // that bean null while the banners still go out, and putSerializable stores
                    // the null under its key.
                    try {
                        liveBean =JSON.parseObject(jo.getJSONObject("data").getString("live"),LiveBean.class);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    VideoBean vbean=null;
                    try {
                        vbean =JSON.parseObject(jo.getJSONObject("data").getString("video"),VideoBean.class);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    bundle.putSerializable("key", blist);
                    bundle.putSerializable("liveBean", liveBean);//直播的接口
                    bundle.putSerializable("videoBean", vbean);//往期回顾接口
                    parseData(mContext,content, requestCode, bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                }

            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }



    /**
     * Submits a consultation. All seven fields are sent as given, with time and city as plain
     * strings, and only the flag and raw content come back.
     */
    public void putConsult(final Activity mContext, final int requestCode, String uid, String question, String description, String name,
                              String mobile, String time, String city) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "putConsult");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid", uid);
        jsonobject.put("question", question);
        jsonobject.put("description",description);
        jsonobject.put("name", name);
        jsonobject.put("mobile", mobile);
        jsonobject.put("time",time);
        jsonobject.put("city", city);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("putConsult-->"+params.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                parseData(mContext,content, requestCode, new Bundle());
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * Sends the caller's contacts object and receives the matching entries as MobileContactBean
     * items under contact.
     */
    public void matchContacts(final Activity mContext, final int requestCode, String uid, JSONObject contacts) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "matchContacts");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid", uid);
        // contacts is nested as a JSON object, so the whole tree is serialized inside the data
        // string.
        jsonobject.put("contacts", contacts);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("matchContacts-->"+params.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle=new Bundle();
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int code = jsonObject.getIntValue("result");
                    if (code == CLConstants.REQUEST_OK) {
                        // success is set true before the list is parsed. If parsing then throws,
                        // the catch overwrites it with false and posts at once, skipping
                        // parseData.
                        bundle.putBoolean("success", true);
                        List<MobileContactBean> contactlist = JSONObject.parseArray(jsonObject.getString("data"), MobileContactBean.class);
                        ArrayList<MobileContactBean> list = new ArrayList<>();
                        // A null or empty data array yields an empty list under contact rather
                        // than a missing key, so the key is present whenever the result was OK and
                        // parsing succeeded.
                        if(!ListUtils.isEmpty(contactlist)){
                            list.addAll(contactlist);
                        }
                        bundle.putSerializable("contact",list);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                    return;
                }

                parseData(mContext,content, requestCode, bundle);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * Performs a sign for uid. The data field is bound to SignBean without checking result first;
     * a non-OK reply still reaches parseData, which marks it failed.
     */
    public void sign(final Activity mContext, final int requestCode, String uid) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "sign");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid",uid);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("sign-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle=new Bundle();
                try {
                    // A body that fails to parse or bind posts success false directly and returns,
                    // so parseData runs only when binding did not throw.
                    SignBean bean = JSON.parseObject(JSONObject.parseObject(content).getString("data"),SignBean.class);
                    bundle.putSerializable("key",bean);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                    return;
                }
                parseData(mContext,content, requestCode, bundle);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * Reads sign status for uid, parsing exactly as sign does and putting the SignBean under key.
     * The two differ only in query name, so their replies are told apart by requestCode.
     */
    public void getSignInfo(final Activity mContext, final int requestCode, String uid) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "getSignInfo");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid",uid);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("getSignInfo-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle=new Bundle();
                try {
                    SignBean bean = JSON.parseObject(JSONObject.parseObject(content).getString("data"),SignBean.class);
                    bundle.putSerializable("key",bean);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                    return;
                }
                parseData(mContext,content, requestCode, bundle);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * Posts a comment with a score on target_id of target_type. The Bundle is created once per
     * call and captured by both callbacks, so whichever callback runs fills the one instance that
     * gets posted.
     */
    public void createComment(final Context mContext, final int requestCode, String uid, String target_id,
                              String target_type, String content, String score) {
        final Bundle bundle=new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "createComment");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid", uid);
        jsonobject.put("target_id",target_id);
        jsonobject.put("target_type",target_type);
        jsonobject.put("content",content);
        jsonobject.put("score",score);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("createComment-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // parseData already catches its own parse errors and posts failure itself, so
                    // the caller still gets a single report for a bad body.
                    OtherEngine.this.parseData(mContext, content, requestCode, bundle);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Here a network failure posts success false explicitly, unlike the Activity-based
                // calls, which post an empty Bundle.
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
            }
        });
    }
    /**
     * Submits a course evaluation for user_course_id with content and four separate scores. The
     * log line reuses the createComment label, while the query sent is createCourseEvaluate.
     */
    public void createCourseEvaluate(final Context mContext, final int requestCode, String uid, String user_course_id,
                                     String content,
                                     String score_content,
                                     String score_schedule,
                                     String score_effect,
                                     String score_overall) {
        final Bundle bundle=new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "createCourseEvaluate");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid", uid);
        jsonobject.put("user_course_id",user_course_id);
        jsonobject.put("content",content);
        jsonobject.put("score_content",score_content);
        jsonobject.put("score_schedule",score_schedule);
        jsonobject.put("score_effect",score_effect);
        jsonobject.put("score_overall",score_overall);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("createComment-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    OtherEngine.this.parseData(mContext, content, requestCode, bundle);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
            }
        });
    }

    /**
     * Fetches evaluations for user_course_id. No list is bound here; on success subscribers
     * receive the whole body under content from parseData.
     */
    public void getCourseEvaluateList(final Context mContext, final int requestCode, String uid, String user_course_id) {
        final Bundle bundle=new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "getCourseEvaluateList");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid",uid);
        jsonobject.put("user_course_id", user_course_id);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("getCourseEvaluateList-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jo = JSON.parseObject(content);
                    int code = jo.getIntValue("result");
                    if(code == CLConstants.REQUEST_OK){
                    }
                    OtherEngine.this.parseData(mContext, content, requestCode, bundle);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
            }
        });
    }



    /**
     * Requests one page of comments on a target.
     */
    public void getCommentList(final Context mContext, final int requestCode, String uid, String target_id,
                               String target_type, int page, int pagenum) {
        final Bundle bundle=new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "getCommentList");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid", uid);
        jsonobject.put("target_id",target_id);
        jsonobject.put("target_type",target_type);
        // page and pagenum are sent as decimal strings: page 2 with 10 per page goes out as "2"
        // and "10".
        jsonobject.put("page", String.valueOf(page));
        jsonobject.put("pagenum", String.valueOf(pagenum));
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("getCommentList-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = JSON.parseObject(content);
                    int code = json.getIntValue("result");
                    if(code == CLConstants.REQUEST_OK){
                        // data must be a JSON array. If it is missing, getJSONArray returns null
                        // and the toJSONString call throws, which the catch reports as success
                        // false. On OK, a null or empty array gives an empty list under
                        // commentses.
                        List<Comments> commentses = JSON.parseArray(json.getJSONArray("data").toJSONString(), Comments.class);
                        ArrayList<Comments> _commentses = new ArrayList<>();
                        if(!ListUtils.isEmpty(commentses)){
                            _commentses.addAll(commentses);
                        }
                        bundle.putSerializable("commentses",_commentses);
                    }
                    OtherEngine.this.parseData(mContext, content, requestCode, bundle);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
            }
        });
    }


    /**
     * Compares the server's version code with the installed one and offers an update through
     * dialogs rather than an event. With prompt true a loading dialog is shown and the user is
     * told when no update exists; with prompt false those up-to-date notices are skipped.
     */
    public void checkAppVersion(final BaseActivity mActivity,final boolean prompt) {
        final Bundle bundle = new Bundle();
        if(prompt){
            // Shown before the request starts and dismissed in both callbacks under the same
            // prompt test, so the field is only read after being set in this call.
            checkAppVersion_dialog = PromptManager.showLoadDataDialog(mActivity, "加载中..");
            checkAppVersion_dialog.show();
        }
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mActivity);
        RequestParams params = new RequestParams();
        params.put("query", "version");
        JSONObject jsonobject = new JSONObject();
        // The only argument sent is type, fixed at "2".
        jsonobject.put("type", "2");
        params.put("data", jsonobject.toJSONString());
        client.get(mActivity, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (prompt) {
                    checkAppVersion_dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int code  = jsonObject.getIntValue("result");
                    if (code == CLConstants.REQUEST_OK){
                        JSONObject version_jO = jsonObject.getJSONObject("data");
                        if (version_jO != null) {
                            // version_code is read twice: as an int for the comparison and as a
                            // string for the message. For example, server 25 and local 24 give the
                            // update dialog naming V25, while server 24 and local 24 fall to the
                            // up-to-date branch, because only a strictly greater code counts. A
                            // missing version_code reads as 0.
                            int vCode = version_jO.getIntValue("version_code");
                            String version = version_jO.getString("version_code");
                            final String downloadURL = version_jO.getString("url");
                            String description = version_jO.getString("description");
                            int versionCode_local = AppUtils.getAppVersionCode(mActivity);
                            if (vCode > versionCode_local) {
                                // The left button only closes the dialog. The right button starts
                                // UpdateService with the app name and download URL as the app_name
                                // and downurl extras, then closes it.
                                alertDialog = PromptManager.showCustomDialog(mActivity, "温馨提示", "检测到有可更新版本V" + version, "取消", "更新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }

                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // downloadURL is final so this listener can capture it;
                                        // whatever the reply held, including null, is passed to
                                        // the service as is.
                                        Intent updateIntent = new Intent(mActivity, UpdateService.class);
                                        updateIntent.putExtra(
                                                "app_name",
                                                mActivity.getResources()
                                                        .getString(
                                                                R.string.app_name));
                                        updateIntent.putExtra("downurl",
                                                downloadURL);
                                        mActivity.startService(updateIntent);
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                                // Shown only if the helper returned a dialog and it is not already
                                // visible.
                                if (alertDialog != null && !alertDialog.isShowing()) {
                                    alertDialog.show();
                                }
                            } else { //已经是最新版本
                                if (prompt) {
                                    // This notice appears only for prompted checks and names the
                                    // installed version name rather than the code.
                                    alertDialog = PromptManager.showSimpleCustomDialog(mActivity, "温馨提示", "已经是最新版本,版本号:" + AppUtils.getAppVersionName(mActivity), "确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (alertDialog != null) {
                                                alertDialog.dismiss();
                                            }
                                        }
                                    });
                                    if (alertDialog != null && !alertDialog.isShowing()) {
                                        alertDialog.show();
                                    }
                                }
                            }

                        } else { //已经是最新版本
                            // A success reply with no data object is also treated as up to date,
                            // and the toast appears only when prompt is true.
                            if (prompt)
                                PromptManager.showCustomToast(mActivity, "已经是最新版本");
                        }
                    }else {
                        // A non-OK result shows this toast even when prompt is false, unlike the
                        // up-to-date branches above.
                        PromptManager.showCustomToast(mActivity, "已经是最新版本");
                    }
                } catch (Exception e) {
                    // Malformed replies are only logged. No dialog or toast appears, and the
                    // loading dialog was already dismissed at the top of this callback.
                    LogUtil.info(e.getMessage()+"服务器返回数据异常");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On network failure the loading dialog closes and nothing else is reported: no
                // toast and no event.
                if(prompt){
                    checkAppVersion_dialog.dismiss();
                }
            }
        });
    }


    /**
     * Submits feedback text for uid; the only outcome is the flag and raw content that parseData
     * adds.
     */
    public void putOpinion(final Activity mContext, final int requestCode, String uid, String content) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "putOpinion");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid", uid);
        jsonobject.put("content",content);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("putOpinion-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();

                parseData(mContext, content, requestCode, bundle);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * Sends uid with a recommend value, the same field name register uses for recommendmobile.
     * Only the flag and raw content come back.
     */
    public void addRecommend(final Activity mContext, final int requestCode, String uid, String recommend) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "addRecommend");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid", uid);
        jsonobject.put("recommend", recommend);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("addRecommend-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();

                parseData(mContext, content, requestCode, bundle);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }
    /**
     * Files a report on target_id, putting reason, content, type and action straight into the data
     * object; no response fields are parsed here.
     */
    public void report(final Activity mContext, final int requestCode, String uid, String reason,
                       String content,String target_id,String type,String action) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "report");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid", uid);
        jsonobject.put("reason", reason);
        jsonobject.put("content",content);
        jsonobject.put("target_id",target_id);
        jsonobject.put("type",type);
        jsonobject.put("action",action);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("report-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();

                parseData(mContext, content, requestCode, bundle);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * Pages through cooperation entries, sending page numbers as strings as getCommentList does.
     * An OK reply yields an ArrayList of PartenerBean under key, which is empty when data is null
     * or empty.
     */
    public void getCooperationList(final Context mContext, final int requestCode,int page, int pagenum) {
        final Bundle bundle=new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "getCooperationList");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("page", String.valueOf(page));
        jsonobject.put("pagenum", String.valueOf(pagenum));
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("getCooperationList-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = JSON.parseObject(content);
                    int code = json.getIntValue("result");
                    if(code == CLConstants.REQUEST_OK){
                        List<PartenerBean> list = JSON.parseArray(json.getString("data"), PartenerBean.class);
                        ArrayList<PartenerBean> partners = new ArrayList<>();
                        if(!ListUtils.isEmpty(list)){
                            partners.addAll(list);
                        }
                        bundle.putSerializable("key",partners);
                    }
                    OtherEngine.this.parseData(mContext, content, requestCode, bundle);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
            }
        });
    }
    /**
     * Fetches one cooperation entry for cooperation_id and, on OK, binds data to a PartenerBean
     * under key. The list call uses the same key for an ArrayList, so the value's type depends on
     * which request is being answered.
     */
    public void getCooperationInfo(final Context mContext, final int requestCode,String uid,String cooperation_id) {
        final Bundle bundle=new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "getCooperationInfo");
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("uid",uid);
        jsonobject.put("cooperation_id",cooperation_id);
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("getCooperationInfo-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = JSON.parseObject(content);
                    int code = json.getIntValue("result");
                    if(code == CLConstants.REQUEST_OK){
                        PartenerBean bean = JSON.parseObject(json.getString("data"), PartenerBean.class);
                        bundle.putSerializable("key",bean);
                    }
                    OtherEngine.this.parseData(mContext, content, requestCode, bundle);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
            }
        });
    }
    /**
     * Sends an empty data object and, on OK, puts data.url under key as a String. A reply without
     * data throws into the catch, which posts success false.
     */
    public void getMemberIntroUri(final Context mContext, final int requestCode) {
        final Bundle bundle=new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "getMemberIntroUri");
        JSONObject jsonobject = new JSONObject();
        params.put("data", jsonobject.toJSONString());
        LogUtil.info("getMemberIntroUri-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = JSON.parseObject(content);
                    int code = json.getIntValue("result");
                    if(code == CLConstants.REQUEST_OK){
                        String url = json.getJSONObject("data").getString("url");
                        bundle.putString("key",url);
                    }
                    OtherEngine.this.parseData(mContext, content, requestCode, bundle);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
            }
        });
    }
    /**
     * Applies for cooperation_id with the caller's name, phone, city and messaging handles, all
     * sent as given.
     */
    public void applyCooperation(final Context mContext, final int requestCode,String uid,  String cooperation_id,
                                 String name, String phone, String cityname,String qq, String wx ) {
        final Bundle bundle=new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("query", "applyCooperation");
        JSONObject jo = new JSONObject();
        jo.put("uid",uid);
        jo.put("cooperation_id",cooperation_id);
        jo.put("name",name);
        jo.put("phone",phone);
        jo.put("cityname",cityname);
        jo.put("qq",qq);
        jo.put("wx",wx);

        params.put("data", jo.toJSONString());
        LogUtil.info("applyCooperation-->"+params.toString());
        client.get(mContext, CLConstants.HOST,  CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int code = jsonObject.getIntValue("result");
                    if(code == CLConstants.REQUEST_OK){
                        // On OK the server's data.des text is stored under payInfo_msg. A missing
                        // data object throws here and ends in the catch, which posts success
                        // false.
                        bundle.putString("payInfo_msg",jsonObject.getJSONObject("data").getString("des"));
                    }
                    OtherEngine.this.parseData(mContext,content, requestCode, bundle);
                }catch (Exception e){
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
            }
        });
    }

    /**
     * 统一处理解析字符串
     */
    private void parseData(Context mContext,String content, int requestCode, Bundle bundle) {
        // This is the reporter for every request except checkAppVersion. It reads result, sets
        // EventMessage.SUCCESS_TAG and posts one EventMessage with the caller's requestCode and
        // this TAG, adding to whatever the caller already put in the bundle.
        try {
            JSONObject jsonObject = JSON.parseObject(content);
            int resultCode = jsonObject.getIntValue("result");
            if (resultCode == CLConstants.REQUEST_OK) {
                bundle.putBoolean(EventMessage.SUCCESS_TAG, true);
                // The raw body is stored only on success; subscribers that need fields the caller
                // did not bind read them from content.
                bundle.putString("content", content);
            }else {
                // On a non-OK result the server message in data.des is toasted if present, and
                // otherwise the body is logged. If data is absent, getJSONObject returns null and
                // the chained call throws, so control jumps to the catch and the failure is posted
                // from there, still as a single post.
                if (!StringUtils.isEmpty(jsonObject.getJSONObject("data").getString("des"))) {
                    PromptManager.showCustomToast(mContext,jsonObject.getJSONObject("data").getString("des"));
                } else {
                    LogUtil.info(content);
                }
                bundle.putBoolean(EventMessage.SUCCESS_TAG,false);
            }
            // Reached for both OK and non-OK results once the checks above complete without
            // throwing.
            EventBus.getDefault().post(new EventMessage(requestCode, TAG,bundle));
        }  catch (Exception e) {
            LogUtil.info(e.toString()+"");
            bundle.putBoolean(EventMessage.SUCCESS_TAG, false);
            EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
        }
    }



}
