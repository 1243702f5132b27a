/*
 * Holds a video category with its display fields and the category's videos. The videos arrive as a
 * JSON array string through setVideos and are turned into VideoBean objects only when get_videos
 * is first called. After that first call the parsed list is cached in _videos.
 */
package com.beldetix.app.bean;

import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * 视频分类及其视频
 */
public class DadVideoBean extends BaseBean {

	private String category_id;//分类id
	private String category_name;//分类名称
	private String describes;//描述
	private String image;//图片路径
	private String teacher;//讲师
	private String score;//评分
	private String videos;//视频列表(JSON)

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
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

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setVideos(String videos) {
		this.videos = videos;
	}

	/**
	 * Cache for get_videos. It stays null until the first call; after that, setVideos no longer
	 * changes what get_videos returns.
	 */
	private List<VideoBean> _videos;

	/**
	 * 第一次调用时解析videos，不返回null
	 */
	public List<VideoBean> get_videos() {
		if (_videos == null) {
			_videos = new ArrayList<VideoBean>();
			// A null or empty videos string skips the parser and leaves the list empty, e.g. ""
			// gives a list of size 0.
			if (!TextUtils.isEmpty(videos)) {
				_videos.addAll(JSON.parseArray(videos, VideoBean.class));
			}
		}
		return _videos;
	}

}
