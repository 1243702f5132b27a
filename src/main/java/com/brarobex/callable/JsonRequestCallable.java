/*
 * Callback for requests whose reply is parsed into model type M; the typed onSuccess does nothing
 * unless overridden.
 */
package com.brarobex.callable;

import com.brarobex.model.BaseResponse;

abstract public class JsonRequestCallable<M extends BaseResponse<M>> extends SimpleRequestCallable{

	/**  
	 * <p>
	 * 同SimpleRequestCallable的onSuccess,但只是回调相应类型的model数据
	 * </p> 
     *
     * @param responseInfo
     *      解析后的json数据
     *      
     */	
	public void onSuccess(M responseInfo){
		
	}
}
