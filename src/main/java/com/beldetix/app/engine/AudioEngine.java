/*
 * Sends the app's audio-related requests to CLConstants.HOST and reports each outcome on EventBus.
 * Each request names its server operation in a "query" parameter and packs its arguments as a JSON
 * string under "data"; the GET requests pass through CLLApp.encryptionRequestparam first. Replies
 * go to parseData, which adds a success flag and posts an EventMessage carrying the caller's
 * requestCode and this engine's TAG, so a subscriber tells replies apart by requestCode. List
 * requests also parse the "data" array into the bundle, and putRecord1 adds the uploaded record.
 * putRecord instead uploads through AsyncHttpUtil and posts nothing.
 */
package com.beldetix.app.engine;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarobex.AsyncHttpUtil;
import com.brarobex.callable.UploadRequestCallable;
import com.brarobex.model.FileWrapper;
import com.beldetix.app.CLConstants;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.AlreadyUploadRecord;
import com.beldetix.app.bean.AudioData;
import com.beldetix.app.bean.RecordData;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.net.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.net.AsyncHttpResponseHandler;
import com.net.RequestParams;
import com.util.FileUtils;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.PromptManager;
import com.util.SingletonUtils;
import com.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 语音相关网络访问模块
 */
public class AudioEngine {
    /**
     * Sent as the tag on every EventMessage posted here, letting subscribers filter this engine's
     * replies.
     */
    public static String TAG = "AudioEngine";
    private static AudioEngine instance;

    /**
     * Lazily created shared instance; the lock object is SingletonUtils.class, which TrainUtil
     * also locks on.
     */
    public static AudioEngine getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = new AudioEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 点评朗读作品接口
     */
    public void commentPractice(final Context mContext, final int requestCode, String practice_id, String reply_id, String reply, String score) {
        // AsyncHttpClientHelper supplies the client for the context. The success bundle ends up
        // holding only what parseData adds: the flag and, on success, the raw reply under
        // "content".
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "commentPractice");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("practice_id", practice_id);
        jsonObject.put("reply_id", reply_id);
        jsonObject.put("reply", reply);
        jsonObject.put("score", score);

        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("commentPractice-->" + requestParams.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                parseData(mContext, content, requestCode, bundle);
            }

            // A network failure posts an empty bundle for requestCode, which reads as not
            // successful. The other requests below do the same.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * 获得录音列表接口
     */
    public void getAudioList(final Context mContext, final int requestCode, String type, int page, String length_type, String sex) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getAudioList");

