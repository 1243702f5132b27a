/*
 * Turns screen requests into GET calls to CLConstants.HOST and reports each outcome as an
 * EventMessage on the default EventBus, tagged with the caller's requestCode and TAG. Each public
 * method packs its arguments into a JSON object sent as the "data" parameter beside a "query"
 * name, passes the parameters through CLLApp.encryptionRequestparam, and attaches a response
 * handler. Handlers that expect a payload first decode the reply's "data" node into beans and put
 * them in a Bundle, then hand the raw text to parseData, which sets the success flag, adds the raw
 * text on success and posts the event. A decode failure or a network failure posts its own event
 * instead of reaching parseData. Callers must register with EventBus.getDefault() before the reply
 * arrives, because these are plain posts, not sticky ones, and results come back only as events.
 */
package com.beldetix.app.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.CLConstants;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.AppointmentBean;
import com.beldetix.app.bean.Banner2;
import com.beldetix.app.bean.ConsultsBean;
import com.beldetix.app.bean.DadVideoBean;
import com.beldetix.app.bean.DialogBean;
import com.beldetix.app.bean.LiveBean;
import com.beldetix.app.bean.MyLiveBean;
import com.beldetix.app.bean.OrderBean;
import com.beldetix.app.bean.PayInfo;
import com.beldetix.app.bean.RegistratBean;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no request state of its own, only the singleton reference and TAG, so one shared instance
 * can serve all callers at once. Each call builds its own client lookup, parameters and handler,
 * and each public method returns void, so the only way to learn a result is to subscribe on
 * EventBus and match the requestCode.
 */
public class VideoEngine {
    /**
     * Passed as the second argument of every EventMessage this class posts, so a subscriber can
     * compare it to pick out events from this engine when other code posts events with the same
     * requestCode values.
     */
    public static String TAG = "VideoEngine";

    /**
     * Set once by getInstance on its first call and never reset afterwards.
     */
    private static VideoEngine instance;

    /**
     * Double-checked lazy creation: the outer null check skips the lock on every call after the
     * first, and the inner check, made while holding the lock, stops two threads that both saw
     * null from each building an instance. The lock is taken on SingletonUtils.class, so it is
     * shared with any other code that synchronizes on that class.
     */
    public static VideoEngine getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = new VideoEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the public requests, this one names its endpoint with the "m" and "a" parameters and
     * sends no "data" JSON. It decodes nothing itself and passes an empty bundle straight to
     * parseData, so a success event carries only the success flag and the raw reply under
     * "content", which the subscriber must parse on its own.
     */
    private void getDataFromServerByGet(final Context mContext,final int requestCode) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("m", "HAUser");
        requestParams.put("a", "get_msg");

