package com.brarobex.callable;

/**
 * Every hook here is optional; only onFailed from BaseCallable must be implemented.
 */
abstract public class SimpleRequestCallable extends BaseCallable{
	
	/**  
	 * <p>
	 * 请求成功时调用，可获取服务器返回的字符串数据，若为json数据，
	 * 子类可使用JsonRequestCallable对数据进行解析
	 * </p> 
	 *
	 * @param responseContent
	 *      服务器返回的字符串数据
	 *      
	 */	
	public void onSuccess(String responseContent){
		
	}
}
