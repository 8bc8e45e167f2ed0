// Stand-in for the Tencent statistics service: page visits are not reported anywhere (no-op).
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
