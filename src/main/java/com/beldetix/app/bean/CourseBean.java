/*
 * Holds one course's details, every value a String as received. The getters and setters store and
 * return without conversion, so unset fields are null and numeric or time values need parsing by
 * callers.
 */
package com.beldetix.app.bean;

/**
 * 订单/用户课程中的课程信息
 */
public class CourseBean extends BaseBean {

	private String type;//类型
	private String title;//标题
	private String teacher;//讲师
	/**
	 * now_people and max_people compare as numbers only after parsing, since as strings "10" sorts
	 * before "9".
	 */
	private String now_people;//已报名人数
	private String max_people;//最多人数
	/**
	 * No order between begin_time and end_time is enforced.
	 */
	private String begin_time;//开始时间
	private String end_time;//结束时间
	private String image;//图片路径
	/**
	 * The length is kept as text, in whatever unit arrives.
	 */
	private String video_time;//视频时长
	private String course_name;//课程名字
	private String times;//课次
	private String for_people;//适用人群
	private String validity;//有效期
	private String description;//课程描述
	/**
	 * A finished course is found by comparing this text with "4". No other status values are
	 * defined here.
	 */
	private String status;//状态，4为已结课

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getNow_people() {
		return now_people;
	}

	public void setNow_people(String now_people) {
		this.now_people = now_people;
	}

	public String getMax_people() {
		return max_people;
	}

	public void setMax_people(String max_people) {
		this.max_people = max_people;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getVideo_time() {
		return video_time;
	}

	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getFor_people() {
		return for_people;
	}

	public void setFor_people(String for_people) {
		this.for_people = for_people;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
