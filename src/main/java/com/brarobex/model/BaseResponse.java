/*
 * Empty serializable base for response models; subclasses pass themselves as M.
 */
package com.brarobex.model;

import java.io.Serializable;

public class BaseResponse<M> implements Serializable {
	private static final long serialVersionUID = 1L;
}
