/*
 * Holds the reply to a training check-in: streak days, this and next sign time, and score gained,
 * all kept as strings with no parsing or checks.
 */
package com.beldetix.app.bean;

public class TrainSign extends BaseBean {
	
	private String sign_times;//连续打卡天数
	private String next_sign;//下次签到时间
	private String this_sign;//本次签到时间
	private String score;//获得积分
	
	public String getSign_times() {
		return sign_times;
	}
	public void setSign_times(String sign_times) {
		this.sign_times = sign_times;
	}
	public String getNext_sign() {
		return next_sign;
	}
	public void setNext_sign(String next_sign) {
		this.next_sign = next_sign;
	}
	public String getThis_sign() {
		return this_sign;
	}
	public void setThis_sign(String this_sign) {
		this.this_sign = this_sign;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
}
