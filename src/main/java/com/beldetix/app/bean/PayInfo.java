/*
 * Carries a payment response as three strings: a message, the pay_info payload and the amount
 * pay_money, all left unparsed for the caller.
 */
package com.beldetix.app.bean;

public class PayInfo extends BaseBean {

	private String msg;
	private String pay_info;
	private String pay_money;
	public String getPay_info() {
		return pay_info;
	}
	public void setPay_info(String pay_info) {
		this.pay_info = pay_info;
	}
	public String getPay_money() {
		return pay_money;
	}
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
}
