/*
 * Empty serializable base type for request models, parameterized by T.
 */
package com.brarobex.model;

import java.io.Serializable;

public class BaseRequest<T> implements Serializable {

	private static final long serialVersionUID = 1L;
}