        JSONObject jsonObject = new JSONObject();
        // page goes into the JSON as a number, while the other fields are strings.
        jsonObject.put("page", page);
        jsonObject.put("type", type);
        jsonObject.put("length_type", length_type);
        jsonObject.put("sex", sex);

        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getAudioList-->" + requestParams.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    // The reply is parsed here for the list and again inside parseData for the
                    // flag. On success the "data" array becomes AudioData objects, which are
                    // copied into an ArrayList because putSerializable needs a Serializable type.
                    // A list that ListUtils.isEmpty reports as null or empty still yields an empty
                    // list under "audioList".
                    JSONObject jsonObject = JSON.parseObject(content);
                    int resultCode = jsonObject.getIntValue("result");
                    if (resultCode == CLConstants.REQUEST_OK) {
                        List<AudioData> data = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), AudioData.class);
                        ArrayList<AudioData> audioDatas = new ArrayList<AudioData>();
                        if (!ListUtils.isEmpty(data)) {
                            audioDatas.addAll(data);
                        }
                        bundle.putSerializable("audioList", audioDatas);
                    }
                } catch (Exception e) {
                    // A missing or malformed "data" array lands here. The error is only logged and
                    // parseData still runs, so a bundle flagged as success may lack "audioList".
                    LogUtil.info(e.getMessage());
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
     * 获得上传列表接口
     */
    public void getPracticeList(final Context mContext, final int requestCode, String uid, int page, String type) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getPracticeList");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("page", page);
        jsonObject.put("type", type);

        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getPracticeList-->" + requestParams.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int resultCode = jsonObject.getIntValue("result");
                    if (resultCode == CLConstants.REQUEST_OK) {
                        // Same parsing as getAudioList but into AlreadyUploadRecord, under the
                        // same "audioList" key, so subscribers must know from requestCode which
                        // element type to expect.
                        List<AlreadyUploadRecord> data = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(),
                                AlreadyUploadRecord.class);
                        ArrayList<AlreadyUploadRecord> audioDatas = new ArrayList<AlreadyUploadRecord>();
                        if (!ListUtils.isEmpty(data)) {
                            audioDatas.addAll(data);
                        }
                        bundle.putSerializable("audioList", audioDatas);
                    }
                } catch (Exception e) {
                    LogUtil.info(e.getMessage());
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
     * 获得我的录音列表接口
     */
    public void getMyRecord(final Context mContext, final int requestCode, String uid, int page) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "getMyRecord");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("page", page);

        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("getAudioList-->" + requestParams.toString());
        client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(requestParams), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int resultCode = jsonObject.getIntValue("result");
                    if (resultCode == CLConstants.REQUEST_OK) {
                        // Reuses the getPracticeList parsing: the user's records come back as
                        // AlreadyUploadRecord under "audioList".
                        List<AlreadyUploadRecord> data = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(),
                                AlreadyUploadRecord.class);
                        ArrayList<AlreadyUploadRecord> audioDatas = new ArrayList<AlreadyUploadRecord>();
                        if (!ListUtils.isEmpty(data)) {
                            audioDatas.addAll(data);
                        }
                        bundle.putSerializable("audioList", audioDatas);
                    }
                } catch (Exception e) {
                    LogUtil.info(e.getMessage());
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
     * Uploads a local recording as a multipart POST; unlike the GET requests, its parameters are
     * not passed through CLLApp.encryptionRequestparam.
     */
    public void putRecord1(final Context mContext, final TextView tv_upload_state, final int requestCode, String uid, final RecordData item) {
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "putRecord");
        // Fixed "sig" and "g" values are sent alongside the operation name, as in putRecord.
        requestParams.put("sig", "0");
        requestParams.put("g", "api");
        // savePath must be non-null; it names both the file sent and the title.
        String savePath = item.getSavePath();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("audio_id", item.getArticleId());
        // The title is the file name without its extension, so "/rec/lesson1.amr" gives "lesson1".
        // savePath must contain a dot after its last separator, or substring throws.
        jsonObject.put("title", savePath.substring(savePath.lastIndexOf(File.separator) + 1, savePath.lastIndexOf(".")));
        jsonObject.put("time_length", item.getRecordDuration());

        requestParams.put("data", jsonObject.toJSONString());
        try {
            // A missing file is only printed here; the request is still sent.
            requestParams.put("file", new File(savePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.info("putRecord1-->" + requestParams.toString());
        client.post(mContext, CLConstants.HOST, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The view is made clickable again on both success and failure, so every finished
                // upload re-enables it.
                tv_upload_state.setClickable(true);
                Bundle bundle = new Bundle();
                // recordId and the record itself tell the subscriber which local recording this
                // reply belongs to.
                bundle.putInt("recordId", item.getId());
                bundle.putSerializable("recordData", item);
                parseData(mContext, content, requestCode, bundle);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                tv_upload_state.setClickable(true);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, new Bundle()));
            }
        });
    }

    /**
     * 上传音频接口
     */
    public void putRecord(final Context context, final int requestCode, String uid, String audio_id, String title, String time_length, String file) {
        // A TreeMap keeps the form fields in key order when AsyncHttpUtil reads them.
        Map<String, String> stringStringMap = new TreeMap<>();
        stringStringMap.put("query", "putRecord");
        stringStringMap.put("sig", "0");
        stringStringMap.put("g", "api");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("audio_id", audio_id);
        jsonObject.put("title", title);
        jsonObject.put("time_length", time_length);

        FileWrapper fileWrapper = new FileWrapper();
        // The path is wrapped as given; here the caller supplies the title instead of it being
        // taken from the file name.
        fileWrapper.setFile(new File(file));
        stringStringMap.put("data", jsonObject.toJSONString());

        // The extension from FileUtils is passed with the wrapped file. None of these callbacks
        // posts an EventMessage, so no subscriber hears the result.
        AsyncHttpUtil.upload(CLConstants.HOST, stringStringMap, FileUtils.getFileExtension(file), fileWrapper, new UploadRequestCallable() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onTransfering(String name, long totalLength, long transferedLength) {
                super.onTransfering(name, totalLength, transferedLength);
            }

            @Override
            public void onTransferSuc(String name) {
                super.onTransferSuc(name);
            }
        });
    }

    /**
     * 以GET方式向服务器请求数据
     */
    private void getDataFromServerByGet(final Context mContext, final int requestCode) {
        // Names its operation with "m" and "a" fields instead of "query" and sends no "data" JSON;
        // the reply goes through parseData with a fresh bundle.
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
                            parseData(mContext, content, requestCode, new Bundle());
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

    /**
     * 解析返回结果，并通过EventBus发送结果消息
     */
    private void parseData(Context mContext, String content, int requestCode, Bundle bundle) {
        try {
            JSONObject jsonObject = JSON.parseObject(content);
            // A reply counts as success only when its "result" integer equals
            // CLConstants.REQUEST_OK. The flag and raw content are then added to the caller's
            // bundle, keeping any list or record already put there.
            int resultCode = jsonObject.getIntValue("result");
            if (resultCode == CLConstants.REQUEST_OK) {
                bundle.putBoolean(EventMessage.SUCCESS_TAG, true);
                bundle.putString("content", content);
            } else {
                // On a failure reply, the server's data.des text is shown as a toast when
                // non-empty; otherwise the whole reply is logged. A reply without a data object
                // throws here and ends in the catch.
                if (!StringUtils.isEmpty(jsonObject.getJSONObject("data").getString("des"))) {
                    PromptManager.showCustomToast(mContext,
                            jsonObject.getJSONObject("data").getString("des"));
                } else {
                    LogUtil.info(content);
                }
                bundle.putBoolean(EventMessage.SUCCESS_TAG, false);
            }
            EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
        } catch (Exception e) {
            // Any parse error, such as a non-JSON body, still posts the bundle with the flag
            // false, so the subscriber still gets a reply for its requestCode.
            LogUtil.info("" + e.toString());
            bundle.putBoolean(EventMessage.SUCCESS_TAG, false);
            EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
        }
    }
}
