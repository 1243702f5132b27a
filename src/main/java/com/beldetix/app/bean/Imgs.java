/*
 * Serializable record of one picture, holding string name, id, type, target id and URL, plus a
 * boolean isLocal flag that is set separately.
 */
package com.beldetix.app.bean;

import java.io.Serializable;

/**
 * 图片
 * 
 */
public class Imgs implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
	 * removing fields stops earlier serialized copies from being read.
	 */
	private String picname;
	
	/**
	 * 目标id
	 */
	private String target_id;
	private String type;
	private String picid;
	private String url;
	/**
	 * Defaults to false until setIsLocal(true) is called.
	 */
	private boolean isLocal;
	
	public void setPicname(String picname){
		this.picname = picname;
	}
	public void setTarget_id(String target_id){
		this.target_id = target_id;
	}
	public void setType(String type){
		this.type = type;
	}
	public void setPicid(String picid){
		this.picid = picid;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public String getPicname() {
		return picname;
	}
	public String getTarget_id() {
		return target_id;
	}
	public String getType(){
		return type;
	}
	public String getPicid(){
		return picid;
	}
	public String getUrl(){
		return url;
	}
	public boolean isLocal() {
		return isLocal;
	}	
	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
}
