/*
 * Sends the app's user-account requests to one server address and turns each reply into an
 * EventBus message keyed by the caller's requestCode. Most public methods build RequestParams with
 * a "query" name and a "data" JSON string, pass them through CLLApp.encryptionRequestparam, and
 * send them on the shared AsyncHttpClient. The avatar upload instead posts the params unencrypted
 * with a file. Most replies go through parseData, which compares "result" with
 * CLConstants.REQUEST_OK, shows any "des" text as a toast, sets EventMessage.SUCCESS_TAG in the
 * bundle and posts it under TAG. Some calls also post refresh codes owned by MySelfPage,
 * MycouponPage or MyCollectionPage, and editUserInfo and getUserInfo replace the current user held
 * by CLLApp.
 */
package com.beldetix.app.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.CLConstants;
import com.beldetix.app.activity.mainpage.MySelfPage;
import com.beldetix.app.activity.subpage.myself.MyCollectionPage;
import com.beldetix.app.activity.subpage.myself.MycouponPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.CouponBean;
import com.beldetix.app.bean.DadCollectionBean;
import com.beldetix.app.bean.IntegralBean;
import com.beldetix.app.bean.PayInfo;
import com.beldetix.app.bean.UserBean;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.net.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.net.AsyncHttpResponseHandler;
import com.net.RequestParams;
import com.util.LogUtil;
import com.util.PromptManager;
import com.util.SingletonUtils;
import com.util.StringUtils;
import com.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:user引擎
 */
public class UserEngine {

    /**
     * The one shared engine, created lazily by getInstance. The class keeps no other per-request
     * state, so calls on it do not depend on each other.
     */
    private static UserEngine instance;
    // tag
    public static String TAG = "UserEngine";

