/*
 * Holds one partner organisation: id, name, image path, short introduction, research field,
 * cooperation model, full content and the user's application status. All values are strings filled
 * through the setters.
 */
package com.beldetix.app.bean;

/**
 * 合作机构
 */
public class PartenerBean extends BaseBean {

	private String cooperation_id;//机构id
	private String name;//名称
	private String image;//图片路径
	private String brief;//简介
	private String research;//研究方向
	private String pattern;//合作模式
	private String content;//内容
	/**
	 * A string code in which "1" marks an application already made. Test with
	 * "1".equals(apply_status), which also copes with a null value.
	 */
	private String apply_status;//1为已申请

	public String getCooperation_id() {
		return cooperation_id;
	}

	public void setCooperation_id(String cooperation_id) {
		this.cooperation_id = cooperation_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getResearch() {
		return research;
	}

	public void setResearch(String research) {
		this.research = research;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getApply_status() {
		return apply_status;
	}

	public void setApply_status(String apply_status) {
		this.apply_status = apply_status;
	}

}
