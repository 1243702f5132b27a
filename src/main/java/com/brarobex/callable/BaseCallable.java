package com.brarobex.callable;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

/**
 * <p>
 * BaseCallable是外部接收回调的基类
 * </p> 
 */
public abstract class BaseCallable {
	/**  
	 * <p>
	 * 在请求之前调用
	 * </p> 
	 */
    public void onStart() {}
    
    /**  
     * <p>
     * 成功时调用
     * </p> 
     *
     * @param headers
     *      信息头信息 
     * @param cookieList
     *      cookie信息
     *      
     */  
    public void onSuccess(Header[] headers, List<Cookie> cookieList) {}
    
    /**  
     * <p>
     * 错误时调用，子类必须实现
     * </p> 
     *
     * @param errorCode
     *      错误码
     * @param errorMsg
     *      错误信息
     *      
     */   
    abstract public void onFailed(int errorCode, String errorMsg);
    
    /**  
     * <p>
     * 结束时调用，请求开始->请求成功或请求失败，
     * 成功或失败后 回调onFinish()，无论成功还是失败
     * </p> 
     */  
    public void onFinish() {}

    /**  
     * <p>
     * 回调取消请求
     * </p> 
     */
    public void onCancel() {}
}
