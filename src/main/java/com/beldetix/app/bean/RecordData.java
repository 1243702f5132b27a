/*
 * Describes one saved voice recording and is mapped to the RecordData table through xUtils
 * annotations, while also being Serializable. Each row ties a user and an article to a file path,
 * a duration and a date kept as text, and an upload flag.
 */
package com.beldetix.app.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 录音实体类
 * 
 */
@Table(name = "RecordData")
public class RecordData implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 8192L;

	/**
	 * id is the table key and has only a getter here, so nothing in this class assigns it.
	 */
	@Id
	private int id;

	private String uid;
	private String articleId; // 文章ID
	private String articleName;// 文章名称
	private String articleContent;// 练习内容
	private String recordDuration; // 录音时长
	private String recordDate; // 录音时间
	private String savePath; // 录音保存路径
	/**
	 * Defaults to false, so a new record counts as not uploaded until setIsUpLoad(true) is called.
	 */
	private boolean isUpLoad; // 是否上传

	public int getId() {
		return id;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRecordDuration() {
		return recordDuration;
	}

	public void setRecordDuration(String recordDuration) {
		this.recordDuration = recordDuration;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public boolean isUpLoad() {
		return isUpLoad;
	}

	public void setIsUpLoad(boolean isUpLoad) {
		this.isUpLoad = isUpLoad;
	}
}
