/*
 * Holds the logged-in user's account and profile: id, mobile, stored password hash, nickname,
 * avatar, membership fields, invite codes, balance and personal details. LoginService builds it
 * from the data object of the login reply and sets it as the app's current user. Every value is a
 * string, so flags must be compared with equals and amounts parsed before arithmetic.
 */
package com.beldetix.app.bean;

/**
 * 当前用户
 */
public class UserBean extends BaseBean {

	private String uid;//用户id
	private String mobile;//手机号
	/**
	 * Holds the hash, not the clear password; LoginService sends this same hex string when logging
	 * in.
	 */
	private String password;//密码(md5)
	private String nickname;//昵称
	private String avatar;//头像路径
	private String vip_name;//会员名称
	/**
	 * Membership is tested against the string "1", e.g. "1".equals(vip_level).
	 */
	private String vip_level;//1为会员
	/**
	 * A code string; both "1" and "2" allow reviewing read-aloud entries, so a check must accept
	 * either value.
	 */
	private String user_type;//1、2可点评朗读
	private String recommend;//自己的邀请码
	private String invitee;//是否已填邀请码
	private String money;//余额
	/**
	 * Profile fields declared together; each has its own getter and setter below.
	 */
	private String name, sex, province, city, wechat, qq;//资料

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getVip_name() {
		return vip_name;
	}

	public void setVip_name(String vip_name) {
		this.vip_name = vip_name;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getInvitee() {
		return invitee;
	}

	public void setInvitee(String invitee) {
		this.invitee = invitee;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
