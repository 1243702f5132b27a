/*
 * Holds one order: number, type and status codes, time, price fields, buyer contact details, and
 * the bought course as a raw JSON string. The course is read through get_course_info, which parses
 * that string into a CourseBean and keeps the object for later calls.
 */
package com.beldetix.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * 订单
 */
public class OrderBean extends BaseBean {

	private String order_sn;//订单号
	private String type;//1直播 2录播 3课程
	/**
	 * Status is a string code; compare with equals, e.g. "2".equals(status) for an order awaiting
	 * payment.
	 */
	private String status;//1已完成 2待付款 3已取消 4已超时 5退款中 6已退款 7已评价
	private String ctime;//下单时间
	private String price;//价格
	private String vip_price;//会员价
	private String money;//用户余额
	private String pay_money;//实付金额
	private String name;//姓名
	private String mobile;//手机号
	private String qq;//QQ
	private String course_info;//课程信息(JSON)

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVip_price() {
		return vip_price;
	}

	public void setVip_price(String vip_price) {
		this.vip_price = vip_price;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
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

	public void setCourse_info(String course_info) {
		this.course_info = course_info;
	}

	/**
	 * Parsed form of course_info, filled by the first get_course_info call. A later setCourse_info
	 * does not refresh it.
	 */
	private CourseBean _course_info;

	/**
	 * 第一次调用时解析course_info
	 */
	public CourseBean get_course_info() {
		// The test is on null, so if parsing yields null nothing is kept and every later call
		// parses again.
		if (_course_info == null) {
			_course_info = JSON.parseObject(course_info, CourseBean.class);
		}
		return _course_info;
	}

}
