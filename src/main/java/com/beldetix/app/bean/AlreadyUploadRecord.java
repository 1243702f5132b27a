/*
 * Holds one uploaded reading practice as received: ids, title, text, the recording's path and
 * length, upload time, score and review. Every value is a String, and the getters and setters only
 * store and return it, with no conversion or checks. It is Serializable through BaseBean.
 */
package com.beldetix.app.bean;

/**
 * 已上传的朗读练习
 */
public class AlreadyUploadRecord extends BaseBean {

	private String practice_id;//练习id
	private String audio_id;//音频id
	private String title;//标题
	private String read_text;//朗读文本
	private String record_url;//录音路径
	/**
	 * The length arrives as text, so any arithmetic on it needs parsing first.
	 */
	private String time_length;//录音时长
	private String ctime;//上传时间
	/**
	 * Kept as text. An unset field stays null, so callers must allow for null as well as empty
	 * text.
	 */
	private String score;//评分
	private String reply;//点评内容
	/**
	 * Being a String, "0" must be matched with equals, and null counts the same as empty.
	 */
	private String reply_id;//点评人uid，空或0为未点评
	private String nickname;//上传人昵称

	public String getPractice_id() {
		return practice_id;
	}

	public void setPractice_id(String practice_id) {
		this.practice_id = practice_id;
	}

	public String getAudio_id() {
		return audio_id;
	}

	public void setAudio_id(String audio_id) {
		this.audio_id = audio_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRead_text() {
		return read_text;
	}

	public void setRead_text(String read_text) {
		this.read_text = read_text;
	}

	public String getRecord_url() {
		return record_url;
	}

	public void setRecord_url(String record_url) {
		this.record_url = record_url;
	}

	public String getTime_length() {
		return time_length;
	}

	public void setTime_length(String time_length) {
		this.time_length = time_length;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
