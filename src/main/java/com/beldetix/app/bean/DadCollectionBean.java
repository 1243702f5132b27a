/*
 * Holds one favourite entry, pairing a type code with the details of the course it points to.
 */
package com.beldetix.app.bean;

/**
 * 收藏
 */
public class DadCollectionBean extends BaseBean {

	/**
	 * Kept as a String, so compare with equals against "1" or "2"; any other value means a course.
	 */
	private String course_type;//1直播 2录播 其他为课程
	private CollectionBean course_info;//课程信息

	public String getCourse_type() {
		return course_type;
	}

	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}

	public CollectionBean getCourse_info() {
		return course_info;
	}

	public void setCourse_info(CollectionBean course_info) {
		this.course_info = course_info;
	}

}
