package com.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the article page.
 */
public class ScrollWebView extends WebView {

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
