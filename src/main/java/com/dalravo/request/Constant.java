package com.dalravo.request;

/**
 * 常量类
 * @ClassName: Constant 
 */
public class Constant {
	/**获取广告*/
    public static final short request_getAdvert = 1;
    /**获取优惠活动数据*/
    public static final short request_getFunctionData = 2;
}
