package com.beldetix.app.bean;

/**
 * 服务器返回的轮播图（字段同 Banner）
 */
public class Banner2 extends Banner {

}
