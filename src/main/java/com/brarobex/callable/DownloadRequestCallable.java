package com.brarobex.callable;

/**
 * Both sizes are long, so totals beyond the int range still fit.
 */
abstract public class DownloadRequestCallable extends SimpleRequestCallable {
	/**  
	 * <p>
	 * 传输开始时调用
	 * </p> 
	 */	
    public void onStartTransfer() {
    	
	}
    
    /**  
     * <p>
     * 传输过程中调用
     * </p> 
     *
     * @param totalSize
     *      下载文件总大小
     * @param loadedSize
     *      已下载文件大小
     *      
     */	  
    public void onTransfering(long totalSize, long loadedSize) {}
}
