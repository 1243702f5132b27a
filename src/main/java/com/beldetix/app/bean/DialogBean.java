/*
 * One row of a pick list: an id, a display name and a selected flag, which starts false because it
 * is a primitive boolean.
 */
package com.beldetix.app.bean;

/**
 * 选择列表的一行（城市、筛选）
 */
public class DialogBean extends BaseBean {

	private String city_id;//id
	private String city_name;//名称
	private boolean state;//是否选中

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

}
