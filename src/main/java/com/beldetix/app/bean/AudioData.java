/*
 * Describes one training audio: its title, reading text and picture, four playback variants as
 * separate paths, and coded voice and length values. All values stay the Strings received, and
 * nothing here checks or converts them.
 */
package com.beldetix.app.bean;

/**
 * 训练音频（getAudioList的data数组元素）
 */
public class AudioData extends BaseBean {

	private String audio_id;//音频id
	private String title;//标题
	private String read_text;//朗读文本
	private String image;//图片路径
	/**
	 * Each variant path is independent of the others, and any of them is null when absent from the
	 * data.
	 */
	private String have_voice;//有声音频路径
	private String fast_audio;//快速音频路径
	private String slow_audio;//慢速音频路径
	private String none_voice;//无声音频路径
	/**
	 * The codes are text, so they are compared as strings. Other values, or null, pass through
	 * unchanged.
	 */
	private String sex;//1男声 2女声
	private String length_type;//1长篇 2中篇 3短篇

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHave_voice() {
		return have_voice;
	}

	public void setHave_voice(String have_voice) {
		this.have_voice = have_voice;
	}

	public String getFast_audio() {
		return fast_audio;
	}

	public void setFast_audio(String fast_audio) {
		this.fast_audio = fast_audio;
	}

	public String getSlow_audio() {
		return slow_audio;
	}

	public void setSlow_audio(String slow_audio) {
		this.slow_audio = slow_audio;
	}

	public String getNone_voice() {
		return none_voice;
	}

	public void setNone_voice(String none_voice) {
		this.none_voice = none_voice;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLength_type() {
		return length_type;
	}

	public void setLength_type(String length_type) {
		this.length_type = length_type;
	}

}
