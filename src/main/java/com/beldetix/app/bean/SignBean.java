/*
 * Holds one sign-in record as text fields filled through setters. TrainSign carries a similar
 * streak, next-time and score set, but without ids or a can-sign flag.
 */
package com.beldetix.app.bean;

/**
 * 签到属性
 * 
 */
public class SignBean extends BaseBean {

	private String sign_id;//签到id
	private String uid;//用户id
	/**
	 * The streak count is text, so incrementing or comparing it needs integer parsing and handling
	 * of null.
	 */
	private String sign_times;//连续签到次数
	private String ctime;//签到时间
	private String score;//所获得分数 
	private String next_sign;//下次签到时间
	/**
	 * can_sign is text rather than a boolean, and its values are not checked here.
	 */
	private String can_sign;//是否可签到
	

	public void setSign_id(String sign_id) {
		this.sign_id = sign_id;
	}

	public String getSign_id() {
		return sign_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setSign_times(String sign_times) {
		this.sign_times = sign_times;
	}

	public String getSign_times() {
		return sign_times;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getCtime() {
		return ctime;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public void setNext_sign(String next_sign) {
		this.next_sign = next_sign;
	}

	public String getNext_sign() {
		return next_sign;
	}

	public void setCan_sign(String can_sign) {
		this.can_sign = can_sign;
	}

	public String getCan_sign() {
		return can_sign;
	}
	
}
