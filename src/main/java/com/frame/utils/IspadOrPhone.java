/*
 * Treats a device as a tablet when TelephonyManager reports PHONE_TYPE_NONE, using the Context
 * given to the constructor.
 */
package com.frame.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class IspadOrPhone {

	private Context context;

	public IspadOrPhone(Context mContext){
		this.context = mContext;	
	}

	public boolean isTabletDevice() {
		  TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		  int type = telephony.getPhoneType();
		  if (type == TelephonyManager.PHONE_TYPE_NONE) {
			  return true;
		  }
		  return false;
		}
}
