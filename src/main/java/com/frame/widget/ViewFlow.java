package com.frame.widget;

import android.view.View;

/**
 * The pager that a FlowIndicator is bound to; no screen holds one, so only the type and its
 * page-switch callback are here.
 */
public class ViewFlow {

	/** Told the page and its adapter position each time a page becomes the current one. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
