/*
 * Holds one booked course as received in JSON, with two fields kept as raw JSON text and expanded
 * on demand. get_reservation turns the reservation text into a list of RegistratBean, and
 * get_course_info turns course_info into a CourseBean. Each caches its result in an
 * underscore-prefixed field, and that cache is refilled only while it is empty or null. So a later
 * setReservation or setCourse_info does not replace a value already parsed, and set_reservation or
 * set_course_info bypasses parsing.
 */
package com.beldetix.app.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.util.ListUtils;
import com.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预定的课程信息
 * 
 */
public class AppointmentBean extends BaseBean {
	
	/**
	 * Parsed form of reservation, filled lazily by get_reservation and returned as it is once it
	 * holds entries.
	 */
	private List<RegistratBean> _reservation;	

	/**
	 * 是否点评
	 */
	private String is_comment;
	
	/**
	 * 结束时间
	 */
	private String end_time;
	
	/**
	 * 目标id
	 */
	private String target_id;
	
	/**
	 * QQ
	 */
	private String qq;
	
	/**
	 * 手机
	 */
	private String mobile;
	
	/**
	 * 姓名
	 */
	private String name;
	
	/**
	 * 约课地点
	 */
	private String address;
	
	/**
	 * 课次
	 */
	private String times;
	
	/**
	 * 约课时间
	 */
	private String course_times;
	
	/**
	 * 约课标题
	 */
	private String course_name;
	
	/**
	 * 课程信息
	 */
	private String course_info;
	
	private CourseBean _course_info;
	
	/**
	 * Raw JSON array text, for example [{"course_id":"5"}], which get_reservation expands into one
	 * RegistratBean whose course_id is "5".
	 */
	private String reservation;
	
	/**
	 * 用户课程id
	 */
	private String user_course_id;
	
	public String getUser_course_id() {
		return user_course_id;
	}

	public void setUser_course_id(String user_course_id) {
		this.user_course_id = user_course_id;
	}

	/**
	 * 课程状态
	 */
	private String status;

	/**
	 * Parses only while the cached list is empty per ListUtils.isEmpty, so a blank reservation, or
	 * one that parses to nothing, leaves an empty list and is read again on every call. A parse
	 * exception is only logged, and the fresh empty list is returned.
	 */
	public List<RegistratBean> get_reservation() {
		try {		
			if (ListUtils.isEmpty(_reservation)) {
				_reservation = new ArrayList<RegistratBean>();
				if (!TextUtils.isEmpty(reservation)) {
					List<RegistratBean> reservations = JSON.parseArray(reservation, RegistratBean.class);
					if (!ListUtils.isEmpty(reservations))
						_reservation.addAll(reservations);
				}
			}
		} catch (Exception e) {
			LogUtil.info(e.toString());
		}
		return _reservation;
	}

	public void set_reservation(List<RegistratBean> _reservation) {
		this._reservation = _reservation;
	}

	public String getReservation() {
		return reservation;
	}

	public void setReservation(String reservation) {
		this.reservation = reservation;
	}

	/**
	 * Parses course_info on the first call and caches the CourseBean. Unlike get_reservation there
	 * is no try/catch, so malformed JSON throws to the caller, and a null result is parsed again
	 * on the next call.
	 */
	public CourseBean get_course_info() {
		if (_course_info == null) {
			_course_info = JSON.parseObject(course_info, CourseBean.class);
		}
		return _course_info;
	}

	public void set_course_info(CourseBean _course_info) {
		this._course_info = _course_info;
	}

	public String getCourse_info() {
		return course_info;
	}

	public void setCourse_info(String course_info) {
		this.course_info = course_info;
	}

	public String getCourse_times() {
		return course_times;
	}

	public void setCourse_times(String course_times) {
		this.course_times = course_times;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTarget_id() {
		return target_id;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
