/*
 * Runs the runnable on the view's next animation frame through View.postOnAnimation, added in API
 * 16.
 */
package com.dalravo.widget;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
