/*
 * Holds one recorded video: id, title, teacher, price, length, rating, cover image, a bought
 * marker and the play address.
 */
package com.beldetix.app.bean;

/**
 * 录播视频
 */
public class VideoBean extends BaseBean {

	private String video_id;//视频id
	private String title;//标题
	private String teacher;//讲师
	private String price;//价格
	private String video_time;//视频时长
	private String score;//评分
	private String image;//图片路径
	/**
	 * Parse to a number before testing. "-1" is below zero and so means not bought, while "0" is
	 * not below zero.
	 */
	private String bought;//小于0为未购买
	/**
	 * Unlike LiveBean, where url_all is a public field, here it is private with a getter and
	 * setter.
	 */
	private String url_all;//播放地址

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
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

	public String getVideo_time() {
		return video_time;
	}

	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBought() {
		return bought;
	}

	public void setBought(String bought) {
		this.bought = bought;
	}

	public String getUrl_all() {
		return url_all;
	}

	public void setUrl_all(String url_all) {
		this.url_all = url_all;
	}

}
