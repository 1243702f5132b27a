/*
 * Holds one comment on a video: its id, the author's id, nickname and avatar, the score given, the
 * text and the posting time, all as strings.
 */
package com.beldetix.app.bean.train;

import com.beldetix.app.bean.BaseBean;

/**
 * 视频评论
 */
public class Comments extends BaseBean {

	private String comment_id;//评论id
	/**
	 * Author's user id, comparable with the uid of the current UserBean.
	 */
	private String uid;//用户id
	private String nickname;//昵称
	private String avatar;//头像路径
	/**
	 * Kept as text; parse it before any arithmetic, e.g. averaging "4" and "5" to 4.5.
	 */
	private String score;//评分
	private String content;//内容
	private String comment_time;//评论时间

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

}
