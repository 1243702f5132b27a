/*
 * Holds the outcome of a JSON response check: errorCode starts as the success code and errorMsg as
 * null, and both stay so unless a subclass changes them.
 */
package com.brarobex.adapter;

import com.brarobex.exception.AsyncHttpExceptionCode;
import com.brarobex.model.BaseResponse;

/**
 * <p>
 * 解析json数据基类
 * </p>
 * 
 */
public abstract class BaseJsonHttpResponseAdapter{
	
	protected int errorCode = AsyncHttpExceptionCode.success.getErrorCode();
	protected String errorMsg = null;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	abstract public <M extends BaseResponse<M>> boolean checkResponseData(M model);
}
