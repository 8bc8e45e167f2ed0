// Stand-in for the Baidu map SDK initialiser: the stand-in map classes need no set-up (no-op).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
