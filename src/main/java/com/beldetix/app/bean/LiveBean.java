/*
 * Carries one live or open class: identity, display text, head counts, place, share link, length
 * and rating, on top of the fields inherited from RegistratBean. The full play address is the
 * public field url_all, which has no accessor and is read and written directly. All values are
 * strings, so numbers must be parsed before comparing; as strings, "10" sorts before "9".
 */
package com.beldetix.app.bean;

/**
 * 直播/公开课（课程的共有字段继承自RegistratBean）
 */
public class LiveBean extends RegistratBean {

	private String live_id;//直播id
	private String title;//标题
	private String teacher;//讲师
	/**
	 * Head counts arrive as text. Parse min_people, max_people and now_people to integers before
	 * comparing them or doing arithmetic, e.g. now_people "12" against max_people "20".
	 */
	private String min_people;//最少人数
	private String max_people;//最多人数
	private String now_people;//已报名人数
	private String describes;//描述
	private String image;//图片路径
	private String address;//地址
	private String share_url;//分享链接
	private String video_time;//视频时长
	private String score;//评分

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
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

	public String getMin_people() {
		return min_people;
	}

	public void setMin_people(String min_people) {
		this.min_people = min_people;
	}

	public String getMax_people() {
		return max_people;
	}

	public void setMax_people(String max_people) {
		this.max_people = max_people;
	}

	public String getNow_people() {
		return now_people;
	}

	public void setNow_people(String now_people) {
		this.now_people = now_people;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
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

	/**
	 * 播放地址（完整地址）
	 */
	public String url_all;

}
