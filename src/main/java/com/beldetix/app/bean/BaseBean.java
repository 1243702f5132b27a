/*
 * The root of the bean classes, adding only Serializable.
 */
package com.beldetix.app.bean;

import java.io.Serializable;

/**
 * 数据基类：可放入Bundle传递
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
