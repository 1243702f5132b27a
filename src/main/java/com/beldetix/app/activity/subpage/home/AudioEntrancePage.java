/*
 * Shows one training category's audio list and opens the matching training screen for a tapped
 * item. processLogic reads the entrance argument, sets the request type and which filters are
 * visible, then asks AudioEngine for page 1. Pull-down, pull-up and the two filter popups all
 * change the shared page, length_type and sex fields and call initData again. Results come back
 * through onEventMainThread, and the request code tells it whether to replace or append the list.
 * A tap first checks that a user is logged in, then passes the whole loaded list and the chosen
 * index to the activity for that entrance.
 */
package com.beldetix.app.activity.subpage.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;
import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.activity.train.breath.BreathSettingActivity;
import com.beldetix.app.activity.train.daf.DAFActivity;
import com.beldetix.app.activity.train.musicplay.MusicPalyActivity;
import com.beldetix.app.activity.train.readaloud.ReadAloudActivity;
import com.beldetix.app.adapter.AudioListAdapter;
import com.beldetix.app.adapter.DialogAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.AudioData;
import com.beldetix.app.bean.DialogBean;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.bean.train.TrainType;
import com.beldetix.app.engine.AudioEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.StringUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @message 音频分类列表
 **/
public class AudioEntrancePage extends BaseSubFragment {
    private TextView category_tv, filter_tv,title_center_tv;
    private PullToRefreshListView ptr_list_audio;
    private AudioListAdapter audioListAdapter;
    /**
     * ll_sift wraps both filter bars; category_rl and sex_rl are shown or hidden on their own
     * depending on the entrance.
     */
    private View title_back_img, category_rl, category_iv, sex_iv, sex_rl, title_right_tv,ll_sift;
    // 频道列表分类对话框
    private PopupWindow category_pp, sex_pp;
    private ListView category_lv, sex_lv;
    /**
     * Filled once by initPopData; each popup row is a DialogBean whose state flag marks the
     * selected row.
     */
    private List<DialogBean> categoryList, sexList;
    private DialogAdapter categoryAdapter;
    private DialogAdapter sexAdapter;
    /**
     * Remember the currently selected row of each popup so that only that row's state is cleared
     * when another row is picked; they start as the "all" rows.
     */
    private DialogBean proCategoryBean, prosexBean;
    /**
     * Raw entrance string from the arguments; TrainType.getTrainType maps it to the case used both
     * for setup and for choosing the activity to open.
     */
    private String entrance;//入口
    /**
     * Optional; it is forwarded to the training activity only when the arguments carried one.
     */
    private Train train;
    /**
     * The two codes travel with each AudioEngine request and come back on the EventMessage, which
     * is how a reply is told apart as a replace or an append.
     */
    private int refresh_requestCode = 30001;// 刷新
    private int load_requestCode = 30002;// 加载更多
    /**
     * The page is raised before a load-more request and reset to 1 before any refresh, so it
     * always names the page currently being requested.
     */
    private int page = 1;// 页码
    /**
     * The value from the arguments is kept only when the entrance matches no known case; every
     * known entrance overwrites it in processLogic.
     */
    private String type = "";// 课程类型---阅读朗读，呼吸训练
    /**
     * Empty until a length row is picked, and then set to that row's position as a string.
     */
    private String length_type = "";//时长分类---长度分类
    private String sex = "";//分类 （0 全部，1 男，2 女）
    private View emptyView = null;//空页面显示
    /**
     * True only for the read-aloud entrance; it is passed to AudioListAdapter when the adapter is
     * created.
     */
    private boolean flag = false;//阅读朗读标识

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_read_aload_entrance, null);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        ll_sift = view.findViewById(R.id.ll_sift);
        title_center_tv= (TextView) view.findViewById(R.id.title_center_tv);
        ptr_list_audio = (PullToRefreshListView) view.findViewById(R.id.ptr_list_read_aloud);
        category_rl = view.findViewById(R.id.category_rl);
        sex_rl = view.findViewById(R.id.sex_rl);
        category_iv = view.findViewById(R.id.category_iv);
        sex_iv = view.findViewById(R.id.sex_iv);
        title_right_tv = view.findViewById(R.id.title_right_tv);
        category_tv = (TextView) view.findViewById(R.id.category_tv);
        filter_tv = (TextView) view.findViewById(R.id.filter_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                // The host activity is cast to BaseActivity and handed to popBackStack.
                BaseActivity activity = (BaseActivity) getActivity();
                popBackStack(activity);
                break;
            case R.id.title_right_tv://说明
                Bundle bundle = new Bundle();
                // The explanation page gets the same entrance string under the key "key"; this
                // button is hidden for the DAF entrance.
                bundle.putString("key", getArguments().getString("entrance"));
                mActivity.changeSubFragment(this, mActivity.fragment_content_id, ExplainPage.class.getName(),
                        bundle, false);
                break;
            case R.id.sex_rl:// 分类(全部，男声，女声)
                if (getActivity() != null) {
                    // mActivity is refreshed from the live activity before it is used to build or
                    // show the popup.
                    mActivity = (SubActivity) getActivity();
                    sex_iv.setBackgroundResource(R.drawable.up_arrow);
                    // The popup is built only once, and never while the activity is finishing; if
                    // it was skipped, sex_pp stays null and the next check shows nothing.
                    if (sex_pp == null && !mActivity.isFinishing()) {
                        init_sex_pop();
                    }
                    if (sex_pp != null) {
                        // Both popups drop down under category_rl, 10 pixels lower, so they open
                        // at the same place whichever bar was tapped.
                        sex_pp.showAsDropDown(category_rl, 0, 10);
                    }
                }

                break;
            case R.id.category_rl:// 篇幅(长篇，中篇，短篇)
                if (getActivity() != null) {
                    mActivity = (SubActivity) getActivity();
                    // The arrow points up while the popup is open; the popup's dismiss listener
                    // turns it back down.
                    category_iv.setBackgroundResource(R.drawable.up_arrow);
                    if (category_pp == null && !mActivity.isFinishing()) {
                        init_category_pop();
                    }
                    if (category_pp != null) {
                        category_pp.showAsDropDown(category_rl, 0, 10);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        category_rl.setOnClickListener(this);
        sex_rl.setOnClickListener(this);
        title_right_tv.setOnClickListener(this);
        ptr_list_audio.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always starts again from page 1, and its reply replaces the list.
                page = 1;
                initData(refresh_requestCode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With page at 2, a pull-up asks for page 3; if that load fails the event handler
                // steps the page back to 2.
                page++;
                initData(load_requestCode);
            }

        });
        ptr_list_audio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no uid the tap opens the login page and nothing is launched; isFromMian is
                // passed as true there.
                if (StringUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromMian",true);
                    mActivity.changeSubFragment(AudioEntrancePage.this,
                            mActivity.fragment_content_id, LoginFragment.class.getName(),
                            bundle);
                } else {
                    audioListAdapter.getItem(position - 1);
                    Bundle bundle = new Bundle();
                    // Every case below writes "position" again as position - 1, which replaces
                    // this value; tapping the third row gives 3, which is stored as 2.
                    bundle.putInt("position", position);
                    if (train != null) {
                        bundle.putSerializable("train", train);
                    }
                    // Each known entrance passes the adapter's whole list plus the index and opens
                    // its own activity; an entrance that matches no case opens nothing.
                    switch (TrainType.getTrainType(entrance)) {
                        case BREATHE:
                            bundle.putSerializable("audioDataList", audioListAdapter.getData());
                            // Only the breathing entrance also sends isFirstSetting as true to its
                            // settings activity.
                            bundle.putBoolean("isFirstSetting",true);
                            bundle.putInt("position",position-1);
                            mActivity.gotoSubActivity(BreathSettingActivity.class, bundle);
                            break;
                        case DAF:
                            // DAF also receives an int type of 0.
                            bundle.putInt("type", 0);
                            bundle.putInt("position", position - 1);
                            bundle.putSerializable("audioDataList",
                                    audioListAdapter.getData());
                            mActivity.gotoSubActivity(DAFActivity.class, bundle);
                            break;
                        case EASY:
                            bundle.putSerializable("audioDataList", audioListAdapter.getData());
                            bundle.putInt("position", position - 1);
                            mActivity.gotoSubActivity(MusicPalyActivity.class, bundle);
                            break;
                        case READLOUD:
                            bundle.putInt("position", position - 1);
                            bundle.putSerializable("audioDataList", audioListAdapter.getData());
                            mActivity.gotoSubActivity(ReadAloudActivity.class, bundle);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // The check stops a second registration when processLogic runs again on the same instance,
        // since EventBus rejects a subscriber registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The arguments are read without a null check, so this page has to be opened with a
        // bundle.
        Bundle bundle = getArguments();
        type = bundle.getString("type");
        entrance = bundle.getString("entrance");
        train = (Train) bundle.getSerializable("train");
        // Each entrance fixes the type sent to the server and which filter bars and title show;
        // for example READLOUD sends "1" and shows the length filter.
        switch (TrainType.getTrainType(entrance)) {
            case BREATHE:
                type = "2";
                ll_sift.setVisibility(View.GONE);
                title_center_tv.setText(TrainType.BREATHE.getTypeName());
                break;
            case READLOUD:
                flag = true;
                type = "1";
                ll_sift.setVisibility(View.VISIBLE);
                title_center_tv.setText(TrainType.READLOUD.getTypeName());
                break;
            case DAF:
                type = "1";
                ll_sift.setVisibility(View.VISIBLE);
                sex_rl.setVisibility(View.VISIBLE);
                title_right_tv.setVisibility(View.GONE);
                title_center_tv.setText(TrainType.DAF.getTypeName());
                break;
            case EASY:
                type = "2";
                category_rl.setVisibility(View.GONE);
                title_center_tv.setText(TrainType.EASY.getTypeName());
                break;
        }
        // BOTH turns on pull-down refresh and pull-up load more.
        ptr_list_audio.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is created only after the switch, because it needs the final value of flag.
        audioListAdapter = new AudioListAdapter(mActivity,flag);
        ptr_list_audio.setAdapter(audioListAdapter);
        mActivity.showLoadingDialog("正在获取该分类数据...");
        // The first load is sent before the popup data is built; the popups use those adapters
        // only after the user taps a filter bar.
        initData(refresh_requestCode);
        initPopData();
    }

    /**
     * 获取数据
     *
     * @param RequestCode
     */
    private void initData(int RequestCode) {
        // Every call sends the current type, page, length_type and sex, so a filter change has to
        // update those fields before calling this.
        AudioEngine.getInstance()
                .getAudioList(mActivity, RequestCode, type, page, length_type,sex);
    }

    /**
     * 分类数据
     */
    private void initPopData() {
        // 时长分类数据
        DialogBean bean = new DialogBean();
        // The first row of each list starts selected, matching the "all" state that the empty
        // filter fields stand for.
        bean.setState(true);
        bean.setCity_name("全部分类");
        // These ids are not what gets sent; the selection handlers send the row position instead.
        bean.setCity_id("");
        DialogBean bean1 = new DialogBean();
        bean1.setState(false);
        bean1.setCity_name("长篇");
        bean1.setCity_id("1");
        DialogBean bean2 = new DialogBean();
        bean2.setState(false);
        bean2.setCity_name("中篇");
        bean2.setCity_id("2");
        DialogBean bean3 = new DialogBean();
        bean3.setState(false);
        bean3.setCity_name("短篇");
        bean3.setCity_id("3");
        // This starts as the "all" row so the first real selection can clear its selected state.
        proCategoryBean = bean;
        categoryList = new ArrayList<DialogBean>();
        categoryList.add(bean);
        categoryList.add(bean1);
        categoryList.add(bean2);
        categoryList.add(bean3);
        // The adapter is built here with the list already in place, before any popup exists.
        categoryAdapter = new DialogAdapter(mActivity);
        categoryAdapter.resetData(categoryList);

        // 分类数据
        DialogBean sbean = new DialogBean();
        sbean.setState(true);
        sbean.setCity_name("全部");
        sbean.setCity_id("");
        DialogBean sbean1 = new DialogBean();
        sbean1.setState(false);
        sbean1.setCity_name("男声");
        sbean1.setCity_id("1");
        DialogBean sbean2 = new DialogBean();
        sbean2.setState(false);
        sbean2.setCity_name("女声");
        sbean2.setCity_id("2");

        // The voice list follows the same pattern: the "all" row starts selected and is the first
        // previous selection.
        prosexBean = sbean;
        sexList = new ArrayList<DialogBean>();
        sexList.add(sbean);
        sexList.add(sbean1);
        sexList.add(sbean2);
        sexAdapter = new DialogAdapter(mActivity);
        sexAdapter.resetData(sexList);
    }

    /**
     * 篇幅分类
     */
    private void init_category_pop() {
        // The popup inflates its own list view on first use and attaches the prepared
        // categoryAdapter to it.
        category_pp = new PopupWindow(mActivity);
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_listview_video_category,
                null);
        category_lv = (ListView) view.findViewById(R.id.lv);
        category_lv.setAdapter(categoryAdapter);
        category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                DialogBean nowbean = categoryAdapter.getItem(position);
                category_tv.setText(nowbean.getCity_name());
                // The new row is marked before the old one is cleared, and the old one is cleared
                // only when its name differs, so picking the same row again leaves it selected.
                nowbean.setState(true);
                if (proCategoryBean != null
                        && !proCategoryBean.getCity_name().equals(nowbean.getCity_name())) {
                    proCategoryBean.setState(false);
                }
                proCategoryBean = nowbean;
                category_iv.setBackgroundResource(R.drawable.down_arrow);
                // Dismissing also fires the dismiss listener, which sets the arrow down a second
                // time.
                category_pp.dismiss();
                mActivity.showLoadingDialog("正在获取该分类数据...");
                // The row position becomes the length filter: "中篇" at index 2 sends "2", and
                // "全部分类" at index 0 sends "0" rather than an empty string.
                length_type = String.valueOf(position);
                // A filter change starts again from page 1 and uses the refresh code, so the reply
                // replaces the list.
                page = 1;
                initData(refresh_requestCode);

            }
        });
        category_pp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        category_pp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable, having a background drawable and being touchable outside together let a
        // touch outside the window close it.
        category_pp.setFocusable(true);
        category_pp.setBackgroundDrawable(new BitmapDrawable());
        category_pp.setOutsideTouchable(true);
        category_pp.setContentView(view);
        category_pp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                category_iv.setBackgroundResource(R.drawable.down_arrow);
            }
        });
        // A tap on the popup's root view, outside the list rows, also closes it and puts the arrow
        // back.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                category_iv.setBackgroundResource(R.drawable.down_arrow);
                category_pp.dismiss();
            }
        });
    }

    /**
     * 声音分类
     */
    private void init_sex_pop() {

        // Built the same way as the length popup, but it writes filter_tv, prosexBean and the sex
        // field.
        sex_pp = new PopupWindow(mActivity);
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_listview_video_category,
                null);
        sex_lv = (ListView) view.findViewById(R.id.lv);
        sex_lv.setAdapter(sexAdapter);
        sex_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                DialogBean nowbean = sexAdapter.getItem(position);
                filter_tv.setText(nowbean.getCity_name());
                nowbean.setState(true);
                if (prosexBean != null
                        && !prosexBean.getCity_name().equals(nowbean.getCity_name())) {
                    prosexBean.setState(false);
                }
                prosexBean = nowbean;
                sex_iv.setBackgroundResource(R.drawable.down_arrow);
                sex_pp.dismiss();
                mActivity.showLoadingDialog("正在获取列表数据...");
                // The row position becomes the voice filter: "女声" at index 2 sends "2", and "全部"
                // sends "0".
                sex = String.valueOf(position);
                page = 1;
                initData(refresh_requestCode);

            }
        });
        sex_pp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sex_pp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        sex_pp.setBackgroundDrawable(new BitmapDrawable());
        sex_pp.setFocusable(true);
        sex_pp.setOutsideTouchable(true);
        sex_pp.setContentView(view);
        sex_pp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sex_iv.setBackgroundResource(R.drawable.down_arrow);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sex_iv.setBackgroundResource(R.drawable.down_arrow);
                sex_pp.dismiss();
            }
        });

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEventMainThread(EventMessage event) {
        int code = event.getRequestCode();
        // A reply is handled only when both its request code and its sender tag match, so events
        // from other engines or codes are ignored.
        if (code == refresh_requestCode && event.getSendType().equals(AudioEngine.TAG)) {// 刷新
            mActivity.dismissLoadingDialog();
            ptr_list_audio.onRefreshComplete();
            if (event.isSuccess()) {
                // The new list is read from the reply bundle under "audioList".
                ArrayList<AudioData> audioDatas = (ArrayList<AudioData>) event
                        .getBundle().getSerializable("audioList");
                if (!ListUtils.isEmpty(audioDatas)) {
                    // The adapter is attached again because an earlier empty or failed reply set
                    // it to null.
                    ptr_list_audio.setAdapter(audioListAdapter);
                    audioListAdapter.resetData(audioDatas);
                } else {
                    // The empty view is inflated once and then reused for every empty or failed
                    // refresh.
                    if (emptyView == null) {
                        emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
                    }
                    TextView empty_hint_tv = (TextView) emptyView
                            .findViewById(R.id.empty_hint_tv);
                    empty_hint_tv.setText("暂无数据");
                    ptr_list_audio.setAdapter(null);
                    ptr_list_audio.setEmptyView(emptyView);
                }
            } else {
                // A failed refresh looks the same as an empty one: the adapter is removed and the
                // "no data" view is shown.
                if (emptyView == null) {
                    emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
                }
                TextView empty_hint_tv = (TextView) emptyView
                        .findViewById(R.id.empty_hint_tv);
                empty_hint_tv.setText("暂无数据");
                ptr_list_audio.setAdapter(null);
                ptr_list_audio.setEmptyView(emptyView);
            }
        } else if (code == load_requestCode && event.getSendType().equals(AudioEngine.TAG)) {
            mActivity.dismissLoadingDialog();
            ptr_list_audio.onRefreshComplete();
            if (event.isSuccess()) {
                Bundle bundle = event.getBundle();
                // A successful page is appended to the rows already shown.
                audioListAdapter.addData((ArrayList<AudioData>) bundle
                        .getSerializable("audioList"));
            } else {
                // Any failed page load is reported as no more data; the page goes back, so the
                // next pull asks for the same page again.
                page--;
                showToast("没有更多数据");
            }
        }
    }
}
