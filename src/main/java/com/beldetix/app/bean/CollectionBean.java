/*
 * Carries one favourite item that may be either a live session or a course, so the class holds
 * fields for both kinds. Times, prices, head counts and the favourite flag all stay the Strings
 * received, with nothing parsed or validated here. It is Serializable through BaseBean, and the
 * getters and setters store and return values unchanged.
 */
package com.beldetix.app.bean;

/**
 * 收藏的课程信息（DadCollectionBean的course_info）
 */
public class CollectionBean extends BaseBean {

	/**
	 * Because what "1" means depends on the kind of item, a reader must know which kind it holds
	 * before testing this value. The value is compared as text.
	 */
	private String type;//直播:1直播 其他公开课；课程:1线下 其他线上
	private String title;//标题
	private String teacher;//讲师
	/**
	 * The price stays text, so formatting or arithmetic needs parsing by the caller.
	 */
	private String price;//价格
	/**
	 * Start and end times are kept in whatever text form arrives, and no order between them is
	 * enforced.
	 */
	private String begin_time;//开始时间
	private String end_time;//结束时间
	/**
	 * The three head counts are separate strings. Comparing them, for example now_people against
	 * max_people, needs numeric parsing, since string order puts "10" before "9".
	 */
	private String now_people;//已报名人数
	private String max_people;//最多人数
	private String min_people;//最少人数
	private String image;//图片路径
	private String live_id;//直播id
	/**
	 * describes and description are distinct fields, and setting one leaves the other unchanged.
	 */
	private String describes;//描述
	private String status;//状态
	private String ctime;//时间
	/**
	 * A flag kept in text form rather than as a boolean. Its values are not checked here.
	 */
	private String is_favourite;//是否收藏
	private String course_id;//课程id
	private String course_name;//课程名字
	private String for_people;//适用人群
	private String validity;//有效期
	private String times;//课次
	/**
	 * Also plain text, independent of end_time.
	 */
	private String deadline;//截至时间
	private String description;//课程描述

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getMin_people() {
		return min_people;
	}

	public void setMin_people(String min_people) {
		this.min_people = min_people;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIs_favourite() {
		return is_favourite;
	}

	public void setIs_favourite(String is_favourite) {
		this.is_favourite = is_favourite;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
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

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
