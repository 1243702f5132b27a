package com.brarobex.model;

/**
 * Fieldless response that meets the self-typed bound M extends BaseResponse<M>.
 */
public class DefaultResponse extends BaseResponse<DefaultResponse> {
	private static final long serialVersionUID = 1L;
}
