package com.brarobex.interfaces;

/** 
 * <p>  
 * 请求取消回调interface
 * </p>
 * 
 */
public interface IHttpRequestCancelListener {
	/** 
	 * <p>  
	 * 请求被取消后，回调
	 * </p>
	 * 
	 */
	public void onCanceled();
}
