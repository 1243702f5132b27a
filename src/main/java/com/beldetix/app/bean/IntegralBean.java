/*
 * Holds a user's score and recommend text together with score_log, a JSON array of CouponBean
 * entries that get_score_log parses anew on every call.
 */
package com.beldetix.app.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分属性
 * 
 */
public class IntegralBean extends BaseBean {

	private String recommend;
	private String score;// 积分
	private String score_log;// 积分使用记录
	private List<CouponBean> _score_log;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getScore_log() {
		return score_log;
	}

	public void setScore_log(String score_log) {
		this.score_log = score_log;
	}

	/**
	 * Builds a fresh list each time, so a list passed to set_score_log is overwritten on the next
	 * read. A blank score_log, or a parse exception, which is only logged, yields an empty list.
	 */
	public List<CouponBean> get_score_log() {
		try {
			_score_log = new ArrayList<CouponBean>();
			if (!TextUtils.isEmpty(score_log)) {
				List<CouponBean> list = JSON.parseArray(score_log, CouponBean.class);
				_score_log.addAll(list);
			}
		} catch (Exception e) {
			LogUtil.info(e.toString());
		}
		return _score_log;
	}

	public void set_score_log(List<CouponBean> _score_log) {
		this._score_log = _score_log;
	}
}