    /**
     * Double-checked creation. The first null test skips the lock once the engine exists. The
     * second test, inside the lock, stops two threads that both saw null from each building an
     * engine. The lock object is the SingletonUtils class, not UserEngine.
     */
    public static UserEngine getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = new UserEngine();
                }
            }
        }
        return instance;
    }


    /**
     * Uses "m"/"a" keys instead of the "query"/"data" pair the public methods send, and carries no
     * user fields. The reply reaches subscribers only through the event that parseData posts, with
     * an empty bundle to fill.
     */
    private void getDataFromServerByGet(final Context mContext, final int requestCode) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("m", "HAUser");
        requestParams.put("a", "get_msg");

        LogUtil.info("getServiceData_DealMessageBean" + requestParams.toString());

        // The request is asynchronous, so this method returns before any reply. Subscribers learn
        // the outcome only from the event posted later on requestCode.
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    parseData(mContext, content, requestCode, new Bundle());
                } catch (Exception e) {
                    LogUtil.info(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A network failure posts an empty bundle for requestCode, which reads as not
                // successful. Every request here that answers on a requestCode does the same.
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }

        });
    }

    /**
     * Sends the profile fields as one JSON string under "data". On a successful reply, the
     * server's user object replaces the app's current user, and subscribers then get the usual
     * parseData event.
     */
    public void editUserInfo(final Activity mContext, final int requestCode, final String uid, final String avatar, final String nickname, final String name,
                             final String sex, final String province, final String city, final String wechat, final String qq) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "editUserInfo");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("nickname", nickname);
        jsonObject.put("name", name);
        jsonObject.put("sex", sex);
        jsonObject.put("province", province);
        jsonObject.put("city", city);
        jsonObject.put("wechat", wechat);
        jsonObject.put("qq", qq);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("editUserInfo-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // This first parse only updates the current user. A body that is not JSON, or
                    // a REQUEST_OK result without an object "data", ends in the catch and leaves
                    // the current user as it was.
                    JSONObject jsonObject = JSON.parseObject(content);
                    int resultCode = jsonObject.getIntValue("result");
                    if (resultCode == CLConstants.REQUEST_OK) {
                        UserBean haUser = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), UserBean.class);
                        // The user is stored before parseData posts its event, so a screen
                        // reacting to the success event already sees the new user through CLLApp.
                        CLLApp.getInstance().setCurrentUser(haUser);
                    }
                } catch (Exception e) {
                    LogUtil.info("" + e.toString());
                }
                // Runs whether or not the block above threw, and parses the body a second time.
                // Subscribers always get one requestCode event for a reply that arrived.
                parseData(mContext, content, requestCode, new Bundle());
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }

        });
    }

    /**
     * Uploads the picture as a multipart POST with the extra "sig" and "g" fields, without passing
     * the params through encryptionRequestparam. No requestCode event is posted for this call. The
     * only event is FRESH_IMG for MySelfPage, carrying the new image url.
     */
    public void editUserAvatar(final Activity mContext, final int requestCode, final String uid, final String avatar) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "editUserAvatar");
        requestParams.put("sig", "0");
        requestParams.put("g", "api");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);

        try {
            // Tools.getRealPath turns the avatar string into a file path. If RequestParams cannot
            // find the file, the exception is only printed, and the request is still sent without
            // a "file" part.
            requestParams.put("file", new File(Tools.getRealPath(avatar)));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("editUserAvatar-->" + requestParams.toString());

        // Posts the raw params instead of the encrypted ones used elsewhere, since the body has to
        // carry the file.
        client.post(mContext, CLConstants.HOST, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int resultCode = jsonObject.getIntValue("result");
                    if (resultCode == CLConstants.REQUEST_OK) {
                        Bundle bundle = new Bundle();
                        // For a reply whose result equals REQUEST_OK and whose data holds a "url",
                        // that url goes into the bundle under "key". MySelfPage receives it with
                        // its own TAG. A reply without "data" throws here and is only logged.
                        bundle.putString("key", jsonObject.getJSONObject("data").getString("url"));
                        EventBus.getDefault().post(new EventMessage(MySelfPage.FRESH_IMG, MySelfPage.TAG, bundle));
                    }
                } catch (Exception e) {
                    LogUtil.info("" + e.toString());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed upload posts nothing, so neither the requestCode listener nor
                // MySelfPage hears about it.
                super.onFailure(error, content);
            }

        });
    }

    /**
     * Sends the old number, the verification code and the new number. The result is reported only
     * through parseData, or through an empty bundle on network failure.
     */
    public void resetMobile(final Activity mContext, final int requestCode, final String old_mobile, final String code, final String new_mobile) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "resetMobile");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("old_mobile", old_mobile);
        jsonObject.put("code", code);
        jsonObject.put("new_mobile", new_mobile);
        requestParams.put("data", jsonObject.toJSONString());

        // the params carry the verification code, so they are not logged
        LogUtil.info("resetMobile-->");

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                parseData(mContext, content, requestCode, new Bundle());
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }

        });
    }

    /**
     * Asks for the coupons that match a type and a price for the user. The reply's "data" array
     * arrives as an ArrayList of CouponBean under "key", together with the flags parseData adds.
     */
    public void getCoupon(final Activity mContext, final int requestCode, final String uid, final String type, final String price) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "getCoupon");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("type", type);
        jsonObject.put("price", price);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("getCoupon-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    // The "data" field is read as text and parsed again as an array of CouponBean.
                    // The list is then copied into an ArrayList, which is Serializable and so can
                    // be put into the Bundle.
                    List<CouponBean> list = JSON.parseArray(JSONObject.parseObject(content).getString("data"), CouponBean.class);
                    ArrayList<CouponBean> clist = new ArrayList<CouponBean>();
                    clist.addAll(list);
                    bundle.putSerializable("key", clist);
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                    return;
                }
                // The list rides in the same bundle that parseData fills. A reply whose list
                // parsed but whose result is not REQUEST_OK is therefore posted with the list and
                // SUCCESS_TAG false.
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
     * Trades a coupon id for the user. Unlike most calls here, it reads the reply itself instead
     * of calling parseData, so its bundle never holds "content".
     */
    public void exchangeCoupon(final Activity mContext, final int requestCode, final String uid, final String c_id) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "exchangeCoupon");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("coupon_id", c_id);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("exchangeCoupon-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                // A body that is not JSON, or a failed result without "data", ends in the catch;
                // the requestCode event below is posted either way.
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int resultCode = jsonObject.getIntValue("result");
                    if (resultCode == CLConstants.REQUEST_OK) {
                        // On success it shows a fixed toast, sets SUCCESS_TAG true and posts
                        // MycouponPage.FRESH_CODE with a null bundle. That event carries this
                        // engine's TAG, not the page's.
                        PromptManager.showToastTest(mContext, "兑换成功");
                        bundle.putBoolean(EventMessage.SUCCESS_TAG, true);
                        EventBus.getDefault().post(new EventMessage(MycouponPage.FRESH_CODE, TAG, null));
                    } else {
                        // For any other result, the server's "des" text is shown, or a fixed error
                        // toast when it is empty. SUCCESS_TAG stays unset in the bundle.
                        if (!StringUtils.isEmpty(jsonObject.getJSONObject("data").getString("des"))) {
                            PromptManager.showCustomToast(mContext, jsonObject.getJSONObject("data").getString("des"));
                        } else {
                            PromptManager.showToastTest(mContext, "接口返回数据出错");
                        }
                    }
                } catch (Exception e) {
                    LogUtil.info("" + e.toString());
                }
                // Posted once for every reply that arrives. The bundle holds SUCCESS_TAG true only
                // after a REQUEST_OK result, and is empty otherwise.
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }

        });
    }

    /**
     * Fetches the coupon list with an empty JSON object, "{}", as "data", so no user id or filter
     * is sent. Parsing and event handling match getCoupon.
     */
    public void getCouponlist(final Activity mContext, final int requestCode) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "getCouponlist");
        JSONObject jsonObject = new JSONObject();
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("getCouponlist-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    List<CouponBean> list = JSON.parseArray(JSONObject.parseObject(content).getString("data"), CouponBean.class);
                    ArrayList<CouponBean> clist = new ArrayList<CouponBean>();
                    clist.addAll(list);
                    bundle.putSerializable("key", clist);
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                    return;
                }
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
     * Fetches the user's score details. The reply's "data" object is parsed into one IntegralBean
     * and put under "key" before parseData adds its flags.
     */
    public void getScoreInfo(final Activity mContext, final int requestCode, final String uid) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "getScoreInfo");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("getScoreInfo-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    // Any parse failure posts success false and returns without parseData. A
                    // "data" that parses reaches parseData even when the result is not REQUEST_OK.
                    IntegralBean bean = JSON.parseObject(JSONObject.parseObject(content).getString("data"), IntegralBean.class);
                    bundle.putSerializable("key", bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                    return;
                }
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
     * Sends uid, page and type. The reply is parsed into an IntegralBean under "key", the same
     * shape getScoreInfo produces.
     */
    public void getPracticeList(final Activity mContext, final int requestCode, final String uid, final String page, final String type) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "getPracticeList");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("page", page);
        jsonObject.put("type", type);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("getScoreInfo-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    IntegralBean bean = JSON.parseObject(JSONObject.parseObject(content).getString("data"), IntegralBean.class);
                    bundle.putSerializable("key", bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                    return;
                }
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
     * Fetches one page of the user's saved items. The "data" array becomes an ArrayList of
     * DadCollectionBean under "key".
     */
    public void getMyFavorite(final Activity mContext, final int requestCode, final String uid, final String page) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "getMyFavorite");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("page", page);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("getScoreInfo-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    // Same pattern as getCoupon: parse, copy into a Serializable ArrayList, or on
                    // any exception post success false and skip parseData.
                    List<DadCollectionBean> collections = JSON.parseArray(JSONObject.parseObject(content).getString("data"), DadCollectionBean.class);
                    ArrayList<DadCollectionBean> list = new ArrayList<>();
                    list.addAll(collections);
                    bundle.putSerializable("key", list);
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                    return;
                }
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
     * Sends uid, page and type, and parses the reply's "data" into an IntegralBean under "key".
     * Failure handling matches getScoreInfo.
     */
    public void getMyCourse(final Activity mContext, final int requestCode, final String uid, final String page, final String type) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "getMyCourse");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("page", page);
        jsonObject.put("type", type);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("getScoreInfo-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    IntegralBean bean = JSON.parseObject(JSONObject.parseObject(content).getString("data"), IntegralBean.class);
                    bundle.putSerializable("key", bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                    return;
                }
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
     * Sends target_id, type and action for the user. The server decides from "action" what to do
     * with the saved item.
     */
    public void favoriteCourse(final Activity mContext, final int requestCode, final String uid, final String target_id, final String type, final String action) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "favoriteCourse");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("target_id", target_id);
        jsonObject.put("type", type);
        jsonObject.put("action", action);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("favoriteCourse-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // FRESH_COLLECTION_CODE is posted to MyCollectionPage before parseData runs, on
                // every reply that arrives, including one whose result is not REQUEST_OK.
                EventBus.getDefault().post(new EventMessage(MyCollectionPage.FRESH_COLLECTION_CODE, MyCollectionPage.Tag, null));
                parseData(mContext, content, requestCode, new Bundle());
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }

        });
    }

    /**
     * Starts a payment order. Unlike the other encrypted calls, it is sent with POST.
     */
    public void deposit(final Activity mContext, final int requestCode, final String uid, final String money,
                        final String pay_type, final String buy) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "deposit");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("money", money);
        jsonObject.put("pay_type", pay_type);
        jsonObject.put("buy", buy);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("deposit-->" + requestParams.toString());

        client.post(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int resultCode = jsonObject.getIntValue("result");
                    if (resultCode == CLConstants.REQUEST_OK) {
                        // "data" is turned into a string and parsed again three times: once as
                        // PayInfo, and twice to pull out "order_sn" and "pay_money". For data
                        // {"order_sn":"A1","pay_money":"10.00"}, the bundle gets payInfo, order_sn
                        // "A1" and pay_money "10.00".
                        bundle.putSerializable("payInfo", JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), PayInfo.class));
                        bundle.putString("order_sn", JSON.parseObject(jsonObject.getJSONObject("data").toJSONString()).getString("order_sn"));
                        bundle.putString("pay_money", JSON.parseObject(jsonObject.getJSONObject("data").toJSONString()).getString("pay_money"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // parseData adds SUCCESS_TAG and "content" to the same bundle. On a failed result,
                // the pay fields are simply absent.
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
     * Loads the user's profile. On REQUEST_OK it puts the UserBean under "userInfo" and makes it
     * the app's current user before the event is posted.
     */
    public void getUserInfo(final Activity mContext, final int requestCode, final String uid) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();

        requestParams.put("query", "getUserInfo");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        requestParams.put("data", jsonObject.toJSONString());

        LogUtil.info("getUserInfo-->" + requestParams.toString());

        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int resultCode = jsonObject.getIntValue("result");
                    if (resultCode == CLConstants.REQUEST_OK) {
                        UserBean haUser = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), UserBean.class);
                        bundle.putSerializable("userInfo", haUser);
                        CLLApp.getInstance().setCurrentUser(haUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bundle reaches parseData even if the profile parse above threw, in which
                // case it holds no "userInfo".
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
     * Turns one reply body into exactly one EventMessage on requestCode with this engine's TAG,
     * adding to whatever the caller already put in the bundle. SUCCESS_TAG is true only when
     * "result" equals REQUEST_OK and no later step throws.
     */
    private void parseData(final Context mContext, final String content, final int requestCode, Bundle bundle) {
        try {
            // A body that is not JSON throws here. The catch then posts SUCCESS_TAG false, so a
            // listener is never left waiting.
            JSONObject jsonObject = JSON.parseObject(content);
            int resultCode = jsonObject.getIntValue("result");
            if (resultCode == CLConstants.REQUEST_OK) {
                // SUCCESS_TAG and "content" are set before the toast. Only an object "data" carries
                // a "des" to show; a list answer has none.
                bundle.putBoolean(EventMessage.SUCCESS_TAG, true);
                bundle.putString("content", content);
                if (jsonObject.get("data") instanceof JSONObject) {
                    PromptManager.showToastTest(mContext, jsonObject.getJSONObject("data").getString("des"));
                }
            } else {
                // On a failed result, "data" must be an object. If it is absent, getJSONObject
                // gives null and the chained call throws, which lands in the catch with
                // SUCCESS_TAG false.
                if (!StringUtils.isEmpty(jsonObject.getJSONObject("data").getString("des"))) {
                    PromptManager.showCustomToast(mContext, jsonObject.getJSONObject("data").getString("des"));
                } else {
                    LogUtil.info(content);
                }
                bundle.putBoolean(EventMessage.SUCCESS_TAG, false);
            }
            // The only post in the normal path. It runs after both branches, so success and
            // failure reach subscribers the same way.
            EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
        } catch (Exception e) {
            LogUtil.info("" + e.toString());

            // Overwrites SUCCESS_TAG even if the success branch had already set it true before the
            // toast call threw. An exception after that point still ends as a failure event.
            bundle.putBoolean(EventMessage.SUCCESS_TAG, false);
            EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
        }

    }


}
