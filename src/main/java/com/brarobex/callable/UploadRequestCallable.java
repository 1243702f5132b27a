package com.brarobex.callable;

/**
 * Unlike the download callback, progress and success both carry filePath, so one callable can tell
 * several uploaded files apart.
 */
abstract public class UploadRequestCallable extends SimpleRequestCallable {
	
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
     * @param filePath
     *      文件路径
     * @param totalSize
     *      上传文件总大小
     * @param transferredSize
     *      已上传文件大小
     *      
     */	  
    public void onTransfering(String filePath, long totalSize, long transferredSize) {}
    
    /**  
     * <p>
     * 上传成功时调用
     * </p> 
     *
     * @param filePath
     *      文件路径
     *      
     */	  
    public void onTransferSuc(String filePath) {}
}
