// Stand-in for the Umeng analytics agent: page visits are not reported anywhere (no-op).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
