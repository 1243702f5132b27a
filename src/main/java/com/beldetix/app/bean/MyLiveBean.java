/*
 * Holds one bought live or recorded class: the course as a nested LiveBean plus the name, mobile,
 * QQ and result message given at sign-up.
 */
package com.beldetix.app.bean;

/**
 * 已购买的直播/录播
 */
public class MyLiveBean extends BaseBean {

	/**
	 * Typed as LiveBean, so the course details also carry everything LiveBean inherits from
	 * RegistratBean.
	 */
	private LiveBean course_info;//课程信息
	private String name;//报名人
	private String mobile;//报名手机号
	private String qq;//报名QQ
	private String msg;//报名结果

	public LiveBean getCourse_info() {
		return course_info;
	}

	public void setCourse_info(LiveBean course_info) {
		this.course_info = course_info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
