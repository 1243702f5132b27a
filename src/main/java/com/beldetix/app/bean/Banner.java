/*
 * Stores one carousel item, a name, a picture path and a link to open, each as a String. Banner2
 * reuses these fields unchanged.
 */
package com.beldetix.app.bean;

/**
 * 轮播图
 */
public class Banner extends BaseBean {

	private String name;//名称
	private String photo;//图片路径
	private String url;//点击链接

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
