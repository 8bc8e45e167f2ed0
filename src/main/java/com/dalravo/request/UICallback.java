package com.dalravo.request;

/**
 * UI数据回调接口
 * @ClassName: UICallback 
 */
public interface UICallback {
	/**
	 * 请求数据成功回调
	* @Title: success 
	* @param requestType
	* @param extraInfos
	* @return void
	 */
    public void success(short requestType, Object extraInfos);
    
    /**
     * 请求数据失败回调
    * @Title: fail 
    * @param requestType
    * @param extraInfos
    * @return void
     */
    public void fail(short requestType, Object extraInfos);
}
