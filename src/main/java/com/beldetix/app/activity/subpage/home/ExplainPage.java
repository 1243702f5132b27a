/*
 * Shows a fixed explanation text for one training type, chosen by the "key" string in the fragment
 * arguments. initPage registers the page with EventBus and sets t1 to the text for DAFEntrancePage
 * or for the READLOUD, EASY or BREATHE train types. A key that matches none of these leaves t1 as
 * the layout inflated it. The back button only pops this page.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.bean.train.TrainType;
import de.greenrobot.event.EventBus;

/**
 * 训练说明页面
 */
public class ExplainPage extends BaseSubFragment {
    /**
     * 顶部导航条
     */
    private View title_back_img;
    private int requestCode = 1;
    /**
     * 说明文字
     */
    private TextView t1;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_explain, null);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        t1 = (TextView) view.findViewById(R.id.t1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                popBackStack(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initPage();
    }

    /**
     * 初始化界面
     */
    private void initPage() {
        // Registration happens once, even if processLogic runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        // Without arguments, t1 keeps the text from the layout.
        if (bundle != null) {
            String key = bundle.getString("key");
            // The DAF case is compared against the literal page name that DAFEntrancePage puts.
            // The other branches compare against TrainType strings.
            if ("DAFEntrancePage".equals(key)) {
                t1.setText("利用DAF技术（Delayed Audio Feedback，延迟音频反馈)，在“同声效应”下，配以优美、励志短文进行训练，能够有效降低口吃发生频率，提高口吃朋友自信心。\n" +
                        "根据超流利以往矫正经验，口吃朋友在日常生活中长期使用DAF软件会对该辅助工具产生依赖，超流利建议DAF多用于矫正训练，生活工作中仅在应急时开启使用，不提倡长期使用。");
            } else if (key.equals(TrainType.READLOUD.getType())) {
                t1.setText("专业播音老师领读，有效提高口吃朋友发声水平和朗读水平，若口吃朋友能够做到每天坚持训练，朗读中口、眼、耳、脑并用，让各种感觉器官协调配合，能大大提高您的言语节律感及言语流畅度。\n" +
                        "有慢速和正常语速两种形式，可以根据自己的语言情况进行选择练习。");
            } else if (key.equals(TrainType.EASY.getType())) {
                t1.setText("冥想放松是将注意力转移至悠闲、轻松的想象空间和感官体验，使呼吸和心跳平缓、肌肉放松，身心能够达到轻松愉快的状态。\n" +
                        "　　在整个放松过程中，跟随着引导语，始终保持深慢而均匀的呼吸，能够有效地帮助你放松下来。");
            } else if (key.equals(TrainType.BREATHE.getType())) {
                // The text states the breathing session length range of 5 to 15 minutes.
                t1.setText("呼吸放松使用动画的形式，伴随美妙的音乐，帮助您调节呼吸、克服焦虑、缓解压力，使您达到一种比较舒服的呼吸状态。\n你可以选择适合自己的呼吸频率和训练时长，训练时长范围从5分钟至15分钟。");
            }
        }
    }
}
