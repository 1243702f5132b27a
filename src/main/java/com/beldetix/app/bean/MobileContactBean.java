/*
 * Holds one address-book contact after matching against accounts: name, mobile, a registered flag
 * and an initial-letter header.
 */
package com.beldetix.app.bean;

/**
 * 通讯录匹配结果
 */
public class MobileContactBean extends BaseBean {

	private String name;//姓名
	private String mobile;//手机号
	/**
	 * Only "1" marks a registered number; "1".equals(registered) also copes with an unset null
	 * value.
	 */
	private String registered;//1为已注册
	private String header;//首字母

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

	public String getRegistered() {
		return registered;
	}

	public void setRegistered(String registered) {
		this.registered = registered;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

}
