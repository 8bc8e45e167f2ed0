package com.frame.utils;

import android.util.Log;

public class LogToast {
	
	/**
	 * Both flags are false, so every method here logs nothing unless they are changed.
	 */
	private boolean isLog = false;
	private boolean urlLog = false;

	/**
	 * @param LogType 1 verbose/2 debug/3 info/4 warn/5 error/6 wtf
	 * @param sMessage
	 */
	public void showLog(int LogType,String sMessage){
		// Types outside 1 to 6 are silently dropped. All lines use the tag "shark".
		if(isLog){
			switch(LogType){
			case 1:
				Log.v("shark" , sMessage);
				break;
			case 2:
				Log.d("shark" , sMessage);
				break;
			case 3:
				Log.i("shark" , sMessage);
				break;
			case 4:
				Log.w("shark" , sMessage);
				break;
			case 5:
				Log.e("shark" , sMessage);
				break;
			case 6:
				Log.wtf("shark" , sMessage);
				break;
			}
		}
	}
	
	/**
	 * @param LogType 1 verbose/2 debug/3 info/4 warn/5 error/6 wtf
	 * @param sName
	 * @param sMessage
	 */
	public void showLogName(int LogType,String sName ,String sMessage){
		// Same type codes as showLog. Name and message are joined by a fixed run of "="
		// characters.
		if(isLog){
			switch(LogType){
			case 1:
				Log.v("shark" , sName + "====================" + sMessage);
				break;
			case 2:
				Log.d("shark" , sName + "====================" + sMessage);
				break;
			case 3:
				Log.i("shark" , sName + "====================" + sMessage);
				break;
			case 4:
				Log.w("shark" , sName + "====================" + sMessage);
				break;
			case 5:
				Log.e("shark" , sName + "====================" + sMessage);
				break;
			case 6:
				Log.wtf("shark" , sName + "====================" + sMessage);
				break;
			}
		}
	}
	
	/**
	 * @param iLoyType 1 verbose/2 debug/3 info/4 warn/5 error/6 wtf
	 * @param sMessage
	 */
	public void showUrl(int iLoyType,String sMessage){
		// Controlled by urlLog, not isLog, under the tag "UrlData".
		if(urlLog){
			switch(iLoyType){
			case 1:
				Log.v("UrlData" , sMessage);
				break;
			case 2:
				Log.d("UrlData" , sMessage);
				break;
			case 3:
				Log.i("UrlData" , sMessage);
				break;
			case 4:
				Log.w("UrlData" , sMessage);
				break;
			case 5:
				Log.e("UrlData" , sMessage);
				break;
			case 6:
				Log.wtf("UrlData" , sMessage);
				break;
			}
		}
	}

	/**
	 * Displays a Log warning the programmer that the given attribute is deprecated. 
	 * 
	 * @param oldAttr - The deprecated attr.
	 * @param newAttr - The replacement attr.
	 */
	public void warnDeprecation(String oldAttr, String newAttr) {
		// Gated by isLog even though it uses its own tag.
		if(isLog){
			Log.w("PullToRefresh", "You're using the deprecated " + oldAttr + " attr, please switch over to " + newAttr);
		}
	}
}
