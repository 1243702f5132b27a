/*
 * Holds one phone-book contact, a name and a number, and unlike the other beans does not extend
 * BaseBean.
 */
package com.beldetix.app.bean;

/**
 * 手机通讯录联系人
 */
public class User {

	private String userName;//姓名
	private String phoneNumber;//手机号

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
