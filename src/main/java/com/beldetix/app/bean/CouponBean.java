/*
 * Holds one coupon or score-log entry with every value as a string, filled from JSON by fastjson
 * through the setter names; IntegralBean parses its score_log text into a list of these. Renaming
 * a setter changes which JSON key it receives.
 */
package com.beldetix.app.bean;

/**
 * 积分属性
 * 
 */
public class CouponBean extends BaseBean {

	/**
	 * All fields keep the raw text received, so callers must parse price, score and the times
	 * themselves and handle null or non-numeric values.
	 */
	private String title;
	private String coupon_id;//优惠券id
	private String user_coupon_id;//用户优惠券id
	private String uid;//用户id
	private String status;
	private String end_time;//过期时间
	private String ctime;//时间
	private String validity;//有效期
	private String validity_name;
	private String use_it;
	/**
	 * Because price is text, ordering coupons by amount needs numeric parsing: compared as
	 * strings, "10" sorts before "9".
	 */
	private String price;//提供优惠金额
	private String score;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser_coupon_id(String user_coupon_id) {
		this.user_coupon_id = user_coupon_id;
	}

	public String getUser_coupon_id() {
		return user_coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getCtime() {
		return ctime;
	}

	public void setUse_it(String use_it) {
		this.use_it = use_it;
	}

	public String getUse_it() {
		return use_it;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getValidity_name() {
		return validity_name;
	}

	public void setValidity_name(String validity_name) {
		this.validity_name = validity_name;
	}
}
