/*
 * Holds one consultation entry: the question and its description, and the asker's name, mobile
 * number, city and time. All of these are kept as Strings without validation.
 */
package com.beldetix.app.bean;

/**
 * 咨询
 */
public class ConsultsBean extends BaseBean {

	private String question;//问题
	private String description;//描述
	private String name;//姓名
	/**
	 * Stored as given, with no format check here.
	 */
	private String mobile;//手机号
	private String city;//城市
	private String time;//时间

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