        LogUtil.info("getServiceData_DealMessageBean" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            // parseData catches its own exceptions and reports them as a failure
                            // event, so this outer catch only logs what escapes that method.
                            parseData(mContext, content,requestCode ,new Bundle());
                        } catch (Exception e) {
                            LogUtil.info(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });

    }

    //获取直播列表
    public void getLiveList(final Activity mContext,final int requestCode, String page,String uid){
        // Builds query=getLiveList plus a "data" parameter holding a JSON object with the keys
        // page and uid. The arguments are strings, so a page of "2" is written as the JSON string
        // "2", not the number 2; the server therefore receives text values for both keys.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getLiveList");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page",page);
        jsonObject.put("uid",uid);
        requestParams.put("data", jsonObject.toJSONString());
        // Logs the parameters as built here, before they are handed to
        // CLLApp.encryptionRequestparam for sending.
        LogUtil.info("getLiveList-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            // Expects a reply whose "data" member is a JSON array, which is bound
                            // to LiveBean objects. If "data" is an object or plain text,
                            // parseArray throws; if it is missing, the null result makes the
                            // addAll below throw. Either way control lands in the catch and the
                            // failure event is posted.
                            List<LiveBean> list = JSON.parseArray(JSONObject.parseObject(content).getString("data"),LiveBean.class);
                            // Copied into an ArrayList because Bundle.putSerializable takes a
                            // Serializable, and the List type returned by parseArray does not
                            // declare that interface.
                            ArrayList<LiveBean> blist = new ArrayList<>();
                            blist.addAll(list);
                            // Stored before parseData runs, so when parseData later judges the
                            // "result" code a failure, the event can still carry a decoded list
                            // under "key" next to a false success flag.
                            bundle.putSerializable("key",blist);
                        }catch (Exception e){
                            e.printStackTrace();
                            // Written under the literal "success" key and posted directly, so
                            // parseData never runs for this reply and no "content" entry is added
                            // to the bundle.
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        // Runs only when the try succeeded, so the catch's event is the only one
                        // posted on a parse failure. The list under "key" travels in the same
                        // bundle that parseData posts.
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    // A network failure posts an empty bundle for requestCode, which reads as not
                    // successful. Every request here that answers on a requestCode does the same.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //获取课程类别
    public void getCourseCateogry(final Activity mContext,final int requestCode, String uid){
        // Sends only uid in the data object and decodes the reply as a list of LiveBean items
        // under "key", with the same decode, failure and parseData steps as getLiveList.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getLiveList");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getLiveList-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            List<LiveBean> list = JSON.parseArray(JSONObject.parseObject(content).getString("data"),LiveBean.class);
                            ArrayList<LiveBean> blist = new ArrayList<>();
                            blist.addAll(list);
                            bundle.putSerializable("key",blist);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });

    }

    //获取课程列表
    public void getCourseList(final Activity mContext,final int requestCode, String page,String c_id){
        // The c_id argument is sent under the key category_id, next to page, and the reply's
        // "data" array is bound to RegistratBean items rather than LiveBean.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getCourseList");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page",page);
        jsonObject.put("category_id",c_id);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getLiveList-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            List<RegistratBean> list = JSON.parseArray(JSONObject.parseObject(content).getString("data"),RegistratBean.class);
                            ArrayList<RegistratBean> blist = new ArrayList<>();
                            blist.addAll(list);
                            bundle.putSerializable("key",blist);
                            // parseData sits inside the try here instead of after it. A decode
                            // error still skips it, since control jumps from the throwing line
                            // straight to the catch, so the catch's event is the only one posted
                            // for that reply.
                            parseData(mContext, content,requestCode ,bundle);
                        }catch (Exception e){
                            e.printStackTrace();
                            // Same failure report as the other list requests: "success" set to
                            // false and posted without calling parseData.
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });

    }

    //获取精彩回放
    public void getOpenCourse(final Activity mContext,final int requestCode,String uid,String page){
        // Sends uid and page; the reply's "data" array becomes LiveBean items under "key",
        // following the same decode path as getLiveList, so a bad or missing array takes the
        // failure branch.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getOpenCourse");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("page",page);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getOpenCourse-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            List<LiveBean> list = JSON.parseArray(JSONObject.parseObject(content).getString("data"),LiveBean.class);
                            ArrayList<LiveBean> blist = new ArrayList<>();
                            blist.addAll(list);
                            bundle.putSerializable("key",blist);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });

    }

    //预约列表
    public void getReservation(final Activity mContext,final int requestCode,String uid,String page){
        // Sends uid and page; the reply's "data" array is bound to AppointmentBean items stored
        // under "key", with the same failure handling as the other list requests.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getReservation");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("page",page);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getReservation-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            List<AppointmentBean> list = JSON.parseArray(JSONObject.parseObject(content).getString("data"),AppointmentBean.class);
                            ArrayList<AppointmentBean> blist = new ArrayList<>();
                            blist.addAll(list);
                            bundle.putSerializable("key",blist);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });

    }

    //预约
    public void putReservation(final Activity mContext,final int requestCode,String uid,String course_id,String begin_time,String end_time,String name,String mobile,String qq){
        // A write request with no payload to decode, so the reply goes straight to parseData with
        // an empty bundle. Subscribers learn the outcome from the success flag alone; on a non-OK
        // result parseData also shows the server's data.des text as a toast when one is present.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "putReservation");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        // The course_id argument is sent under the key user_course_id, not course_id.
        jsonObject.put("user_course_id",course_id);
        jsonObject.put("begin_time",begin_time);
        jsonObject.put("end_time",end_time);
        jsonObject.put("name",name);
        jsonObject.put("mobile",mobile);
        jsonObject.put("qq",qq);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("putReservation-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        parseData(mContext, content,requestCode ,new Bundle());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });

    }

    //重新预约
    public void againReserve(final Activity mContext,final int requestCode, String uid, String course_id, String begin_time, String end_time, String name, String mobile, String qq, String reservation_id){
        // Sends uid, the new time range, the contact fields and reservation_id. Like
        // putReservation it decodes nothing and relies on parseData alone to set the flag and post
        // the event.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "againReserve");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("begin_time",begin_time);
        jsonObject.put("end_time",end_time);
        jsonObject.put("name",name);
        jsonObject.put("mobile",mobile);
        jsonObject.put("qq",qq);
        jsonObject.put("reservation_id",reservation_id);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("againReserve-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        parseData(mContext, content,requestCode ,new Bundle());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });

    }

    //获取咨询列表
    public void getReserveList(final Activity mContext,final int requestCode,String uid){
        // The reply's "data" is an object holding two arrays, "courses" and "consults", which are
        // decoded independently, so one can be present without the other.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getReserveList");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getReserveList-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            // A missing "data" object makes getJSONObject return null, and the
                            // getString call on it throws, which sends the whole reply down the
                            // failure path.
                            JSONObject jsonObject = JSONObject.parseObject(content);
                            // TextUtils.isEmpty is true for the null that getString returns on a
                            // missing member, so an absent or empty "courses" leaves "key" out of
                            // the bundle rather than failing. An empty array is different: "[]" is
                            // not empty text, so it decodes to an empty list and "key" is present.
                            // For example, data holding only a "consults" array yields a bundle
                            // with "ckey" and no "key".
                            if (!TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("courses"))){
                                List<AppointmentBean> list = JSON.parseArray(jsonObject.getJSONObject("data").getString("courses"),AppointmentBean.class);
                                ArrayList<AppointmentBean> blist = new ArrayList<>();
                                blist.addAll(list);
                                bundle.putSerializable("key",blist);
                            }
                            // Consults go under their own key "ckey", so both lists can travel in
                            // the one bundle that parseData then completes and posts.
                            if (!TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("consults"))){
                                List<ConsultsBean> clist = JSON.parseArray(jsonObject.getJSONObject("data").getString("consults"),ConsultsBean.class);
                                ArrayList<ConsultsBean> cclist = new ArrayList<>();
                                cclist.addAll(clist);
                                bundle.putSerializable("ckey",cclist);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });

    }

    //获取到课程信息
    public void getReserveInfo(final Activity mContext,final int requestCode,String uid,String course_id){
        // Sends uid and course_id; the reply's "data" is a single object bound to a UserBean, not
        // a list, and stored under "key" directly, which needs UserBean to be Serializable for
        // putSerializable to accept it.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getReserveInfo");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("course_id",course_id);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getReserveInfo-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            UserBean user = JSON.parseObject(JSONObject.parseObject(content).getString("data"),UserBean.class);
                            bundle.putSerializable("key",user);
                            // As in getCourseList, parseData is called inside the try; a decode
                            // error jumps past it to the catch, which posts the only event for
                            // that reply.
                            parseData(mContext, content,requestCode ,bundle);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });

    }

    //取消预约
    public void cancelReserve(final Activity mContext,final int requestCode,String reservation_id){
        // Sends only reservation_id; there is no payload to decode, so parseData's success flag is
        // the whole answer a subscriber receives.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "cancelReserve");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reservation_id",reservation_id);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("cancelReserve-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        parseData(mContext, content,requestCode ,new Bundle());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //预约咨询
    public void putConsult(final Activity mContext,final int requestCode,String uid, String question, String description, String name, String mobile, String time, String city){
        // Sends uid and the six consult fields in the data object; the reply carries no payload,
        // and only parseData reports on it, with the server's data.des text shown as a toast on a
        // non-OK result.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "putConsult");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("question",question);
        jsonObject.put("name",name);
        jsonObject.put("mobile",mobile);
        jsonObject.put("time",time);
        jsonObject.put("city",city);
        jsonObject.put("description",description);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("putConsult-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        parseData(mContext, content,requestCode,new Bundle());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //得到订单信息
    public void getOrderInfo(final Activity mContext,final int requestCode, String uid, String id, String type,String coupon_id){
        // Sends uid, id and type in the data object; the reply's "data" object is bound to one
        // OrderBean and stored under "key" for the subscriber.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getOrderInfo");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("id",id);
        jsonObject.put("type",type);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getOrderInfo-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            // parseObject throws when "data" is not an object, which takes the
                            // failure path and posts "success" false without calling parseData.
                            OrderBean bean = JSON.parseObject(JSONObject.parseObject(content).getString("data"),OrderBean.class);
                            bundle.putSerializable("key",bean);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //查询订单状态
    public void getOrderStatus(final Activity mContext,final int requestCode, String order_sn){
        // Sends only order_sn and decodes the reply exactly like getOrderInfo, producing one
        // OrderBean under "key" or a failure event if decoding throws.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getOrderStatus");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_sn",order_sn);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getOrderStatus-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            OrderBean bean = JSON.parseObject(JSONObject.parseObject(content).getString("data"),OrderBean.class);
                            bundle.putSerializable("key",bean);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //提交订单，成功时带回支付信息
    public void putOrder(final Activity mContext,final int requestCode, String order_sn, String pay_money, String coupon_id,String pay_type,String name,String mobile,String qq){
        // The coupon_id argument is sent under the key user_coupon_id; pay_money and pay_type go
        // out as the strings given, so any number formatting is the caller's job.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "putOrder");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_sn",order_sn);
        jsonObject.put("pay_money",pay_money);
        jsonObject.put("user_coupon_id",coupon_id);
        jsonObject.put("pay_type",pay_type);
        jsonObject.put("name",name);
        jsonObject.put("mobile",mobile);
        jsonObject.put("qq",qq);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getOrderInfo-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            // Unlike the list requests, a decode problem here posts no failure
                            // event of its own: the catch only prints the trace and parseData
                            // still runs. The event's success flag therefore comes from "result"
                            // alone, and a subscriber must not assume "payInfo" is present even
                            // when the flag is true.
                            JSONObject jsonObject = JSON.parseObject(content);
                            int resultCode = jsonObject.getIntValue("result");
                            // Only a REQUEST_OK reply is decoded into PayInfo; on other results
                            // the "data" object is left to parseData, which looks there for a
                            // "des" message to show.
                            if (resultCode == CLConstants.REQUEST_OK) {
                                // The "data" object is written back to text and parsed again to
                                // bind it to PayInfo. A missing "data" makes the toJSONString call
                                // on null throw, which the catch swallows, leaving "payInfo" out
                                // of the bundle.
                                bundle.putSerializable("payInfo", JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), PayInfo.class));

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    /**
     * Sends order_sn, uid and the contact fields name, mobile and qq under the query name
     * saveOrder.
     */
    public void saveOrder(final Activity mContext,final int requestCode, String order_sn, String uid, String name, String mobile, String qq){
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "saveOrder");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_sn",order_sn);
        jsonObject.put("uid",uid);
        jsonObject.put("name",name);
        jsonObject.put("mobile",mobile);
        jsonObject.put("qq",qq);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("saveOrder-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    //我的订单列表
    public void getOrderList(final Activity mContext,final int requestCode,String uid,String status){
        // Sends uid and status; the reply's "data" array is bound to OrderBean items stored under
        // "key", with the same failure path as the other list requests.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getOrderList");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("status",status);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getOrderList-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            List<OrderBean> orders = JSON.parseArray(JSONObject.parseObject(content).getString("data"),OrderBean.class);
                            ArrayList<OrderBean> list = new ArrayList<>();
                            list.addAll(orders);
                            bundle.putSerializable("key",list);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //城市列表
    public void getCitylist(final Activity mContext,final int requestCode){
        // The data parameter is still sent, as an empty JSON object, so this request keeps the
        // same query-plus-data shape as the others even though it has no arguments.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getCitylist");
        JSONObject jsonObject = new JSONObject();
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getCitylist-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            // City entries are bound to DialogBean items and stored under "key"
                            // like any other list result.
                            List<DialogBean> list = JSON.parseArray(JSONObject.parseObject(content).getString("data"),DialogBean.class);
                            ArrayList<DialogBean> blist = new ArrayList<>();
                            blist.addAll(list);
                            bundle.putSerializable("key",blist);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //我的课程列表
    public void getMyCourse(final Activity mContext,final int requestCode,String uid,String type,String page){
        // Sends uid, type and page; the reply's "data" array is bound to MyLiveBean items stored
        // under "key".
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getMyCourse");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("type",type);
        jsonObject.put("page",page);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getMyCourse-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            List<MyLiveBean> list = JSON.parseArray(JSONObject.parseObject(content).getString("data"),MyLiveBean.class);
                            ArrayList<MyLiveBean> blist = new ArrayList<>();
                            blist.addAll(list);
                            bundle.putSerializable("key",blist);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //获取视频列表和banner
    public void getVideoList(final Activity mContext,final int requestCode,String category_id,String page,String desc,String uid){
        // The desc argument is sent under the key price, beside category_id, page and uid, so the
        // value passed as desc is what the server reads as price.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getVideoList");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("category_id",category_id);
        jsonObject.put("page",page);
        jsonObject.put("price",desc);
        jsonObject.put("uid",uid);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getVideoList-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(content);
                            // Both "data.video" and "data.slide" must be arrays. If either is
                            // missing or malformed, the whole reply takes the failure path, and a
                            // missing "data" object throws on the getString call in the same way.
                            List<DadVideoBean> list = JSON.parseArray(jsonObject.getJSONObject("data").getString("video"),DadVideoBean.class);
                            ArrayList<DadVideoBean> dlist = new ArrayList<>();
                            dlist.addAll(list);
                            List<Banner2> blist = JSON.parseArray(jsonObject.getJSONObject("data").getString("slide"),Banner2.class);
                            ArrayList<Banner2> bannerlist = new ArrayList<>();
                            bannerlist.addAll(blist);
                            // Videos go under "key" and banners under "bannerkey". Both puts come
                            // after both decodes succeed, so a subscriber sees both lists or
                            // neither, never just one.
                            bundle.putSerializable("key",dlist);
                            bundle.putSerializable("bannerkey",bannerlist);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //申请退款
    public void applyRefund(final Activity mContext,final int requestCode,String order_sn,String note){
        // Sends order_sn and the note text; no payload is decoded, so only parseData's success
        // flag reports the outcome.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "applyRefund");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_sn",order_sn);
        jsonObject.put("note",note);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("applyRefund-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        parseData(mContext, content,requestCode,new Bundle());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //用户取消订单
    public void cancelOrder(final Activity mContext,final int requestCode,String order_sn){
        // Sends only order_sn; there is no payload, and the event comes from parseData or, on a
        // network failure, from onFailure.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "cancelOrder");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_sn",order_sn);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("cancelOrder-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        parseData(mContext, content,requestCode,new Bundle());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //发表评论
    public void createComment(final Activity mContext,final int requestCode,String order_sn,String content,String score){
        // The content argument here is the comment text sent in the data object, next to order_sn
        // and the score string.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "createComment");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_sn",order_sn);
        jsonObject.put("content",content);
        jsonObject.put("score",score);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("createComment-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // Here content is onSuccess's own parameter, the server reply, which
                        // shadows the comment text passed to createComment.
                        parseData(mContext, content,requestCode,new Bundle());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //上报vip视频观看
    public void vipView(final Activity mContext,String uid,String video_id){
        // Reports without a requestCode: parseData posts its event under code 0, so any subscriber
        // listening for code 0 also receives these results. A network failure posts nothing, and a
        // non-OK result with a data.des still shows a toast.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "vipView");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("video_id",video_id);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("vipView-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // The literal 0 takes the place of a requestCode, since vipView has none
                        // to pass on.
                        parseData(mContext, content,0,new Bundle());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    //获取到课程信息
    public void getCourseInfo(final Activity mContext,final int requestCode,String course_id,String type,String uid){
        // Sends uid, course_id and type; the reply's "data" is one object bound to a LiveBean, the
        // same bean type the live list requests use, and stored under "key".
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getCourseInfo");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("course_id",course_id);
        jsonObject.put("type",type);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getCourseInfo-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        try {
                            LiveBean liveBean = JSON.parseObject(JSONObject.parseObject(content).getString("data"),LiveBean.class);
                            bundle.putSerializable("key",liveBean);
                        }catch (Exception e){
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                            EventBus.getDefault().post(
                                    new EventMessage(requestCode, TAG, bundle));
                            return;
                        }
                        parseData(mContext, content,requestCode ,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
                    }
                });
    }

    //支付失败
    public void payFail(final Activity mContext,String order_sn){
        // Like vipView, it has no requestCode: parseData posts under code 0, and a network failure
        // posts no event at all.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "payFail");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_sn",order_sn);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("payFail-->" + requestParams.toString());

        client.get(
                mContext,
                CLConstants.HOST,
                CLLApp.encryptionRequestparam(requestParams),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Bundle bundle = new Bundle();
                        parseData(mContext, content,0,bundle);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * Shared last step for replies: it decides success from the reply's "result" code, adds to the
     * caller's bundle, and posts the EventMessage for requestCode from whichever branch runs. Keys
     * the caller already put in the bundle, such as "key", are kept; this method only adds to
     * them.
     */
    private void parseData(Context mContext, String content, int requestCode, Bundle bundle) {
        try {
            // Parses the raw text again even when the caller already did, so this method depends
            // only on content and not on what the caller decoded.
            JSONObject jsonObject = JSON.parseObject(content);
            // fastjson's getIntValue gives 0 when "result" is absent, so a reply without it counts
            // as a failure unless REQUEST_OK happens to equal 0.
            int resultCode = jsonObject.getIntValue("result");
            if (resultCode == CLConstants.REQUEST_OK) {
                bundle.putBoolean(EventMessage.SUCCESS_TAG, true);
                // The full raw reply is kept under "content" only on success, so a subscriber can
                // read fields that the caller did not decode into beans.
                bundle.putString("content", content);
            } else {
                // On a non-OK result, data.des is shown as a toast when non-empty; otherwise the
                // reply is only logged. If "data" is missing, getJSONObject returns null and the
                // getString call throws, so control jumps to the catch and no toast is shown. For
                // example, a non-OK reply whose data holds a non-empty des yields a toast with
                // that text and an event whose flag is false.
                if (!StringUtils.isEmpty(jsonObject.getJSONObject("data").getString("des"))) {
                    PromptManager.showCustomToast(mContext, jsonObject.getJSONObject("data").getString("des"));
                } else {
                    LogUtil.info(content);
                }
                bundle.putBoolean(EventMessage.SUCCESS_TAG, false);
            }
            // Posted after the flag is set on both branches, so every event that passes through
            // here carries SUCCESS_TAG.
            EventBus.getDefault().post(
                    new EventMessage(requestCode, TAG, bundle));
        } catch (Exception e) {
            // Catches text that is not JSON, a null content, a failure reply without a "data"
            // object, and anything else thrown above. The event still goes out with SUCCESS_TAG
            // false, so a subscriber waiting on requestCode still receives an answer.
            LogUtil.info("" + e.toString());
            bundle.putBoolean(EventMessage.SUCCESS_TAG, false);
            EventBus.getDefault().post(
                    new EventMessage(requestCode, TAG, bundle));
        }
    }
}
