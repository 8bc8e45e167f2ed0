// Stand-in for the Umeng share SDK toast helper: shows a short android.widget.Toast.
package com.umeng.socialize.facebook.controller.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
