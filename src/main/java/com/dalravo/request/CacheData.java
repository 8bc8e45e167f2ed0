/*
 * Static lists shared across the app; RequestData replaces advertList with each successful advert
 * reply and appends parsed Function entries to functionList, while the shown code only declares
 * the remaining lists.
 */
package com.dalravo.request;

import com.dalravo.frame.bean.AddFriend;
import com.dalravo.frame.bean.ChooseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存数据
 * @ClassName: CacheData 
 */
public class CacheData {
	public static List<Advert> advertList = new ArrayList<Advert>();
	public static List<Function> functionList = new ArrayList<Function>();
	public static List<Function> officalFnctionList = new ArrayList<Function>();
	public static List<Function> diyFnctionList = new ArrayList<Function>();
	
	
	public static ArrayList<AddFriend> addFriendlist=new ArrayList<AddFriend>();
	public static ArrayList<ChooseInfo> chooselist=new ArrayList<ChooseInfo>();

	
}
